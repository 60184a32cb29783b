/*
 * Form for creating or editing a stock prediction: stock code, up or down direction, forecast date
 * and remark, sent through ForecastEdit on save. Setup fetches a default date and, when an ID
 * extra is given, loads that prediction, hiding the save button if another user owns it. The stock
 * comes back from SearchActivity through onActivityResult, the date from a DatePickerDialog and
 * the direction from a popup list. The fields time and forecastID carry state between these paths:
 * time is what is saved as ForecastDay while date_tv only shows it, and forecastID picks which
 * prediction is loaded and saved.
 */
package com.valterel.online.UI;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.valterel.online.Application.MyApplication;
import com.valterel.online.Data.BoolData;
import com.valterel.online.Data.PredictionData;
import com.valterel.online.Data.StringData;
import com.valterel.online.R;
import com.valterel.online.Util.DensityUtils;
import com.valterel.online.Util.JsonUtil;
import com.valterel.online.Util.MyLog;
import com.valterel.online.Util.SPUtils;
import com.valterel.online.Util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.Result;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 新增预测
 */

public class PredictionEditActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView titleTv;
    private TextView date_tv;
    private EditText remark_tv;
    private EditText stock_code_tv;
    private TextView stock_name_tv;
    private Button common_bt;
    private ImageButton dateImgBt;
    private TextView typeChoiceTv;

    /**
     * Set by the default-date response, the date dialog, a loaded prediction or a search result;
     * checkInput requires it to be non-empty.
     */
    private String time = "";
    /**
     * Set by the popup and by a loaded prediction; Save builds IsUp from typeChoiceTv's text, not
     * from this field.
     */
    private String type = "涨";
    /**
     * Empty or null means a new prediction; getStringExtra yields null when no ID extra was
     * passed, which GetForecastDetail treats as nothing to load.
     */
    private String forecastID = "";
    //定义一个PopupWindow
    PopupWindow pop = new PopupWindow();

    @Override
    void setContentView() {
        setContentView(R.layout.activity_prediction_edit);
    }

    @Override
    void initUI() {
        toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        titleTv = (TextView) findViewById(R.id.common_title_tv);
        stock_code_tv = (EditText) findViewById(R.id.stock_code_tv);
        stock_name_tv = (TextView) findViewById(R.id.stock_name_tv);
        date_tv = (TextView) findViewById(R.id.date_tv);
        remark_tv = (EditText) findViewById(R.id.remark_tv);
        common_bt = (Button) findViewById(R.id.common_bt);
        dateImgBt = (ImageButton) findViewById(R.id.date_imgBt);
        typeChoiceTv = (TextView) findViewById(R.id.typeChoiceTv);
    }

    @Override
    void initValue() {

        // Fires before forecastID is read; when an ID is given, GetForecastDetail below also
        // writes date_tv and time.
        GetDefaultDate();

        titleTv.setText("新增预测");
        common_bt.setVisibility(View.VISIBLE);
        common_bt.setText("保存");
        forecastID = getIntent().getStringExtra("ID");
        stock_code_tv.setText(getIntent().getStringExtra("StockCode"));

        GetForecastDetail();
    }

    @Override
    void initEvent() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The button is the only path to Save; GetForecastDetail hides it for another user's
        // prediction.
        common_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Save();
            }
        });

        // The date text and the calendar button open the same dialog.
        date_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on today's date, not on the date already held in time.
                final Calendar c = Calendar.getInstance();
                showDatePickerDialog(c);
            }
        });

        dateImgBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                showDatePickerDialog(c);
            }
        });

        typeChoiceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceType();
            }
        });

        //点击股票代码直接显示搜索页面
        stock_code_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1 is not checked in onActivityResult; any returned data is applied.
                Intent intent = new Intent(PredictionEditActivity.this.getApplicationContext(), SearchActivity.class);
                intent.putExtra("ReturnActivity", "PredictionEditActivity");
                startActivityForResult(intent, 1);
            }
        });
    }

    //选择时间
    public void showDatePickerDialog(Calendar c) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                //将选择的日期显示到TextView中
                date_tv.setText(year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
                // DatePicker months are 0-based, hence the +1; day 5 of month index 2 gives
                // "<year>-3-5", with no zero padding, and that string is sent as ForecastDay.
                time = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            }
        },
                //指定初始时选择的日期
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    public void choiceType() {
        // One PopupWindow is reused, so a tap while it is open closes it instead of opening
        // another.
        if (pop.isShowing()) {
            pop.dismiss();
        } else {
            ListView clockLV = new ListView(this);
            SimpleAdapter listAdapter = new SimpleAdapter(this, getClockData(), R.layout.item_simple_text, new String[]{"text"}, new int[]{R.id.content_tv});

            clockLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions follow the order of clockArray in getClockData: 0 is "涨", 1 is
                    // "跌"; reordering that array without this switch swaps the meanings.
                    switch (position) {
                        case 0:
                            type = "涨";
                            typeChoiceTv.setText("涨");
                            break;
                        case 1:
                            type = "跌";
                            typeChoiceTv.setText("跌");
                            break;
                    }
                    pop.dismiss();
                }
            });
            clockLV.setBackgroundColor(Color.WHITE);
            clockLV.setAdapter(listAdapter);

            pop.setContentView(clockLV);
            // 150dp converted to pixels for the screen density; height wraps the two rows.
            pop.setWidth(DensityUtils.dp2px(this, 150f));
            pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            pop.setOutsideTouchable(true);


            // Shown below typeChoiceTv, shifted 20 pixels down.
            pop.showAsDropDown(typeChoiceTv, 0, 20);
        }
    }

    private List<Map<String, Object>> getClockData() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // Each entry becomes a map under the key "text", which the SimpleAdapter binds to
        // content_tv.
        String[] clockArray = new String[]{"涨", "跌"};
        for (String string : clockArray) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("text", string);
            list.add(map);
        }
        return list;
    }

    void Save() {
        try {
            String IsUp = "Y";

            // Invalid input returns before anything is sent; checkInput has already shown the
            // toasts.
            if (!checkInput()) {
                return;
            }

            // Only the exact label "跌" maps to "N"; any other text, including an empty label, is
            // saved as "Y".
            if (typeChoiceTv.getText().toString().equals("跌")) {
                IsUp = "N";
            }

            String mUserID = SPUtils.get(getApplicationContext(), "userID", "").toString();

            JSONObject json = new JSONObject();
            // When forecastID is null, org.json's put removes the key, so no ID is sent for a new
            // prediction.
            json.put("ID", forecastID);
            json.put("UserID", mUserID);
            json.put("StockCode", stock_code_tv.getText().toString());
            json.put("IsUp", IsUp);
            json.put("ForecastDay", time);
            json.put("Remark", remark_tv.getText().toString());

            MyLog.d(TAG, "forecastID:" + forecastID + ",userId:" + mUserID + ",StockCode:" + stock_code_tv.getText().toString()
                    + ",IsUp:" + IsUp + ",ForecastDay:" + time + ",Remark:" + remark_tv.getText().toString());

            RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toString());

            // Request runs on the io scheduler and callbacks on the main thread, so the views can
            // be changed in onNext.
            JsonUtil.getRetrofit().ForecastEdit(body).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Result<BoolData>>() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            MyLog.e(TAG + "_ForecastEdit", e.getMessage());
                            ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请检查网络连接。");
                        }

                        @Override
                        public void onNext(Result<BoolData> handlerResult) {
                            // A Result holds either an HTTP response or a transport error; isError
                            // means no response arrived.
                            if (!handlerResult.isError()) {
                                BoolData mBoolData = handlerResult.response().body();
                                MyLog.d(TAG, mBoolData.getStatus() + "");
                                if (mBoolData.getStatus() == 200) {
                                    ToastUtil.showLongMessage(MyApplication.getContext(), "保存成功。");

                                    //保存成功后清空页面数据
                                    stock_code_tv.setText("");
                                    // forecastID and the stock name label are left as they are, so
                                    // a following save still carries the same ID.
                                    date_tv.setText("");
                                    time = "";
                                    remark_tv.setText("");
                                } else {
                                    MyLog.e(TAG, mBoolData.getErrorMessage() + "");
                                    ToastUtil.showLongMessage(MyApplication.getContext(), mBoolData.getErrorMessage() + "");
                                }
                            } else {
                                MyLog.d(TAG + "_网络连接失败", handlerResult.error().getMessage());
                                // Routes the transport error into onError so the same network
                                // toast is shown.
                                onError(new InternalError("异常"));
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //检查输入是否合法
    private boolean checkInput() {
        boolean valid = true;
        // Both checks run without returning early, so a form missing both fields shows two toasts.
        if (TextUtils.isEmpty(stock_code_tv.getText().toString())) {
            ToastUtil.showLongMessage(MyApplication.getContext(), "请输入股票代码");
            valid = false;
        }

        if (TextUtils.isEmpty(time)) {
            ToastUtil.showLongMessage(MyApplication.getContext(), "请选择预测日期");
            valid = false;
        }
        return valid;
    }

    //获取预测的默认日期,网络请求
    private void GetDefaultDate() {
        // The request body is an empty JSON object, "{}".
        JSONObject json = new JSONObject();

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toString());

        JsonUtil.getRetrofit().GetDefaultDate(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<StringData>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MyLog.e(TAG + "_EditFocus", e.getMessage());
                        ToastUtil.showLongMessage(getApplicationContext(), "数据获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onNext(Result<StringData> result) {
                        StringData mStockDetailData = result.response().body();
                        // On status 200, Data is a ready-formatted date used both for display and
                        // as time.
                        if (mStockDetailData.getStatus() == 200) {
                            String sDate = mStockDetailData.getData();
                            date_tv.setText(sDate);
                            time = sDate;
                        } else {
                            ToastUtil.showMessage(getApplicationContext(), mStockDetailData.getErrorMessage());
                        }
                    }
                });
    }

    //获取预测数据，网络请求
    private void GetForecastDetail() {
        String ID = forecastID;

        // Nothing to load for a new prediction.
        if(TextUtils.isEmpty(ID)){
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("ID", ID);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toString());

        JsonUtil.getRetrofit().GetForecastDetail(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<PredictionData>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MyLog.e(TAG + "_股票数据获取失败", e.getMessage());
                        ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onNext(Result<PredictionData> handlerResult) {
                        if (!handlerResult.isError()) {
                            PredictionData mStockDetailData = handlerResult.response().body();
                            MyLog.d(TAG, mStockDetailData.getStatus() + "");
                            if (mStockDetailData.getStatus() == 200) {
                                // 200 返回正确
                                MyLog.d(TAG + "_获取数据正常", "200");
                                // Every form field and time are overwritten from the loaded
                                // prediction, including a default date set earlier.
                                stock_code_tv.setText(mStockDetailData.getData().getStockCode());
                                stock_name_tv.setText("股票名称     " + mStockDetailData.getData().getStockName());
                                date_tv.setText(mStockDetailData.getData().getForecastDayStr());
                                time = mStockDetailData.getData().getForecastDayStr();
                                remark_tv.setText(mStockDetailData.getData().getRemark());
                                type = mStockDetailData.getData().getIsUp();
                                // The server's IsUp goes into the label as received; Save later
                                // turns it into "N" only if it equals "跌".
                                typeChoiceTv.setText(mStockDetailData.getData().getIsUp());

                                //判断是否是自己的预测，不是则隐藏保存按钮，标题显示名字
                                String UserID = mStockDetailData.getData().getUserID();
                                String mUserID = SPUtils.get(getApplicationContext(), "userID", "").toString();
                                // A prediction owned by someone else is shown read-only by hiding
                                // the save button, with the owner's name in the title.
                                if (!UserID.equals(mUserID)) {
                                    common_bt.setVisibility(View.GONE);
                                    titleTv.setText(mStockDetailData.getData().getUserName() + "的预测");
                                } else {
                                    titleTv.setText("修改预测");
                                }

                            } else {
                                // 返回出错
                                ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，服务器异常。");
                            }
                        } else {
                            // 网络异常
                            MyLog.d(TAG + "_网络连接失败", handlerResult.error().getMessage());
                            onError(new InternalError("异常"));
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return without a data Intent leaves the form as it is.
        if(data==null){
            return;
        }
        Bundle bundle=data.getExtras();
        // Keeps the current forecastID when the result carries no ID.
        forecastID=bundle.getString("ID", forecastID);
        String stock_code = bundle.getString("StockCode");
        String stock_name = bundle.getString("StockName");
        String forecast_day = bundle.getString("ForecastDay");

        if(stock_name!=null){
            stock_name_tv.setText("股票名称     "+stock_name);
        }
        stock_code_tv.setText(stock_code);
        // Without a ForecastDay in the result the default date is fetched again; with one, it
        // replaces both the display and time.
        if(forecast_day==null){
            GetDefaultDate();
        }else{
            date_tv.setText(forecast_day);
            time = forecast_day;
        }

        // A returned ID reloads the full prediction, which overwrites the code, date and other
        // fields just set from the bundle.
        if(bundle.getString("ID")!=null){
            GetForecastDetail();
        }

    }
}
