/*
 * Shows a user's earnings summary and lets them ask for a payout. When initValue runs, GetMyIncome
 * posts the saved user ID as JSON to an income endpoint and fills six text views from the reply.
 * The button opens a confirmation dialog, and only its positive choice calls PayMyIncome, which
 * posts the same JSON to a payout endpoint and reports the outcome in a toast. Both requests run
 * on the IO scheduler and deliver on the main thread, so the views bound in initUI must exist
 * before either reply arrives.
 */
package com.valterel.online.UI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.valterel.online.Application.MyApplication;
import com.valterel.online.Data.MyIncomeData;
import com.valterel.online.R;
import com.valterel.online.Util.JsonUtil;
import com.valterel.online.Util.MyLog;
import com.valterel.online.Util.SPUtils;
import com.valterel.online.Util.ToastUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.Result;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyIncomeActivity extends BaseActivity {
    Toolbar toolbar;
    /**
     * Bound in initUI; the six data views are written only from a successful income reply, while
     * common_title_tv gets a fixed title.
     */
    private TextView common_title_tv, day30_tv, day7_tv, curr_month_income_tv, total_month_income_tv
            , need_pay_income_tv, last_month_income_tv;
    private Button save_bt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    void setContentView() {
        setContentView(R.layout.activity_user_income);
    }

    @Override
    void initUI() {
        toolbar = findViewById(R.id.common_toolbar);
        day7_tv=findViewById(R.id.day7_tv);
        day30_tv=findViewById(R.id.day30_tv);
        curr_month_income_tv=findViewById(R.id.curr_month_income_tv);
        total_month_income_tv=findViewById(R.id.total_month_income_tv);
        need_pay_income_tv=findViewById(R.id.need_pay_income_tv);
        last_month_income_tv=findViewById(R.id.last_month_income_tv);
        common_title_tv = findViewById(R.id.common_title_tv);
        common_title_tv.setText("我的收益");
        save_bt = findViewById(R.id.save_bt);
    }

    @Override
    void initEvent() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The button never pays directly; it only asks for confirmation, and the payout request
        // starts from the dialog's positive button.
        save_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetIncomeDialog();
            }
        });
    }

    @Override
    void initValue() {
        // Income is fetched every time this step runs with no cached copy, so the views show their
        // layout defaults until the reply lands.
        GetMyIncome();
    }


    //询问是否申请提现
    private void GetIncomeDialog() {
        // The message says last month's earnings are settled from the first working day and that
        // staff will phone on the first payout to record the receiving account.
        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("每月第一个工作日，开始结算上月收益，请问现在开始结算吗？\n 首次结算，工作人员会联系并登记您的收款帐号，注意接听电话。")
                .setPositiveButton("开始", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PayMyIncome();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    // Nothing to do here, since an AlertDialog dismisses itself when one of its
                    // buttons is clicked.
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .create();
        dialog.show();
    }


    void GetMyIncome() {
        // The user ID comes from shared preferences with an empty default, so the request is still
        // sent when no ID was saved.
        String userid = SPUtils.get(getApplicationContext(), "userID", "").toString();
        JSONObject json = new JSONObject();
        // put with a String key and value does not throw here in practice, so the catch only logs.
        try {
            json.put("UserID", userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toString());
        JsonUtil.getRetrofit().GetMyIncome(body).subscribeOn(Schedulers.io())  //请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread()) // 请求完成后在主线程更显UI
                .subscribe(new Subscriber<Result<MyIncomeData>>() {   //订阅
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        ToastUtil.showLongMessage(MyApplication.getContext(),"数据获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onNext(Result<MyIncomeData> myIncomeDataResult) {
                        // The RxJava adapter's Result delivers transport failures as an item
                        // through onNext instead of calling onError, so isError must be checked
                        // before reading the response.
                        if (!myIncomeDataResult.isError()) {
                            MyIncomeData data = myIncomeDataResult.response().body();
                            MyLog.d(TAG, data.getStatus() + "");
                            // The status tested is the one inside the JSON body, not the HTTP
                            // code: a body status of 200 fills the views, and any other value, say
                            // 500, shows the server's error message instead.
                            if (data.getStatus() == 200) {
                                // Each value is appended to a fixed label by string concatenation,
                                // so a getter returning null would display the literal text null.
                                day7_tv.setText("7日准确率："+data.getData().getAccuracyRate7Day());
                                day30_tv.setText("30日准确率："+data.getData().getAccuracyRate30Day());
                                curr_month_income_tv.setText("本月预计收益："+data.getData().getCurrMonthIncome());
                                last_month_income_tv.setText("上月收益："+data.getData().getLastMonthIncome());
                                total_month_income_tv.setText("累计收益："+data.getData().getTotalIncome());
                                need_pay_income_tv.setText("可提现收益："+data.getData().getNeedPayIncome());

                            } else {
                                ToastUtil.showLongMessage(MyApplication.getContext(),data.getErrorMessage());
                            }
                        } else {
                            MyLog.d(TAG + "_网络连接失败", myIncomeDataResult.error().getMessage());
                            // After logging the cause, the failure is handed to this subscriber's
                            // own onError so the same network toast is shown as for a thrown
                            // error.
                            this.onError(new InternalError("异常"));
                        }
                    }
                });
    }




    /**
     * Same request body, threading and error handling as GetMyIncome, but it posts to the payout
     * endpoint and reads only the status and error message of the reply.
     */
    void PayMyIncome() {
        String userid = SPUtils.get(getApplicationContext(), "userID", "").toString();
        JSONObject json = new JSONObject();
        try {
            json.put("UserID", userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toString());
        JsonUtil.getRetrofit().PayMyIncome(body).subscribeOn(Schedulers.io())  //请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread()) // 请求完成后在主线程更显UI
                .subscribe(new Subscriber<Result<MyIncomeData>>() {   //订阅
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        ToastUtil.showLongMessage(MyApplication.getContext(),"数据获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onNext(Result<MyIncomeData> myIncomeDataResult) {
                        if (!myIncomeDataResult.isError()) {
                            MyIncomeData data = myIncomeDataResult.response().body();
                            MyLog.d(TAG, data.getStatus() + "");
                            // A body status of 200 means the withdrawal request was accepted, and
                            // the toast tells the user support will handle it within one working
                            // day.
                            if (data.getStatus() == 200) {
                                ToastUtil.showLongMessage(MyApplication.getContext(),"用户提现申请已提交，客服会在一个工作日内处理，请稍候！");
                            } else {
                                ToastUtil.showLongMessage(MyApplication.getContext(),data.getErrorMessage());
                            }
                        } else {
                            MyLog.d(TAG + "_网络连接失败", myIncomeDataResult.error().getMessage());
                            // Routed to onError for the same reason as in GetMyIncome, so
                            // transport failures end in the shared network toast.
                            this.onError(new InternalError("异常"));
                        }
                    }
                });
    }

    private void initRv() {
    }

}
