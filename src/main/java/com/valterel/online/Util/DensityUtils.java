package com.valterel.online.Util;

import android.content.Context;

/**
 * Unit conversion between dp and pixels.
 */
public class DensityUtils {

    /**
     * dp转px，四舍五入到整像素
     *
     * @param context 上下文
     * @param dpVal   dp值
     * @return px
     */
    public static int dp2px(Context context, float dpVal) {
        // Density is read on each call, so it follows the current configuration.
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpVal * density + 0.5f);
    }
}
