/*
 * Sends the typed phone number and password to the server and, on success, stores the returned
 * user fields in shared preferences before opening MainActivity. The same phone field also drives
 * the forgotten-password path: the number is first checked with the server, and only a registered
 * number is passed on to ForgetPasswordActivity as the "Telephone" extra. The register link opens
 * RegisterActivity. Each request is a JSON body sent through JsonUtil.getRetrofit() on an IO
 * thread, with results handled on the main thread, where status 200 means success.
 */
package com.valterel.online.UI;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valterel.online.Application.MyApplication;
import com.valterel.online.Data.RegisterAndLoginData;
import com.valterel.online.R;
import com.valterel.online.Util.JsonUtil;
import com.valterel.online.Util.MyLog;
import com.valterel.online.Util.SPUtils;
import com.valterel.online.Util.ToastUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.adapter.rxjava.Result;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginActivity extends BaseActivity {
    private EditText phoneEdit, pwdEdit;
    private Button loginBt;
    private TextView registerBt, forget_pwd_bt;

    @Override
    void setContentView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    void initUI() {
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        pwdEdit = (EditText) findViewById(R.id.pwd_edit);

        loginBt = (Button) findViewById(R.id.login_bt);
        registerBt = (TextView) findViewById(R.id.reg_bt);
        forget_pwd_bt = (TextView) findViewById(R.id.forget_pwd_bt);
    }

    @Override
    void initEvent() {
        loginBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Login();
            }
        });
        registerBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Register();
            }
        });
        forget_pwd_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginIdCheck();
            }
        });
    }

    @Override
    void initValue() {

    }

    //检验是否存在帐号
    void LoginIdCheck() {
        // Empty input is rejected locally, so no request is made; otherwise the server's
        // CheckTelephone answer decides whether the reset screen opens.
        try {
            String currentTelephone = phoneEdit.getText().toString();
            if (TextUtils.isEmpty(currentTelephone)){
                Toast.makeText(this, "请输入登录帐号，检测登录帐号是否注册过！", Toast.LENGTH_SHORT).show();
                return;
            }
            JSONObject object = new JSONObject();
            object.put("Telephone", currentTelephone);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), object.toString());
            JsonUtil.getRetrofit().CheckTelephone(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Result<RegisterAndLoginData>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // Transport failures are logged under the activity tag and reported through
                    // the application context rather than this activity.
                    MyLog.e(TAG + "_数据获取失败", e.getMessage());
                    ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请检查网络连接。");
                }

                @Override
                public void onNext(Result<RegisterAndLoginData> registerDataResult) {
                    RegisterAndLoginData registerAndLoginData = registerDataResult.response().body();
                    // Status 200 from this check means the number exists. currentTelephone is read
                    // from the field at click time, so editing the field afterwards does not
                    // change what is forwarded.
                    if (registerAndLoginData.getStatus() == 200) {
                        Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                        intent.putExtra("Telephone", currentTelephone);
                        startActivity(intent);
                    } else {
                        // Any other status shows the server's message, and the user stays on the
                        // login screen.
                        ToastUtil.showMessage(LoginActivity.this, registerAndLoginData.getErrorMessage());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //登录逻辑
    void Login() {
        // The fields are not checked locally; an empty phone number or password is sent as an
        // empty string, and the server's status decides the outcome.
        try {
            JSONObject object = new JSONObject();
            object.put("Telephone", phoneEdit.getText().toString());
            object.put("Password", pwdEdit.getText().toString());
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), object.toString());
            JsonUtil.getRetrofit().UserLogin(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Result<RegisterAndLoginData>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    MyLog.e(TAG + "_数据获取失败", e.getMessage());
                    ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请检查网络连接。");
                }

                @Override
                public void onNext(Result<RegisterAndLoginData> registerDataResult) {
                    RegisterAndLoginData registerAndLoginData = registerDataResult.response().body();
                    if (registerAndLoginData.getStatus() == 200) {
                        RegisterAndLoginData.DataBean dataBean = registerAndLoginData.getData();
                        MyLog.d(TAG,"login userID:" + dataBean.getID());
                        // These keys are shared state: MainActivity treats a non-empty "userID" as
                        // logged in, so this write has to happen before MainActivity is started.
                        SPUtils.put(LoginActivity.this,"userID",dataBean.getID());
                        SPUtils.put(LoginActivity.this,"userName",dataBean.getUserName());
                        SPUtils.put(LoginActivity.this,"telephone",dataBean.getTelephone());
                        SPUtils.put(LoginActivity.this,"IsVip",dataBean.getIsVIP());

                        MyApplication.finishLogin();
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);

                    } else {
                        ToastUtil.showMessage(LoginActivity.this, registerAndLoginData.getErrorMessage());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starting an activity from the application context rather than an activity requires
     * FLAG_ACTIVITY_NEW_TASK; without it Android throws at launch.
     */
    private void Register() {
        Intent intent = new Intent(getApplicationContext(),RegisterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
    }

    /**
     * Returning true for every key marks it as handled, so back and other keys never reach the
     * default handling and the user cannot back out of this screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }
}
