/*
 * Shows the home screen as one refresh list filled from a single request for page 1 with 5 rows,
 * sent only when a userID is stored. A successful reply is split into five lists that are passed
 * to a new HomeAdapter. The list view is then given a layout manager, refresh colors and a
 * listener, with load-more disabled. Each pull-to-refresh repeats the same request and, on
 * success, rebuilds the adapter from the new reply.
 */
package com.valterel.online.UI;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.valterel.online.Adapter.HomeAdapter;
import com.valterel.online.Data.HomeListData;
import com.valterel.online.R;
import com.valterel.online.Util.JsonUtil;
import com.valterel.online.Util.MyLog;
import com.valterel.online.Util.SPUtils;
import com.valterel.online.Util.ToastUtil;
import com.example.refreshview.CustomRefreshView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.Result;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomeFragment extends BaseFragment {
    private HomeAdapter adapter;
    private CustomRefreshView home_rv;
    /**
     * Last parsed reply; initRv reads it, so it must be set before initRv runs.
     */
    private HomeListData homeListData;

    @Override
    void initUI() {
        home_rv = (CustomRefreshView)rootView.findViewById(R.id.home_rv);//主页所有内容的列表
    }

    /**
     * Nothing is wired here; the refresh listener is set in initRv, after the first successful
     * load.
     */
    @Override
    void initEvent() {
    }

    @Override
    void initValue() {
        // With no stored userID no request is made, so the list is never set up.
        if(CheckIsLogged())
            initData();
    }

    @Override
    void setContentView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
    }

    /**
     * Always asks for page 1 with 5 rows, so a refresh replaces the content rather than paging.
     */
    private void initData(){
        String userID = SPUtils.get(getContext(),"userID","").toString();
        JSONObject param = new JSONObject();
        try {
            param.put("Index", 1);
            param.put("PageSize", 5);
            param.put("UserID", userID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), param.toString());

        JsonUtil.getRetrofit().GetHomeData(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<HomeListData>>(){
                    @Override
                    public void onCompleted() {
                        home_rv.complete();
                    }

                    // Also called directly from onNext for transport failures, so both paths show
                    // the same network toast.
                    @Override
                    public void onError(Throwable e) {
                        MyLog.e(TAG + "_获取主页数据失败", e.getMessage());
                        ToastUtil.showLongMessage(getContext(), "数据获取失败，请检查网络连接。");
                        home_rv.complete();
                    }

                    @Override
                    public void onNext(Result<HomeListData> result) {
                        // Result wraps transport failures, so those arrive here with isError true
                        // rather than in onError.
                        if(result.isError() == false){
                            homeListData = result.response().body();
                            MyLog.d(TAG, homeListData.getStatus()+"");
                            if(homeListData.getStatus() == 200){//数据获取成功
                                initRv();
                            }else {
                                ToastUtil.showLongMessage(getContext(), "数据获取失败，请稍后再试。");
                            }
                        }else{
                            MyLog.d(TAG + "_网络连接失败", result.error().getMessage());
                            onError(new InternalError("异常"));
                        }
                    }
                });
    }

    /**
     * Builds a new adapter and re-applies the layout manager, colors and listener on every
     * successful load, including each refresh.
     */
    private void initRv(){
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        adapter = new HomeAdapter(homeListData.getData().getHomeBannerList(),
                homeListData.getData().getForecastReportList7(), homeListData.getData().getForecastReportList30(),
                homeListData.getData().getMyFavoriteList(), homeListData.getData().getStockRecommendList());
        home_rv.getRecyclerView().setLayoutManager(manager);//设置recyclerview排列方式
        home_rv.setAdapter(adapter);
        home_rv.getSwipeRefreshLayout().setColorSchemeColors(getResources().getColor(R.color.message_text));

        home_rv.getRecyclerView().removeItemDecoration(null);
        home_rv.setErrorView(); //设置错误后刷新view
        // Load-more is off, which fits the fixed page-1 request and the empty onLoadMore below.
        home_rv.setLoadMoreEnable(false);
        home_rv.setOnLoadListener(new CustomRefreshView.OnLoadListener(){
            @Override
            public void onRefresh() {
                initData();
            }

            @Override
            public void onLoadMore() {
            }
        });

    }

    /**
     * Shows a fixed toast; the View argument is not read.
     */
    public void showMessage(View v) {
        ToastUtil.showMessage(getContext(),"6666688888");
    }

    //检查登录状态
    private boolean CheckIsLogged(){
        String userID = SPUtils.get(getContext(),"userID","").toString();
        Log.e("Region", "userId:" + userID);
        if(userID == null || userID.length() == 0){
            return false;
        }
        else{
            return true;
        }
    }
}
