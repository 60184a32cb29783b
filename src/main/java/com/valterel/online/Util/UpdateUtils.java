/*
 * Checks for, downloads and hands over app updates. update posts the installed version as JSON;
 * when the reply's Data.Version compares newer, it shows UpdateDialog with the message and the
 * QZGX flag. Accepting swaps that dialog for a DownloadDialog and streams the file on a plain
 * thread, which posts each new percentage, then the install button or an error, back to the main
 * thread through mHandler. The qzgx and persent fields keep the dialog's state so that
 * showDownloadError can rebuild the dialog with the same flag and the last progress.
 */
package com.valterel.online.Util;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.valterel.online.View.DownloadDialog;
import com.valterel.online.View.UpdateDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Asks the server for the latest version; when it is newer than the installed one, offers the
 * update, downloads the file with a progress dialog and lets the user install it. Failures of the
 * check itself are silent.
 */
public class UpdateUtils {
    private static final String TAG = "UpdateUtils";
    /**
     * The same file name is reused, so each download truncates and overwrites the previous one in
     * the downloads directory.
     */
    private static final String APK_NAME = "valterel.apk";

    private Context mContext;
    /**
     * Bound to the main looper, so runnables posted from the download thread update the dialogs on
     * the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Assigned on the yes click before the download starts and replaced by showDownloadError;
     * posted runnables read whichever instance is current when they run.
     */
    private DownloadDialog downloadDialog;
    /**
     * The last forced-update flag from the server, reused when the download dialog is rebuilt
     * after an error.
     */
    private boolean qzgx;
    /**
     * Written only on the main thread by postPersent, so showDownloadError, also on the main
     * thread, reads the last progress that was actually shown.
     */
    private int persent;

    public UpdateUtils(Context context) {
        mContext = context;
    }

