/*
 * Edits one shop message record: its text lives in an EditText, and its pictures are handled by a
 * server page shown in a WebView. initValue reads the "ID" extra. With no ID it first asks the
 * server for a new ID and only then loads the upload page; with an ID it fetches the existing text
 * and loads the page at once; in both cases it checks the user's VIP state. Save and Delete post
 * JSON with that ID and the stored userID, and close the screen on status 200. When the page's
 * file input fires, the WebChromeClient keeps the WebView callback in a field, a dialog starts a
 * picker, and onActivityResult hands the chosen Uri back and clears the field. Every network call
 * here subscribes on the io scheduler and reports back on the main thread.
 */
package com.valterel.online.UI;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.valterel.online.Application.MyApplication;
import com.valterel.online.Data.BoolData;
import com.valterel.online.Data.RegisterAndLoginData;
import com.valterel.online.Data.StringData;
import com.valterel.online.R;
import com.valterel.online.Util.JsonUtil;
import com.valterel.online.Util.MyLog;
import com.valterel.online.Util.MyStringUtils;
import com.valterel.online.Util.SPUtils;
import com.valterel.online.Util.ToastUtil;

import java.io.File;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.Result;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * initValue and initEvent use views that initUI binds, so initUI has to run before them.
 */
public class ShopMessageEditActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView titleTv;
    private EditText remark_tv;
    private Button common_bt,del_bt;
    /**
     * shopMessageID is the server key for this message. It is null for a new entry until
     * GetBT_ShopMessageID succeeds. Save, Delete, GetBT_ShopMessage and the upload page URL all
     * use it.
     */
    private String shopMsg, shopMessageID;

    /**
     * These request codes let onActivityResult tell an album result from a camera result.
     */
    private static final int REQUEST_CODE_ALBUM = 1;
    private static final int REQUEST_CODE_CAMERA = 2;
    private static final int REQUEST_CODE_PERMISSION_CAMERA = 3;

    /**
     * These are the pending WebView file-chooser callbacks: uploadMessage comes from
     * openFileChooser and uploadMessageAboveL from onShowFileChooser. Each must be answered with
     * exactly one value and then set to null, or the page cannot open the chooser again.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    private Thread mThread;
    /**
     * Context that takePhoto uses for the external pictures directory and the FileProvider lookup.
     */
    Context mContext;
    /**
     * Absolute path of the file the camera is told to write; onActivityResult turns it into the
     * result Uri.
     */
    private String mCurrentPhotoPath;
    /**
     * Path of the last camera photo that was handed back to the page.
     */
    private String mLastPhothPath;
    private WebView mWebView;

    @Override
    void setContentView() {
        setContentView(R.layout.activity_shopmsgedit);
    }

    @Override
    void initUI() {
        toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        titleTv = (TextView) findViewById(R.id.common_title_tv);
        remark_tv = (EditText) findViewById(R.id.remark_tv);
        common_bt = (Button) findViewById(R.id.common_bt);
        del_bt = (Button) findViewById(R.id.del_bt);
        mWebView=(WebView)findViewById(R.id.id_webview);
    }

    @Override
    void initValue() {
        // The settings and both clients go on the WebView before any loadUrl call, so JavaScript,
        // DOM storage and the file-chooser hook are active when the upload page runs.
        setWebSetting();
        common_bt.setVisibility(View.VISIBLE);
        common_bt.setText("保存");

        Intent intent=getIntent();
        shopMessageID=intent.getStringExtra("ID");
        shopMsg=intent.getStringExtra("ShopMsg");
        // No ID means a new message. The upload page needs a ShopID in its query, so loading it
        // waits until GetBT_ShopMessageID succeeds.
        if (MyStringUtils.isEmptyOrNull(shopMessageID)) {
            titleTv.setText("新增摊位动态");
            //先获取ID
            GetBT_ShopMessageID();
        } else {
            titleTv.setText("编辑摊位动态");
            // For an existing message the text arrives asynchronously while the upload page loads
            // with the known ID.
            GetBT_ShopMessage();

            //加载图片
            loadUrl("http://www.shop-server.example/Html/FileUpload.html?ShopID=" + shopMessageID + "&FileType=3");
        }
        // The VIP check runs in both modes and can close the screen through its dialog.
        CheckVipInfo();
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
        del_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleteBT_ShopMessage();
            }
        });
    }

    /**
     * Rejects empty text before any request is made. It posts ID, UserID and ShopMsg to
     * AddBT_ShopMessage; for a new entry the ID is the one GetBT_ShopMessageID stored. Status 200
     * shows a toast and closes the screen. Any other status shows the server's error message and
     * leaves the screen open, so the user can try again.
     */
    void Save() {
        try {
            if (TextUtils.isEmpty(remark_tv.getText().toString())){
                ToastUtil.showLongMessage(MyApplication.getContext(), "消息内容不能为空");
                return;
            }

            // The empty string is the default passed to SPUtils.get when no userID is stored.
            String UserID = SPUtils.get(getApplicationContext(), "userID", "").toString();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ID", shopMessageID);
            jsonObject.put("UserID", UserID);
            jsonObject.put("ShopMsg",remark_tv.getText().toString());
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

            JsonUtil.getRetrofit().AddBT_ShopMessage(body)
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
                            // A Result carries transport failures instead of signalling onError,
                            // so the body is read only when isError is false.
                            if (!stockDetailDataResult.isError()) { // 判断Retrofit是否异常
                                BoolData data = stockDetailDataResult.response().body();
                                MyLog.d(TAG, "" + data.getStatus());
                                if (data.getStatus() == 200) {
                                    ToastUtil.showLongMessage(MyApplication.getContext(), "保存成功。");
                                    finish();
                                } else {
                                    MyLog.e(TAG, "" + data.getErrorMessage());
                                    ToastUtil.showLongMessage(MyApplication.getContext(), "" + data.getErrorMessage());
                                }
                            } else { // 请求异常
                                MyLog.d(TAG + "_网络连接失败", stockDetailDataResult.error().getMessage());
                                // This routes a transport failure to the same network toast as
                                // onError, after the real cause has been logged above.
                                onError(new InternalError("异常"));
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to allocate an ID for a new message, sending UserID and the current text. On
     * status 200 the returned string becomes shopMessageID and the upload page is loaded with it,
     * so pictures attach to that ID before the text is saved. On any failure shopMessageID stays
     * null and no page is loaded.
     */
    void GetBT_ShopMessageID() {
        try {
            String UserID = SPUtils.get(getApplicationContext(), "userID", "").toString();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UserID", UserID);
            jsonObject.put("ShopMsg",remark_tv.getText().toString());
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

            JsonUtil.getRetrofit().GetBT_ShopMessageID(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Result<StringData>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            MyLog.e(TAG + "_数据获取失败", e.getMessage());
                            ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请检查网络连接。");
                        }

                        @Override
                        public void onNext(Result<StringData> result) {
                            if (!result.isError()) { // 判断Retrofit是否异常
                                StringData data = result.response().body();
                                MyLog.d(TAG, "" + data.getStatus());
                                if (data.getStatus() == 200) {
                                    // Save and Delete send this ID from now on.
                                    shopMessageID = data.getData();

                                    //加载图片
                                    loadUrl("http://www.shop-server.example/Html/FileUpload.html?ShopID=" + shopMessageID + "&FileType=3");
                                } else {
                                    MyLog.e(TAG, "" + data.getErrorMessage());
                                    ToastUtil.showLongMessage(MyApplication.getContext(), "" + data.getErrorMessage());
                                }
                            } else { // 请求异常
                                MyLog.d(TAG + "_网络连接失败", result.error().getMessage());
                                onError(new InternalError("异常"));
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the ID. On status 200 the returned data string replaces the text box contents;
     * otherwise the server message is shown and the box is left as it was.
     */
    void GetBT_ShopMessage() {
        try {
            String UserID = SPUtils.get(getApplicationContext(), "userID", "").toString();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ID", shopMessageID);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

            JsonUtil.getRetrofit().GetBT_ShopMessage(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Result<StringData>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            MyLog.e(TAG + "_数据获取失败", e.getMessage());
                            ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请检查网络连接。");
                        }

                        @Override
                        public void onNext(Result<StringData> result) {
                            if (!result.isError()) { // 判断Retrofit是否异常
                                StringData data = result.response().body();
                                MyLog.d(TAG, "" + data.getStatus());
                                if (data.getStatus() == 200) {
                                    // This overwrites anything the user typed before the response
                                    // arrived.
                                    remark_tv.setText(data.getData());
                                } else {
                                    MyLog.e(TAG, "" + data.getErrorMessage());
                                    ToastUtil.showLongMessage(MyApplication.getContext(), "" + data.getErrorMessage());
                                }
                            } else { // 请求异常
                                MyLog.d(TAG + "_网络连接失败", result.error().getMessage());
                                onError(new InternalError("异常"));
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes by ID and UserID without a confirmation step. Status 200 shows a toast and closes
     * the screen; any other status shows the server message.
     */
    void DeleteBT_ShopMessage() {
        try {
            String UserID = SPUtils.get(getApplicationContext(), "userID", "").toString();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ID", shopMessageID);
            jsonObject.put("UserID", UserID);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

            JsonUtil.getRetrofit().DeleteBT_ShopMessage(body)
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
                            if (!stockDetailDataResult.isError()) { // 判断Retrofit是否异常
                                BoolData data = stockDetailDataResult.response().body();
                                MyLog.d(TAG, "" + data.getStatus());
                                if (data.getStatus() == 200) {
                                    ToastUtil.showLongMessage(MyApplication.getContext(), "删除成功。");
                                    finish();
                                } else {
                                    MyLog.e(TAG, "" + data.getErrorMessage());
                                    ToastUtil.showLongMessage(MyApplication.getContext(), "" + data.getErrorMessage());
                                }
                            } else { // 请求异常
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
     * The page is loaded first, and then the WebViewClient from setWebSetting is replaced by one
     * that keeps its rules: "tel:" links go to the dialer, http and https links open inside this
     * WebView, and all other schemes are dropped.
     */
    private void loadUrl(String url) {
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("tel:")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);//在当前的webview中跳转到新的url
                }
                return true;
            }

        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebSetting() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);

        //打开DOM存储（sessionStorage和localStorage）
        settings.setDomStorageEnabled(true);

        // Wide viewport together with overview mode scales the page down to fit the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setGeolocationEnabled(true);//允许地理定位
        settings.setBuiltInZoomControls(false);

        //隐藏水平滚动条，垂直滚动条覆盖在内容上
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollbarOverlay(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // This chrome client is the only hook for the page's file input; the progress and title
        // callbacks add nothing beyond the default.
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            // For Lollipop 5.0+ Devices
            @SuppressLint("NewApi")
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                MyLog.e("onShowFileChooser", "begin");
                try {
                    // Returning true below takes ownership of filePathCallback, so it must later
                    // be answered in onActivityResult or in the dialog's cancel listener.
                    uploadMessageAboveL = filePathCallback;
                    uploadPicture();
                } catch (Exception ex) {
                    MyLog.e("onShowFileChooser", "error:" + ex.toString());
                }
                return true;
            }

            // Older Android WebViews call this method in place of onShowFileChooser and pass a
            // single-Uri callback. acceptType and capture are not consulted.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadMessage = uploadMsg;
                uploadPicture();

            }
        });

        // Returning true for every URL keeps all navigation under this method; loadUrl later
        // installs a client with the same rules.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    startActivity(intent);
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        // Any download the page starts is handed to the system DownloadManager using only its URL.
        // The notification stays visible after the download completes.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setVisibleInDownloadsUi(true);
                downloadManager.enqueue(request);
            }
        });

    }

    /**
     * Shows a dialog whose only button opens the album. Cancelling the dialog answers any pending
     * callback with null so the page's file input is released. Choosing the album leaves the
     * callbacks for onActivityResult to answer.
     */
    public void uploadPicture() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择图片上传方式");
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                    uploadMessageAboveL = null;
                }
            }
        });
        builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                chooseAlbumPic();
            }
        });
        builder.create().show();
    }

    /**
     * Any message delivered to this handler starts a camera capture, whatever its what or
     * contents.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            takePhoto();
        }
    };

    private void takePhoto() {
        StringBuilder fileName = new StringBuilder();
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fileName.append(UUID.randomUUID() + "_upload.png");
        File tempFile = new File(
                mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName.toString());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intentFromCapture.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(mContext, "com.valterel.online.fileProvider", tempFile);
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            Uri uri = Uri.fromFile(tempFile);
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        mCurrentPhotoPath = tempFile.getAbsolutePath();
        startActivityForResult(intentFromCapture, REQUEST_CODE_CAMERA);
    }


    /**
     * Opens any app that can return an openable image; the chosen content Uri comes back as the
     * result intent's data.
     */
    private void chooseAlbumPic() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), REQUEST_CODE_ALBUM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes pass through untouched. The method returns early when no
        // chooser callback is waiting.
        if (requestCode == REQUEST_CODE_ALBUM || requestCode == REQUEST_CODE_CAMERA) {
            if (uploadMessage == null && uploadMessageAboveL == null)
                return;
            // A cancelled or failed picker answers the page with null, so the page can open the
            // chooser again.
            if (resultCode != RESULT_OK) {
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                    uploadMessageAboveL = null;
                }
            }
            if (resultCode == RESULT_OK) {
                Uri result = null;
                switch (requestCode) {
                    case REQUEST_CODE_ALBUM:
                        // data can be null even with RESULT_OK; result then stays null and the
                        // page receives null.
                        if (data != null) {
                            result = data.getData();
                        }
                        break;
                    case REQUEST_CODE_CAMERA:
                        // The camera writes to the file named in EXTRA_OUTPUT and need not return
                        // a data Uri, so the stored path is used instead. The media scanner
                        // broadcast makes the new file visible to gallery apps.
                        if (!TextUtils.isEmpty(mCurrentPhotoPath)) {
                            File file = new File(mCurrentPhotoPath);
                            Uri photoUri = Uri.fromFile(file);
                            sendBroadcast(new Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri));
                            result = Uri.fromFile(file);
                            mLastPhothPath = mCurrentPhotoPath;
                        }
                        break;
                }

                // At most one of the two callbacks is pending, because each chooser entry point
                // sets only its own. The array-based callback is given a one-element array, or
                // null when no file came back.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(result);
                    uploadMessage = null;
                }

                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(result == null ? null : new Uri[]{result});
                    uploadMessageAboveL = null;
                }
            }
        }
    }


    /**
     * Fetches the user's info by UserID and stores its IsVIP flag under "IsVip". When the flag is
     * "N", a dialog offers to open PayPortalActivity or to close this screen; any other value lets
     * editing go on. A non-200 status only shows the server message.
     */
    private void CheckVipInfo() {
        String userID = SPUtils.get(getApplicationContext(), "userID", "").toString();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserID", userID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        JsonUtil.getRetrofit().GetUserInfo(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<retrofit2.adapter.rxjava.Result<RegisterAndLoginData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MyLog.e(TAG + "_EditFocus", e.getMessage());
                        ToastUtil.showLongMessage(getApplicationContext(), "数据获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onNext(retrofit2.adapter.rxjava.Result<RegisterAndLoginData> dataResult) {
                        RegisterAndLoginData data = dataResult.response().body();
                        if (data.getStatus() == 200) {
                            RegisterAndLoginData.DataBean dataBean = data.getData();
                            //保存会员状态
                            SPUtils.put(getActivity(), "IsVip", dataBean.getIsVIP());

                            // Only the exact value "N" raises the dialog; "Y" or any other string
                            // does nothing.
                            if (dataBean.getIsVIP().equals("N")) {
                                //会员已到期，弹框提示充值
                                Dialog alertDialog = new AlertDialog.Builder(getActivity())
                                        .setTitle("提示")
                                        .setMessage("您的会员已到期，请及时充值！")
                                        .setPositiveButton("充值", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                //支付
                                                Intent itent = new Intent();
                                                // The payment screen starts on top of this one
                                                // without finishing it, so the editor stays on the
                                                // back stack beneath it.
                                                itent.setClass(getActivity(), PayPortalActivity.class);
                                                startActivity(itent);
                                            }
                                        })
                                        .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                // Declining to pay closes the editor as well as the
                                                // dialog.
                                                finish();
                                            }
                                        })
                                        .create();
                                alertDialog.show();
                            }
                        } else {
                            ToastUtil.showMessage(getApplicationContext(), data.getErrorMessage());
                        }
                    }
                });
    }
}
