/*
 * Shows a paged, pull-to-refresh list of shop entries from the server, filtered by a search
 * keyword, a sort order picked in one popup and a label picked in a second popup. Typing, the
 * search key, a popup pick, pull-down and load-more each set the shared page counter index and
 * call getData. getData posts one JSON request and, on the main thread, merges the reply into
 * dataList and calls initRv. initRv builds the adapter once over that same list and afterwards
 * only notifies it. Both popups are built in initValue and are shown or dismissed from onClick.
 */
package com.valterel.online.UI;

import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valterel.online.Adapter.CarRadioButtonAdapter;
import com.valterel.online.Adapter.ComprehensiveAdapter;
import com.valterel.online.Adapter.ShopMessageListFragmentAdapter;
import com.valterel.online.Application.MyApplication;
import com.valterel.online.Data.BtShopListData;
import com.valterel.online.Data.CarTypeData;
import com.valterel.online.Data.ComprehensiveSortData;
import com.valterel.online.Data.SearchConditionData;
import com.valterel.online.Data.SearchTextData;
import com.valterel.online.R;
import com.valterel.online.Util.JsonUtil;
import com.valterel.online.Util.MyLog;
import com.valterel.online.Util.MyStringUtils;
import com.valterel.online.Util.SPUtils;
import com.valterel.online.Util.ToastUtil;
import com.valterel.online.Util.ViewUtil;
import com.valterel.online.View.JumpLineView;
import com.example.refreshview.CustomRefreshView;
import com.google.gson.Gson;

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

public class PredictionFragment extends BaseFragment implements View.OnClickListener {
    private CustomRefreshView shopListRv;
    private EditText searchEdit;
    public LinearLayout comprehensiveSortLayout;
    /**
     * Holds the order picked in the sort popup; getData sends it as Order only when it is
     * non-empty, so until the first pick no Order key is sent.
     */
    public SearchConditionData searchCondition;
    private PopupWindow comprehensivePopupWindow, typePopupWindow;
    private TextView comprehensiveSortTextView;

    private ShopMessageListFragmentAdapter adapter = null;
    /**
     * The one list the adapter reads. getData clears it or appends to it in place instead of
     * replacing it, because the adapter keeps this reference.
     */
    private List<BtShopListData.DataBean> dataList;
    private BtShopListData userListData;
    /**
     * One-based page number read by getData and by its reply callbacks: page 1 replaces the rows,
     * any higher page appends to them.
     */
    private int index = 1;
    /**
     * Rows asked for per request. A reply with fewer rows ends paging, e.g. 7 rows against 10
     * calls onNoMore.
     */
    private int pageSize = 10;
    /**
     * Starts empty, so the first load from initValue sends an empty KeyWord; refresh and load-more
     * reuse whatever was stored here last.
     */
    private String keyWord = "";
    private String dayType;

    private JumpLineView lineView;

    private TextView typeSortTextView;
    public LinearLayout typeSortLayout;
    /**
     * Records the display text of the last sort and type picks; this class only writes to it.
     */
    private SearchTextData textData;

    @Override
    void setContentView(LayoutInflater inflater, ViewGroup container) {
        // Inflated with attachToRoot false, so the container's layout params apply without adding
        // the view to the container here.
        rootView = inflater.inflate(R.layout.fragment_shop_message_list, container, false);
    }

    @Override
    void initUI() {
        searchEdit = rootView.findViewById(R.id.search_edit);
        shopListRv = rootView.findViewById(R.id.user_list_rv);
        comprehensiveSortLayout = rootView.findViewById(R.id.comprehensive_sort_layout);
        comprehensiveSortTextView = rootView.findViewById(R.id.comprehensive_sort_TextView);
        // Indicator under the two filter bars; onClick moves it to slot 1 or 2, and both popups
        // are anchored below it.
        lineView = rootView.findViewById(R.id.jumpLineView);
        typeSortTextView = rootView.findViewById(R.id.type_sort_TextView);
        // The type filter bar uses the city_sort_layout id, which is the case onClick matches to
        // toggle the type popup.
        typeSortLayout = rootView.findViewById(R.id.city_sort_layout);
    }

