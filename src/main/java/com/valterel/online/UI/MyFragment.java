/*
 * Shows the signed-in user's profile screen. It fetches the user record, the discussion-group name
 * and key, and the user's shop through Retrofit with RxJava, running each request on the IO
 * scheduler and handling results on the main thread. Login state is just a non-empty userID in
 * SPUtils storage: it gates the user and shop requests and is read again to build per-user web
 * page URLs. GetUserInfo writes the server's user fields back to storage and keeps the notice
 * timestamp for the message list, while GetShopDetail and CreateShop set hasShop, which
 * CheckHasShop reads. Every click goes through one onClick switch that opens pages, refreshes,
 * logs out, or starts the one-key phone-number login, whose portrait and landscape dialogs are
 * built here.
 */
package com.valterel.online.UI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.valterel.online.Application.MyApplication;
import com.valterel.online.Constans.URLS;
import com.valterel.online.Data.BoolData;
import com.valterel.online.Data.BtShopData;
import com.valterel.online.Data.RegisterAndLoginData;
import com.valterel.online.Data.StringData;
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
 * 我的
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Shows "昵称：" plus the server user name after GetUserInfo succeeds, and "请登录" after LoginOut;
     * tapping it opens the user editor only while logged in.
     */
    private TextView name_tv;
    /**
     * Its text is replaced by GetQQGroup with the group name from the server, and tapping it calls
     * joinQQGroup.
     */
    private TextView join_qqgroup_tv;
    private TextView product_description_tv;//产品简介
    private TextView about_tv;
    private TextView yinsi_tv;
    private Button login_bt;
    private String showReloadMsg = "N";
    /**
     * Group key taken from the part after "|" in the GetQQGroup response; it stays empty until
     * that request succeeds, and joinQQGroup appends whatever it holds at tap time.
     */
    private String qqGroupKey = "";
    /**
     * Refresh button: re-runs the user and shop requests.
     */
    ImageButton again_imgBt;
    private TextView common_title_tv;
    private TextView msg_tv;
    private TextView user_shop_tv;
    private TextView verification_tv;
    private TextView address_tv;
    private TextView order_tv;
    /**
     * Both sizes are fixed in initValue rather than measured; only winWidth feeds the login dialog
     * sizes, after conversion by px2dip.
     */
    private int winHeight;
    private int winWidth;
    /**
     * Notice timestamp from the last successful GetUserInfo, passed as an extra to
     * UserMessageListActivity; it is empty if no user request has succeeded yet.
     */
    String apiNoticeTimeStr = "";//已记录的站内信时间标识

    @Override
    public void onResume() {
        // Refreshes the nickname and message badge each time the fragment resumes, so changes made
        // while another screen was on top show up; nothing is requested when no userID is stored.
        super.onResume();
        if (CheckIsLogged())
            GetUserInfo();
    }

    @Override
    void initUI() {
        // Every lookup reads rootView, so setContentView must have inflated the layout before this
        // runs.
        name_tv = (TextView) rootView.findViewById(R.id.name_tv);
        join_qqgroup_tv = (TextView) rootView.findViewById(R.id.join_qqgroup_tv);
        product_description_tv = (TextView) rootView.findViewById(R.id.product_description_tv);
        about_tv = (TextView) rootView.findViewById(R.id.about_tv);
        yinsi_tv = (TextView) rootView.findViewById(R.id.yinsi_tv);
        login_bt = (Button) rootView.findViewById(R.id.login_bt);
        again_imgBt = (ImageButton) rootView.findViewById(R.id.again_imgBt);
        common_title_tv = (TextView) rootView.findViewById(R.id.common_title_tv);
        // The title is a fixed string, not taken from the layout.
        common_title_tv.setText("我的");
        msg_tv = (TextView) rootView.findViewById(R.id.msg_tv);
        user_shop_tv = (TextView) rootView.findViewById(R.id.user_shop_tv);
        verification_tv = (TextView) rootView.findViewById(R.id.verification_tv);
        address_tv = (TextView) rootView.findViewById(R.id.address_tv);
        order_tv = (TextView) rootView.findViewById(R.id.order_tv);
    }

    @Override
    void initEvent() {
        // Each of the twelve views registered here has a matching case in onClick; this needs
        // initUI to have run first, or the fields are still null.
        name_tv.setOnClickListener(this);
        join_qqgroup_tv.setOnClickListener(this);
        product_description_tv.setOnClickListener(this);
        about_tv.setOnClickListener(this);
        yinsi_tv.setOnClickListener(this);
        login_bt.setOnClickListener(this);
        again_imgBt.setOnClickListener(this);
        user_shop_tv.setOnClickListener(this);
        msg_tv.setOnClickListener(this);
        verification_tv.setOnClickListener(this);
        order_tv.setOnClickListener(this);
        address_tv.setOnClickListener(this);
    }

    /**
     * True once the server has returned shop data or CreateShop has succeeded; CheckHasShop uses
     * it to choose between the shop editor and the agreement dialog.
     */
    private boolean hasShop;

    @Override
    void initValue() {
        // Reset before the requests start, so a shop is only assumed after GetShopDetail reports
        // one.
        hasShop = false;
        // The group request runs even when logged out, because it sends an empty UserID.
        GetQQGroup();
        if (CheckIsLogged()) {
            GetUserInfo();
            GetShopDetail();
        }
        // Example for the dialog sizes: at density 3.0, px2dip turns 1080 into 360, giving a
        // portrait dialog 300 wide and a landscape dialog 260 high.
        winHeight= 1794;
        winWidth=1080;
    }

    @Override
    void setContentView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false, so the container only supplies layout parameters and the fragment
        // framework adds the view itself.
        rootView = inflater.inflate(R.layout.fragment_my, container, false);
    }

    @Override
    public void onClick(View v) {
        // Read once per click for the address and order URLs; when nothing is stored it is empty
        // and those URLs end in a bare "/".
        String userId = SPUtils.get(getContext(), "userID", "").toString();
        switch (v.getId()) {
            case R.id.about_tv:
                Intent about_intent = new Intent(getContext(), CommonWeb.class);
                about_intent.putExtra("title", "关于我们");
                about_intent.putExtra("url", URLS.AboutUs());
                getContext().startActivity(about_intent);
                break;
            case R.id.address_tv:
                Intent address_intent = new Intent(getContext(), CommonWeb.class);
                address_intent.putExtra("title", "收货地址");
                // Builds "<address list URL>/<userID>", e.g. "<list>/42" for stored userID "42",
                // and hands it to the shared web page activity with a title.
                address_intent.putExtra("url", URLS.AddressList() + "/" + userId);
                startActivity(address_intent);
                break;
            case R.id.again_imgBt:
                // No login check here: when logged out, both requests send an empty UserID. The
                // toast appears at once, before either response arrives.
                GetUserInfo();
                GetShopDetail();
                ToastUtil.showMessage(getActivity(), "已刷新！");
                break;
            case R.id.join_qqgroup_tv:
                joinQQGroup();
                break;
            case R.id.login_bt:
                // Logging out clears all stored data and ends the host activity; see LoginOut.
                LoginOut();
                break;
            case R.id.msg_tv:
                Intent msg_intent = new Intent(getContext(), UserMessageListActivity.class);
                // Passes the server timestamp so the message list can tell which notices are new.
                msg_intent.putExtra("apiNoticeTimeStr", apiNoticeTimeStr);
                getContext().startActivity(msg_intent);
                break;
            case R.id.name_tv:
                // Returns early when no userID is stored, so the editor only opens for a logged-in
                // user.
                if (!CheckIsLogged()) {
                    ToastUtil.showMessage(getActivity(),"请先登录");
                    return;
                }
                Intent name_intent = new Intent(getContext(), UserEditActivity.class);
                getContext().startActivity(name_intent);
                break;
            case R.id.order_tv:
                Intent order_intent = new Intent(getContext(), CommonWeb.class);
                order_intent.putExtra("title", "我的订单");
                order_intent.putExtra("url", URLS.UserOrderList() + "/" + userId);
                startActivity(order_intent);
                break;
            case R.id.product_description_tv:
                Intent product_intent = new Intent(getContext(), CommonWeb.class);
                product_intent.putExtra("title", "帮助文档");

                product_intent.putExtra("url", URLS.Help());
                getContext().startActivity(product_intent);
                break;
            case R.id.user_shop_tv:
                Intent user_shop_intent = new Intent();
                user_shop_intent.setClass(getContext(), ShopPortalActivity.class);
                startActivity(user_shop_intent);
                break;
            case R.id.verification_tv:
                // Starts the one-key login flow; its result only appears as a toast.
                Verification();
                break;
            case R.id.yinsi_tv:
                Intent yinsi_intent = new Intent(getContext(), CommonWeb.class);
                yinsi_intent.putExtra("title", "隐私政策声明");
                yinsi_intent.putExtra("url", URLS.PrivacyPolicy());
                getContext().startActivity(yinsi_intent);
                break;
            default:
                break;
        }
    }

    /**
     * 判断是否有店铺
     */
    private void CheckHasShop() {
        // Without a known shop, the user must accept the trading rules dialog. With one, the shop
        // editor opens straight away.
        if (!hasShop) {
            Dialog dialog = new AlertDialog.Builder(getContext())
                    .setTitle("提示")//设置对话框标题
                    .setMessage("开设摊位做生意需遵守中国法律，不涉及封建迷信，不涉及黄赌毒，是否同意？")//设置显示的内容
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // IsVip is the value GetUserInfo last stored; only the exact string
                            // "Y" leads to shop creation, and any other value, including empty,
                            // shows the recharge prompt.
                            String isVip = SPUtils.get(getContext(), "IsVip", "").toString();
                            if ("Y".equals(isVip)) {
                                CreateShop();//判断为会员后，为其创建商铺
                            } else {
                                //会员到期提醒
                                PayTips();
                            }
                        }
                    }).setNegativeButton("再想想", new DialogInterface.OnClickListener() {//添加返回按钮
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {//响应事件
                        }
                    }).create();//创建对话框
            // Both buttons close the dialog, because AlertDialog dismisses on a button click;
            // "再想想" does nothing else.
            dialog.show();
        } else {
            Intent intent = new Intent();
            intent.setClass(getContext(), ShopEditActivity.class);
            startActivity(intent);
        }
    }

    private void PayTips() {
        // Recharge prompt: "充值" opens PayPortalActivity, and "关闭" only dismisses.
        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("提示")//设置对话框标题
                .setMessage("您的会员已到期，请及时充值！")//设置显示的内容
                .setPositiveButton("充值", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), PayPortalActivity.class);
                        startActivity(intent);
                    }
                }).setNegativeButton("关闭", new DialogInterface.OnClickListener() {//添加返回按钮
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {//响应事件
                    }
                }).create();//创建对话框
        dialog.show();
    }

    /**
     * 判断是否登录
     */
    private boolean CheckIsLogged() {
        // Logged in means the stored userID string is non-empty; no server check is made.
        String userId = SPUtils.get(getContext(), "userID", "").toString();
        Log.e("Region", "userId:" + userId);
        if (userId == null || userId.length() == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取用户信息
     */
    private void GetUserInfo() {
        // The request sends whatever userID is stored, empty included.
        String userID = SPUtils.get(getContext(), "userID", "").toString();

        // Snapshot of the stored notice timestamp, taken before the request, that the response is
        // compared against. This method only reads the key and never writes it.
        String dbNoticeTimeStr = SPUtils.get(getContext(), "NoticeTimeStr", "").toString();

        JSONObject jsonStr = new JSONObject();
        try {
            jsonStr.put("UserID", userID);//登录账号
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON object is sent as an application/json request body; a JSONException from put is
        // only printed, and the body is still sent.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonStr.toString());
        // The request runs on the IO scheduler and the callbacks run on the main thread, so the
        // views below can be updated directly.
        JsonUtil.getRetrofit().GetUserInfo(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<RegisterAndLoginData>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or conversion failure only logs and shows a long toast; the
                        // views keep their old values.
                        MyLog.e(TAG + "_EditFocus", e.getMessage());
                        ToastUtil.showLongMessage(getContext(), "数据获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onNext(Result<RegisterAndLoginData> dataResult) {
                        // The body of the wrapped HTTP response carries the status code and the
                        // user data.
                        RegisterAndLoginData data = (RegisterAndLoginData) dataResult.response().body();
                        // Only status 200 updates the screen and storage; any other status shows
                        // the server's error message.
                        if (data.getStatus() == 200) {//登陆成功
                            RegisterAndLoginData.DataBean dataBean = data.getData();
                            name_tv.setText("昵称：" + dataBean.getUserName());

                            // An equal timestamp means nothing new, so the plain arrow is shown;
                            // any difference, including an empty stored value, shows the red
                            // drawable as an unread marker.
                            if (dbNoticeTimeStr.equals(dataBean.getNoticeTimeStr())) {
                                /**设置显示的图片*/
                                Drawable right = getContext().getResources().getDrawable(R.mipmap.arrows_right);
                                /**这一步必须要做,否则不会显示.*/
                                right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                                // The drawable sits in the right compound slot; the other three
                                // slots are cleared.
                                msg_tv.setCompoundDrawables(null, null, right, null);
                            } else {
                                /**设置显示的图片*/
                                Drawable right = getContext().getResources().getDrawable(R.mipmap.red);
                                /**这一步必须要做,否则不会显示.*/
                                right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                                msg_tv.setCompoundDrawables(null, null, right, null);
                            }

                            // The server timestamp is kept in memory only, for the message list
                            // intent.
                            apiNoticeTimeStr = dataBean.getNoticeTimeStr();
                            // The stored userID is replaced with the ID the server returns, and
                            // the name, telephone and VIP flag are cached for other screens.
                            SPUtils.put(getContext(), "userID", dataBean.getID());
                            SPUtils.put(getContext(), "userName", dataBean.getUserName());
                            SPUtils.put(getContext(), "telephone", dataBean.getTelephone());
                            // CheckHasShop reads this flag later to decide between creating a shop
                            // and the recharge prompt.
                            SPUtils.put(getContext(), "IsVip", dataBean.getIsVIP());
                        } else {
                            // A non-200 status shows the server's message as a short toast.
                            ToastUtil.showMessage(getContext(), data.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * 获取qq群信息：群名称|群key
     */
    private void GetQQGroup() {
        JSONObject jsonStr = new JSONObject();
        try {
            // The group information is not per user, so an empty UserID is sent.
            jsonStr.put("UserID", "");//userId
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonStr.toString());
        JsonUtil.getRetrofit().GetQQGroup(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<StringData>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyLog.e(TAG + "_EditFocus", e.getMessage());
                        ToastUtil.showLongMessage(getContext(), "数据获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onNext(Result<StringData> dataResult) {
                        StringData data = dataResult.response().body();
                        if (data.getStatus() == 200) {//查询成功
                            String dataBean = data.getData();
                            // The data is "name|key": for "Group|abc", the label becomes
                            // "一键加讨论群:Group" and qqGroupKey becomes "abc". The pipe is escaped
                            // because split takes a regular expression.
                            join_qqgroup_tv.setText("一键加讨论群:" + dataBean.split("\\|")[0]);
                            qqGroupKey = dataBean.split("\\|")[1];
                        } else {
                            ToastUtil.showMessage(getContext(), data.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * 注销
     */
    private void LoginOut() {
        // Clearing all stored keys removes userID, so CheckIsLogged returns false from here on.
        SPUtils.clear(getContext());
        name_tv.setText("请登录");
        // Passing "N" sets the button text to "登录".
        SetLoginText("N");

        ToastUtil.showMessage(getActivity(), "注销成功");

        Intent it = new Intent(getContext(), LoginActivity.class);
        // The login screen is started before the host is finished, so the user lands on it.
        startActivityForResult(it, 0);

        // The cast requires this fragment to be hosted by MainActivity.
        MainActivity activity = (MainActivity) getActivity();
        activity.finish();
    }

    /**
     * 根据登录状态设置按钮文字
     */
    private void SetLoginText(String IsAlreadyLogin) {
        if (IsAlreadyLogin == "Y") {
            login_bt.setText("注销");
        } else {
            login_bt.setText("登录");
        }
    }

    /****************
     *
     * 使用 qqGroupKey 发起手Q客户端申请加群流程
     *
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     ******************/
    public boolean joinQQGroup() {
        Intent intent = new Intent();
        // The stored group key is appended to the end of a fixed client URI.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + qqGroupKey));
        // startActivity throws when no installed app handles the URI; that is caught and reported
        // as false. onClick discards the return value.
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

    /**
     * Looks up the stored user's shop and sets hasShop when the server returns shop data; it never
     * sets the flag back to false.
     */
    private void GetShopDetail() {
        JSONObject jsonStr = new JSONObject();
        try {
            // Reads userID at call time; an empty value is sent as is.
            String userId = SPUtils.get(getContext(), "userID", "").toString();
            jsonStr.put("UserID", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonStr.toString());
        // Toasts in this chain use the application context, which does not depend on the fragment
        // being attached.
        JsonUtil.getRetrofit().GetShop(body)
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
                        // Result wraps either an HTTP response or a transport error; only the
                        // response branch has a body to read.
                        if (!stockDetailDataResult.isError()) {
                            BtShopData stockDetailData = stockDetailDataResult.response().body();

                            MyLog.d(TAG, "" + stockDetailData.getStatus());
                            if (stockDetailData.getStatus() == 200) {
                                MyLog.d(TAG + "_获取数据正常", "200");
                                BtShopData.DataBean data = stockDetailData.getData();
                                // Status 200 with null data means no shop, so hasShop keeps its
                                // previous value.
                                if (data != null) {
                                    hasShop = true;
                                }
                            } else {
                                // Any non-200 status is reported with a fixed server-error toast.
                                ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，服务器异常。");
                            }
                        } else {
                            MyLog.d(TAG + "_网络连接失败", stockDetailDataResult.error().getMessage());
                            // The transport-error branch is routed through onError so it shows the
                            // same network-failure toast.
                            onError(new InternalError("异常"));
                        }
                    }
                });
    }

    /**
     * Asks the server to create a shop for the stored user. On success it marks hasShop and opens
     * the shop editor; on a non-200 status it shows the server's message.
     */
    void CreateShop() {
        try {
            String userId = SPUtils.get(getContext(), "userID", "").toString();
            JSONObject jsonStr = new JSONObject();
            jsonStr.put("UserID", userId);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonStr.toString());
            JsonUtil.getRetrofit().CreateShop(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Result<BoolData>>() {
                        @Override
                        public void onCompleted() {
                        }

                        // Failures here produce no message, including the transport errors
                        // forwarded below.
                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Result<BoolData> stockDetailDataResult) {
                            if (!stockDetailDataResult.isError()) {
                                BoolData boolData = stockDetailDataResult.response().body();

                                MyLog.d(TAG, "" + boolData.getStatus());
                                if (boolData.getStatus() == 200) {
                                    // Set before the editor opens, so the next CheckHasShop goes
                                    // straight to ShopEditActivity.
                                    hasShop = true;
                                    Intent intent = new Intent();
                                    intent.setClass(getContext(), ShopEditActivity.class);

                                    startActivity(intent);
                                } else {
                                    MyLog.e(TAG, "" + boolData.getErrorMessage());
                                    // The server message is shown as is; the leading "" turns a
                                    // null message into the text "null".
                                    ToastUtil.showLongMessage(MyApplication.getContext(), "" + boolData.getErrorMessage());
                                }
                            } else {
                                MyLog.d(TAG + "_网络连接失败", stockDetailDataResult.error().getMessage());
                                // Forwards the transport error to the empty onError above, so
                                // nothing is shown.
                                onError(new InternalError("异常"));
                            }
                        }
                    });
        } catch (Exception e) {
            // Only a failure while building the request reaches here, such as a JSONException;
            // errors in the async callbacks go through onError instead.
            e.printStackTrace();
        }
    }

    //调用极光一键登录认证
    private void Verification() {
        // Both layouts are registered before loginAuth, so the SDK can pick one for the current
        // orientation when the page opens.
        JVerificationInterface.setCustomUIWithConfig(getDialogPortraitConfig(), getDialogLandscapeConfig());
        JVerificationInterface.loginAuth(getContext(), new VerifyListener() {
            @Override
            public void onResult(int code, String token, String operator) {
                // The token is logged only through the toast below; the code and operator are
                // logged here.
                Log.e(TAG, "onResult: " + "code=" + code + ",operator=" + operator);
                String message = "operator=" + operator + ",code=" + code + "\ncontent=" + token;
                // Shows the operator, the result code and the returned token in a toast; nothing
                // is sent to the server.
                ToastUtil.showMessage(getActivity(),message);
            }
        });
    }
    /** 设置竖屏样式弹窗*/

    private JVerifyUIConfig getDialogPortraitConfig() {
        // The dialog width is the fixed window width in dp minus 60, e.g. 360 - 60 = 300 at
        // density 3.0, with a height of 300 and zero offsets.
        int w = px2dip(getContext(), winWidth);

        // 设置授权页弹窗样式
        JVerifyUIConfig.Builder uiConfigBuilder = new JVerifyUIConfig.Builder()
                .setDialogTheme(w - 60, 300, 0, 0, false);
        // 隐藏默认Logo
        uiConfigBuilder
                .setLogoHidden(true);
        // 设置号码栏位置和颜色
        uiConfigBuilder.setNumFieldOffsetY(104).setNumberColor(0xFF000000);
        // 设置弹窗的slogan
        uiConfigBuilder.setSloganOffsetY(135).setSloganTextColor(0xFFD0D0D9);
        // 自定义弹窗样式下logBtn，是否隐藏条款复选框，隐藏标题栏
        uiConfigBuilder.setLogBtnOffsetY(161)
                .setPrivacyOffsetY(15).setCheckedImgPath("cb_chosen")
                .setUncheckedImgPath("cb_unchosen").setNumberColor(0xFF222328)
                .setLogBtnImgPath("selector_btn_normal")
                // 是否显示隐私条款
                .setPrivacyState(true)
                .setLogBtnText("一键登录")
                .setLogBtnHeight(44)
                .setLogBtnWidth(250)
                .setAppPrivacyColor(0xFFBBBCC5, 0xFF8998FF)
                .setPrivacyText("登录即同意《", "", "", "》并授权极光认证Demo获取本机号码")
                .setPrivacyCheckboxHidden(true)
                .setPrivacyTextCenterGravity(true)
                .setPrivacyTextSize(10);
        // 构建自定义布局LinearLayout
        LinearLayout layoutTitle = new LinearLayout(getContext());

        // The custom title block is centred horizontally at the top of the dialog, 50 dp down.
        RelativeLayout.LayoutParams layoutTitleParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // dp2Pix converts the 50 dp margin to pixels for the current density, e.g. 150 px at
        // density 3.0.
        layoutTitleParam.setMargins(0, dp2Pix(getContext(), 50), 0, 0);
        layoutTitleParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        layoutTitleParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutTitleParam.setLayoutDirection(RelativeLayout.LEFT_OF);
        layoutTitle.setLayoutParams(layoutTitleParam);
        // 构建弹窗logo图标
        ImageView img = new ImageView(getContext());
        // The logo view goes into the custom title block, beside the title text.
        img.setImageResource(R.drawable.logo_login_land);

        // 构建弹窗顶部标题
        TextView tvTitle = new TextView(getContext());
        tvTitle.setText("极光认证");
        tvTitle.setTextSize(19);
        tvTitle.setTextColor(0xFF000000);
        tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        imgParam.setMargins(0, 0, dp2Pix(getContext(), 6), 0);
        LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        imgParam.setMargins(0, 0, dp2Pix(getContext(), 4), 0);
        // LinearLayout defaults to horizontal orientation, so the image is placed left of the
        // title text in the order added.
        layoutTitle.addView(img, imgParam);
        layoutTitle.addView(tvTitle, titleParam);

        //log图标隐藏支持，添加自定义布局

        uiConfigBuilder.addCustomView(layoutTitle, false, null);

        // 构建弹窗关闭按钮
        ImageView closeButton = new ImageView(getContext());

        // The close button is pinned to the top-right corner with 10 dp margins on the top and
        // right.
        RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        closeButtonParams.setMargins(
                0,
                dp2Pix(getContext(), 10),
                dp2Pix(getContext(), 10),
                0
        );
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        closeButton.setLayoutParams(closeButtonParams);
        closeButton.setImageResource(R.drawable.btn_close);
        // The close button is added with true as the flag, while the title block above passes
        // false.
        uiConfigBuilder.addCustomView(closeButton, true, null);
        // A new config object is built on each call, from new views each time.
        return uiConfigBuilder.build();
    }

    /**
     * 设置横屏样式弹窗
     */
    private JVerifyUIConfig getDialogLandscapeConfig() {

        // Landscape swaps the roles: the width is fixed at 480 and the height is the window width
        // in dp minus 100, e.g. 360 - 100 = 260 at density 3.0.
        int w = px2dip(getContext(), winWidth);
        // 设置弹窗样式，宽度，高度，偏移x，偏移y，是否隐藏状态栏
        JVerifyUIConfig.Builder landPortBuilder = new JVerifyUIConfig.Builder().setDialogTheme(480, w - 100, 0, 0, false);
        // 隐藏默认Logo
        landPortBuilder
                .setLogoHidden(true);
        // 设置号码栏位置、颜色和字号
        landPortBuilder.setNumFieldOffsetY(104).setNumberColor(0xFF000000);
        // Only the landscape layout sets a number text size.
        landPortBuilder.setNumberSize(22);
        // 设置弹窗的slogan
        landPortBuilder.setSloganOffsetY(135).setSloganTextColor(0xFFD0D0D9);
        // 自定义弹窗样式下logBtn，是否隐藏条款复选框，隐藏标题栏
        landPortBuilder.setLogBtnOffsetY(161)
                .setPrivacyOffsetY(15).setCheckedImgPath("cb_chosen")
                .setUncheckedImgPath("cb_unchosen").setNumberColor(0xFF222328)
                .setLogBtnImgPath("selector_btn_normal")
                .setPrivacyState(true)
                .setLogBtnText("一键登录")
                .setLogBtnHeight(44)
                .setLogBtnWidth(250)
                .setAppPrivacyColor(0xFFBBBCC5, 0xFF8998FF)
                .setPrivacyText("登录即同意《", "", "", "》并授权极光认证Demo获取本机号码")
                .setPrivacyCheckboxHidden(true)
                .setPrivacyTextCenterGravity(true)
                .setPrivacyTextSize(10);

        // 构建自定义布局LinearLayout
        LinearLayout layoutTitle = new LinearLayout(getContext());

        RelativeLayout.LayoutParams layoutTitleParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Unlike portrait, the title block is not centred: it sits 20 dp from the left and 15 dp
        // from the top.
        layoutTitleParam.setMargins(dp2Pix(getContext(), 20), dp2Pix(getContext(), 15), 0, 0);
        layoutTitleParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        layoutTitleParam.setLayoutDirection(RelativeLayout.LEFT_OF);
        layoutTitle.setLayoutParams(layoutTitleParam);

        // 构建弹窗logo图标
        ImageView img = new ImageView(getContext());
        // Same logo and title text as the portrait layout.
        img.setImageResource(R.drawable.logo_login_land);

        // 构建弹窗顶部标题
        TextView tvTitle = new TextView(getContext());
        tvTitle.setText("极光认证");
        tvTitle.setTextSize(19);
        tvTitle.setTextColor(0xFF000000);
        tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        imgParam.setMargins(0, 0, dp2Pix(getContext(), 6), 0);

        LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        imgParam.setMargins(0, 0, dp2Pix(getContext(), 4), 0);


        // Image first, then title, in the horizontal LinearLayout.
        layoutTitle.addView(img, imgParam);
        layoutTitle.addView(tvTitle, titleParam);

        //log图标隐藏支持，添加自定义布局
        landPortBuilder.addCustomView(layoutTitle, false, null);

        // 构建弹窗关闭按钮
        ImageView closeButton = new ImageView(getContext());

        RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        closeButtonParams.setMargins(
                0,
                dp2Pix(getContext(), 10),
                dp2Pix(getContext(), 10),
                0
        );
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        closeButton.setLayoutParams(closeButtonParams);
        closeButton.setImageResource(R.drawable.btn_close);
        // Same close-button placement and flag as the portrait layout.
        landPortBuilder.addCustomView(closeButton, true, null);
        return landPortBuilder.build();
    }


    /**
     * dp转pix
     *
     * @param context 上下文
     * @param dp      单位
     * @return px
     */
    private int dp2Pix(Context context, float dp) {
        // Converts dp to pixels by multiplying by the display density and rounding to the nearest
        // pixel.
        float density;
        try {
            density = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            // If the density cannot be read, for example with a null context, the dp value is
            // returned unscaled.
            return (int) dp;
        }
        // Adding 0.5 before the cast rounds instead of truncating: 10 dp at density 2.625 gives
        // 26.25 + 0.5 = 26.75, which becomes 26.
        return (int) (dp * density + 0.5f);
    }

    private int px2dip(Context context, int px) {
        // Unlike dp2Pix, there is no fallback here, so a failure reading the density propagates to
        // the caller.
        float scale = context.getResources().getDisplayMetrics().density;
        // Divides by density and rounds: 1080 px at density 3.0 gives 360 + 0.5 = 360.5, which
        // becomes 360 dp.
        return (int) (px / scale + 0.5f);
    }
}
