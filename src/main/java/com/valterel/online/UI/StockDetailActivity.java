/*
 * Shows the detail of one recommended stock whose code (and optional forecast day) arrives in the
 * launching Intent, and lets the user follow or unfollow it. initValue sends two independent
 * requests, CheckFocus to set the follow button's label and GetStockRecommendDetail to fill the
 * labels through initRv. Choosing a date in the picker stores it in time and calls
 * ReloadStockDetail, which asks a different endpoint for that day's forecast and relabels two
 * views as predicted versus actual trend. The follow button's own text is the only record of the
 * follow state: CheckFocus writes it and AddFocus reads and flips it.
 */
package com.valterel.online.UI;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.valterel.online.Application.MyApplication;
import com.valterel.online.Data.BoolData;
import com.valterel.online.Data.StockDetailData;
import com.valterel.online.R;
import com.valterel.online.Util.JsonUtil;
import com.valterel.online.Util.MyLog;
import com.valterel.online.Util.SPUtils;
import com.valterel.online.Util.ToastUtil;

import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.Result;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StockDetailActivity extends BaseActivity {

    /**
     * Most recent body from either detail request, replaced even when its status is not 200;
     * initRv reads it, so it must hold a 200 response before initRv runs.
     */
    StockDetailData stockDetailData;
    /**
     * Last body from EditFocus or CheckFocus; each response replaces it, and it is read only
     * inside those callbacks.
     */
    BoolData boolData;

    /**
     * Taken from the "StockCode" extra; sent as KeyWord or StockCode in every request and
     * forwarded to PredictionEditActivity.
     */
    String stockCode;

    private TextView date_tv;
    private ImageButton dateImgBt;

    private TextView stock_code_tv;
    private TextView stock_name_tv;
    private TextView stock_trend_tv;
    private TextView stock_jz_tv;
    private TextView stock_jd_tv;
    private TextView stock_star_tv;

    private Button save_bt;
    private Button add_bt;

    private TextView common_title_tv;

    /**
     * Forecast day sent as KeyWord2; starts empty, is replaced by the "ForecastDay" extra in
     * initValue and later by each date picked in the dialog.
     */
    private String time ="";
    Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    void setContentView() {
        setContentView(R.layout.activity_stock_detail);
    }

    @Override
    void initUI() {
        toolbar = findViewById(R.id.common_toolbar);
        stock_code_tv = findViewById(R.id.stock_code_tv);
        stock_name_tv = findViewById(R.id.stock_name_tv);
        stock_trend_tv = findViewById(R.id.stock_trend_tv);
        stock_jz_tv = findViewById(R.id.stock_jz_tv);
        stock_jd_tv = findViewById(R.id.stock_jd_tv);
        stock_star_tv = findViewById(R.id.stock_star_tv);
        common_title_tv = findViewById(R.id.common_title_tv);
        common_title_tv.setText("推荐股票");

        save_bt = findViewById(R.id.save_bt);
        add_bt = findViewById(R.id.add_bt);

        date_tv = findViewById(R.id.date_tv);
        dateImgBt = findViewById(R.id.date_imgBt);
    }

    @Override
    void initEvent() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Each tap toggles the follow state through AddFocus, which decides the direction from
        // this button's current label.
        save_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddFocus();
            }
        });
        // Opens the prediction editor for this stock, passing only the stock code, not the chosen
        // date.
        add_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),PredictionEditActivity.class);
                intent.putExtra("StockCode",stockCode);
                startActivity(intent);
            }
        });
        // Both the date label and its icon open the same picker, always starting at today's date
        // rather than the date last chosen.
        date_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(Calendar.getInstance());
            }
        });
        dateImgBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(Calendar.getInstance());
            }
        });
    }

    /**
     * date picker dialog
     */
    public void showDatePickerDialog(Calendar calendar) {
        new DatePickerDialog(StockDetailActivity.this, new DatePickerDialog.OnDateSetListener() {
            // 绑定监听器
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePickerDialog months are zero-based, so a month index of 2 is shown and sent
                // as 3; neither form pads with zeros, so single-digit months and days stay one
                // digit in time.
                date_tv.setText(year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
                time = year + "-" + (monthOfYear + 1 ) + "-" + dayOfMonth;
                // Each confirmed date sends a new forecast request; there is no check that the
                // date changed.
                ReloadStockDetail();
            }
        }
                // 设置初始日期
                , calendar.get(Calendar.YEAR)
                , calendar.get(Calendar.MONTH)
                , calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    void initValue() {
        // Writes to date_tv below, so initUI must already have run and found the views.
        Intent intent = getIntent();
        stockCode = intent.getStringExtra("StockCode");
        time = intent.getStringExtra("ForecastDay");
        date_tv.setText(time);
        // The follow check and the detail request both run asynchronously and may answer in either
        // order; they update different views, so the order does not matter.
        CheckFocus();
        JSONObject json = new JSONObject();
        try {
            // The first load sends only the stock code; the date in time is used only by
            // ReloadStockDetail.
            json.put("KeyWord",stockCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toString());
        JsonUtil.getRetrofit().GetStockRecommendDetail(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<StockDetailData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MyLog.e(TAG + "_股票数据获取失败",e.getMessage());
                        ToastUtil.showLongMessage(MyApplication.getContext(),"数据获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onNext(Result<StockDetailData> stockDetailDataResult) {
                        // Result reports transport failures through isError instead of onError;
                        // the else branch routes them into onError so the user sees the same
                        // network toast.
                        if (!stockDetailDataResult.isError()){
                            stockDetailData = stockDetailDataResult.response().body();
                            MyLog.d(TAG,stockDetailData.getStatus()+"");
                            // getStatus is the server's own code in the body; any value other than
                            // 200 leaves the labels as they were and shows a server-error toast.
                            if (stockDetailData.getStatus()==200){
                                MyLog.d(TAG + "_获取数据正常","200");
                                initRv();
                            }else {
                                ToastUtil.showLongMessage(MyApplication.getContext(),"数据获取失败，服务器异常。");
                            }
                        }else {
                            MyLog.d(TAG + "_网络连接失败",stockDetailDataResult.error().getMessage());
                            onError(new InternalError("异常"));
                        }

                    }
                });
    }

    void AddFocus(){
        // User id saved in shared preferences; an empty string is sent when the key is absent.
        String userId = SPUtils.get(MyApplication.getContext(),"userID","").toString();
        String isValid = "";
        // "添加关注" means not yet followed, so the tap sends IsValid Y and shows "已关注"; any other
        // label sends N and shows "添加关注". The label changes before the request goes out and the
        // response does not change it.
        if (save_bt.getText().toString().equals("添加关注")){
            save_bt.setText("已关注");
            isValid = "Y";
        }else {
            save_bt.setText("添加关注");
            isValid = "N";
        }

        JSONObject json = new JSONObject();
        try {
            json.put("StockCode",stockCode);
            json.put("UserID",userId);
            json.put("IsValid",isValid);
            MyLog.d(TAG,stockCode + "," + userId  + "," + isValid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toString());
        JsonUtil.getRetrofit().EditFocus(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<BoolData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MyLog.e(TAG + "_EditFocus",e.getMessage());
                        ToastUtil.showLongMessage(MyApplication.getContext(),"数据获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onNext(Result<BoolData> stockDetailDataResult) {
                        if (!stockDetailDataResult.isError()){
                            boolData = stockDetailDataResult.response().body();
                            MyLog.d(TAG,boolData.getStatus()+"");
                            // A 200 answer is only logged; the button text was already switched
                            // before the request.
                            if (boolData.getStatus()==200){
                                MyLog.d(TAG + "_EditFocus","200");
                            }else {
                                ToastUtil.showLongMessage(MyApplication.getContext(),"数据获取失败，服务器异常。");
                            }
                        }else {
                            MyLog.d(TAG + "_网络连接失败",stockDetailDataResult.error().getMessage());
                            onError(new InternalError("异常"));
                        }

                    }
                });
    }

    /**
     * Asks the server whether this user follows this stock and sets the button label to match,
     * giving AddFocus the state it reads on the next tap.
     */
    void CheckFocus(){
        String userId = SPUtils.get(MyApplication.getContext(),"userID","").toString();
        JSONObject json = new JSONObject();
        try {
            json.put("StockCode",stockCode);
            json.put("UserID",userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toString());
        JsonUtil.getRetrofit().CheckFocus(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<BoolData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MyLog.e(TAG + "_EditFocus",e.getMessage());
                        ToastUtil.showLongMessage(MyApplication.getContext(),"数据获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onNext(Result<BoolData> stockDetailDataResult) {
                        if (!stockDetailDataResult.isError()){
                            boolData = stockDetailDataResult.response().body();
                            MyLog.d(TAG,boolData.getStatus()+"");
                            if (boolData.getStatus()==200){
                                boolean isValid = boolData.getData();
                                if (isValid){
                                    save_bt.setText("已关注");
                                }else {
                                    save_bt.setText("添加关注");
                                }
                            }else {
                                ToastUtil.showLongMessage(MyApplication.getContext(),"数据获取失败，服务器异常。");
                            }
                        }else {
                            MyLog.d(TAG + "_网络连接失败",stockDetailDataResult.error().getMessage());
                            onError(new InternalError("异常"));
                        }

                    }
                });

    }

    /**
     * Fills the six detail labels from stockDetailData with fixed prefixes; called only after a
     * 200 status, since it reads getData() without checks.
     */
    private void initRv(){
        stock_code_tv.setText("股票代码：" + stockDetailData.getData().getStockCode());
        stock_name_tv.setText("股票名称：" + stockDetailData.getData().getStockName());
        stock_trend_tv.setText("股票趋势：" + stockDetailData.getData().getIsUp());
        // intValue() keeps only the whole part of the count, so a value of 12.0 is shown as "12人".
        stock_jz_tv.setText("荐涨：" + Integer.toString(stockDetailData.getData().getStockNum_z().intValue()) +"人");
        stock_jd_tv.setText("荐跌：" + Integer.toString(stockDetailData.getData().getStockNum_d().intValue()) +"人");
        stock_star_tv.setText("推荐指数：" + stockDetailData.getData().getStockStar()+"颗星");
    }

    /**
     * Fetches the forecast for stockCode on the day in time, using a different endpoint from the
     * first load but the same data type and initRv.
     */
    void ReloadStockDetail(){
        JSONObject json = new JSONObject();
        try {
            json.put("KeyWord",stockCode);
            json.put("KeyWord2",time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toString());
        JsonUtil.getRetrofit().GetStockForecastDetail(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<StockDetailData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MyLog.e(TAG + "_股票数据获取失败",e.getMessage());
                        ToastUtil.showLongMessage(MyApplication.getContext(),"数据获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onNext(Result<StockDetailData> stockDetailDataResult) {
                        if (!stockDetailDataResult.isError()){
                            stockDetailData = stockDetailDataResult.response().body();
                            MyLog.d(TAG,stockDetailData.getStatus()+"");
                            if (stockDetailData.getStatus()==200){
                                MyLog.d(TAG + "_获取数据正常","200");
                                initRv();
                                // Must come after initRv, which writes the recommendation wording
                                // into these two views; these lines then reuse them for predicted
                                // trend and actual result.
                                stock_trend_tv.setText("预测趋势：" + stockDetailData.getData().getIsUp());
                                stock_star_tv.setText("实际结果：" + stockDetailData.getData().getRealityIsUp());
                            }else {
                                // Unlike the first load, this shows the server's own error message
                                // from the body.
                                ToastUtil.showLongMessage(MyApplication.getContext(),"数据获取失败，异常信息："
                                        + stockDetailData.getErrorMessage());
                            }
                        }else {
                            MyLog.d(TAG + "_网络连接失败",stockDetailDataResult.error().getMessage());
                            onError(new InternalError("异常"));
                        }

                    }
                });
    }

}
