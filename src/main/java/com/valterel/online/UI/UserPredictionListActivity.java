/*
 * Shows another user's forecast list together with that user's accuracy rate, current-month income
 * and a follow button. Each of the four requests posts a JSON body through the Retrofit service
 * from JsonUtil. It runs on the io scheduler and delivers its result on the main thread. The
 * requests are GetUserDetail, GetMyIncome, GetPredictionList and CheckFocus, and initValue fires
 * all four from the "userID" and "userName" intent extras. The paging state index/pageSize and the
 * dataList shared with the adapter drive the list, while the follow button's label is itself the
 * follow state read by AddFocus. initUI must run before initEvent and initValue, because both use
 * the views it looks up.
 */
package com.valterel.online.UI;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.valterel.online.Adapter.PredictionListAdapter;
import com.valterel.online.Application.MyApplication;
import com.valterel.online.Data.BoolData;
import com.valterel.online.Data.MyIncomeData;
import com.valterel.online.Data.PredictionListData;
import com.valterel.online.Data.UserInfoData;
import com.valterel.online.R;
import com.valterel.online.Util.JsonUtil;
import com.valterel.online.Util.MyLog;
import com.valterel.online.Util.SPUtils;
import com.valterel.online.Util.ToastUtil;
import com.example.refreshview.CustomRefreshView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.Result;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserPredictionListActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView rateNumTv;
    private TextView incomeNumTv;
    private TextView common_title_tv;
    private Button common_bt;
    private CustomRefreshView predictionRv;
    private TextView rate_tv;
    private TextView income_tv;
    private PredictionListAdapter adapter;
    /**
     * 1-based page number sent as "Index". Refresh and the return from the editor reset it to 1,
     * load-more increments it, and a failed later page decrements it.
     */
    private int index = 1;
    /**
     * Sent as "PageSize" and also used as the end-of-list test: a page that returns fewer rows
     * than this, e.g. 7 of 10, calls onNoMore.
     */
    private int pageSize = 10;
    /**
     * Body of the latest forecast-list response; it is only read inside that response's onNext.
     */
    private PredictionListData predictionListData;
    /**
     * Created once in initValue and passed to the adapter, so it must be changed in place
     * (clear/addAll) and never reassigned, or the adapter would keep showing the old list.
     */
    private List<PredictionListData.DataBean> dataList;
    /**
     * The viewed user's id from the "userID" extra. The read requests send it as "UserID", and the
     * follow requests send it as "FocusMan".
     */
    String userID;

    @Override
    void setContentView() {
        setContentView(R.layout.fragment_prediction);
    }

    @Override
    void initUI() {
        // The views looked up here are used by initEvent and initValue, so this must run first.
        toolbar = findViewById(R.id.common_toolbar);
        rateNumTv = findViewById(R.id.rate_num_tv);
        incomeNumTv = findViewById(R.id.income_num_tv);
        common_title_tv = findViewById(R.id.common_title_tv);
        common_bt = findViewById(R.id.common_bt);
        predictionRv = findViewById(R.id.prediction_rv);
        rate_tv = findViewById(R.id.rate_tv);
        income_tv = findViewById(R.id.income_tv);

    }

    @Override
    void initEvent() {
        // The toolbar's navigation icon simply closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        common_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap sends one follow or unfollow request, based on the label at that
                // moment.
                AddFocus();

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from a row's editor (request code 1): reload page 1 so an edited forecast shows.
        if (requestCode == 1) {
            // Resetting to page 1 makes the response clear dataList before adding rows, so the
            // list is replaced instead of extended.
            index = 1;
            GetPredictionList();
        }
    }

    @Override
    void initValue() {
        // This label means "not followed" and stays until CheckFocus answers; AddFocus compares
        // against this exact text.
        common_bt.setText("添加关注");
        common_bt.setVisibility(View.VISIBLE);
        dataList = new ArrayList<>();
        Intent intent = getIntent();
        userID = intent.getStringExtra("userID");
        String userName = intent.getStringExtra("userName");
        // String concatenation turns a missing "userName" extra into the literal text "null" in
        // the title.
        common_title_tv.setText(userName + "的预测");
        // The four requests are independent and may answer in any order; each one only updates its
        // own view or state.
        GetUserDetail();
        GetMyIncome();
        GetPredictionList();
        CheckFocus();

    }

    private void GetUserDetail() {


        // The body is {"UserID": userID}. A JSONException is only printed, and the body is then
        // sent without that key.
        JSONObject postdata = new JSONObject();
        try {
            postdata.put("UserID", userID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), postdata.toString());
        JsonUtil.getRetrofit().GetUserDetail(body)
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程更显UI
                .subscribe(new Subscriber<Result<UserInfoData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only a toast is shown, so the rate view keeps whatever text the layout
                        // gave it.
                        ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请检查网络连接。");

                    }

                    @Override
                    public void onNext(Result<UserInfoData> userInfoDataResult) {
                        // Result separates transport failures (isError) from a received response.
                        // Failures are routed to onError so both paths show the same toast.
                        if (!userInfoDataResult.isError()) {
                            UserInfoData userInfoData = userInfoDataResult.response().body();
                            MyLog.d(TAG, userInfoData.getStatus() + "");
                            if (userInfoData.getStatus() == 200) {
                                // The accuracy value is shown exactly as returned; a non-200
                                // status leaves the view unchanged.
                                rateNumTv.setText(userInfoData.getData().getAccuracyRateAllDay());
                            } else {
                                ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，服务器异常。");
                            }
                        } else {
                            MyLog.d(TAG + "_网络连接失败", userInfoDataResult.error().getMessage());
                            onError(new InternalError("异常"));
                        }

                    }
                });


    }

    private void GetMyIncome() {


        JSONObject postdata = new JSONObject();
        try {
            postdata.put("UserID", userID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), postdata.toString());
        JsonUtil.getRetrofit().GetMyIncome(body)
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程更显UI
                .subscribe(new Subscriber<Result<MyIncomeData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport failures arrive here as well, via the InternalError passed
                        // from onNext.
                        MyLog.e(TAG + "_数据获取失败112", e.getMessage());
                        ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onNext(Result<MyIncomeData> myIncomeDataResult) {
                        if (!myIncomeDataResult.isError()) {
                            MyIncomeData myIncomeData = myIncomeDataResult.response().body();
                            MyLog.d(TAG, myIncomeData.getStatus() + "");
                            if (myIncomeData.getStatus() == 200) {
                                // Shows the current-month income as returned by the server.
                                incomeNumTv.setText(myIncomeData.getData().getCurrMonthIncome());
                            } else {
                                MyLog.e(TAG + "_网络连接失败", myIncomeData.getStatus() + "");
                                ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，服务器异常。");
                            }
                        } else {
                            MyLog.d(TAG + "_网络连接失败", myIncomeDataResult.error().getMessage());
                            onError(new InternalError("异常"));
                        }

                    }
                });


    }

    private void GetPredictionList() {


        JSONObject postdata = new JSONObject();
        try {
            postdata.put("UserID", userID);
            // Index and PageSize select the page; with index 3 and pageSize 10 the body holds
            // "Index":3,"PageSize":10.
            postdata.put("Index", index);
            postdata.put("PageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), postdata.toString());
        JsonUtil.getRetrofit().GetForecastList(body)
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程更显UI
                .subscribe(new Subscriber<Result<PredictionListData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请检查网络连接。");
                        // A failed load-more gives its page back; the list and its pull-to-refresh
                        // are set up even when the first load fails, so the user can retry.
                        if (index > 1) {
                            index -= 1;
                        }
                        initRv();
                        predictionRv.complete();
                    }

                    @Override
                    public void onNext(Result<PredictionListData> myPredictionListDataResult) {
                        if (!myPredictionListDataResult.isError()) {
                            predictionListData = myPredictionListDataResult.response().body();
                            MyLog.d(TAG, predictionListData.getStatus() + "");
                            if (predictionListData.getStatus() == 200) {
                                MyLog.d(TAG, "原始数据：" + dataList.size()
                                        + "   新数据" + predictionListData.getData().size());

                                // Page 1 replaces the list and later pages append to it. For
                                // example, a refresh with 25 rows shown clears them, then adds the
                                // first 10 returned.
                                if (index == 1) {
                                    dataList.clear();
                                }

                                dataList.addAll(predictionListData.getData());
                                // A full page of exactly 10 keeps load-more on; the next call may
                                // then return 0 rows, which also triggers onNoMore.
                                if (predictionListData.getData().size() < pageSize) {
                                    predictionRv.onNoMore();
                                }
                                // The first answer builds the adapter and listeners. Later
                                // loads only notify it, because the adapter holds the same
                                // dataList instance that is mutated above.
                                initRv();
                                // complete() is called on every response path, onError included,
                                // so the refresh spinner and load-more footer stop.
                                predictionRv.complete();

                            } else {
                                // On a non-200 status the index is not changed, and the list is
                                // still set up so a retry is possible.
                                ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，服务器异常。");
                                initRv();
                                predictionRv.complete();

                            }
                        } else {
                            MyLog.d(TAG + "_网络连接失败", myPredictionListDataResult.error().getMessage());
                            // onError shows the toast, gives back a load-more page and sets up the
                            // list.
                            onError(new InternalError("异常"));
                            predictionRv.complete();

                        }

                    }
                });


    }

    private void initRv() {
        // Runs only once. The layout manager, colours, error view and load listener are set up
        // with the first answer, failed or not, so no load-more or refresh can fire before it.
        if (adapter == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MyApplication.getContext(), LinearLayoutManager.VERTICAL, false);
            adapter = new PredictionListAdapter(UserPredictionListActivity.this, dataList);
            predictionRv.getRecyclerView().setLayoutManager(linearLayoutManager);
            predictionRv.getSwipeRefreshLayout().setColorSchemeColors(getResources().getColor(R.color.message_text));
            predictionRv.getRecyclerView().removeItemDecoration(null);
            predictionRv.setErrorView();
            predictionRv.setLoadMoreEnable(true);
            predictionRv.setOnLoadListener(new CustomRefreshView.OnLoadListener() {
                @Override
                public void onRefresh() {
                    // Pull-to-refresh always restarts from page 1.
                    index = 1;
                    GetPredictionList();
                }

                @Override
                public void onLoadMore() {
                    // The index advances before the request is made; a failed page gives it back.
                    index++;
                    GetPredictionList();
                }
            });
            predictionRv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    void AddFocus() {
        // The logged-in user's id from shared preferences, with "" as the default when none is
        // stored.
        String currUserID = SPUtils.get(MyApplication.getContext(), "userID", "").toString();
        String isValid;
        // The button's own text is the follow state. Its label decides whether "Y" or "N" is sent,
        // and it is flipped before the request goes out. If the request fails, the label is
        // rolled back so it still matches the server. Changing either literal here without
        // changing CheckFocus breaks the toggle.
        if (common_bt.getText().toString().equals("添加关注")) {
            common_bt.setText("已关注");
            isValid = "Y";
        } else {
            common_bt.setText("添加关注");
            isValid = "N";
        }
        JSONObject postdata = new JSONObject();
        try {
            // FocusMan is the viewed user, UserID is the current user, and IsValid is "Y" to
            // follow or "N" to unfollow.
            postdata.put("FocusMan", userID);
            postdata.put("UserID", currUserID);
            postdata.put("IsValid", isValid);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), postdata.toString());
        JsonUtil.getRetrofit().EditFocus(body)
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程更显UI
                .subscribe(new Subscriber<Result<BoolData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MyLog.e(TAG + "_EditFocus", e.getMessage());
                        ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败173，请检查网络连接。");
                        // Example: a tap on 添加关注 shows 已关注 and sends "Y". If that fails, "Y" maps
                        // back to 添加关注.
                        common_bt.setText(isValid.equals("Y") ? "添加关注" : "已关注");

                    }

                    @Override
                    public void onNext(Result<BoolData> boolDataResult) {
                        if (!boolDataResult.isError()) {
                            BoolData boolData = boolDataResult.response().body();
                            MyLog.d(TAG, boolData.getStatus() + "");
                            if (boolData.getStatus() == 200) {
                                // On success the label already set before the request is kept.
                                MyLog.d(TAG + "_EditFocus", "200");
                            } else {
                                // On a non-200 status the button gets its old label back.
                                ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败186，服务器异常。");
                                common_bt.setText(isValid.equals("Y") ? "添加关注" : "已关注");
                            }
                        } else {
                            MyLog.d(TAG + "_网络连接失败", boolDataResult.error().getMessage());
                            // A transport failure goes through onError, so it also gets the toast
                            // and the label rollback.
                            onError(new InternalError("异常"));
                        }

                    }
                });

    }

    void CheckFocus() {
        // Read the same way as in AddFocus, so both requests name the same current user.
        String currUserID = SPUtils.get(MyApplication.getContext(), "userID", "").toString();
        JSONObject postdata = new JSONObject();
        try {
            postdata.put("FocusMan", userID);
            postdata.put("UserID", currUserID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), postdata.toString());
        JsonUtil.getRetrofit().CheckFocus(body)
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程更显UI
                .subscribe(new Subscriber<Result<BoolData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MyLog.e(TAG + "_EditFocus", e.getMessage());
                        ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败221，请检查网络连接。");

                    }

                    @Override
                    public void onNext(Result<BoolData> boolDataResult) {
                        if (!boolDataResult.isError()) {
                            BoolData boolData = boolDataResult.response().body();
                            MyLog.d(TAG, boolData.getStatus() + "");
                            if (boolData.getStatus() == 200) {
                                // The server's boolean sets the label: true shows 已关注, false shows
                                // 添加关注. Until this arrives, the default from initValue stands.
                                boolean isValid = boolData.getData();
                                if (isValid) {
                                    common_bt.setText("已关注");
                                } else {
                                    common_bt.setText("添加关注");
                                }
                            } else {
                                // On a non-200 status the label is left as it is and only an error
                                // is logged and toasted.
                                MyLog.e(TAG + "_EditFocus", boolData.getErrorMessage());
                                ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败238，服务器异常。");
                            }
                        } else {
                            MyLog.d(TAG + "_网络连接失败", boolDataResult.error().getMessage());
                            // Errors here only log and toast; the button keeps its current label.
                            onError(new InternalError("异常"));
                        }

                    }
                });

    }
}
