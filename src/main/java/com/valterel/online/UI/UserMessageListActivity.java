/*
 * Shows two server-loaded lists on swipeable pages, notifications on page 0 and private letters on
 * page 1, with a radio group kept in step with the pager. Each list is fetched as pages by POSTing
 * a JSON body with Index, PageSize and the stored UserID. Pull-to-refresh resets its page index to
 * 1, and load-more raises it by one. Results are appended to msgList or userList, which the
 * adapters receive on the first successful load and are notified about on later ones. Initial
 * loading starts only when a non-empty user ID is stored in preferences, and initValue relies on
 * attentionVp already being found by initUI.
 */
package com.valterel.online.UI;

import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.valterel.online.Adapter.PagerAdapter.MyPagerAdapter;
import com.valterel.online.Adapter.UserLetterListAdapter;
import com.valterel.online.Adapter.UserMsgListAdapter;
import com.valterel.online.Application.MyApplication;
import com.valterel.online.Data.BtUserLetterListData;
import com.valterel.online.Data.BtUserMsgListData;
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

/**
 * The two CustomRefreshView pages are built in code rather than found in the layout, so they exist
 * only after initValue has run.
 */
public class UserMessageListActivity extends BaseActivity {


    private Toolbar toolbar;
    private TextView commonTitleTv;
    private RadioGroup attentionRg;
    /**
     * msgRv becomes pager position 0 and userRv position 1, because of the order in which initVp
     * adds them to viewList.
     */
    private CustomRefreshView msgRv,userRv;
    private ScrollViewPager attentionVp;
    private UserMsgListAdapter userMsgListAdapter;
    private UserLetterListAdapter userAdapter;
    /**
     * These same list objects are passed to the adapters and are then cleared or appended in
     * place, never reassigned, so notifyDataSetChanged is enough to show new data.
     */
    private List<BtUserMsgListData.DataBean> msgList;
    private List<BtUserLetterListData.DataBean> userList;
    private BtUserMsgListData shopListData;//消息
    private BtUserLetterListData userListData;//私信


    /**
     * Page numbers start at 1, which is also the value a refresh resets them to.
     */
    private int msgIndex = 1;
    private int userIndex = 1;
    /**
     * This is sent as PageSize, and a reply shorter than it marks the end of the list; for
     * example, 7 items against 10 triggers onNoMore.
     */
    private int pageSize = 10;

    @Override
    void setContentView() {
        setContentView(R.layout.activity_user_message_list);
    }

    @Override
    void initUI() {
        toolbar = findViewById(R.id.common_toolbar);
        commonTitleTv = findViewById(R.id.common_title_tv);
        attentionRg = findViewById(R.id.attention_rg);
        attentionVp = findViewById(R.id.attention_vp);
    }

