/*
 * Shows a paged list of today's recommended stocks and loads more pages on pull-to-refresh or
 * scrolling to the end. getData posts the page index and page size, and its callback appends the
 * rows to the shared dataList, clearing it first for page 1. initRv builds the adapter and the
 * refresh listeners on the first answer and afterwards only tells the adapter to redraw. The
 * listeners move index before calling getData, and failures move it back.
 */
package com.valterel.online.UI;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.valterel.online.Adapter.StockListAdapter;
import com.valterel.online.Application.MyApplication;
import com.valterel.online.Data.StockListData;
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

public class StockRecommendActivity extends BaseActivity {

    // UI
    private CustomRefreshView stockRecommendRv;         //RecyclerView
    private StockListAdapter adapter;                   //适配器

    // Data
    private StockListData stockRecommendData;                 //实体类
    private List<StockListData.DataBean> dataList;      //数据
    /**
     * One-based page number sent as Index; refresh sets it to 1, load-more increments it before
     * the request, and a failed page above 1 is rolled back.
     */
    private int index = 1;                              //页数
    /**
     * Sent as PageSize and also the threshold for deciding the last page has arrived.
     */
    private int pageSize = 10;                          //每页数量

    private Toolbar toolbar;

    @Override
    void initUI() {
        stockRecommendRv = findViewById(R.id.stock_recommend_rv);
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
        toolbar.setTitle("今日推荐");

        dataList = new ArrayList<>();
        getData();
    }

    //获取数据
    private synchronized void getData() {
        // The lock covers only building and sending the request; the response is handled later on
        // the main thread, outside it.
        JSONObject json = new JSONObject();
        try {
            json.put("Index", index);
            json.put("PageSize", pageSize);
            // DayType is sent as the fixed value 3 on every page.
            json.put("DayType", 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toString());


        JsonUtil.getRetrofit().GetStockRecommendList(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<StockListData>>() {
                    @Override
                    public void onCompleted() {
                        // Ends the refresh or load-more spinner once the stream finishes.
                        stockRecommendRv.complete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyLog.e(TAG + "_数据获取失败", e.getMessage());
                        ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请检查网络连接。");
                        // A failed load-more gives its page back; the list and its pull-to-refresh
                        // are set up even when the first load fails, so the user can retry.
                        if (index > 1) {
                            index -= 1;
                        }
                        initRv();
                        stockRecommendRv.complete();
                    }

                    @Override
                    public void onNext(Result<StockListData> stockRecommendDataResult) {
                        if (!stockRecommendDataResult.isError()) {
                            stockRecommendData = stockRecommendDataResult.response().body();
                            MyLog.d(TAG, stockRecommendData.getStatus() + "");
                            if(stockRecommendData.getStatus() == 200){
                                // Page 1 means a first load or a pull-to-refresh, so the old rows
                                // are dropped; later pages are appended after the existing ones.
                                if (index == 1) {
                                    dataList.clear();
                                }
                                dataList.addAll(stockRecommendData.getData());
                                // 判断是否已全部加载
                                if (stockRecommendData.getData().size() < pageSize) {
                                    // A short page ends paging: 7 rows with pageSize 10 stops
                                    // load-more, while exactly 10 rows leaves it on, so the next
                                    // page may come back empty.
                                    stockRecommendRv.onNoMore();
                                }
                                stockRecommendRv.complete();
                                //刷新列表
                                initRv();
                            } else {
                                ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，服务器异常。");
                                if (index > 1) {
                                    index -= 1;
                                }
                                initRv();
                                // 设置加载完成
                                stockRecommendRv.complete();
                            }
                        }else {
                            MyLog.d(TAG + "_网络连接失败",stockRecommendDataResult.error().getMessage());
                            // onError already rolls back index, calls initRv and completes the
                            // view, so complete runs a second time here.
                            onError(new InternalError("异常"));
                            // 设置加载完成
                            stockRecommendRv.complete();
                        }
                    }
                });
    }

    //初始化RecyclerView
    private void initRv() {
        // The adapter and listeners are created on the first answer, failed or not; later loads
        // only tell the adapter the shared dataList has changed.
        if (adapter == null) {
            //创建线性布局
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MyApplication.getContext(), LinearLayoutManager.VERTICAL, false);
            //创建适配器
            adapter = new StockListAdapter(getApplicationContext(),dataList);
            //加载布局类型
            stockRecommendRv.getRecyclerView().setLayoutManager(linearLayoutManager);
            //设置下拉刷新样式
            stockRecommendRv.getSwipeRefreshLayout().setColorSchemeColors(getResources().getColor(R.color.message_text));
            //移除当前分隔线
            stockRecommendRv.getRecyclerView().removeItemDecoration(null);
            //设置错误视图
            stockRecommendRv.setErrorView();
            //添加数据刷新监听器
            stockRecommendRv.setOnLoadListener(new CustomRefreshView.OnLoadListener() {
                @Override
                public void onRefresh() {
                    // Going back to page 1 makes the next successful answer clear dataList before
                    // adding rows.
                    index = 1;
                    getData();
                }

                @Override
                public void onLoadMore() {
                    // Requests the next page; if it fails, the error paths step index back so the
                    // same page is asked for again.
                    index++;
                    getData();
                }
            });
            stockRecommendRv.setAdapter(adapter);
        }else {
            //刷新数据
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    void setContentView() {
        setContentView(R.layout.activity_stock_recommend);
    }
}
