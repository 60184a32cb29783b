package com.valterel.online.Util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Reuses one Toast so a new message replaces the shown one instead of queuing behind it.
 */
public class ToastUtil {
    private static String TAG = "ToastTool";
    /**
     * Kept across calls; made with the application context, so it holds no activity.
     */
    private static Toast toast = null;

    public static void showMessage(Context ctx, String
            message) {
        if (ctx == null) {
            Log.i(TAG, "ctx为空！");
            return;
        }
        // A later call changes the text and sets the duration back to short.
        if (toast == null) {
            toast = Toast.makeText(ctx.getApplicationContext(), message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();


    }

    /**
     * 国际化展示toast信息
     *
     * @param ctx       上下文
     * @param messageId id
     */
    public static void showMessage(Context ctx, int messageId) {
        // Unlike the string overload, a null ctx throws here before the null check is reached.
        String message = ctx.getResources().getString(messageId);
        showMessage(ctx, message);
    }

    public static void showLongMessage(Context context, String message) {
        if (context == null) {
            Log.i(TAG, "ctx为空！");
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG);
        } else {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.show();
    }
}
