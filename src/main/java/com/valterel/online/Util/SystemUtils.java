package com.valterel.online.Util;

import android.content.Context;

/**
 * Facts about the device screen.
 */
public class SystemUtils {

    /**
     * 屏幕宽度（像素）
     */
    public static int getSystemWidth(Context context) {
        // Read on each call, so it follows the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
