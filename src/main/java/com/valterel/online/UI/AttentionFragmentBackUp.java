/*
 * Shows the user's followed stocks and followed users as two pages of a ViewPager that cannot be
 * swiped, so pages change through a RadioGroup, with two listeners keeping tab and page in step.
 * Each page is a CustomRefreshView with its own list, adapter and page index. Pull-to-refresh
 * resets the index to 1 and load-more raises it, then getStockData or getUserData posts a JSON
 * body with Index, PageSize and UserID. On the main thread the callback replaces the list for page
 * 1 or extends it for later pages. Both lists are first fetched during setup only when a non-empty
 * userID is stored.
 */
package com.valterel.online.UI;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.valterel.online.Adapter.PagerAdapter.MyPagerAdapter;
import com.valterel.online.Adapter.StockListAdapter;
import com.valterel.online.Adapter.UserListAdapter;
import com.valterel.online.Application.MyApplication;
import com.valterel.online.Data.StockListData;
import com.valterel.online.Data.UserListData;
import com.valterel.online.R;
import com.valterel.online.Util.JsonUtil;
import com.valterel.online.Util.MyLog;
import com.valterel.online.Util.SPUtils;
import com.valterel.online.Util.ToastUtil;
import com.valterel.online.View.ScrollViewPager;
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

//关注
public class AttentionFragmentBackUp extends BaseFragment{
    private Toolbar toolbar;
    private TextView commonTitleTv;
    private RadioGroup attentionRg;
    private ScrollViewPager attentionVp;
    /**
     * Both views are built in code in initValue rather than found in the layout, and become pager
     * pages 0 and 1 in that order.
     */
    private CustomRefreshView stockRv, userRv;//股票关注view,用户关注view
    /**
     * Overwritten by each response body of its request; only its status and data list are read.
     */
    private UserListData userListData;//获取用户关注列表
    private StockListData stockListData;//获取股票关注列表
    /**
     * Both lists are created once in initValue and changed in place by the fetch callbacks; the
     * adapters are built around these same instances.
     */
    private List<UserListData.DataBean> userList;
    private List<StockListData.DataBean> stockList;//股票关注数据集合
    private UserListAdapter userAdapter;
    private StockListAdapter stockAdapter;
    /**
     * stockIndex and userIndex are 1-based page numbers that the failure paths never lower below
     * 1; pageSize is both the requested size and the threshold for detecting the last page.
     */
    private int stockIndex = 1, userIndex = 1, pageSize = 10;//分页加载，首页为1

    /**
     * Looks up views in rootView, so setContentView must have inflated rootView first; the two
     * list views are not looked up here.
     */
    @Override
    void initUI() {
        toolbar = (Toolbar)rootView.findViewById(R.id.common_toolbar);
        commonTitleTv = (TextView)rootView.findViewById(R.id.common_title_tv);
        attentionRg = (RadioGroup)rootView.findViewById(R.id.attention_rg);
        attentionVp = (ScrollViewPager)rootView.findViewById(R.id.attention_vp);
    }

    @Override
    void setContentView(LayoutInflater inflater, ViewGroup container) {
        // Passing false inflates without adding the view to container; the result is only stored
        // in rootView.
        rootView = inflater.inflate(R.layout.fragment_attention, container, false);  //通过inflater寻找R文件中对应的ID的布局
    }

