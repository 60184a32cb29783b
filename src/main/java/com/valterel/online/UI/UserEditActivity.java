/*
 * Shows the signed-in user's profile, saves an edited name and deletes the account. Each request
 * reads the user id stored in SPUtils under "userID" and posts it as a JSON body through a
 * Retrofit call that runs on the io scheduler and reports on the main thread. initValue fills the
 * fields via GetUserInfo, the save button calls EditUser, and the delete button asks for
 * confirmation before DelUser. A successful delete then leads through a dialog that cannot be
 * cancelled to LoginOut. Every call judges success by the status field in the response body being
 * 200.
 */
package com.valterel.online.UI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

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

/**
 * initEvent and initValue use the views looked up in initUI, so initUI must run before either of
 * them or their first view access throws NullPointerException.
 */
public class UserEditActivity extends BaseActivity {
    private EditText name_edit;
    private TextView phone_tv;
    private TextView create_time_tv;
    private TextView vip_endtime_tv;

    private Button save_bt;
    private Button del_bt;

    private Toolbar toolbar;
    private TextView titleTv;
    private TextView common_title_tv;

    @Override
    void setContentView() {
        setContentView(R.layout.activity_user_edit);
    }

    @Override
    void initUI() {
        name_edit = findViewById(R.id.name_edit);
        phone_tv = findViewById(R.id.phone_tv);
        create_time_tv = findViewById(R.id.create_time_tv);
        vip_endtime_tv = findViewById(R.id.vip_endtime_tv);

        save_bt = findViewById(R.id.save_bt);
        del_bt = findViewById(R.id.del_bt);
        toolbar = findViewById(R.id.common_toolbar);

        titleTv = findViewById(R.id.common_title_tv);
        common_title_tv = findViewById(R.id.common_title_tv);
        common_title_tv.setText("个人资料");
    }

