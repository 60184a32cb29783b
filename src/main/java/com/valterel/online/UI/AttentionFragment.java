/*
 * Shows the followed shops and the messages about them as two pull-to-refresh lists in a pager.
 * The radio group and page swipes keep the pager and buttons in step. BaseFragment calls
 * setContentView, initUI, initEvent and initValue in that order, so the views exist before
 * listeners are set and the lists are built. Each list keeps its own page index, and refresh
 * resets it to 1 while load-more increments it. getShopData or getUserData then posts Index,
 * PageSize and UserID as JSON, and on the main thread replaces or appends the results and creates
 * or notifies the adapter. A failed request steps a load-more index back, so the same page is
 * asked for again.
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
import com.valterel.online.Adapter.ShopListAdapter;
import com.valterel.online.Adapter.ShopMessageListFragmentAdapter;
import com.valterel.online.Application.MyApplication;
import com.valterel.online.Data.BtShopListData;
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

public class AttentionFragment extends BaseFragment {

    private ScrollViewPager attentionVp;
    private RadioGroup attentionRg;
    private Toolbar toolbar;
    private TextView commonTitleTv;

    /**
     * Both lists are handed once to their adapters and then changed in place, so
     * notifyDataSetChanged shows the new rows.
     */
    private List<BtShopListData.DataBean> userList;
    private List<BtShopListData.DataBean> shopList;

    private ShopListAdapter shopListAdapter;
    private ShopMessageListFragmentAdapter userAdapter;

    private CustomRefreshView stockRv,userRv;

    private BtShopListData shopListData;
    /**
     * 1-based page number for the next shop request; userIndex plays the same role for messages.
     */
    private int stockIndex = 1;
    private BtShopListData userListData;
    private int userIndex = 1;
    /**
     * Sent as PageSize, and also the threshold below which a page is taken as the last one.
     */
    private int pageSize = 10;

    @Override
    void initUI() {
        toolbar = rootView.findViewById(R.id.common_toolbar);
        commonTitleTv = rootView.findViewById(R.id.common_title_tv);

        attentionRg = rootView.findViewById(R.id.attention_rg);
        attentionVp = rootView.findViewById(R.id.attention_vp);
    }

    @Override
    void setContentView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_attention, container, false);
    }

    @Override
    void initEvent() {
        commonTitleTv.setText("我的关注");
        // A null icon removes the toolbar's navigation button on this screen.
        toolbar.setNavigationIcon(null);

        attentionRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than the stock button selects page 1.
                if (checkedId == R.id.attention_stock_rb) {
                    attentionVp.setCurrentItem(0);
                } else {
                    attentionVp.setCurrentItem(1);
                }
            }
        });

        attentionVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Checking the button fires the radio listener, which asks for the page already
                // shown; ViewPager ignores a setCurrentItem to its current item.
                if (position == 0) {
                    attentionRg.check(R.id.attention_stock_rb);
                } else {
                    attentionRg.check(R.id.attention_man_rb);
                }
            }
        });

    }

    @Override
    void initValue() {
        userList = new ArrayList<>();
        shopList = new ArrayList<>();

        // The two page views are built in code rather than inflated from the layout.
        stockRv = new CustomRefreshView(getContext());
        userRv = new CustomRefreshView(getContext());

        attentionVp.setScanScroll(false);
        initVp();
    }

    private void initVp() {
        LinearLayoutManager stockManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        LinearLayoutManager userManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        stockRv.getRecyclerView().setLayoutManager(stockManager);
        userRv.getRecyclerView().setLayoutManager(userManager);

        // 股铺列表刷新
        stockRv.setOnLoadListener(new CustomRefreshView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes onNext clear the list before adding, so a refresh
                // replaces the old rows.
                stockIndex = 1;
                getShopData();
            }

            @Override
            public void onLoadMore() {
                // 加载更多
                stockIndex++;
                // The index is raised before the request; each failure path lowers it again.
                getShopData();
            }
        });

        // 股铺相关留言列表方法刷新
        userRv.setOnLoadListener(new CustomRefreshView.OnLoadListener() {
            @Override
            public void onRefresh() {
                userIndex = 1;
                getUserData();
            }

            @Override
            public void onLoadMore() {
                // 加载更多
                userIndex++;
                getUserData();
            }
        });

        // The insertion order fixes the page positions: 0 for shops and 1 for messages, matching
        // both pager listeners.
        List<View> viewList = new ArrayList<>();
        viewList.add(stockRv);
        viewList.add(userRv);

        MyPagerAdapter pagerAdapter = new MyPagerAdapter(viewList);

        // A limit above the two pages keeps both list views attached while switching.
        attentionVp.setOffscreenPageLimit(5);
        attentionVp.setAdapter(pagerAdapter);

        // Without a stored user id, no request is sent and both lists stay empty until the user
        // pulls to refresh.
        if (CheckIsLogged()){
            //获取关注条目数据
            getShopData();
            getUserData();
        }
    }

    //登录判断
    private boolean CheckIsLogged() {
        String user_id = SPUtils.get(getContext(), "userID", "").toString();
        Log.e("Region","userId:" + user_id);
        // An empty stored id, which is the default when none was saved, counts as not logged in.
        if (user_id == null || user_id.length() == 0) {
            return false;
        }
        return true;
    }


    private void getShopData() {
        // 关注股铺 分页获取
        JSONObject json = new JSONObject();
        String userId = SPUtils.get(getActivity(), "userID", "").toString();
        try {
            json.put("Index", stockIndex);
            json.put("PageSize", pageSize);
            json.put("UserID", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json"), json.toString());

        // The request runs on the io scheduler, and the callbacks run on the main thread, where
        // the lists and views are changed.
        JsonUtil.getRetrofit().GetMyShopFocusList(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<BtShopListData>>() {
                    @Override
                    public void onCompleted() {
                        // Runs after a successful onNext as well, so complete can be called twice
                        // for one request.
                        stockRv.complete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyLog.e(TAG + "_数据获取失败", e.getMessage());
                        ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请检查网络连接。");
                        // Example: after load-more raised the index to 3, a failure sets it back
                        // to 2, and the next load-more asks for page 3 again; page 1 is never
                        // lowered.
                        if (stockIndex > 1) {
                            stockIndex -= 1;
                        }
                        stockRv.complete();
                    }

                    @Override
                    public void onNext(Result<BtShopListData> shopListDataResult) {
                        // isError is true only when no response arrived; otherwise the Status
                        // field of the body decides success.
                        if (!shopListDataResult.isError()) {
                            shopListData = shopListDataResult.response().body();
                            MyLog.d(TAG, shopListData.getStatus() + "");
                            if (shopListData.getStatus() == 200) {

                                // Page 1 replaces the list; later pages append to it, so 10 rows
                                // plus a second page of 4 rows gives 14.
                                if (stockIndex == 1) {
                                    shopList.clear();
                                }

                                shopList.addAll(shopListData.getData());
                                // Example with pageSize 10: a page of 7 calls onNoMore and stops
                                // further load-more, but a full final page of 10 leaves load-more
                                // open for one more empty request.
                                if (shopListData.getData().size() < pageSize) {
                                    stockRv.onNoMore();
                                }
                                stockRv.complete();
                                // Must follow addAll, because the adapter is built from shopList
                                // or refreshed from it.
                                initStockRv();

                            } else {
                                MyLog.d(TAG + "_网络连接失败214", shopListData.getStatus() + "");
                                ToastUtil.showLongMessage(MyApplication.getContext(),
                                        "数据获取失败，请稍后再试。");
                                // A non-200 status is handled like a network failure, so a failed
                                // load-more page is asked for again.
                                if (stockIndex > 1) {
                                    stockIndex -= 1;
                                }
                                stockRv.complete();
                            }
                        } else {
                            MyLog.d(TAG + "_网络连接失败", shopListDataResult.error().getMessage());
                            // Routes the failure through this subscriber's own onError, which shows
                            // it, steps a failed load-more back and ends the refresh.
                            onError(new InternalError("异常"));
                            stockRv.complete();
                        }
                    }
                });
    }

    /**
     * synchronized only serializes building and sending the request; the results arrive later on
     * the main thread, outside the lock.
     */
    private synchronized void getUserData() {
        // 关注股铺时 获取股铺相关留言消息,分页
        JSONObject json = new JSONObject();
        String userId = SPUtils.get(getActivity(), "userID", "").toString();
        try {
            json.put("Index", userIndex);
            json.put("PageSize", pageSize);
            json.put("UserID", userId);
        } catch (JSONException e) {
            e.printStackTrace();
            // The toast is shown, but the request below is still sent.
            ToastUtil.showLongMessage(MyApplication.getContext(),
                    "数据获取失败，原因：" + e.toString());
        }

        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json"), json.toString());

        JsonUtil.getRetrofit().GetMyFocusShopMessageList(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<BtShopListData>>() {
                    @Override
                    public void onCompleted() {
                        userRv.complete();
                    }

                    // Shows the failure, steps a failed load-more back to its page and ends the
                    // refresh indicator.
                    @Override
                    public void onError(Throwable e) {
                        MyLog.e(TAG + "_数据获取失败100", e.getMessage());
                        ToastUtil.showLongMessage(MyApplication.getContext(),
                                "数据获取失败，原因：" + e.toString());
                        if (userIndex > 1) {
                            userIndex -= 1;
                        }
                        userRv.complete();
                    }

                    @Override
                    public void onNext(Result<BtShopListData> userListDataResult) {
                        if (!userListDataResult.isError()) {
                            // The same Status, paging and end-of-list rules as the shop list apply
                            // here, but they update userList and userRv.
                            userListData = userListDataResult.response().body();
                            MyLog.d(TAG, userListData.getStatus() + "");
                            if (userListData.getStatus() == 200) {
                                if (userIndex == 1) {
                                    userList.clear();
                                }

                                userList.addAll(userListData.getData());
                                if (userListData.getData().size() < pageSize) {
                                    userRv.onNoMore();
                                }
                                userRv.complete();
                                initUserRv();
                            } else {
                                ToastUtil.showLongMessage(MyApplication.getContext(),
                                        "数据获取失败，服务器异常。");
                                if (userIndex > 1) {
                                    userIndex -= 1;
                                }
                                userRv.complete();
                            }
                        } else {
                            MyLog.d(TAG + "_网络连接失败", userListDataResult.error().getMessage());
                            // onError shows the toast and steps the index back; the following
                            // complete repeats the one onError already made.
                            onError(new InternalError("异常"));
                            userRv.complete();
                        }
                    }
                });
    }

    /**
     * The first successful load creates and attaches the adapter; later loads only refresh all of
     * its rows.
     */
    private void initStockRv() {
        if (shopListAdapter == null) {
            shopListAdapter = new ShopListAdapter(getContext(), shopList);
            stockRv.setAdapter(shopListAdapter);
        } else {
            shopListAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Same lazy creation as initStockRv, for the message list.
     */
    private void initUserRv() {
        if (userAdapter == null) {
            userAdapter = new ShopMessageListFragmentAdapter(getContext(), userList);
            userRv.setAdapter(userAdapter);
        } else {
            userAdapter.notifyDataSetChanged();
        }
    }
}
