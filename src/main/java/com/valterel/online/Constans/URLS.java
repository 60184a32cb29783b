package com.valterel.online.Constans;

/**
 * The server's address and the full addresses of the pages and calls that are not sent through
 * HttpService. HOST points at this machine unless the "valterel.server" property says otherwise;
 * tests overwrite it with the address of their own server.
 */
public class URLS {

    public static String HOST = System.getProperty("valterel.server", "http://127.0.0.1:18080/");

    //续费后到期日
    public static String GetEndTime() {
        // HOST is read at every call, so changing it affects all addresses built afterwards.
        return HOST + "ValteRelApi/GetEndTime";
    }

    //关于我们
    public static String AboutUs() {
        return HOST + "Html/AboutUs.html";
    }

    //帮助
    public static String Help() {
        return HOST + "Html/Help.html";
    }

    //隐私政策
    public static String PrivacyPolicy() {
        return HOST + "Html/PrivacyPolicy.html";
    }

    //交易帮助
    public static String TransactionHelp() {
        return HOST + "Html/TransactionHelp.html";
    }

    //收货地址，调用方在后面拼接 "/" + userId
    public static String AddressList() {
        // With userId "42" the caller gets ".../Shop/AddressList/42".
        return HOST + "Shop/AddressList";
    }

    //用户订单，调用方在后面拼接 "/" + userId
    public static String UserOrderList() {
        return HOST + "Shop/UserOrderList";
    }

    //商品列表，调用方在后面拼接 "/" + userId
    public static String GoodsList() {
        return HOST + "Shop/GoodsList";
    }

    //商家订单，调用方在后面拼接 "/" + shopID + "?userid=" + userId
    public static String ShopOrderList() {
        // With shopID "7" and userId "42": ".../Shop/ShopOrderList/7?userid=42".
        return HOST + "Shop/ShopOrderList";
    }

    //提现记录，调用方在后面拼接 "/" + userId
    public static String RollOutList() {
        return HOST + "Shop/RollOutList";
    }
}
