/*
 * Registration screen: checks the phone number, nickname and two password entries on the device,
 * then posts them as JSON to the registration endpoint. On a 200 status the returned ID, user name
 * and telephone are saved to shared preferences together with a VIP flag, and MainActivity is
 * started. Any other status shows the server's error message. A separate link opens LoginActivity.
 */
package com.valterel.online.UI;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valterel.online.Application.MyApplication;
import com.valterel.online.Data.RegisterAndLoginData;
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

public class RegisterActivity extends BaseActivity {

    private Button registerBt;
    private EditText rePwdEdit, pwdEdit, phoneEdit, nameEdit;
    private TextView loginBt;
    /**
     * Holds the last parsed registration reply; only onNext sets it.
     */
    RegisterAndLoginData registerAndLoginData;

    @Override
    void setContentView() {
        setContentView(R.layout.activity_register);
    }

    @Override
    void initUI() {
        phoneEdit = findViewById(R.id.phone_edit);
        nameEdit = findViewById(R.id.name_edit);
        pwdEdit = findViewById(R.id.pwd_edit);
        rePwdEdit = findViewById(R.id.re_pwd_edit);
        loginBt = findViewById(R.id.login_bt);
        registerBt = findViewById(R.id.reg_bt);
    }

    @Override
    void initEvent() {
        loginBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Login();
            }
        });
        registerBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = phoneEdit.getText().toString();
                String name = nameEdit.getText().toString();
                // Checks run in order and stop at the first failure: empty phone, then empty
                // nickname, then mismatched passwords. Two empty password fields are equal, so
                // they pass.
                if (phone.isEmpty()) {
                    ToastUtil.showMessage(getApplication(), "登录帐号不能为空！");
                } else if (name.isEmpty()) {
                    ToastUtil.showMessage(getApplication(), "昵称不能为空！");
                } else {
                    String password = pwdEdit.getText().toString();
                    String rePassword = rePwdEdit.getText().toString();
                    if (!password.equals(rePassword)) {
                        ToastUtil.showMessage(getApplication(), "两次输入密码不一样！");
                    } else {
                        Region();
                    }
                }
            }
        });
    }

    @Override
    void initValue() {

    }

    private void Login() {
        Intent reg = new Intent(getApplicationContext(), LoginActivity.class);
        // The activity is started from the application context, which needs FLAG_ACTIVITY_NEW_TASK
        // because it is not an activity context.
        reg.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(reg);
    }

    /**
     * Builds the body from the form fields, fixed Sex and product-name values and the device
     * model, then posts it; the reply is handled on the main thread.
     */
    void Region() {
        JSONObject json = new JSONObject();
        try {
            json.put("Telephone", phoneEdit.getText().toString());
            json.put("Name", nameEdit.getText().toString());
            json.put("Password", pwdEdit.getText().toString());
            json.put("Sex", "男");
            json.put("PrdName", "摆摊网");
            json.put("PhoneModel", android.os.Build.MODEL);
        } catch (JSONException e) {
            // A failed put is only logged, and the request is still sent with the keys put before
            // the failure.
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json.toString());
        JsonUtil.getRetrofit()
                .UserReg(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<RegisterAndLoginData>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyLog.e(TAG + "_失败125", e.getMessage());
                        ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onNext(Result<RegisterAndLoginData> userRegResult) {
                        if (!userRegResult.isError()) {
                            registerAndLoginData = (RegisterAndLoginData) userRegResult.response().body();
                            MyLog.d(TAG, "" + registerAndLoginData.getStatus());
                            if (registerAndLoginData.getStatus() == 200) {
                                // The ID is stored under userID, the key PredictionFragment reads
                                // for its UserID field and its logged-in check.
                                SPUtils.put(RegisterActivity.this, "userID", registerAndLoginData.getData().getID());
                                SPUtils.put(RegisterActivity.this, "userName", registerAndLoginData.getData().getUserName());
                                SPUtils.put(RegisterActivity.this, "telephone", registerAndLoginData.getData().getTelephone());
                                // IsVip is set to Y on every successful registration.
                                SPUtils.put(RegisterActivity.this, "IsVip", "Y");
                                ToastUtil.showLongMessage(getApplicationContext(), "摆摊网注册成功！");
                                Intent reg = new Intent(getApplicationContext(), MainActivity.class);
                                // Same application-context start as Login, so the new-task flag is
                                // needed here too; this screen is not finished.
                                reg.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getApplicationContext().startActivity(reg);
                            } else {
                                ToastUtil.showLongMessage(MyApplication.getContext(), registerAndLoginData.getErrorMessage());
                            }
                        } else {
                            MyLog.d(TAG + "_网络连接失败", userRegResult.error().getMessage());
                            // Transport failures reuse onError for its log and network toast.
                            onError(new InternalError("异常"));
                        }
                    }
                });
    }
}
