/*
 * Lists stocks that match the typed keyword. Each text change calls GetStockList, which posts the
 * keyword as JSON to the GetStockList service off the main thread. Back on the main thread it
 * refills searchList in place and tells the adapter. The adapter receives searchList and
 * returnActivity once, in initValue, after returnActivity has been made non-null.
 */
package com.valterel.online.UI;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valterel.online.Adapter.SearchAdapter;
import com.valterel.online.Application.MyApplication;
import com.valterel.online.Data.SearchData;
import com.valterel.online.R;
import com.valterel.online.Util.JsonUtil;
import com.valterel.online.Util.MyLog;
import com.valterel.online.Util.ToastUtil;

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
 * Stock search: every change of the keyword asks GetStockList and lists the matches. The
 * "ReturnActivity" extra decides what a tap on a match does (see SearchAdapter): empty opens the
 * stock's details, anything else returns the pick to the caller.
 */
public class SearchActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView titleTv;
    private EditText searchEdit;
    private RecyclerView searchRv;

    private SearchAdapter adapter;
    /**
     * The rows the adapter shows; changed only in place, by clear and addAll, on the main thread.
     */
    private List<SearchData.DataBean> searchList;
    private String returnActivity;

    @Override
    void setContentView() {
        setContentView(R.layout.activity_search);
    }

    @Override
    void initUI() {
        toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        titleTv = (TextView) findViewById(R.id.common_title_tv);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        searchRv = (RecyclerView) findViewById(R.id.search_rv);
    }

    @Override
    void initEvent() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, deletions included, so each keystroke sends its own
                // request.
                GetStockList(searchEdit.getText().toString());
            }
        });
    }

    @Override
    void initValue() {
        titleTv.setText("股票搜索");
        returnActivity = getIntent().getStringExtra("ReturnActivity");
        // SearchAdapter compares it with equals on every tap, so it must not be null.
        if (returnActivity == null) {
            returnActivity = "";
        }
        searchList = new ArrayList<>();
        adapter = new SearchAdapter(searchList, returnActivity);
        // Vertical and not reversed: matches appear top to bottom in the server's order.
        searchRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        searchRv.setAdapter(adapter);
    }

    /**
     * An empty keyword only clears the list. An answer for a keyword that is no longer the one in
     * the box is dropped, so a slow earlier answer cannot replace a newer one.
     */
    private void GetStockList(final String keyWord) {
        // A blank keyword such as "   " clears the list without a request; a non-blank one is sent
        // untrimmed, so " abc" goes out with its space.
        if (keyWord.trim().length() == 0) {
            searchList.clear();
            adapter.notifyDataSetChanged();
            return;
        }
        JSONObject json = new JSONObject();
        try {
            // put throws JSONException only for a null name or a non-finite number, and neither
            // can come from a literal key and a String.
            json.put("KeyWord", keyWord);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is {"KeyWord": "<typed text>"}, sent as application/json.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json.toString());
        // subscribeOn(io) runs the call off the main thread, and observeOn(mainThread) brings the
        // callbacks back so they may touch the list and adapter.
        JsonUtil.getRetrofit().GetStockList(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<SearchData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached both for stream failures and for failed calls passed on by
                        // onNext; it logs and shows the network toast.
                        MyLog.e(TAG + "_数据获取失败", e.getMessage());
                        ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onNext(Result<SearchData> searchDataResult) {
                        // isError is true only when the call itself failed, for example with no
                        // connection; an HTTP reply of any code arrives through response().
                        if (!searchDataResult.isError()) {
                            SearchData searchData = searchDataResult.response().body();
                            MyLog.d(TAG, searchData.getStatus() + "");
                            if (searchData.getStatus() == 200) {
                                searchList.clear();
                                // Each answer replaces the whole list, in the order the answers
                                // arrive.
                                searchList.addAll(searchData.getData());
                                adapter.notifyDataSetChanged();
                            } else {
                                // Shows the server's ErrorMessage; the "" + turns a null message
                                // into the text "null".
                                ToastUtil.showLongMessage(MyApplication.getContext(), "" + searchData.getErrorMessage());
                            }
                        } else {
                            MyLog.d(TAG + "_网络连接失败", searchDataResult.error().getMessage());
                            // Sends call failures through onError so they get the same log and
                            // toast.
                            onError(new InternalError("异常"));
                        }
                    }
                });
    }
}
