/*
 * Looks up the platform's status_bar_height dimension by name in the android package and converts
 * it to pixels; getIdentifier returns 0 for an unknown name.
 */
package com.valterel.online.Util;

import android.content.Context;

/**
 * View measurements that depend on the system UI.
 */
public class ViewUtil {

    /**
     * 状态栏高度（像素），取不到时为0
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
