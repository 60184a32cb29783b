/*
 * Lets the user file a complaint about the item named by the "ID" and "Type" intent extras. It
 * overrides BaseActivity's hooks: initUI binds the views, initValue fills the contact phone from
 * the saved "telephone" preference, and initEvent wires the back arrow, the save button and the
 * category field. The category field opens a reusable popup list, and the chosen entry's text
 * becomes the complaint type. Save builds a JSON body from the form and the stored user ID, posts
 * it through Retrofit on an IO thread, and handles the reply on the main thread. A status-200
 * reply closes the screen; any other reply shows a toast.
 */
package com.valterel.online.UI;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.valterel.online.Application.MyApplication;
import com.valterel.online.Data.BoolData;
import com.valterel.online.R;
import com.valterel.online.Util.DensityUtils;
import com.valterel.online.Util.JsonUtil;
import com.valterel.online.Util.MyLog;
import com.valterel.online.Util.SPUtils;
import com.valterel.online.Util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.adapter.rxjava.Result;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 发布投诉内容
 */
public class TouSuAddActivity extends BaseActivity {
    /**
     * Created once and reused across taps; choiceStatus rebuilds its content view each time it is
     * shown.
     */
    PopupWindow popSatus =new PopupWindow();
    private String shopID;
    private Toolbar toolbar;
    private TextView titleTv;
    private Button common_bt;

    private TextView statusChoiceTv;
    private EditText shop_tel_tv;
    private EditText remark_tv;

    @Override
    void setContentView() {
        setContentView(R.layout.activity_tousu_edit);
    }

    @Override
    void initUI() {
        toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        titleTv = (TextView) findViewById(R.id.common_title_tv);

        statusChoiceTv = (TextView) findViewById(R.id.statusChoiceTv);
        shop_tel_tv = (EditText) findViewById(R.id.shop_tel_tv);
        remark_tv = (EditText) findViewById(R.id.remark_tv);

        common_bt = (Button) findViewById(R.id.common_bt);
    }

    @Override
    void initValue() {
        titleTv.setText("发起投诉");
        common_bt.setVisibility(View.VISIBLE);
        common_bt.setText("保存");
        // The default "" means toString yields an empty field when no phone has been saved.
        String userTel = SPUtils.get(getApplicationContext(), "telephone", "").toString();
        shop_tel_tv.setText(userTel);
    }

    @Override
    void initEvent() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        common_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Save();
            }
        });

        statusChoiceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choiceStatus();
            }
        });
    }

    public void choiceStatus() {
        // A second tap on the field while the list is visible closes it instead of opening
        // another.
        if(popSatus.isShowing()) popSatus.dismiss();
        else{
            ListView clockLV = new ListView(this);
            // Binds each row map's "text" value to content_tv in the row layout.
            SimpleAdapter listAdapter = new SimpleAdapter(this, getStatusData(), R.layout.item_simple_text, new String[] {"text"}, new int[] {R.id.content_tv});
            clockLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions follow the array order in getStatusData; reordering that array
                    // requires changing these cases to match.
                    switch (position){
                        case 0:
                            statusChoiceTv.setText("发布色情/违法等不良信息");
                            break;
                        case 1:
                            statusChoiceTv.setText("存在欺诈骗钱行为");
                            break;
                        case 2:
                            statusChoiceTv.setText("其他违规行为");
                            break;
                    }
                    // Dismissed after every tap, including a position outside 0–2, which leaves
                    // the text unchanged.
                    popSatus.dismiss();
                }
            });


            clockLV.setBackgroundColor(Color.WHITE);
            clockLV.setAdapter(listAdapter);
            popSatus.setContentView(clockLV);
            // 250dp is converted to pixels so the list keeps the same physical width on any screen
            // density.
            popSatus.setWidth(DensityUtils.dp2px(this, 250));

            popSatus.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Lets a touch outside the list close it.
            popSatus.setOutsideTouchable(true);
            // Anchored under the category field, 20 pixels lower.
            popSatus.showAsDropDown(statusChoiceTv, 0, 20);

        }
    }
    /**
     * Builds one single-key map per category, in display order, for the SimpleAdapter.
     */
    private List<Map<String, Object>> getStatusData(){
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        String clock[] = {"发布色情/违法等不良信息", "存在欺诈骗钱行为", "其他违规行为"
        };
        for(String aClock : clock){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("text", aClock);
            list.add(map);
        }
        return list;

    }
    void Save() {
        try{
            Intent intent = getIntent();
            // A missing extra gives null, and org.json's put with a null value leaves that key out
            // of the body.
            String ID = intent.getStringExtra("ID");
            String Type = intent.getStringExtra("Type");

            String userId = SPUtils.get(getApplicationContext(), "userID", "").toString();
            JSONObject body = new JSONObject();
            body.put("UserID", userId);
            // Sends whatever text the field shows at save time, whether or not a category was
            // picked.
            body.put("TouSuType", statusChoiceTv.getText().toString());
            body.put("Remark", remark_tv.getText().toString());
            body.put("CreateUserTel", shop_tel_tv.getText().toString());
            body.put("TempID", ID);
            body.put("TempType", Type);

            MyLog.e(TAG, "body:" + body.toString());

            RequestBody requestBody =
                    RequestBody.create(MediaType.parse("application/json"), body.toString());

            // The request runs on an IO thread, and the callbacks run on the main thread so toasts
            // and finish() touch the UI safely.
            JsonUtil.getRetrofit().
                    AddTouSu(requestBody).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Subscriber<Result<BoolData>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            MyLog.e(TAG + "_数据获取失败", e.getMessage());
                            ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请检查网络连接。");
                        }

                        @Override
                        public void onNext(Result<BoolData> stockDetailDataResult) {
                            // Result holds either an HTTP response or a transport error; isError()
                            // is true only in the second case.
                            if (!stockDetailDataResult.isError()) {
                                BoolData boolData = stockDetailDataResult.response().body();
                                MyLog.d(TAG, "" + boolData.getStatus());
                                if (boolData.getStatus() == 200) {
                                    ToastUtil.showLongMessage(MyApplication.getContext(), "投诉成功，管理员会尽快核查处理！");
                                    finish();
                                } else {
                                    MyLog.e(TAG, "" + boolData.getErrorMessage());
                                    ToastUtil.showLongMessage(MyApplication.getContext(), "" + boolData.getErrorMessage());
                                }
                            } else {
                                MyLog.d(TAG + "_网络连接失败", stockDetailDataResult.error().getMessage());
                                // Routes a transport failure to the same network-error toast that
                                // onError shows.
                                onError(new InternalError("异常"));
                            }
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }


}
