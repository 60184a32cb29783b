/*
 * Shows a paged list of shop updates for the stored user ID and lets the user add new ones.
 * initValue starts the first load only when a user ID is stored. GetShopMessageList posts the page
 * number and page size to the server with Retrofit and RxJava. Its callbacks then fill or replace
 * dataList and hand it to initRv. The field index is shared by refresh, load-more, the editor
 * return path and the failure rollback, so each of these must set or restore it before or after
 * calling GetShopMessageList.
 */
package com.valterel.online.UI;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.valterel.online.Adapter.ShopMessageListAdapter;
import com.valterel.online.Application.MyApplication;
import com.valterel.online.Data.BtShopMessageListData;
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

public class ShopMessageListActivity extends BaseActivity {

    private Toolbar toolbar;
    private Button common_bt;
    private TextView common_title_tv;
    private CustomRefreshView predictionRv;
    /**
     * Body of the most recent answer; it is overwritten by each response and read only inside
     * onNext.
     */
    private BtShopMessageListData predictionListData;
    /**
     * This same list instance is given to the adapter in initRv, so it is changed in place and
     * never reassigned after initValue.
     */
    private List<BtShopMessageListData.DataBean> dataList;
    private ShopMessageListAdapter adapter;
    /**
     * One-based page number sent as "Index". Refresh and a return from the editor reset it to 1,
     * load-more raises it, and a failed load lowers it again.
     */
    private int index = 1;
    /**
     * Sent as "PageSize" and also used as the end-of-data test: a page with fewer rows than this
     * means there is nothing more to load.
     */
    private int pageSize = 10;

    @Override
    void setContentView() {
        setContentView(R.layout.activity_shop_message_list);
    }

    @Override
    void initUI() {
        toolbar = findViewById(R.id.common_toolbar);
        common_title_tv = findViewById(R.id.common_title_tv);
        common_bt = findViewById(R.id.common_bt);
        predictionRv = findViewById(R.id.prediction_rv);
    }

