package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the JVerification SDK's JVerificationInterface (one-click sign-in by the carrier):
 * no carrier service is reachable here, so loginAuth always answers that it is not available.
 */
public final class JVerificationInterface {
    /** Code of an authorization that could not be done. */
    private static final int CODE_NOT_AVAILABLE = 6001;

    private JVerificationInterface() {
    }

    /**
     * Keeps neither config, unlike the SDK, which styles its sign-in page with them.
     */
    public static void setCustomUIWithConfig(JVerifyUIConfig portrait, JVerifyUIConfig landscape) {
    }

    /** Answers the listener on the main thread with CODE_NOT_AVAILABLE; no token is ever given. */
    public static void loginAuth(Context context, final VerifyListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(CODE_NOT_AVAILABLE, "当前环境不支持一键登录", "");
            }
        });
    }
}
