/*
 * Shows a paged list of forecast report entries for the dayType passed in the launching intent,
 * whose "title" extra becomes the toolbar title. getData posts the page index, page size and
 * dayType, merges each successful page into dataList and then calls initRv. initRv builds the
 * adapter and the refresh and load-more listeners on its first call and later only notifies the
 * adapter, while those listeners change index and call getData again. The index is the state
 * shared between them: refresh resets it to 1, load-more raises it, and failures move it back.
 */
package com.valterel.online.UI;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.valterel.online.Adapter.ForecastReportListAdapter;
import com.valterel.online.Application.MyApplication;
import com.valterel.online.Data.ForecastUserListData;
import com.valterel.online.R;
import com.valterel.online.Util.JsonUtil;
import com.valterel.online.Util.MyLog;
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

public class UserListActivity extends BaseActivity {
    /**
     * 1-based number of the most recently requested page; 1 means the next success replaces the
     * list.
     */
    private int index = 1;
    /**
     * Fixed page size, also used as the threshold that detects the last page.
     */
    private int pageSize = 10;
    private String dayType;

    /**
     * Created once in initValue and never reassigned, so the adapter built in initRv is always
     * handed this same list object.
     */
    private List<ForecastUserListData.DataBean> dataList;
    private ForecastUserListData userListData;

    private ForecastReportListAdapter adapter;
    private CustomRefreshView userListRv;
    private Toolbar toolbar;

    @Override
    void initUI() {
        userListRv = findViewById(R.id.user_list_rv);
        toolbar = findViewById(R.id.common_toolbar);
    }

    @Override
    void initEvent() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    void initValue() {
        Intent intent = getIntent();
        dayType = intent.getStringExtra("dayType");
        // A missing "title" extra yields null; a missing "dayType" extra is sent as a null value
        // in the request.
        toolbar.setTitle(intent.getStringExtra("title"));

        dataList = new ArrayList<>();
        // First request uses index 1, and its response is what creates the adapter through initRv.
        getData();
    }

    @Override
    void setContentView() {
        setContentView(R.layout.activity_user_list);
    }

    /**
     * synchronized only covers building the body and subscribing; the request finishes later on
     * another thread, so overlapping refresh and load-more responses are not ordered by this lock.
     */
    private synchronized void getData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Index", index);
            jsonObject.put("PageSize", pageSize);
            jsonObject.put("DayType", dayType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        // 添加订阅
        JsonUtil.getRetrofit().GetForecastReportList(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<ForecastUserListData>>() {
                    @Override
                    public void onCompleted() {
                        userListRv.complete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyLog.e(TAG + "_数据获取失败100", e.getMessage());

                        ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，原因：" + e.toString());
                        // The list and its pull-to-refresh are set up even when the first load
                        // fails, so the user can retry. A failed load-more asks for the same page
                        // again next time.
                        if (index > 1) {
                            index -= 1;
                        }
                        initRv();
                    }

                    @Override
                    public void onNext(Result<ForecastUserListData> userListDataResult) {
                        // isError is true only when no HTTP response was received at all; an HTTP
                        // response is handled in the branch below.
                        if (!userListDataResult.isError()) {
                            userListData = userListDataResult.response().body();
                            MyLog.d(TAG, userListData.getStatus() + "");
                            if (userListData.getStatus() == 200) {
                                // Only page 1 replaces the list, so a refresh drops earlier pages
                                // and load-more appends. For example, with pageSize 10, pages of
                                // 10 then 7 items leave 17 entries, and the 7 triggers onNoMore.
                                if (index == 1) {
                                    dataList.clear();
                                }
                                dataList.addAll(userListData.getData());
                                // A page shorter than pageSize is the last one.
                                if (userListData.getData().size() < pageSize) {
                                    userListRv.onNoMore();
                                }
                                userListRv.complete();
                                initRv();
                            } else {
                                ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，服务器异常。");
                                if (index > 1) {
                                    index -= 1;
                                }
                                initRv();
                                userListRv.complete();
                            }
                        } else {
                            MyLog.d(TAG + "_网络连接失败", userListDataResult.error().getMessage());
                            // Calls this subscriber's own onError directly, so the index rollback
                            // and initRv happen as for a thrown error; the toast then shows this
                            // InternalError, while the real cause is only logged above.
                            onError(new InternalError("异常"));
                            userListRv.complete();
                        }
                    }
                });
    }

    /**
     * The first call, from either a response or a failure, wires the layout manager, colours,
     * error view, listeners and adapter; every later call only notifies the adapter that dataList
     * changed.
     */
    private void initRv() {
        if (adapter == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MyApplication.getContext(), LinearLayoutManager.VERTICAL, false);
            adapter = new ForecastReportListAdapter(getApplicationContext(), dataList);
            userListRv.getRecyclerView().setLayoutManager(linearLayoutManager);
            userListRv.getSwipeRefreshLayout().setColorSchemeColors(getResources().getColor(R.color.message_text));
            userListRv.getRecyclerView().removeItemDecoration(null);

            // 设置刷新加载的错误页面
            userListRv.setErrorView();

            // 刷新加载动作监听
            userListRv.setOnLoadListener(new CustomRefreshView.OnLoadListener() {
                @Override
                public void onRefresh() {
                    // With index back at 1, the next successful response clears dataList before
                    // adding the first page.
                    index = 1;
                    getData();
                }

                @Override
                public void onLoadMore() {
                    // The index is incremented before the request; a failed page is rolled back,
                    // so the next load-more asks for it again.
                    index++;
                    getData();
                }
            });
            userListRv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

}
