/*
 * Shows a recommender's profile for the user ID passed in the "userID" extra and lets the
 * logged-in user follow or unfollow them. initValue reads that extra and then starts two
 * independent requests. CheckFocus sets the follow checkbox from the server, and GetUserDetail
 * fills the text views through initRv. Tapping the checkbox calls AddFocus, which flips the label
 * and checked state locally before it sends the new state. Every request follows one pattern:
 * build a JSON body, run the call on an IO thread, and in the main-thread callback unwrap the
 * Result and check status 200. The follow state is read back from the checkbox label, which
 * CheckFocus and AddFocus both write.
 */
package com.valterel.online.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.valterel.online.Application.MyApplication;
import com.valterel.online.Data.BoolData;
import com.valterel.online.Data.UserInfoData;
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

/**
 * 推荐师详情
 */
public class UserDetailActivity extends BaseActivity {
    /**
     * Holds the most recent BoolData reply; AddFocus and CheckFocus both overwrite it.
     */
    BoolData boolData;
    private TextView user_name_tv;
    private TextView user_create_time_tv;
    private TextView last_stock_tv;
    private TextView stock_trend_tv;
    private TextView day7_tv;
    private TextView day30_tv;
    private TextView love_stock_tv;
    Toolbar toolbar;
    private TextView common_title_tv;
    String userID;
    /**
     * Set only by the GetUserDetail reply and read by initRv.
     */
    UserInfoData userInfoData;
    /**
     * A CheckBox whose text, not its checked state, decides what AddFocus sends.
     */
    private CheckBox  save_bt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only delegates to BaseActivity; the screen is built in the overridden hooks.
        super.onCreate(savedInstanceState);
    }

    @Override
    void setContentView() {
        setContentView(R.layout.activity_user_detail);
    }
    @Override
    void initUI() {
        toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        user_name_tv = (TextView) findViewById(R.id.user_name_tv);
        user_create_time_tv = (TextView) findViewById(R.id.user_create_time_tv);
        last_stock_tv = (TextView) findViewById(R.id.last_stock_tv);
        stock_trend_tv = (TextView) findViewById(R.id.stock_trend_tv);
        day7_tv = (TextView) findViewById(R.id.day7_tv);
        day30_tv = (TextView) findViewById(R.id.day30_tv);
        love_stock_tv = (TextView) findViewById(R.id.love_stock_tv);

        common_title_tv = (TextView) findViewById(R.id.common_title_tv);
        common_title_tv.setText("推荐用户");

        save_bt = (CheckBox) findViewById(R.id.save_bt);
    }

    @Override
    void initEvent() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        save_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddFocus();
            }
        });

    }


    @Override
    void initValue() {
        Intent intent = getIntent();
        // Null when the extra is absent, in which case each request body leaves out the keys that
        // carry it.
        userID = intent.getStringExtra("userID");

        // Both calls are asynchronous and independent, so their replies may arrive in either
        // order.
        CheckFocus();
        GetUserDetail();

    }

    void GetUserDetail(){
        JSONObject body = new JSONObject();
        try {
            // Here "UserID" carries the profile being viewed, whereas in AddFocus and CheckFocus
            // it carries the logged-in user.
            body.put("UserID", userID);

        }catch (JSONException e){
            e.printStackTrace();
        }

        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json"), body.toString());


        JsonUtil.getRetrofit().
                GetUserDetail(requestBody).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<Result<UserInfoData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onNext(Result<UserInfoData> userInfoDataResult) {

                        if (!userInfoDataResult.isError()) {
                            userInfoData = userInfoDataResult.response().body();
                            MyLog.d(TAG, ""+ userInfoData.getStatus());
                            // Only a status-200 reply fills the views; any other status shows a
                            // toast and leaves them as laid out.
                            if(userInfoData.getStatus()==200){
                                initRv();
                            }else{
                                // no transport error here, so error() is null
                                ToastUtil.showLongMessage(MyApplication.getContext(),
                                        "数据获取失败，服务器异常。");
                            }

                        }else{
                            // Logs the transport failure and passes it to onError so the user sees
                            // the network toast.
                            MyLog.d(TAG+"_网络连接失败", userInfoDataResult.error().getMessage());
                            onError(new InternalError("异常"));
                        }
                    }
                });
    }

    void AddFocus(){
        String currUserID = SPUtils.get(MyApplication.getContext(),"userID","").toString();
        String  isValid;
        // Matches the label exactly: "添加关注" sends "Y" and switches to the followed state, and any
        // other label sends "N" and switches back.
        if(save_bt.getText().toString().equals("添加关注")){
            isValid ="Y";
            save_bt.setText("已关注");
            save_bt.setChecked(true);
        }else {
            isValid ="N";
            save_bt.setText("添加关注");
            save_bt.setChecked(false);
        }

        JSONObject body = new JSONObject();
        try {
            // FocusMan is the viewed user, and UserID is the logged-in user from preferences (""
            // when none is stored).
            body.put("FocusMan", userID);
            body.put("UserID", currUserID);
            body.put("IsValid", isValid);

        }catch (JSONException e){
            e.printStackTrace();
        }

        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json"), body.toString());


        JsonUtil.getRetrofit().
                EditFocus(requestBody).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<Result<BoolData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MyLog.e(TAG+"_EditFocus", e.getMessage());
                        ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败173，请检查网络连接。");
                    }

                    @Override
                    public void onNext(Result<BoolData> boolDataResult) {

                        if (!boolDataResult.isError()) {
                            boolData = boolDataResult.response().body();
                            MyLog.d(TAG, ""+boolData.getStatus());
                            // Success is only logged; on failure the checkbox keeps the state it
                            // was given before the request was sent.
                            if(boolData.getStatus()==200){
                                MyLog.d(TAG+"_EditFocus", "200");
                            }else{
                                ToastUtil.showLongMessage(MyApplication.getContext(),
                                        "数据获取失败186，服务器异常。");
                            }

                        }else{
                            MyLog.d(TAG+"_网络连接失败", boolDataResult.error().getMessage());
                            onError(new InternalError("异常"));
                        }
                    }
                });

    }

    void CheckFocus(){
        // Sends the same FocusMan/UserID pair as AddFocus, without IsValid, to ask whether the
        // follow exists.
        String currUserID = SPUtils.get(MyApplication.getContext(),"userID","").toString();
        JSONObject body = new JSONObject();
        try {
            body.put("FocusMan", userID);
            body.put("UserID", currUserID);

        }catch (JSONException e){
            e.printStackTrace();
        }

        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json"), body.toString());


        JsonUtil.getRetrofit().
                CheckFocus(requestBody).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<Result<BoolData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MyLog.e(TAG+"_EditFocus", e.getMessage());
                        ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败221，请检查网络连接。");
                    }

                    @Override
                    public void onNext(Result<BoolData> boolDataResult) {

                        if (!boolDataResult.isError()) {
                            boolData = boolDataResult.response().body();
                            MyLog.d(TAG, ""+boolData.getStatus());
                            if(boolData.getStatus()==200){
                                // True shows the followed label and checks the box, and false
                                // restores the "添加关注" label that AddFocus compares against.
                                boolean checkFoucus = boolData.getData();
                                if(checkFoucus){
                                    save_bt.setText("已关注");
                                    save_bt.setChecked(true);
                                }else {
                                    save_bt.setText("添加关注");
                                    save_bt.setChecked(false);
                                }
                            }else{
                                // Logs the server's own error message, while the toast shows a
                                // fixed text.
                                MyLog.e(TAG+"_EditFocus", boolData.getErrorMessage());
                                ToastUtil.showLongMessage(MyApplication.getContext(),
                                        "数据获取失败238，服务器异常。");
                            }

                        }else{
                            MyLog.d(TAG+"_网络连接失败", boolDataResult.error().getMessage());
                            onError(new InternalError("异常"));
                        }
                    }
                });
    }
    /**
     * Call this only after a status-200 reply has been stored in the userInfoData field. Every
     * line here reads its getData().
     */
    private void initRv() {
        user_name_tv.setText("用户名称："+ userInfoData.getData().getUserName());
        user_create_time_tv.setText("注册日期："+ userInfoData.getData().getCreateTimeStr());
        // Joins the name and code with a space; for example, name "Alpha" and code "600001" give
        // "Alpha 600001".
        String lastStockName = userInfoData.getData().getLastStockName()+" "+userInfoData.getData().getLastStockCode();
        last_stock_tv.setText("最近荐股："+ lastStockName);
        // Shows the trend value exactly as the server returns it.
        stock_trend_tv.setText("股票趋势："+ userInfoData.getData().getIsUp());
        day7_tv.setText("7日准确率："+ userInfoData.getData().getAccuracyRate7Day());
        day30_tv.setText("30日准确率："+ userInfoData.getData().getAccuracyRate30Day());
        // Built the same way as the latest-recommendation line, with the name, a space and then
        // the code.
        String favouriteStockCodeName = userInfoData.getData().getFavouriteStockName()+" "+userInfoData.getData().getFavouriteStockCode();
        love_stock_tv.setText("最爱推荐的股票："+favouriteStockCodeName);

    }

}