    //检查版本更新
    public void update() {
        try {
            // The request body is a JSON object holding the installed version string under
            // Version.
            JSONObject json = new JSONObject();
            json.put("Version", GetSystem.getVersion(mContext));
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toString());
            // The call runs on the io scheduler and delivers on the main thread, so onNext can
            // show dialogs directly.
            JsonUtil.getRetrofit().update(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ResponseBody>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            MyLog.d(TAG, "版本检查失败：" + e.getMessage());
                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {
                            try {
                                JSONObject result = new JSONObject(responseBody.string());
                                // Any Status other than 200 ends quietly; a reply with no Status
                                // throws, lands in the catch and is only logged.
                                if (result.getInt("Status") != 200) {
                                    return;
                                }
                                JSONObject data = result.getJSONObject("Data");
                                // optString gives an empty string when Version is absent; that
                                // parses as 0 and so never compares newer than an installed
                                // version like 1.2.
                                String version = data.optString("Version");
                                // Only a strictly newer version shows the dialog. For example,
                                // server 1.10 against installed 1.9 differs at the second part, 10
                                // > 9, giving 1.
                                if (compareVersion(version, GetSystem.getVersion(mContext)) > 0) {
                                    showUpdateDialog(version, data.optString("Message"),
                                            data.optString("Url"), data.optBoolean("QZGX"));
                                }
                            } catch (Exception e) {
                                MyLog.d(TAG, "版本信息解析失败：" + e.getMessage());
                            } finally {
                                // The body is closed on every path, including the early return for
                                // a non-200 Status.
                                responseBody.close();
                            }
                        }
                    });
        } catch (Exception e) {
            // Catches what is thrown while the request is being built, such as a failure in
            // json.put, before anything is subscribed.
            MyLog.d(TAG, "版本检查失败：" + e.getMessage());
        }
    }

    /**
     * Compares dotted version numbers part by part, e.g. 1.10 > 1.9 and 1.0 == 1; a part that is
     * not a number counts as 0.
     */
    static int compareVersion(String v1, String v2) {
        // Each side is trimmed before splitting; null becomes the empty string, which splits into
        // one empty part worth 0.
        String[] a = (v1 == null ? "" : v1.trim()).split("\\.");
        String[] b = (v2 == null ? "" : v2.trim()).split("\\.");
        // The shorter list is padded with zeros, so 1.2.0 and 1.2 compare equal.
        int n = Math.max(a.length, b.length);
        for (int i = 0; i < n; i++) {
            long x = i < a.length ? parsePart(a[i]) : 0;
            long y = i < b.length ? parsePart(b[i]) : 0;
            if (x != y) {
                // The first differing part decides the result; later parts are not read.
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    private static long parsePart(String part) {
        // Non-digit characters are removed before parsing, so 3beta reads as 3 and a part with no
        // digits reads as 0.
        String digits = part.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) {
            return 0;
        }
        try {
            return Long.parseLong(digits);
        } catch (NumberFormatException e) {
            // A digit run too long for a long throws here and is read as 0.
            return 0;
        }
    }

    private void showUpdateDialog(String version, String message, final String url, final boolean qzgx) {
        // No dialog is offered when the context is an activity that is already finishing.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        // Kept so that showDownloadError can give the rebuilt dialog the same forced-update flag.
        this.qzgx = qzgx;
        final UpdateDialog updateDialog = new UpdateDialog(mContext);
        updateDialog.setVersion(version);
        updateDialog.setMessage(message);
        updateDialog.setQZGX(qzgx);
        updateDialog.setYesOnclickListener(new UpdateDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                updateDialog.dismiss();
                // The dialog is created and shown before download starts its thread, so the
                // runnables the thread posts find downloadDialog already set.
                downloadDialog = new DownloadDialog(mContext);
                downloadDialog.setQZGX(qzgx);
                downloadDialog.show();
                download(url);
            }
        });
        updateDialog.setNoOnclickListener(new UpdateDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                // The refusal is not remembered, so the next call to update offers the same
                // version again.
                updateDialog.dismiss();
            }
        });
        updateDialog.show();
    }

    //下载新版本安装包
    private void download(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The file goes into the app's own external files area, under the downloads
                // subdirectory.
                File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                final File file = new File(dir, APK_NAME);
                try {
                    // The directory is created when it is missing; if that fails, the IOException
                    // reaches the catch below and is shown in the error dialog.
                    if (!dir.exists() && !dir.mkdirs()) {
                        throw new IOException("无法创建下载目录");
                    }
                    Request request = new Request.Builder().url(url).get().build();
                    // try-with-resources closes the response even when reading or writing fails.
                    try (Response response = JsonUtil.getClient().newCall(request).execute()) {
                        ResponseBody body = response.body();
                        // A non-2xx reply or an absent body becomes an IOException whose message
                        // carries the status code, which the error dialog then shows.
                        if (!response.isSuccessful() || body == null) {
                            throw new IOException("服务器返回" + response.code());
                        }
                        // contentLength is -1 when the size is unknown; then the loop posts no
                        // percentages and only the final 100 is sent.
                        long total = body.contentLength();
                        long sum = 0;
                        int lastPersent = -1;
                        byte[] buf = new byte[8192];
                        try (InputStream is = body.byteStream();
                             OutputStream os = new FileOutputStream(file)) {
                            int len;
                            while ((len = is.read(buf)) != -1) {
                                os.write(buf, 0, len);
                                sum += len;
                                if (total > 0) {
                                    // Computed in long before the cast; for example, 4096 of 10000
                                    // bytes gives 409600 / 10000 = 40. A value is posted only when
                                    // it changes.
                                    int p = (int) (sum * 100 / total);
                                    if (p != lastPersent) {
                                        lastPersent = p;
                                        postPersent(p);
                                    }
                                }
                            }
                            os.flush();
                        }
                    }
                    // Posted after the streams are closed; the handler runs posts in order, so the
                    // bar reaches 100 before the install button appears.
                    postPersent(100);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            downloadDialog.setInstallButton(file);
                        }
                    });
                } catch (final Exception e) {
                    MyLog.e(TAG, "下载失败：" + e.toString());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Falls back to toString when the exception has no message, so the
                            // dialog never shows a null text.
                            showDownloadError(e.getMessage() == null ? e.toString() : e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    private void postPersent(final int p) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                persent = p;
                downloadDialog.setPersent(p);
            }
        });
    }

    /**
     * DownloadDialog only draws an error message while it is being created, so the shown dialog is
     * replaced by a new one that carries the message. Nothing is shown when the user has already
     * closed the download.
     */
    private void showDownloadError(String msg) {
        // Does nothing when no dialog exists or when the user has already closed it.
        if (downloadDialog == null || !downloadDialog.isShowing()) {
            return;
        }
        downloadDialog.dismiss();
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        downloadDialog = new DownloadDialog(mContext);
        downloadDialog.setQZGX(qzgx);
        // The rebuilt dialog keeps the progress that was reached before the failure.
        downloadDialog.setPersent(persent);
        downloadDialog.setErrorMsg(msg);
        downloadDialog.show();
    }
}