    @Override
    void initEvent() {
        comprehensiveSortLayout.setOnClickListener(this);
        typeSortLayout.setOnClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every keystroke, so typing "abc" sends three requests. A new keyword
                // restarts at page 1, so its results replace the old rows.
                keyWord = searchEdit.getText().toString();
                index = 1;
                getData(keyWord);
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action reloads. Returning false leaves the action unconsumed, so
                // the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyWord = v.getText().toString();
                    index = 1;
                    getData(keyWord);
                }
                return false;
            }
        });
    }

    @Override
    void initValue() {
    	// Order matters: textData and searchCondition must exist before the popup listeners write
    	// to them, and dataList must exist before the first reply reaches initRv.
    	textData=new SearchTextData();
        searchCondition=new SearchConditionData();
        dataList = new ArrayList<>();
        getData(keyWord);
        // The popups are only created here, so onClick needs initValue to have run before either
        // filter bar is tapped.
        initComprehensivePopupWindow();
        initTypePopupWindow();
    }

    /**
     * Reads the stored userID with an empty default; a null or empty value counts as not logged
     * in.
     */
    private boolean CheckIsLogged() {
        String userId = SPUtils.get(getContext(), "userID", "").toString();
        Log.e("Region", "userId:" + userId);
        //userID为空即视为未登录
        if (userId == null || userId.length() == 0) {
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        String userId = SPUtils.get(getContext(), "userID", "").toString();
        switch (view.getId()) {
            // Each bar toggles its own popup: a tap while that popup shows dismisses it instead.
            case R.id.city_sort_layout:
                if (!typePopupWindow.isShowing()) {
                    //如果没显示 则显示
                    lineView.move(2);
                    typePopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                    int[] location = new int[2];
                    view.getLocationInWindow(location);   //获取在当前窗口内的绝对坐标
                    int viewPagerHeight = ((MainActivity) getActivity()).realtabcontent.getMeasuredHeight();
                    int statusBarHeight = ViewUtil.getStatusBarHeight(getContext());
                    int viewTop = location[1];
                    int h = view.getHeight();
                    // Height is the container height minus the bar's top in the window and its
                    // height, plus the status bar. With container 1600, bar top 300, bar height
                    // 100 and status bar 60, it is 1600 - 300 - 100 + 60 = 1260.
                    int popupHeight = viewPagerHeight - viewTop - h + statusBarHeight;
                    typePopupWindow.setHeight(popupHeight);
                    // A focusable popup takes key presses, so the back key dismisses it.
                    typePopupWindow.setFocusable(true);
                    typePopupWindow.showAsDropDown(lineView);
                } else {
                    typePopupWindow.dismiss();
                }
                break;
            case R.id.comprehensive_sort_layout:
                if (!comprehensivePopupWindow.isShowing()) {
                    lineView.move(1);
                    comprehensivePopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                    int[] location = new int[2];
                    view.getLocationInWindow(location);   //获取在当前窗口内的绝对坐标
                    int viewPagerHeight = ((MainActivity) getActivity()).realtabcontent.getMeasuredHeight();
                    int statusBarHeight = ViewUtil.getStatusBarHeight(getContext());
                    int viewTop = location[1];
                    int h = view.getHeight();
                    int popupHeight = viewPagerHeight - viewTop - h + statusBarHeight;
                    comprehensivePopupWindow.setHeight(popupHeight);
                    comprehensivePopupWindow.setFocusable(true);
                    comprehensivePopupWindow.showAsDropDown(lineView);
                } else {
                    comprehensivePopupWindow.dismiss();
                }
                break;
        }
    }

    /**
     * synchronized covers only building and sending the request. The callbacks read index when
     * each reply arrives, not the value it had when the request was sent.
     */
    private synchronized void getData(final String KeyWord) {
        JSONObject json = new JSONObject();
        try {
            // UserID is sent as stored, which is an empty string when no user is logged in.
            String userId = SPUtils.get(getContext(), "userID", "").toString();
            json.put("Index", index);
            json.put("PageSize", pageSize);
            json.put("KeyWord", KeyWord);
            json.put("UserID", userId);
            if(searchCondition!=null){
            	if(!MyStringUtils.isEmptyOrNull(searchCondition.getOrder())){
            		json.put("Order", searchCondition.getOrder());
            	}
            }
            // City is the type bar's current label text, so a type pick or the all button changes
            // this value through setText.
            json.put("City", typeSortTextView.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，原因：" + e.toString());
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json.toString());
        JsonUtil.getRetrofit()
                .GetFragmentShopMessageList(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<BtShopListData>>() {
                    @Override
                    public void onCompleted() {
                        // Clears the refresh and loading indicators when the stream ends after a
                        // reply.
                        shopListRv.complete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyLog.e(TAG + "_数据获取失败100", e.getMessage());
                        ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，原因：" + e.toString());
                        // A failed load-more asks for the same page again, and a failed first
                        // load still sets up the list so that a pull can retry it.
                        if (index > 1) {
                            index -= 1;
                        }
                        initRv();
                        shopListRv.complete();
                    }

                    @Override
                    public void onNext(Result<BtShopListData> shopListDataResult) {
                        // Result wraps both outcomes. isError is true for a transport failure,
                        // while a reply with any HTTP code arrives as a response.
                        if (!shopListDataResult.isError()) {
                            userListData = shopListDataResult.response().body();
                            MyLog.d(TAG, "" + userListData.getStatus());
                            if (userListData.getStatus() == 200) {
                                // Page 1 replaces the list and later pages append to it. A short
                                // page (fewer than pageSize) is the last one.
                                if (index == 1) {
                                    dataList.clear();
                                }
                                dataList.addAll(userListData.getData());
                                if (userListData.getData().size() < pageSize) {
                                    shopListRv.onNoMore();
                                }
                                shopListRv.complete();
                                initRv();
                            } else {
                                ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，服务器异常。");
                                // Rolls back like a failed request: e.g. a non-200 status while
                                // loading page 3 leaves index at 2, so the next load-more asks for
                                // page 3 again.
                                if (index > 1) {
                                    index -= 1;
                                }
                                initRv();
                                shopListRv.complete();
                            }
                        } else {
                            MyLog.d(TAG + "_网络连接失败", shopListDataResult.error().getMessage());
                            // Sends a transport failure through onError for its toast, page
                            // rollback and list setup; complete is then called once more here.
                            onError(new InternalError("异常"));
                            shopListRv.complete();
                        }
                    }
                });
    }

    private void initRv() {
        // The first call, from whichever reply arrives first, builds the list and its listeners;
        // later calls only tell the adapter that dataList changed.
        if (adapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(MyApplication.getContext(), RecyclerView.VERTICAL, false);
            adapter = new ShopMessageListFragmentAdapter(getContext(), dataList);
            shopListRv.getRecyclerView().setLayoutManager(layoutManager);
            // 设置下拉时圆圈的颜色
            shopListRv.getSwipeRefreshLayout()
                    .setColorSchemeColors(getResources().getColor(R.color.message_text));
            shopListRv.getRecyclerView().removeItemDecoration(null);
            shopListRv.setErrorView();
            shopListRv.setOnLoadListener(new CustomRefreshView.OnLoadListener() {
                @Override
                public void onRefresh() {
                    // Pull-down restarts at page 1 with the last stored keyword, so the reply
                    // clears the list before adding rows.
                    index = 1;
                    getData(keyWord);
                }

                @Override
                public void onLoadMore() {
                    // Load-more advances index before the request; the failure paths in getData
                    // move it back by one.
                    index++;
                    getData(keyWord);
                }
            });
            shopListRv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void initComprehensivePopupWindow() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.popupwindow_comprehensive_sort, null);
        RecyclerView comprehensiveRecyclerView = view.findViewById(R.id.comprehensive_RecyclerView);
        LinearLayoutManager comprehensiveLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        JsonUtil jsonUtil = new JsonUtil();
        Gson gson = new Gson();
        // The sort choices are parsed with Gson from the JSON text that JsonUtil.getJson returns
        // for comprehensiveSort.txt.
        ComprehensiveSortData comprehensiveSortData = gson.fromJson(jsonUtil.getJson(getContext(), "comprehensiveSort.txt"), ComprehensiveSortData.class);
        ComprehensiveAdapter comprehensiveAdapter = new ComprehensiveAdapter(getContext(), comprehensiveSortData);
        comprehensiveAdapter.setMyOnItemClickListener(new ComprehensiveAdapter.MyOnItemClickListener() {
            @Override
            public void onItemClick(SearchConditionData searchConditionData, String comprehensiveSort) {
                textData.setOrderText(comprehensiveSort);
                searchCondition.setOrder(searchConditionData.getOrder());
                comprehensiveSortTextView.setText(comprehensiveSort);
                index = 1;
                getData(keyWord);
                comprehensivePopupWindow.dismiss();
            }
        });
        comprehensiveRecyclerView.setLayoutManager(comprehensiveLinearLayoutManager);
        comprehensiveRecyclerView.setAdapter(comprehensiveAdapter);
        // Created without a size; onClick sets the width and height before each show.
        comprehensivePopupWindow = new PopupWindow(view);
        comprehensivePopupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.white)));
    }

    private void initTypePopupWindow() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.popupwindow_filtrate_sort, null);
        RecyclerView typeRecyclerView = view.findViewById(R.id.type_RecyclerView);
        Button allButton = view.findViewById(R.id.all_button);
        JsonUtil jsonUtil = new JsonUtil();
        Gson gson = new Gson();
        String json = jsonUtil.getJson(getContext(), "typeSort.txt");
        CarTypeData typeSortData = gson.fromJson(json, CarTypeData.class);
        // Type choices come from typeSort.txt and are laid out in a two-column grid.
        GridLayoutManager typeGridLayoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        CarRadioButtonAdapter typeRdAdapter = new CarRadioButtonAdapter(typeSortData.getData(), getContext());
        typeRdAdapter.setOnitemClickListener(new CarRadioButtonAdapter.OnItemClickListener() {
            @Override
            public void itemOnClick(String type, String word) {
                // The word put on the bar here is what the next getData sends as City; the reload
                // starts at page 1.
                textData.setTypeText(word);
				searchCondition.setType(type);
                typeSortTextView.setText(word);
                index = 1;
                getData(keyWord);
                typePopupWindow.dismiss();
            }
        });
        allButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// Clears type and word in searchCondition and puts the all label on the bar, which
            	// getData then sends as City.
            	searchCondition.setType(null);
            	searchCondition.setWord(null);
                typeSortTextView.setText("全部");
                index = 1;
                getData(keyWord);
                typePopupWindow.dismiss();
            }
        });
        typeRecyclerView.setAdapter(typeRdAdapter);
        typeRecyclerView.setLayoutManager(typeGridLayoutManager);
        typePopupWindow = new PopupWindow(view);
        typePopupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.white)));
        typePopupWindow.setOutsideTouchable(true);
    }
}