    @Override
    void initEvent() {
        save_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditUser();
            }
        });
        del_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the positive button deletes; the negative button's listener is empty, so
                // pressing it just dismisses the dialog and nothing is sent.
                Dialog alertDialog = new AlertDialog.Builder(UserEditActivity.this).
                        setTitle("提示")
                        .setMessage("删除后相关资料将清空且不可恢复，确认删除吗？")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                DelUser();
                            }
                        }).setNegativeButton("再想想", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create();
                alertDialog.show();
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving through the toolbar does not save, so an edited name that was not saved
                // with save_bt is lost.
                finish();
            }
        });
    }

    @Override
    void initValue() {
        GetUserInfo();
    }

    /**
     * Sends the id with the current text of name_edit as it stands, so an unchanged or empty name
     * is sent too. The call is asynchronous, so this method returns before any result toast
     * appears. The catch covers a JSONException from put and anything thrown while building or
     * subscribing to the request; such a failure is only printed, with no message to the user.
     */
    void EditUser() {
        try {
            // The "" default means that when no id is stored, UserID is sent as an empty string
            // rather than the request being skipped.
            String userID = SPUtils.get(UserEditActivity.this.getApplicationContext(), "userID", "").toString();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UserID", userID);
            jsonObject.put("Name", name_edit.getText().toString());

            // MediaType.parse gives a type with no charset, so OkHttp encodes the JSON string as
            // UTF-8.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            JsonUtil.getRetrofit().UserEdit(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Result<RegisterAndLoginData>>() {
                        @Override
                        public void onCompleted() {
                        }

                        // Network failures, and a missing body thrown from onNext, show the
                        // network message.
                        @Override
                        public void onError(Throwable e) {
                            MyLog.e(TAG + "_EditUser", e.getMessage());
                            ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请检查网络连接。");
                        }

                        @Override
                        public void onNext(Result<RegisterAndLoginData> registerDataResult) {
                            // The status checked is the one in the JSON body, not the HTTP code. A
                            // null body throws NullPointerException on the next line, which
                            // onError reports.
                            RegisterAndLoginData registerData = registerDataResult.response().body();
                            if (registerData.getStatus() == 200) {
                                ToastUtil.showMessage(UserEditActivity.this, "保存成功，请返回！");
                            } else {
                                ToastUtil.showMessage(UserEditActivity.this, registerData.getErrorMessage());
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike EditUser, only the put is guarded: a JSONException is printed and the request still
     * goes out with whatever the object holds. On success the name goes into the editable field,
     * so it can be changed and sent back by EditUser, while phone, member end time and creation
     * date are shown read-only.
     */
    void GetUserInfo() {
        String userID = SPUtils.get(UserEditActivity.this.getApplicationContext(), "userID", "").toString();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserID", userID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        JsonUtil.getRetrofit().GetUserInfo(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<RegisterAndLoginData>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyLog.e(TAG + "_EditFocus", e.getMessage());
                        ToastUtil.showLongMessage(UserEditActivity.this.getApplicationContext(), "数据获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onNext(Result<RegisterAndLoginData> dataResult) {
                        // Result.response() is null when the call itself failed, and body() is
                        // null for an unsuccessful HTTP status; either way the exception thrown
                        // here is passed by RxJava's subscriber to onError, which shows the
                        // network message.
                        RegisterAndLoginData userInfoData = dataResult.response().body();
                        if (userInfoData.getStatus() == 200) {
                            RegisterAndLoginData.DataBean data = userInfoData.getData();
                            // Concatenation turns a null user name into the text "null" instead of
                            // throwing; each labelled field below behaves the same way.
                            name_edit.setText("" + data.getUserName());
                            phone_tv.setText("帐号：" + data.getTelephone());
                            vip_endtime_tv.setText("会员有效期：" + data.getEndTime());
                            create_time_tv.setText("注册日期：" + data.getCreateTimeStr());
                        } else {
                            ToastUtil.showMessage(UserEditActivity.this.getApplicationContext(), userInfoData.getErrorMessage());
                        }
                    }
                });

    }

    /**
     * Called only from the confirmation dialog. On a body status of 200 it shows a dialog with
     * setCancelable(false), so back or an outside touch cannot close it and its single button is
     * the only way on, to LoginOut. Any other status only shows the server's message and the user
     * stays signed in.
     */
    void DelUser() {
        try {
            String userID = SPUtils.get(UserEditActivity.this.getApplicationContext(), "userID", "").toString();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UserID", userID);

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            JsonUtil.getRetrofit().DelUser(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Result<RegisterAndLoginData>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            MyLog.e(TAG + "_DelUser", e.getMessage());
                            ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请检查网络连接。");
                        }

                        @Override
                        public void onNext(Result<RegisterAndLoginData> registerDataResult) {
                            // body() is null when the HTTP response is not successful, so
                            // getStatus() throws here, and onError shows that the delete failed.
                            RegisterAndLoginData registerData = registerDataResult.response().body();
                            if (registerData.getStatus() == 200) {
                                Dialog alertDialog = new AlertDialog.Builder(UserEditActivity.this).
                                        setTitle("提示")
                                        .setMessage("帐号已删除，期待和您再次相遇！")
                                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                LoginOut();
                                            }
                                        }).setCancelable(false).create();
                                alertDialog.show();
                            } else {
                                ToastUtil.showMessage(UserEditActivity.this, registerData.getErrorMessage());
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears all SPUtils preferences, not just the user id, so every stored setting is lost. It
     * then opens LoginActivity and finishes this screen and the MainActivity behind it.
     */
    private void LoginOut() {
        SPUtils.clear(UserEditActivity.this.getApplicationContext());
        ToastUtil.showMessage(UserEditActivity.this.getActivity(), "注销成功");
        Intent intent = new Intent(UserEditActivity.this.getApplicationContext(), LoginActivity.class);
        startActivityForResult(intent, 0);
        MyApplication.finishAllActivity();
    }
}
