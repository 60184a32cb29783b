/*
 * Serves as the merchant hub screen, with entries for the user's shop, goods, orders, withdrawals,
 * shop updates, VIP payment and help. initValue fires two independent requests: GetUserInfo
 * refreshes the stored user fields and shows the VIP end time, and GetShopDetail sets hasShop and
 * shopID when the server returns a shop. The shop entry reads hasShop at click time. It opens the
 * shop editor for an owner. Otherwise it shows an agreement dialog that leads to CreateShop for a
 * stored IsVip of "Y", or to PayTips for anything else. Most other entries open CommonWeb with a
 * title and a URL built from the stored user ID or shopID.
 */
package com.valterel.online.UI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.valterel.online.Application.MyApplication;
import com.valterel.online.Constans.URLS;
import com.valterel.online.Data.BoolData;
import com.valterel.online.Data.BtShopData;
import com.valterel.online.Data.RegisterAndLoginData;
import com.valterel.online.R;
import com.valterel.online.Util.JsonUtil;
import com.valterel.online.Util.MyLog;
import com.valterel.online.Util.SPUtils;
import com.valterel.online.Util.ToastUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.Result;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The Tencent IUiListener callbacks at the end are implemented with empty bodies, so this screen
 * takes no action on them.
 */
public class ShopPortalActivity extends BaseActivity implements IUiListener {

    private Toolbar toolbar;
    private Button common_bt;
    private TextView user_shop_tv;
    private TextView goods_tv;
    private TextView order_tv;
    private TextView money_tv;
    private TextView shopmsg_tv;
    private TextView join_vip_tv;
    private TextView product_description_tv;
    private TextView common_title_tv;
    private TextView vip_endtime_tv;

    /**
     * False until GetShopDetail finds a shop or CreateShop succeeds. It decides whether the shop
     * entry opens the editor or the agreement dialog.
     */
    private boolean hasShop;
    /**
     * Set only when GetShopDetail returns shop data, and used to build the orders URL; it is null
     * before that answer arrives.
     */
    private String shopID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    void initUI() {
        toolbar = findViewById(R.id.common_toolbar);
        common_bt = findViewById(R.id.common_bt);
        // The shared header button is made visible here, but its click handler does nothing.
        common_bt.setVisibility(View.VISIBLE);
        user_shop_tv = findViewById(R.id.user_shop_tv);
        goods_tv = findViewById(R.id.goods_tv);
        money_tv = findViewById(R.id.money_tv);
        shopmsg_tv = findViewById(R.id.shopmsg_tv);
        vip_endtime_tv = findViewById(R.id.vip_endtime_tv);
        join_vip_tv = findViewById(R.id.join_vip_tv);
        common_title_tv = findViewById(R.id.common_title_tv);
        common_title_tv.setText("商家中心");
        order_tv = findViewById(R.id.order_tv);
        product_description_tv = findViewById(R.id.product_description_tv);
    }

