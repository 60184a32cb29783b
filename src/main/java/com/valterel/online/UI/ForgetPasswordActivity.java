/*
 * Shows the phone number passed in from the login screen and lets the user ask the server to reset
 * that account's password, with the new one sent by text message. On start it also fetches a
 * pipe-separated string: the first part labels a group link and the second part is kept in
 * qqGroupKey, which a tap on the link later appends to a fixed URI. Both network calls go through
 * JsonUtil.getRetrofit(), run on an IO thread and deliver results on the main thread. There a
 * status of 200 means success, and any other status shows the server's error message.
 */
package com.valterel.online.UI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valterel.online.Data.RegisterAndLoginData;
import com.valterel.online.Data.StringData;
import com.valterel.online.R;
import com.valterel.online.Util.JsonUtil;
import com.valterel.online.Util.ToastUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.Result;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ForgetPasswordActivity extends BaseActivity {

    TextView curr_tel_tv;
    TextView reset_pwd_tv;
    TextView qq_group_tv;

    /**
     * Empty until GetQQGroup succeeds, so a tap on the group link before then builds the URI with
     * an empty key.
     */
    String qqGroupKey = "";
    @Override
    void setContentView() {
        setContentView(R.layout.activity_forget_password);
    }

    @Override
    void initUI() {
        // LoginActivity puts the "Telephone" extra here only after the server confirms the number
        // is registered; ResetPwdPost reads the same extra again rather than keeping it in a
        // field.
        String telephone = getIntent().getStringExtra("Telephone");
        curr_tel_tv = (TextView) findViewById(R.id.curr_tel_tv);
        curr_tel_tv.setText("当前号码:" + telephone);
        reset_pwd_tv = (TextView) findViewById(R.id.reset_pwd_tv);
        qq_group_tv = (TextView) findViewById(R.id.qq_group_tv);

    }

    @Override
    void initValue() {
        // Starts the group lookup as soon as the screen is set up, so the label and key are
        // normally filled in before the user taps the link.
        GetQQGroup();
    }

    @Override
    void initEvent() {
        reset_pwd_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetPwd();
            }
        });

        qq_group_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinQQGroup();
            }
        });
    }

    /**
     * Asks for confirmation first because the server allows one reset per day. Only the positive
     * button sends the request; the empty negative listener just lets the dialog close.
     */
    private void ResetPwd() {
        Dialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("系统将重置密码，并将新密码以短信的形式发送到您的手机上。（每天限一次）")
                .setPositiveButton("开始", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ResetPwdPost();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .create();
        alertDialog.show();
    }
    void ResetPwdPost() {
        try {
            Intent intent = getIntent();
            String telephone =  intent.getStringExtra("Telephone");
            // Guards against the activity being opened without the extra; in that case no request
            // is sent.
            if (TextUtils.isEmpty(telephone)){
                Toast.makeText(this, "请输入登录帐号，检测登录帐号是否注册过！", Toast.LENGTH_SHORT).show();
                return;
            }
            JSONObject object = new JSONObject();
            object.put("Telephone", telephone);
            // The body is a JSON object with a single Telephone field.
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), object.toString());
            // subscribeOn moves the HTTP call to an IO thread, and observeOn brings the callbacks
            // back to the main thread, which the toasts and dialogs below need.
            JsonUtil.getRetrofit().ResetPwd(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Result<RegisterAndLoginData>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // Network or parsing failures land here; refusals from the server arrive in
                    // onNext with a non-200 status instead.
                    ToastUtil.showLongMessage(getApplicationContext(), "数据获取失败，请检查网络连接。");
                }

                @Override
                public void onNext(Result<RegisterAndLoginData> registerDataResult) {
                    RegisterAndLoginData registerAndLoginData = registerDataResult.response().body();
                    // On success, both a short toast and a dialog tell the user to read the new
                    // password from the text message.
                    if (registerAndLoginData.getStatus() == 200) {
                        Toast.makeText(getApplicationContext(), "重置成功，请在短信中查看新密码并登录！", Toast.LENGTH_SHORT).show();
                        Dialog alertDialog =new AlertDialog.Builder(ForgetPasswordActivity.this)
                                .setTitle("系统提示")
                                .setMessage("重置成功，请在短信中查看新密码并登录！.")
                                .create();
                        alertDialog.show();

                    } else {
                        ToastUtil.showMessage(getApplicationContext(), registerAndLoginData.getErrorMessage());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void GetQQGroup() {
        JSONObject object = new JSONObject();
        try {
            // The lookup sends an empty UserID; no login state is read on this screen.
            object.put("UserID", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), object.toString());
        JsonUtil.getRetrofit().GetQQGroup(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Result<StringData>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showLongMessage(getApplicationContext(), "数据获取失败，请检查网络连接。");
            }

            @Override
            public void onNext(Result<StringData> stringDataResult) {
                StringData resultData = stringDataResult.response().body();
                if (resultData.getStatus() == 200) {
                    String data = resultData.getData();
                    // The data is expected as label|key and is split on an escaped pipe because
                    // split takes a regex. For "12345|abc", the text shows 12345 after the prefix
                    // and qqGroupKey becomes abc.
                    qq_group_tv.setText("一键加讨论群:" + data.split("\\|")[0]);
                    qqGroupKey = data.split("\\|")[1];

                } else {
                    ToastUtil.showMessage(getApplicationContext(), resultData.getErrorMessage());
                }
            }
        });
    }

    /**
     * Appends qqGroupKey to a fixed URI and hands it to whatever app handles that scheme. If no
     * app does, startActivity throws and the method returns false instead of crashing.
     */
    public boolean joinQQGroup() {
        Intent intent = new Intent();
        String  url = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + qqGroupKey;
        intent.setData(Uri.parse(url));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