    @Override
    void initEvent() {
        common_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the editor for a new update with no extras.
                Intent intent = new Intent(getApplicationContext(), ShopMessageEditActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from a row's editor (request code 1): reload page 1 so a saved or deleted update shows.
        if (requestCode == 1 && CheckIsLogged()) {
            // Page 1 makes onNext clear the list, so the reload replaces the rows instead of
            // appending duplicates.
            index = 1;
            GetShopMessageList();
        }
    }

    @Override
    void initValue() {
        // Removes the toolbar's navigation icon, so this screen shows no back arrow.
        toolbar.setNavigationIcon(null);
        common_title_tv.setText("摊位动态");
        common_bt.setText("添加");
        common_bt.setVisibility(View.VISIBLE);
        // Must exist before the first request, because onNext adds to it and initRv passes it to
        // the adapter, even on a failed load.
        dataList = new ArrayList<>();

        // With no stored user ID no request runs, so initRv is never reached and the refresh view
        // gets no adapter or load listeners.
        if (CheckIsLogged()) {
            GetShopMessageList();
        }
    }

    /**
     * A user counts as logged in when the stored "userID" is non-empty; SPUtils returns the ""
     * default when the key is missing.
     */
    private boolean CheckIsLogged() {
        String userId = SPUtils.get(getApplicationContext(), "userID", "").toString();
        Log.e("Region", "userId:" + userId);
        if (userId == null || userId.length() == 0) {
            return false;
        } else {
            return true;
        }
    }

    private void GetShopMessageList() {
        String userId = SPUtils.get(getApplicationContext(), "userID", "").toString();

        // Request body is a JSON object with "UserID", "Index" and "PageSize"; the catch only
        // prints the stack trace and the request is still sent.
        JSONObject params = new JSONObject();
        try {
            params.put("UserID", userId);
            params.put("Index", index);
            params.put("PageSize", pageSize);
            MyLog.e(TAG + "_UserID", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody myInfo = RequestBody.create(MediaType.parse("application/json"), params.toString());
        // The call runs on the IO scheduler and its callbacks run on the main thread, so they can
        // touch the views directly.
        JsonUtil.getRetrofit().GetShopMessageList(myInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<BtShopMessageListData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MyLog.e(TAG + "_数据获取失败112", e.getMessage());
                        ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请检查网络连接。");
                        // Undoes the increment made by onLoadMore. For example, a failed request
                        // for page 3 leaves index at 2, and the next load-more asks for page 3
                        // again; page 1 is never lowered.
                        if (index > 1) {
                            index -= 1;
                        }
                        initRv();
                        // Stops the refresh or load-more indicator whatever the outcome.
                        predictionRv.complete();
                    }

                    @Override
                    public void onNext(Result<BtShopMessageListData> myPredictionListDataResult) {
                        // isError is true when the call failed before a response arrived; then
                        // error() holds the throwable instead of a response.
                        if (!myPredictionListDataResult.isError()) {
                            predictionListData = myPredictionListDataResult.response().body();
                            MyLog.d(TAG, predictionListData.getStatus() + "");
                            if (predictionListData.getStatus() == 200) {
                                MyLog.d(TAG, "原始数据：" + dataList.size() + "   新数据" + predictionListData.getData().size());
                                // Page 1 replaces the rows and any other page appends. For
                                // example, a refresh with 25 rows shown clears them and adds the
                                // first 10 returned.
                                if (index == 1)
                                    dataList.clear();
                                dataList.addAll(predictionListData.getData());
                                // For example, page 3 returning 4 rows stops further load-more. A
                                // last page with exactly 10 rows is only detected on the next
                                // load-more, when 0 rows come back.
                                if (predictionListData.getData().size() < pageSize) {
                                    predictionRv.onNoMore();
                                }
                                // The first load creates the adapter and listeners; later loads
                                // only notify the existing adapter.
                                initRv();
                                predictionRv.complete();
                            } else {
                                MyLog.d(TAG + "_网络连接失败278", predictionListData.getStatus() + "");
                                ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请稍后再试。");
                                if (index > 1) {
                                    index -= 1;
                                }
                                initRv();
                                predictionRv.complete();
                            }
                        } else {
                            MyLog.d(TAG + "_网络连接失败", myPredictionListDataResult.error().getMessage());
                            // Sends transport failures through onError so the toast, the index
                            // rollback and initRv are shared with network errors.
                            onError(new InternalError("异常"));
                            predictionRv.complete();
                        }
                    }
                });
    }

    /**
     * Sets up the recycler view once, on the first answer or failure, and only notifies it after
     * that. The load listeners are attached here, so a failed first load can be pulled again.
     */
    private void initRv() {
        //设置适配器
        if (adapter == null) {
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(MyApplication.getContext(), LinearLayoutManager.VERTICAL, false);
            adapter = new ShopMessageListAdapter( getActivity(), dataList);

            predictionRv.getRecyclerView().setLayoutManager(mLayoutManager);
            // Sets the colour of the pull-to-refresh spinner.
            predictionRv.getSwipeRefreshLayout().setColorSchemeColors(getResources().getColor(R.color.message_text));
            predictionRv.getRecyclerView().removeItemDecoration(null);
            predictionRv.setErrorView();
            predictionRv.setLoadMoreEnable(true);
            predictionRv.setOnLoadListener(new CustomRefreshView.OnLoadListener() {
                @Override
                public void onRefresh() {
                    // Page 1 makes onNext clear the list before adding the fresh rows.
                    index = 1;
                    GetShopMessageList();
                }

                @Override
                public void onLoadMore() {
                    // The index is advanced before the request. A failed load-more rolls it back
                    // in onError, so a later load-more asks for the same page again.
                    index++;
                    GetShopMessageList();
                }
            });
            predictionRv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
