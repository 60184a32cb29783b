package com.valterel.online.Util;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.UUID;

/**
 * Hands an order to the WeChat client through WeChat's open SDK. No merchant account is configured
 * and no server is asked for a prepay order, so WeChat can never complete the payment and nothing
 * here extends a membership. Called on a worker thread.
 */
public class WeixinPayUtil {

    // 未配置的微信开放平台AppID与商户号（占位）
    public static final String APP_ID = "wx_app_id_not_configured";
    /**
     * Used as partnerId; APP_ID is both registered and placed in the request.
     */
    public static final String PARTNER_ID = "mch_id_not_configured";

    /**
     * @param outTradeNo 订单号
     * @param body       商品描述
     * @param price      总金额，以分为单位
     */
    public static void payWeixin(final Activity activity, String outTradeNo, String body, String price) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID, true);
        // The app must be registered with the SDK before sendReq.
        api.registerApp(APP_ID);

        // Without the WeChat client the toast runs on the UI thread, since this runs on a worker
        // thread.
        if (!api.isWXAppInstalled()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showMessage(activity, "请先安装微信客户端");
                }
            });
            return;
        }

        PayReq req = new PayReq();
        req.appId = APP_ID;
        req.partnerId = PARTNER_ID;
        // Without a merchant server there is no prepay order, so the request carries none.
        req.prepayId = "";
        // A UUID without dashes gives a 32-character hex nonce.
        req.nonceStr = UUID.randomUUID().toString().replace("-", "");
        // WeChat expects seconds, not milliseconds.
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        req.packageValue = "Sign=WXPay";
        req.sign = "";
        // The three fields are joined with "|", so one containing "|" makes the split ambiguous.
        req.extData = outTradeNo + "|" + body + "|" + price;
        api.sendReq(req);
    }
}