    @Override
    void initEvent() {
        //设置标题
        commonTitleTv.setText("消息/私信");
        toolbar.setNavigationIcon(null);

        // Checking attention_stock_rb shows page 0, and any other checked button shows page 1.
        attentionRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.attention_stock_rb) {
                    attentionVp.setCurrentItem(0);
                } else {
                    attentionVp.setCurrentItem(1);
                }
            }
        });

        // A swipe checks the matching button, so the radio group always reflects the visible page.
        attentionVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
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
        // The notice time is stored under "NoticeTimeStr" only when it is non-empty, so an empty
        // extra keeps the previously stored value.
        String apiNoticeTimeStr = getIntent().getStringExtra("apiNoticeTimeStr");
        if (apiNoticeTimeStr.equals("") == false) {
            SPUtils.put(getApplicationContext(), "NoticeTimeStr", apiNoticeTimeStr);
        }
        userList = new ArrayList<>();
        msgList = new ArrayList<>();
        // Both refresh views use the application context and are attached only as pager pages
        // through MyPagerAdapter in initVp.
        msgRv = new CustomRefreshView(getApplicationContext());
        userRv = new CustomRefreshView(getApplicationContext());

        attentionVp.setScanScroll(false);

        // initVp uses the refresh views and both lists, so it runs after they are created.
        initVp();
    }

    private void initVp() {
        // Each RecyclerView gets its own LayoutManager, because RecyclerView does not accept a
        // manager that is already attached to another one.
        final LinearLayoutManager msgManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        final LinearLayoutManager letterManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        msgRv.getRecyclerView().setLayoutManager(msgManager);
        userRv.getRecyclerView().setLayoutManager(letterManager);

        msgRv.setOnLoadListener(new CustomRefreshView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // With the index back at 1, a successful reply clears msgList before adding, so a
                // refresh replaces the list instead of extending it.
                msgIndex = 1;
                getShopData();
            }

            @Override
            public void onLoadMore() {
                // The index is raised before the request is sent and rolled back on failure, so a
                // failed load-more makes the next one ask for the same page.
                msgIndex  += 1;
                getShopData();
            }
        });
        userRv.setOnLoadListener(new CustomRefreshView.OnLoadListener() {
            @Override
            public void onRefresh() {
                userIndex = 1;
                getUserData();
            }

            @Override
            public void onLoadMore() {
                // Letters page the same way; for example, if page 3 fails the index returns to 2,
                // so the next load-more requests page 3 again.
                userIndex += 1;
                getUserData();
            }
        });

        List<View> viewList = new ArrayList<>();
        viewList.add(msgRv);
        viewList.add(userRv);
        MyPagerAdapter adapter = new MyPagerAdapter(viewList);

        // A limit of 5 is above the two pages here, so both pages are kept rather than destroyed
        // when off screen.
        attentionVp.setOffscreenPageLimit(5);
        attentionVp.setAdapter(adapter);
        // Without a stored user ID nothing is loaded at start, but pull-to-refresh still calls the
        // loaders and sends an empty UserID.
        if (CheckIsLogged()) {
            getShopData();
            getUserData();
        }
    }

    /**
     * Calling toString on the "" default yields an empty string when the key is absent, which
     * counts as not logged in.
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


    /**
     * The body captures msgIndex when it is built; the callbacks read the field again later to
     * decide whether to clear the list or roll the index back. The request runs on the IO
     * scheduler, and its callbacks are delivered on the main thread.
     */
    private void getShopData() {
        final JSONObject body = new JSONObject();
        final String userId = SPUtils.get(getActivity(), "userID", "").toString();
        try {
            body.put("Index", msgIndex);
            body.put("PageSize", pageSize);
            body.put("UserID", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), body.toString());

        JsonUtil.getRetrofit().GetUserMsgList(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<BtUserMsgListData>>() {
                    @Override
                    public void onCompleted() {
                        msgRv.complete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyLog.e(TAG + "_数据获取失败", e.getMessage());
                        ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请检查网络连接。");
                        // The rollback stops at 1, so a failed load of page 2 returns to 1 and a
                        // failed first page stays at 1.
                        if (msgIndex > 1) {
                            msgIndex -= 1;
                        }
                        msgRv.complete();
                    }

                    @Override
                    public void onNext(Result<BtUserMsgListData> shopListDataResult) {
                        // A Result that is an error means the call itself failed; the status field
                        // inside the body is checked separately as the server's own success code.
                        if (!shopListDataResult.isError()) {
                            shopListData = shopListDataResult.response().body();
                            MyLog.d(TAG, "" + shopListData.getStatus());
                            int status = shopListData.getStatus();
                            if (status == 200) {

                                // Only page 1 clears the list, so later pages append after the
                                // items already loaded.
                                if (msgIndex == 1) {
                                    msgList.clear();
                                }
                                msgList.addAll(shopListData.getData());
                                if (shopListData.getData().size() < pageSize) {
                                    msgRv.onNoMore();
                                }
                                msgRv.complete();
                                // The first successful reply creates and attaches the adapter, and
                                // later replies only notify it.
                                initStockRv();

                            } else {
                                // A non-200 status gets the same index rollback as a network error
                                // but shows a different toast.
                                MyLog.d(TAG + "_网络连接失败214", "" + status);
                                ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请稍后再试。");
                                if (msgIndex > 1) {
                                    msgIndex -= 1;
                                }
                                msgRv.complete();
                            }
                        } else {
                            MyLog.d(TAG + "_网络连接失败", shopListDataResult.error().getMessage());
                            // This calls the subscriber's own onError directly, which shows the
                            // network message and completes the refresh view.
                            onError(new InternalError("异常"));
                            msgRv.complete();
                        }

                    }
                });

    }


    /**
     * The lock is held on the activity only while the body is built and the subscription is made;
     * the callbacks run later on the main thread, outside it.
     */
    private synchronized void getUserData() {
        final JSONObject body = new JSONObject();
        final String userId = SPUtils.get(getActivity(), "userID", "").toString();
        try {
            body.put("Index", userIndex);
            body.put("PageSize", pageSize);
            body.put("UserID", userId);
        } catch (JSONException e) {
            e.printStackTrace();
            // Unlike the message loader, a JSON failure here is also shown to the user, with the
            // exception text, before the request is sent.
            ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，原因：" + e.toString());
        }
        final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), body.toString());
        JsonUtil.getRetrofit().GetUserLetterList(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<BtUserLetterListData>>() {
                    @Override
                    public void onCompleted() {
                        userRv.complete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyLog.e(TAG + "_数据获取失败100", e.getMessage());
                        ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，原因：" + e.toString());
                        // Rolls the page back as the message list does, so a retry asks for the
                        // same page again.
                        if (userIndex > 1) {
                            userIndex -= 1;
                        }
                        userRv.complete();
                    }

                    @Override
                    public void onNext(Result<BtUserLetterListData> userListDataResult) {


                        if (!userListDataResult.isError()) {
                            userListData = userListDataResult.response().body();
                            MyLog.d(TAG, "" + userListData.getStatus());
                            int status = userListData.getStatus();
                            if (status == 200) {

                                // The success path mirrors the message list: page 1 replaces the
                                // contents, and a short page calls onNoMore.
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
                                ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，服务器异常。");
                                if (userIndex > 1) {
                                    userIndex -= 1;
                                }
                                userRv.complete();
                            }
                        } else {
                            MyLog.d(TAG + "_网络连接失败", userListDataResult.error().getMessage());
                            // Passes the failure to this subscriber's onError, which shows the
                            // error text and undoes the page increment.
                            onError(new InternalError("异常"));
                            userRv.complete();
                        }
                    }
                });
    }


    /**
     * Because the adapter holds msgList itself, later loads only need a notify once the adapter
     * exists.
     */
    private void initStockRv() {
        if (userMsgListAdapter == null) {
            userMsgListAdapter = new UserMsgListAdapter(this, msgList);
            msgRv.setAdapter(userMsgListAdapter);
        } else {
            userMsgListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * This is the letter-list counterpart of initStockRv and works on userList and userRv.
     */
    private void initUserRv() {
        if (userAdapter == null) {
            userAdapter = new UserLetterListAdapter(this, userList);
            userRv.setAdapter(userAdapter);
        } else {
            userAdapter.notifyDataSetChanged();
        }
    }
}