    @Override
    void initEvent() {
        commonTitleTv.setText("我的关注");
        toolbar.setNavigationIcon(null);//隐藏返回键

        // The stock button selects page 0 and any other checked id selects page 1.
        attentionRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if(i == R.id.attention_stock_rb)
                    attentionVp.setCurrentItem(0);
                else
                    attentionVp.setCurrentItem(1);
            }
        });
        // Keeps the checked tab in step when the page changes by any means other than the tabs.
        attentionVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                if(position == 0)
                    attentionRg.check(R.id.attention_stock_rb);
                else
                    attentionRg.check(R.id.attention_man_rb);
            }
        });
    }

    /**
     * Creates the lists and both refresh views before initVp, which dereferences all four and may
     * start fetches that fill the lists.
     */
    @Override
    void initValue() {
        userList = new ArrayList<>();
        stockList = new ArrayList<>();

        stockRv = new CustomRefreshView(getContext());
        userRv = new CustomRefreshView(getContext());

        attentionVp.setScanScroll(false);//禁止手动滑动
        initVp();
    }

    /**
     * Pairs each refresh view with its own index and fetch method, then adds the stock view at
     * position 0 and the user view at 1, matching the positions the tab listeners use.
     */
    private void initVp(){
        LinearLayoutManager stockManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);//股票recyclerview排列方式
        LinearLayoutManager userManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);//用户recyclerview排列方式
        stockRv.getRecyclerView().setLayoutManager(stockManager);
        userRv.getRecyclerView().setLayoutManager(userManager);

        stockRv.setOnLoadListener(new CustomRefreshView.OnLoadListener(){
            @Override
            public void onRefresh() {
                // Restarting at page 1 makes onNext clear the list before adding the new rows.
                stockIndex = 1;
                getStockData();//获取股票关注数据
            }

            @Override
            public void onLoadMore() {
                // The index is raised before the request and lowered again when the request
                // fails, so a failed load-more asks for the same page on the next try.
                stockIndex++;
                getStockData();//获取股票关注数据
            }
        });

        userRv.setOnLoadListener(new CustomRefreshView.OnLoadListener(){
            @Override
            public void onRefresh() {
                userIndex = 1;
                getUserData();//获取用户关注数据
            }

            @Override
            public void onLoadMore() {
                // Same step-up as on the stock side; the user request's failure paths step it
                // back.
                userIndex++;
                getUserData();//获取用户关注数据
            }
        });

        List<View> viewList = new ArrayList<>();
        viewList.add(stockRv);
        viewList.add(userRv);
        MyPagerAdapter pagerAdapter = new MyPagerAdapter(viewList);
        // With only two pages, any limit of 1 or more keeps both list views attached when
        // switching tabs.
        attentionVp.setOffscreenPageLimit(5);//设置预加载页数
        attentionVp.setAdapter(pagerAdapter);
        // Without a stored userID nothing is requested, and both lists stay empty until a refresh
        // sends a request.
        if(CheckIsLogged()){
            getStockData();
            getUserData();
        }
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

    //获取股票关注列表
    private void getStockData(){
        JSONObject param = new JSONObject();
        String userID = SPUtils.get(getActivity(),"userID","").toString();
        try {
            param.put("Index", stockIndex);
            param.put("PageSize", pageSize);
            param.put("UserID", userID);
        } catch (JSONException e) {
            // A put failure is only printed, and the request is still sent with whichever keys
            // were added.
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), param.toString());

        // The request runs on the io scheduler and every callback runs on the main thread, so the
        // callbacks can touch the views and the list directly.
        JsonUtil.getRetrofit().GetMyStockFocusList(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<StockListData>>(){
                    @Override
                    public void onCompleted() {
                        stockRv.complete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Undoes the load-more increment: a failed request for page 3 leaves
                        // stockIndex at 2, so the next load-more asks for page 3 again; page 1
                        // stays as is.
                        if(stockIndex > 1)
                            stockIndex -= 1;
                        stockRv.complete();
                    }

                    @Override
                    public void onNext(Result<StockListData> result) {
                        // Result wraps transport failures instead of raising them, so a network
                        // error arrives here with isError true rather than in onError.
                        if(result.isError() == false){
                            stockListData = result.response().body();
                            MyLog.d(TAG, stockListData.getStatus()+"");
                            if(stockListData.getStatus() == 200){//数据获取成功
                                // Page 1 replaces the list and later pages append. With pageSize
                                // 10, a reply of 7 rows calls onNoMore, while a reply of exactly
                                // 10 rows does not.
                                if(stockIndex == 1)
                                    stockList.clear();
                                stockList.addAll(stockListData.getData());
                                if(stockListData.getData().size() < pageSize)
                                    stockRv.onNoMore();
                                stockRv.complete();
                                // Creates the adapter on the first success and afterwards only
                                // notifies it, since it wraps the same stockList instance.
                                initStockRv();
                            }else {//数据获取失败
                                MyLog.d(TAG + "_网络连接失败214", stockListData.getStatus()+"");
                                ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请稍后再试。");
                                // A non-200 status in the body is handled like a failed page,
                                // stepping the index back as onError does.
                                if(stockIndex > 1)
                                    stockIndex -= 1;
                                stockRv.complete();
                            }
                        }else{
                            MyLog.d(TAG + "_网络连接失败", result.error().getMessage());
                            // Calls this subscriber's own onError by hand, which here steps a
                            // failed load-more back and ends the refresh state.
                            onError(new InternalError("异常"));
                            stockRv.complete();
                        }
                    }
                });
    }

    //获取用户关注列表
    private void getUserData(){
        JSONObject param = new JSONObject();
        String userID = SPUtils.get(getActivity(),"userID","").toString();
        try {
            param.put("Index", userIndex);
            param.put("PageSize", pageSize);
            param.put("UserID", userID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), param.toString());

        JsonUtil.getRetrofit().GetMyUserFocusList(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<UserListData>>(){
                    @Override
                    public void onCompleted() {
                        userRv.complete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(userIndex > 1)
                            userIndex -= 1;
                        userRv.complete();
                    }

                    @Override
                    public void onNext(Result<UserListData> result) {
                        if(result.isError() == false){
                            userListData = result.response().body();
                            MyLog.d(TAG, userListData.getStatus()+"");
                            if(userListData.getStatus() == 200){//数据获取成功
                                if(userIndex == 1)
                                    userList.clear();
                                userList.addAll(userListData.getData());
                                if(userListData.getData().size() < pageSize)
                                    userRv.onNoMore();
                                userRv.complete();
                                initUserRv();
                            }else {//数据获取失败
                                ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，服务器异常。");
                                if(userIndex > 1)
                                    userIndex -= 1;
                                userRv.complete();
                            }
                        }else{
                            MyLog.d(TAG + "_网络连接失败", result.error().getMessage());
                            // Routes a transport failure through onError so userIndex steps back
                            // as for any failed page.
                            onError(new InternalError("异常"));
                            userRv.complete();
                        }
                    }
                });
    }

    /**
     * An empty first page still creates the adapter, so later loads only need to notify it.
     */
    private void initStockRv(){
        if(stockAdapter == null){
            stockAdapter = new StockListAdapter(getContext(), stockList);
            stockRv.setAdapter(stockAdapter);
        }else{
            stockAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same lazy creation as for stocks, wrapping the shared userList.
     */
    private void initUserRv(){
        if(userAdapter == null){
            userAdapter = new UserListAdapter(getContext(), userList);
            userRv.setAdapter(userAdapter);
        }else{
            userAdapter.notifyDataSetChanged();
        }
    }
}
