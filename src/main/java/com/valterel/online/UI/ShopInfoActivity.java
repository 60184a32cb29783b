/*
 * Shows one stall's details on a map screen and lets the signed-in user follow or unfollow it.
 * initUI binds the views and must run before initValue, which writes to them and starts two
 * independent requests: GetShopDetail, keyed by the intent's "UserID", fills the text, phone
 * number and map marker, and CheckShopFocus, keyed by "ShopID" plus the stored "userID", sets the
 * follow label. That label's text is the shared state EditShopFocus reads to pick the add or
 * delete call. Each request runs on the io scheduler and delivers its result on the main thread,
 * so callbacks can touch views directly.
 */
package com.valterel.online.UI;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.valterel.online.Application.MyApplication;
import com.valterel.online.Data.BoolData;
import com.valterel.online.Data.BtShopData;
import com.valterel.online.R;
import com.valterel.online.Util.JsonUtil;
import com.valterel.online.Util.MyLog;
import com.valterel.online.Util.MyStringUtils;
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

public class ShopInfoActivity extends BaseActivity {
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private Toolbar toolbar;
    /**
     * Filled from the detail response; care_shop_tv's text also records the follow state that
     * EditShopFocus branches on.
     */
    private TextView titleTv,shop_name_tv,shop_create_time_tv,statusChoiceTv,timeChoiceTv,conn_shop_tv,shopDesc,shop_address_tv,care_shop_tv,file_tv;
    private Button common_bt ;
    /**
     * Set only by a successful detail response; until then a tap on conn_shop_tv builds "tel:"
     * with no number.
     */
    String shopUserTelephne="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    void setContentView() {
        setContentView(R.layout.activity_shop_info);
    }

    @Override
    void initUI() {
        this.toolbar = (Toolbar)this.findViewById(R.id.common_toolbar);
        this.titleTv = (TextView)this.findViewById(R.id.common_title_tv);
        this.common_bt = (Button) this.findViewById(R.id.common_bt);
        this.shop_name_tv = (TextView) this.findViewById(R.id.shop_name_tv);
        this.shop_create_time_tv = (TextView) this.findViewById(R.id.shop_create_time_tv);
        this.statusChoiceTv = (TextView) this.findViewById(R.id.statusChoiceTv);
        this.timeChoiceTv = (TextView) this.findViewById(R.id.timeChoiceTv);
        this.conn_shop_tv = (TextView) this.findViewById(R.id.conn_shop_tv);
        this.shopDesc = (TextView) this.findViewById(R.id.shop_desc_tv);
        this.shop_address_tv = (TextView) this.findViewById(R.id.shop_address_tv);
        this.care_shop_tv = (TextView) this.findViewById(R.id.care_shop_tv);
        this.file_tv = (TextView) this.findViewById(R.id.file_tv);

        // The zoom level is set once here; addOverlays later only moves the center, so the stall
        // is shown at this zoom.
        mMapView = (MapView) findViewById(R.id.mv_foreground);
        mBaiduMap = mMapView.getMap();
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
        mBaiduMap.setMapStatus(msu);

    }

    @Override
    void initEvent() {
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        conn_shop_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read at click time, so the dialer gets whatever number the latest
                // detail response stored.
                CallPhone(shopUserTelephne);
            }
        });
        this.care_shop_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whether this adds or removes the follow depends on the label text at the moment
                // of the tap.
                EditShopFocus();
            }
        });
    }
    /**
     * Marks the stall at (latitude, longitude), in the order the caller passes them.
     */
    private void addOverlays(String gpsLat,String gpsLon) {
        //定义Marker图标
        BitmapDescriptor mMarker = BitmapDescriptorFactory
                .fromResource(R.drawable.maker);
        //清除之前的点，防止重复添加无用
        mBaiduMap.clear();
        // Both strings must parse as decimal numbers, for example "30.5"; Double.valueOf throws
        // for anything else.
        double latitude=Double.valueOf(gpsLat);
        double longitude=Double.valueOf(gpsLon);
        LatLng point = new LatLng(latitude, longitude);
        //构建MarkerOption，M用于在地图上添加Marker
        OverlayOptions options = new MarkerOptions().position(point)
                .icon(mMarker).zIndex(5);
        //在地图上添加的经纬度图层
        Marker marker = (Marker) mBaiduMap.addOverlay(options);
        // Centers the map on the new marker without changing the zoom set in initUI.
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(point);
        mBaiduMap.setMapStatus(msu);
    }
    /**
     * ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to the
     * user, so it needs no call permission.
     */
    private void CallPhone(String number) {
        Intent intent = new Intent();
        //设置拨打电话的动作
        intent.setAction(Intent.ACTION_DIAL);
        // For example, a number of "12345" gives the URI "tel:12345".
        Uri data = Uri.parse("tel:" + number);
        //设置拨打电话的号码
        intent.setData(data);
        startActivity(intent);
    }
    @Override
    void initValue() {
        Intent intent = getIntent();
        String shopUserID = intent.getStringExtra("UserID");
        intent.getStringExtra("ShopName");
        titleTv.setText("摊位详细信息");
        common_bt.setVisibility(View.GONE);
        // The two requests are not chained; their responses may arrive in either order, and each
        // one writes to different views.
        GetShopDetail(shopUserID);
        CheckShopFocus();
    }
    /**
     * Posts {"UserID": userID} to GetShop and, on an app status of 200, copies the shop fields
     * into the views.
     */
    private void GetShopDetail(String userID) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserID",userID);
            MyLog.e(TAG+"_摊位获取，shopUserID：",userID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON is sent as the raw body, e.g. {"UserID":"42"}.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        JsonUtil.getRetrofit().GetShop(requestBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Result<BtShopData>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                MyLog.e(TAG+"_摊位获取失败",e.getMessage());
                ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请检查网络连接。");
            }

            @Override
            public void onNext(Result<BtShopData> stockDetailDataResult) {
                // isError is true when the call itself failed (such as a network exception), not
                // when the server answered; an answer is then checked through the status field in
                // its body.
                if (!stockDetailDataResult.isError()) {
                    BtShopData stockDetailData = stockDetailDataResult.response().body();
                    MyLog.d(TAG, stockDetailData.getStatus() + "");
                    // This status is the application code carried inside the body, separate from
                    // the HTTP status.
                    if (stockDetailData.getStatus() == 200) {
                        MyLog.d(TAG+"_获取数据正常", "200");
                        BtShopData.DataBean data = stockDetailData.getData();
                        shop_name_tv.setText(data.getShopName());
                        statusChoiceTv.setText(data.getShopStatus());
                        // Joins the times with a dash and the rate after a space, e.g. "08:00",
                        // "18:00" and "R" give "08:00-18:00 R".
                        timeChoiceTv.setText(data.getShopBeginTime() + "-" + data.getShopEndTime() + " " + data.getShopRate());
                        shopDesc.setText(data.getShopDesc());
                        shopUserTelephne=data.getShopTelephone();
                        shop_create_time_tv.setText("开店时间:"+data.getCreateTimeStr());
                        shop_address_tv.setText(data.getShopCity()+" "+data.getShopDistrict()+" "+data.getShopTown());
                        // Only the longitude is checked for emptiness before the marker is placed;
                        // the latitude is passed through unchecked.
                        if (!MyStringUtils.isEmptyOrNull(data.getLocationLongitudeStr())) {
                            addOverlays(data.getLocationLatitudeStr(),data.getLocationLongitudeStr());
                        }
                        // Shows the number of entries in the file list, e.g. three files give
                        // "现场实拍(3图)".
                        file_tv.setText("现场实拍("+data.getFileList().size()+"图)");
                    } else {
                        ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，服务器异常。");
                    }
                } else {
                    MyLog.d(TAG+"_网络连接失败", stockDetailDataResult.error().getMessage());
                    // Sends the failure through onError so the same log and toast are used; the
                    // logged message is the InternalError's text.
                    onError(new InternalError("异常"));
                }
            }
        });
    }
    /**
     * Posts the stored user id (default "" when none is saved) and the intent's ShopID to
     * CheckShopFocus and sets the label from the boolean in the reply.
     */
    void CheckShopFocus(){
        try {
            Intent intent = getIntent();
            String shopID = intent.getStringExtra("ShopID");
            String userId = SPUtils.get(getApplicationContext(), "userID", "").toString();
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("UserID", userId);
            jsonobject.put("ShopID", shopID);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonobject.toString());
            JsonUtil.getRetrofit().CheckShopFocus(requestBody).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Result<BoolData>>() {
                @Override
                public void onCompleted() {
                }

                // On any error a toast shows and the label keeps its layout text, which
                // EditShopFocus treats as "not followed".
                @Override
                public void onError(Throwable e) {
                    MyLog.e(TAG+"_数据获取失败",e.getMessage());
                    ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请检查网络连接。");
                }

                @Override
                public void onNext(Result<BoolData> stockDetailDataResult) {
                    if (!stockDetailDataResult.isError()) {
                        BoolData boolData = stockDetailDataResult.response().body();
                        MyLog.d(TAG, boolData.getStatus() + "");
                        if (boolData.getStatus() == 200) {
                            // Only the "未关注" case sets a color (red); the "已关注" case keeps
                            // whatever color the label already has.
                            if(boolData.getData()){
                                care_shop_tv.setText("已关注");
                            }else{
                                care_shop_tv.setText("未关注");
                                care_shop_tv.setTextColor(Color.RED);
                            }

                        } else {
                            // On a non-200 status the server's own error message is shown and the
                            // label is left unchanged.
                            MyLog.e(TAG, boolData.getErrorMessage() + "");
                            ToastUtil.showLongMessage(MyApplication.getContext(), boolData.getErrorMessage() + "");
                        }
                    } else {
                        MyLog.d(TAG+"_网络连接失败", stockDetailDataResult.error().getMessage());
                        onError(new InternalError("异常"));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds the same body as CheckShopFocus, then calls DelShopFocus when the label reads "已关注"
     * and AddShopFocus otherwise; the label flips only after a 200 reply, so the next tap goes the
     * other way.
     */
    void EditShopFocus(){
        try {
            Intent intent = getIntent();
            String shopID = intent.getStringExtra("ShopID");
            String userId = SPUtils.get(getApplicationContext(), "userID", "").toString();
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("UserID", userId);
            jsonobject.put("ShopID", shopID);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonobject.toString());
            // An exact string match; any other text, including whatever the layout first shows,
            // leads to the add branch.
            if(care_shop_tv.getText().toString().equals("已关注")){
                JsonUtil.getRetrofit().DelShopFocus(requestBody).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Result<BoolData>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyLog.e(TAG+"_数据获取失败",e.getMessage());
                        ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onNext(Result<BoolData> stockDetailDataResult) {
                        if (!stockDetailDataResult.isError()) {
                            BoolData boolData = stockDetailDataResult.response().body();
                            MyLog.d(TAG, boolData.getStatus() + "");
                            if (boolData.getStatus() == 200) {
                                ToastUtil.showLongMessage(MyApplication.getContext(),"已取消关注。");
                                care_shop_tv.setText("未关注");
                                // Red for "not followed" matches the color CheckShopFocus uses for
                                // the same state.
                                care_shop_tv.setTextColor(Color.RED);

                            } else {
                                MyLog.e(TAG, boolData.getErrorMessage() + "");
                                ToastUtil.showLongMessage(MyApplication.getContext(), boolData.getErrorMessage() + "");
                            }
                        } else {
                            MyLog.d(TAG+"_网络连接失败", stockDetailDataResult.error().getMessage());
                            onError(new InternalError("异常"));
                        }
                    }
                });
            }
            else {
                JsonUtil.getRetrofit().AddShopFocus(requestBody).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Result<BoolData>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyLog.e(TAG+"_数据获取失败",e.getMessage());
                        ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onNext(Result<BoolData> stockDetailDataResult) {
                        if (!stockDetailDataResult.isError()) {
                            BoolData boolData = stockDetailDataResult.response().body();
                            MyLog.d(TAG, boolData.getStatus() + "");
                            if (boolData.getStatus() == 200) {
                                ToastUtil.showLongMessage(MyApplication.getContext(),"已关注。");
                                care_shop_tv.setText("已关注");
                                // Gray marks "followed" after an add; a stall loaded as followed
                                // by CheckShopFocus keeps its layout color instead.
                                care_shop_tv.setTextColor(Color.GRAY);

                            } else {
                                MyLog.e(TAG, boolData.getErrorMessage() + "");
                                ToastUtil.showLongMessage(MyApplication.getContext(), boolData.getErrorMessage() + "");
                            }
                        } else {
                            MyLog.d(TAG+"_网络连接失败", stockDetailDataResult.error().getMessage());
                            onError(new InternalError("异常"));
                        }
                    }
                });
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