    @Override
    void initEvent() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's navigation control closes this screen.
                ShopPortalActivity.this.finish();
            }
        });

        common_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        user_shop_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses whatever hasShop holds at the moment of the click, which depends on whether
                // GetShopDetail has already answered.
                CheckHasShop();
            }
        });

        goods_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = SPUtils.get(getApplicationContext(), "userID", "").toString();
                Intent intent = new Intent(getApplicationContext(), CommonWeb.class);
                intent.putExtra("title", "产品上架");
                // The URL is the goods list base plus "/" and the stored user ID; for user ID 42
                // it ends in "/42".
                intent.putExtra("url", URLS.GoodsList() + "/" + userId);
                startActivity(intent);
            }
        });

        order_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = SPUtils.get(getApplicationContext(), "userID", "").toString();
                Intent intent = new Intent(getApplicationContext(), CommonWeb.class);
                intent.putExtra("title", "商家订单");
                // The URL is the shop order base, then the shop ID as a path segment and the user
                // ID as a query. For shop 7 and user 42 it ends in "/7?userid=42".
                intent.putExtra("url", URLS.ShopOrderList() + "/" + shopID + "?userid=" + userId);
                startActivity(intent);
            }
        });

        money_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = SPUtils.get(getApplicationContext(), "userID", "").toString();
                Intent intent = new Intent(getApplicationContext(), CommonWeb.class);
                intent.putExtra("title", "申请提现");
                // The withdrawal list URL is built like the goods list: base plus "/" plus the
                // stored user ID.
                intent.putExtra("url", URLS.RollOutList() + "/" + userId);
                startActivity(intent);
            }
        });

        shopmsg_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ShopMessageListActivity.class);
                startActivity(intent);
            }
        });

        vip_endtime_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the VIP end time opens the same payment screen as the join-VIP entry
                // below.
                Intent intent = new Intent(getApplicationContext(), PayPortalActivity.class);
                startActivity(intent);
            }
        });

        join_vip_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), PayPortalActivity.class);
                startActivity(intent);
            }
        });

        product_description_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), CommonWeb.class);
                intent.putExtra("title", "商家帮助文档");
                // The help page URL carries no user or shop ID.
                intent.putExtra("url", URLS.TransactionHelp());
                startActivity(intent);
            }
        });
    }

    @Override
    void initValue() {
        // Reset before the two requests. Their answers can arrive in either order, since neither
        // waits for the other.
        hasShop = false;
        GetUserInfo();
        GetShopDetail();
    }

    @Override
    void setContentView() {
        setContentView(R.layout.activity_shop_portal);
    }

    private void CheckHasShop() {
        // Non-owners must accept the terms first; owners go straight to the shop editor.
        if (!hasShop) {
            Dialog alertDialog = new AlertDialog.Builder(this).
                    setTitle("提示").
                    setMessage("开设摊位做生意需遵守中国法律，不涉及封建迷信，不涉及黄赌毒，是否同意？").
                    setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the exact value "Y" counts as VIP. Any other value, including
                            // the "" default for a missing key, leads to the payment prompt.
                            String IsVip = SPUtils.get(ShopPortalActivity.this, "IsVip", "").toString();
                            if ("Y".equals(IsVip)) {
                                CreateShop();
                            } else {
                                PayTips();
                            }
                        }
                    }).
                    setNegativeButton("再想想", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).
                    create();
            alertDialog.show();
        } else {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), ShopEditActivity.class);
            startActivity(intent);
        }
    }

    private void GetUserInfo() {
        String userID = SPUtils.get(getApplicationContext(), "userID", "").toString();
        SPUtils.get(getApplicationContext(), "NoticeTimeStr", "").toString();

        JSONObject params = new JSONObject();
        try {
            params.put("UserID", userID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody myInfo = RequestBody.create(MediaType.parse("application/json"), params.toString());
        JsonUtil.getRetrofit().GetUserInfo(myInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<RegisterAndLoginData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MyLog.e(TAG + "_EditFocus", e.getMessage());
                        ToastUtil.showLongMessage(getApplicationContext(), "数据获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onNext(final Result<RegisterAndLoginData> dataResult) {
                        // The body is used as is, without the isError check that GetShopDetail and
                        // CreateShop make.
                        RegisterAndLoginData dataBean = dataResult.response().body();
                        if (dataBean.getStatus() == 200) {
                            RegisterAndLoginData.DataBean userInfo = dataBean.getData();
                            // Shows the end time exactly as the server returns it.
                            vip_endtime_tv.setText("会员有效期：" + userInfo.getEndTime());
                            // 保存用户信息
                            SPUtils.put(getApplicationContext(), "userID", userInfo.getID());
                            SPUtils.put(getApplicationContext(), "userName", userInfo.getUserName());
                            SPUtils.put(getApplicationContext(), "telephone", userInfo.getTelephone());
                            SPUtils.put(getApplicationContext(), "IsVip", userInfo.getIsVIP());
                        } else {
                            // A non-200 status shows the server's own error message in a short
                            // toast.
                            ToastUtil.showMessage(getApplicationContext(), dataBean.getErrorMessage());
                        }
                    }
                });
    }

    private void GetShopDetail() {
        JSONObject params = new JSONObject();
        try {
            String userId = SPUtils.get(getApplicationContext(), "userID", "").toString();
            params.put("UserID", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final RequestBody myInfo = RequestBody.create(MediaType.parse("application/json"), params.toString());
        JsonUtil.getRetrofit().GetShop(myInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<BtShopData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MyLog.e(TAG + "_数据获取失败", e.getMessage());
                        ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onNext(Result<BtShopData> stockDetailDataResult) {
                        if (!stockDetailDataResult.isError()) {
                            BtShopData stockDetailData = stockDetailDataResult.response().body();
                            MyLog.d(TAG, stockDetailData.getStatus() + "");
                            if (stockDetailData.getStatus() == 200) {
                                MyLog.d(TAG + "_获取数据正常", "200");
                                BtShopData.DataBean shopData = stockDetailData.getData();
                                // A 200 answer with no data means the user has no shop, so hasShop
                                // stays false and shopID keeps its previous value.
                                if (shopData != null) {
                                    hasShop = true;
                                    shopID = shopData.getID();
                                }
                            } else {
                                ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，服务器异常。");
                            }
                        } else {
                            MyLog.d(TAG + "_网络连接失败", stockDetailDataResult.error().getMessage());
                            // Transport failures reuse onError so they show the same network
                            // toast.
                            onError(new InternalError("异常"));
                        }
                    }
                });
    }

    /**
     * Asks the server to create a shop for the stored user ID. Success sets hasShop so that later
     * taps on the shop entry go straight to the editor, and it also opens the editor now.
     */
    void CreateShop() {
        try {
            String userId = SPUtils.get(getApplicationContext(), "userID", "").toString();
            JSONObject params = new JSONObject();
            params.put("UserID", userId);
            final RequestBody myInfo = RequestBody.create(MediaType.parse("application/json"), params.toString());
            JsonUtil.getRetrofit().CreateShop(myInfo)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Result<BoolData>>() {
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
                            if (!stockDetailDataResult.isError()) {
                                BoolData stockDetailData = stockDetailDataResult.response().body();
                                MyLog.d(TAG, stockDetailData.getStatus() + "");
                                if (stockDetailData.getStatus() == 200) {
                                    hasShop = true;
                                    Intent intent = new Intent();
                                    intent.setClass(getApplicationContext(), ShopEditActivity.class);
                                    startActivity(intent);
                                } else {
                                    MyLog.e(TAG, stockDetailData.getErrorMessage() + "");
                                    // On failure the server's error message is shown and hasShop
                                    // is left unchanged, so the next tap shows the agreement
                                    // dialog again.
                                    ToastUtil.showLongMessage(MyApplication.getContext(), stockDetailData.getErrorMessage() + "");
                                }
                            } else {
                                MyLog.d(TAG + "_网络连接失败", stockDetailDataResult.error().getMessage());
                                onError(new InternalError("异常"));
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown when the stored IsVip value is not "Y". Its positive button opens the payment screen,
     * and the negative button only closes the dialog.
     */
    private void PayTips() {
        android.app.Dialog alertDialog = new AlertDialog.Builder(getActivity()).
                setTitle("提示").
                setMessage("您的会员已到期，请及时充值！").
                setPositiveButton("充值", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), PayPortalActivity.class);
                        startActivity(intent);
                    }
                }).
                setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).
                create();
        alertDialog.show();
    }


    /**
     * Empty bodies for the IUiListener callbacks; completion, error and cancel from that SDK are
     * ignored here.
     */
    @Override
    public void onComplete(Object o) {

    }

    @Override
    public void onError(UiError uiError) {

    }

    @Override
    public void onCancel() {

    }
}
