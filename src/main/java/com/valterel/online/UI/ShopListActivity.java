/*
 * Shows a paged list of shops, with pull to refresh and load more. getData posts the current page
 * number, page size and the intent's "dayType", and on success either replaces dataList (page 1)
 * or appends to it, then calls initRv. initRv builds the adapter and load listeners on the first
 * result and afterwards only notifies the adapter. The index field is the page cursor shared by
 * all of these: refresh resets it to 1, load more raises it, and failed loads lower it again.
 */
package com.valterel.online.UI;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.valterel.online.Adapter.ShopListAdapter;
import com.valterel.online.Application.MyApplication;
import com.valterel.online.Data.BtShopListData;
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

public class ShopListActivity extends BaseActivity {
    private Toolbar toolbar;
    private CustomRefreshView shopListRv;
    private ShopListAdapter adapter;
    private BtShopListData userListData;
    private List<BtShopListData.DataBean> dataList;
    /**
     * One-based page number sent as "Index".
     */
    private int index=1;
    /**
     * Sent as "PageSize" and also the threshold that marks the last page.
     */
    private int  pageSize=10;
    private String dayType;


    @Override
    void initUI() {

        shopListRv = (CustomRefreshView)this.findViewById(R.id.user_list_rv);
        toolbar = (Toolbar)this.findViewById(R.id.common_toolbar);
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
    dayType=getIntent().getStringExtra("dayType");
        toolbar.setTitle("商户列表");
        // dataList has to exist before getData, because onNext clears and fills it.
        dataList=new ArrayList<>();
        getData();
    }
    @Override
    void setContentView() {
        setContentView(R.layout.activity_user_list);
    }


    /**
     * The lock covers only building and starting the request; the reply arrives later on the main
     * thread, outside it.
     */
    private synchronized void getData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Index",index);
            jsonObject.put("PageSize",pageSize);
            jsonObject.put("DayType",dayType);

        }catch (JSONException e){
            e.printStackTrace();
        }
        RequestBody body=RequestBody.create(MediaType.parse("application/json"),jsonObject.toString());
        JsonUtil.getRetrofit().GetShopList(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Result<BtShopListData>>() {
            @Override
            public void onCompleted() {
                shopListRv.complete();

            }

            @Override
            public void onError(Throwable e) {
                MyLog.e(TAG+"_数据获取失败100",e.getMessage());
                ToastUtil.showLongMessage(MyApplication.getContext(),"数据获取失败，原因："+e.toString());
                // Example: load more moved index from 2 to 3; this failure sets it back to 2. Page
                // 1 is never lowered.
                if (index > 1) {
                    index -= 1;
                }
                initRv();
                shopListRv.complete();
            }

            @Override
            public void onNext(Result<BtShopListData> userListDataResult) {
                if (!userListDataResult.isError()) {
                    userListData = userListDataResult.response().body();
                    MyLog.d(TAG, userListData.getStatus() + "");
                    if (userListData.getStatus() == 200) {

                        // Page 1 replaces the list; later pages append, e.g. index 3 with 10 items
                        // takes the list from 20 to 30 entries.
                        if(index==1){
                            dataList.clear();
                        }
                        dataList.addAll(userListData.getData());
                        // A page shorter than pageSize is the last one.
                        if (userListData.getData().size() < pageSize) {
                            // Example: 7 items against a page size of 10 means there is no further
                            // page.
                            shopListRv.onNoMore();
                        }
                        shopListRv.complete();
                        initRv();
                    } else {
                        ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，服务器异常。");
                        if (index > 1) {
                            index -= 1;
                        }
                        initRv();
                        shopListRv.complete();
                    }
                } else {
                    MyLog.d(TAG+"_网络连接失败", userListDataResult.error().getMessage());
                    // The isError branch forwards the network error to onError for its toast.
                    onError(userListDataResult.error());
                    shopListRv.complete();
                }
            }
        });
    }

    /**
     * Builds the adapter and listeners on the first load, failed or not, because the adapter
     * holds dataList itself; later loads just notify it of the changed list.
     */
    private void initRv() {
        if(adapter==null) {
            final LinearLayoutManager layoutManager = new LinearLayoutManager(MyApplication.getContext(), LinearLayoutManager.VERTICAL, false);
            adapter=new ShopListAdapter(this,dataList);
            shopListRv.getRecyclerView().setLayoutManager(layoutManager);
            shopListRv.getSwipeRefreshLayout().setColorSchemeColors(getResources().getColor(R.color.message_text));
            shopListRv.getRecyclerView().removeItemDecoration(null);
            shopListRv.setErrorView();
            shopListRv.setOnLoadListener(new CustomRefreshView.OnLoadListener() {
                @Override
                public void onRefresh() {
                    // Resetting to page 1 makes the next onNext clear the list before adding the
                    // fresh results.
                    index = 1;
                    getData();
                }

                @Override
                public void onLoadMore() {
                    // The page number is advanced before the request; onError rolls it back, so
                    // a failed load asks for the same page on the next try.
                    index += 1;
                    getData();
                }
            });
            shopListRv.setAdapter(adapter);
        }
        else{
            adapter.notifyDataSetChanged();
        }
    }
}
