/*
 * Lets the logged-in user view and change their stall. initValue turns the toolbar button into a
 * save button and starts GetShopDetail. GetShopDetail keeps the stall's ID and coordinates in
 * fields and fills the eleven edit boxes from the reply. A tap on the button runs Save, which
 * posts the boxes' current text together with that ID and those coordinates. Both requests run off
 * the main thread and report back on it with toasts.
 */
package com.valterel.online.UI;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.valterel.online.Application.MyApplication;
import com.valterel.online.Data.BoolData;
import com.valterel.online.Data.BtShopData;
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
 * Editor for the logged-in user's own stall: loads it with GetShop by the stored "userID" and saves
 * it with EditShop. The coordinates are not edited here and go back as they were loaded.
 */
public class ShopEditActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView titleTv;
    /**
     * The toolbar's button, made visible and labelled 保存 in initValue; a tap runs Save.
     */
    private Button common_bt;

    /**
     * One box per stall field; Save sends each box's text under the matching JSON key, even when
     * the box is empty.
     */
    private EditText shop_name_edit, shop_status_edit, shop_begin_time_edit, shop_end_time_edit,
            shop_rate_edit, shop_desc_edit, shop_telephone_edit, shop_city_edit, shop_district_edit,
            shop_town_edit, shop_address_edit;

    /**
     * Set only by a successful load that carries data; until then it is null.
     */
    private String shopID;
    /**
     * Coordinates taken from the load and sent back unchanged by Save; null until a load with data
     * arrives.
     */
    private String locationLongitudeStr;
    private String locationLatitudeStr;

    @Override
    void setContentView() {
        setContentView(R.layout.activity_shop_edit);
    }

    @Override
    void initUI() {
        toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        titleTv = (TextView) findViewById(R.id.common_title_tv);
        common_bt = (Button) findViewById(R.id.common_bt);

        shop_name_edit = (EditText) findViewById(R.id.shop_name_edit);
        shop_status_edit = (EditText) findViewById(R.id.shop_status_edit);
        shop_begin_time_edit = (EditText) findViewById(R.id.shop_begin_time_edit);
        shop_end_time_edit = (EditText) findViewById(R.id.shop_end_time_edit);
        shop_rate_edit = (EditText) findViewById(R.id.shop_rate_edit);
        shop_desc_edit = (EditText) findViewById(R.id.shop_desc_edit);
        shop_telephone_edit = (EditText) findViewById(R.id.shop_telephone_edit);
        shop_city_edit = (EditText) findViewById(R.id.shop_city_edit);
        shop_district_edit = (EditText) findViewById(R.id.shop_district_edit);
        shop_town_edit = (EditText) findViewById(R.id.shop_town_edit);
        shop_address_edit = (EditText) findViewById(R.id.shop_address_edit);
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
    }

    @Override
    void initValue() {
        titleTv.setText("摊位编辑");
        common_bt.setVisibility(View.VISIBLE);
        common_bt.setText("保存");
        // Starts the load at creation; its answer arrives later and fills the boxes.
        GetShopDetail();
    }

    /**
     * Loads the stall of the stored user and fills the fields; a 200 answer without data leaves
     * them empty.
     */
    private void GetShopDetail() {
        JSONObject params = new JSONObject();
        try {
            // Save sends the same stored userID, so both requests name the same user.
            String userId = SPUtils.get(getApplicationContext(), "userID", "").toString();
            params.put("UserID", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
        // Runs off the main thread and calls back on it, where the boxes can be set.
        JsonUtil.getRetrofit().GetShop(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<BtShopData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Also reached from onNext for failed calls; it logs and shows the network
                        // toast.
                        MyLog.e(TAG + "_数据获取失败", e.getMessage());
                        ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onNext(Result<BtShopData> shopDataResult) {
                        // isError is true only when the call itself failed; an HTTP reply of any
                        // code comes through response().
                        if (!shopDataResult.isError()) {
                            BtShopData shopData = shopDataResult.response().body();
                            MyLog.d(TAG, shopData.getStatus() + "");
                            if (shopData.getStatus() == 200) {
                                BtShopData.DataBean data = shopData.getData();
                                // A 200 reply with no Data leaves shopID and the coordinates null,
                                // so a later Save sends neither of them.
                                if (data != null) {
                                    shopID = data.getID();
                                    locationLongitudeStr = data.getLocationLongitudeStr();
                                    locationLatitudeStr = data.getLocationLatitudeStr();
                                    // setText replaces whatever the box holds, including text
                                    // typed while the load was still under way.
                                    shop_name_edit.setText(data.getShopName());
                                    shop_status_edit.setText(data.getShopStatus());
                                    shop_begin_time_edit.setText(data.getShopBeginTime());
                                    shop_end_time_edit.setText(data.getShopEndTime());
                                    shop_rate_edit.setText(data.getShopRate());
                                    shop_desc_edit.setText(data.getShopDesc());
                                    shop_telephone_edit.setText(data.getShopTelephone());
                                    shop_city_edit.setText(data.getShopCity());
                                    shop_district_edit.setText(data.getShopDistrict());
                                    shop_town_edit.setText(data.getShopTown());
                                    shop_address_edit.setText(data.getShopAddress());
                                }
                            } else {
                                // Unlike Save, a non-200 reply here shows a fixed message rather
                                // than the server's ErrorMessage.
                                ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，服务器异常。");
                            }
                        } else {
                            MyLog.d(TAG + "_网络连接失败", shopDataResult.error().getMessage());
                            // Routes a failed call through onError for the same log and toast.
                            onError(new InternalError("异常"));
                        }
                    }
                });
    }

    /**
     * Sends the fields as they stand, with the stall's ID and its loaded coordinates.
     */
    void Save() {
        // Every step, including building the JSON and starting the request, is inside this try; an
        // exception is only printed and the user sees no message.
        try {
            String userId = SPUtils.get(getApplicationContext(), "userID", "").toString();
            JSONObject body = new JSONObject();
            body.put("UserID", userId);
            // JSONObject.put with a null value removes the key, so before a load with data the
            // body carries no ID, LocationLongitudeStr or LocationLatitudeStr.
            body.put("ID", shopID);
            body.put("ShopName", shop_name_edit.getText().toString());
            body.put("ShopStatus", shop_status_edit.getText().toString());
            body.put("ShopBeginTime", shop_begin_time_edit.getText().toString());
            body.put("ShopEndTime", shop_end_time_edit.getText().toString());
            // Each box goes out as the raw typed text; for example, a rate of 4.5 is sent as the
            // string "4.5", not as a number.
            body.put("ShopRate", shop_rate_edit.getText().toString());
            body.put("ShopDesc", shop_desc_edit.getText().toString());
            body.put("ShopTelephone", shop_telephone_edit.getText().toString());
            body.put("ShopCity", shop_city_edit.getText().toString());
            body.put("ShopDistrict", shop_district_edit.getText().toString());
            body.put("ShopTown", shop_town_edit.getText().toString());
            body.put("ShopAddress", shop_address_edit.getText().toString());
            body.put("LocationLongitudeStr", locationLongitudeStr);
            body.put("LocationLatitudeStr", locationLatitudeStr);

            // Logs the whole body, user ID included, at error level on every save.
            MyLog.e(TAG, "body:" + body.toString());

            RequestBody requestBody =
                    RequestBody.create(MediaType.parse("application/json"), body.toString());

            // The call runs off the main thread, and the toasts come back on the main thread.
            JsonUtil.getRetrofit().
                    EditShop(requestBody).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Subscriber<Result<BoolData>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Also reached from onNext when the call itself failed.
                            MyLog.e(TAG + "_保存失败", e.getMessage());
                            ToastUtil.showLongMessage(MyApplication.getContext(), "保存失败，请检查网络连接。");
                        }

                        @Override
                        public void onNext(Result<BoolData> boolDataResult) {
                            if (!boolDataResult.isError()) {
                                BoolData boolData = boolDataResult.response().body();
                                MyLog.d(TAG, "" + boolData.getStatus());
                                // A 200 reply shows 保存成功 and the screen stays open for further
                                // edits.
                                if (boolData.getStatus() == 200) {
                                    ToastUtil.showLongMessage(MyApplication.getContext(), "保存成功！");
                                } else {
                                    // The server's ErrorMessage is logged and shown; the "" +
                                    // makes a null message read "null".
                                    MyLog.e(TAG, "" + boolData.getErrorMessage());
                                    ToastUtil.showLongMessage(MyApplication.getContext(), "" + boolData.getErrorMessage());
                                }
                            } else {
                                MyLog.d(TAG + "_网络连接失败", boolDataResult.error().getMessage());
                                // Failed calls go through onError for the save-failure log and
                                // toast.
                                onError(new InternalError("异常"));
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
