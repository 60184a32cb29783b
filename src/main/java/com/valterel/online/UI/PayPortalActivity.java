/*
 * Lets the user renew a subscription for a chosen number of months and pay for it through WeChat
 * Pay. Setup loads the user's name, current end date and monthly fee, and asks the server for the
 * end date after a three-month renewal. Each change of the AddAndSubView count updates the price
 * label and asks for the end date again. The static monthFee is shared state: it starts at 10, is
 * replaced by the fee from GetUserInfo, and is read both for the label and for the amount handed
 * to WeixinPayUtil when pay is tapped.
 */
package com.valterel.online.UI;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.valterel.online.Constans.URLS;
import com.valterel.online.Control.AddAndSubView;
import com.valterel.online.Data.RegisterAndLoginData;
import com.valterel.online.R;
import com.valterel.online.Util.JsonUtil;
import com.valterel.online.Util.SPUtils;
import com.valterel.online.Util.ToastUtil;
import com.valterel.online.Util.WeixinPayUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.Result;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PayPortalActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView titleTv;

    private TextView txt_username;      //用户名
    private TextView txt_curr_endtime;  //当前到期日
    private TextView txt_endtime;       //续费后到期日
    private TextView product_price;     //续费金额

    AddAndSubView addAndSubView;

    /**
     * Static, so a fee loaded once stays in place for the process until the next GetUserInfo
     * response overwrites it.
     */
    private static int monthFee = 10;

    @Override
    void setContentView() {
        setContentView(R.layout.activity_wx_pay);
    }

    @Override
    void initUI() {
        toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        titleTv = (TextView) findViewById(R.id.common_title_tv);
        txt_username = (TextView) findViewById(R.id.txt_username);
        txt_curr_endtime = (TextView) findViewById(R.id.txt_curr_endtime);
        txt_endtime = (TextView) findViewById(R.id.txt_endtime);
        product_price = (TextView) findViewById(R.id.product_price);

    }

    @Override
    void initEvent() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    @Override
    void initValue() {
        titleTv.setText("微信充值");
        initControl();
    }

    private void initControl() {
        LinearLayout lay_addnumber = (LinearLayout) findViewById(R.id.lay_addnumber);
        // The 3 here lines up with the "3" sent to GetEndTimePost and the monthFee * 3 in
        // GetUserInfo, so the three must be changed together.
        addAndSubView = new AddAndSubView(getApplicationContext(), 3);
        lay_addnumber.addView(addAndSubView);
        addAndSubView.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {
            @Override
            public void onNumChange(View view, int num) {
                // Price in whole yuan: monthFee 10 and num 4 show "40元".
                product_price.setText(Integer.toString(monthFee * num) + "元");
                GetEndTimePost(Integer.toString(num));
            }
        });

        // Asynchronous; until it returns, monthFee keeps its previous value (10 on first use), so
        // an early count change is priced with that.
        GetUserInfo();

        GetEndTimePost("3");
    }

    //获取续期后到期日，网络请求
    private void GetEndTimePost(String month) {

        // getPostJson returns its result directly, so the call runs on a plain background thread;
        // the view is changed only through runOnUiThread because views may only be touched on the
        // UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    String userid = SPUtils.get(getApplicationContext(), "userID", "").toString();
                    String url = URLS.GetEndTime();
                    JsonUtil jsonUtil = new JsonUtil();
                    //组装报文
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("UserID", userid);
                    jsonObject.put("Month", month);

                    JSONObject result = jsonUtil.getPostJson(url, jsonObject);


                    // On status 200, Data is the renewed end date as display text; any other
                    // status only shows a generic toast, and exceptions from the network or JSON
                    // are only printed.
                    if (result.getInt("Status") == 200) {
                        final String s = result.getString("Data");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                txt_endtime.setText(s);
                            }
                        });

                    } else {
                        ToastUtil.showMessage(getApplicationContext(), "程序异常，稍后再试！");
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    //获取当前用户的到期日
    void GetUserInfo() {
        String mUserID = SPUtils.get(getApplicationContext(), "userID", "").toString();

        JSONObject json = new JSONObject();
        try {
            json.put("UserID", mUserID);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toString());

        // Work runs on the io scheduler and callbacks on the main thread, so onNext can set views
        // directly.
        JsonUtil.getRetrofit().GetUserInfo(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<RegisterAndLoginData>>() {

                    @Override
                    public void onCompleted() {


                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showLongMessage(getApplicationContext(), "数据获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onNext(Result<RegisterAndLoginData> result) {
                        RegisterAndLoginData mRegisterAndLoginData = result.response().body();
                        if (mRegisterAndLoginData.getStatus() == 200) {
                            mRegisterAndLoginData.getData();
                            txt_username.setText(mRegisterAndLoginData.getData().getUserName());
                            txt_curr_endtime.setText(mRegisterAndLoginData.getData().getEndTime());

                            // MonthFee arrives as a string and is parsed to whole yuan; the label
                            // is then recomputed for three months, e.g. fee 12 gives "36元".
                            monthFee = Integer.parseInt(mRegisterAndLoginData.getData().getMonthFee());
                            product_price.setText(Integer.toString(monthFee * 3) + "元");

                        } else {
                            ToastUtil.showMessage(getApplicationContext(), mRegisterAndLoginData.getErrorMessage());
                        }
                    }
                });
    }

    private static final int SDK_PAY_FLAG = 1;

    //执行微信续费的线程
    private Runnable payWeixinRunnable = new Runnable() {

        @Override
        public void run() {

            // Count and fee are read when the runnable runs, so the amount uses the current count
            // and the latest loaded fee.
            final Integer m = addAndSubView.getNum();
            final String iNum = Integer.toString(m);
            final String outTradeNo = iNum;
            final String body = "";                         // 商品描述
            // Amount in fen: 3 months at monthFee 10 gives 3 * 10 * 100 = 3000, i.e. 30元.
            final String price = Integer.toString(m * monthFee * 100);      // 总金额，以分为单位，不能带小数点

            WeixinPayUtil.payWeixin(PayPortalActivity.this, outTradeNo, body, price);

        }
    };

    /**
     * 微信充值
     *
     * @param v
     */
    public void pay(View v) {
        // Each tap starts a fresh thread, all running the one shared payWeixinRunnable.
        new Thread(payWeixinRunnable).start();
    }

}
