/*
 * Static wrappers over android.util.Log that write only when LEVEL is at least the method's own
 * level number; the one-argument overloads log under the fixed tag "TAG".
 */
package com.valterel.online.Util;

import android.util.Log;

public class MyLog {
    private static int LEVEL_D = 10;
    private static int LEVEL_I = 30;
    private static int LEVEL_W = 50;
    private static int LEVEL_E = 80;
    /**
     * At 100 every check passes and all four kinds are written; lower values silence the higher
     * numbers first, so 40 keeps d and i (10, 30) but drops w and e (50, 80).
     */
    private static int LEVEL = 100;

    public static void d(String msg) {
        if (LEVEL >= LEVEL_D) {
            Log.d("TAG", msg);
        }
    }

    public static void d(String tag, String msg) {
        if (LEVEL >= LEVEL_D) {
            Log.d(tag, msg);
        }
    }

    public static void i(String msg) {
        if (LEVEL >= LEVEL_I) {
            Log.i("TAG", msg);
        }
    }

    public static void i(String tag, String msg) {
        if (LEVEL >= LEVEL_I) {
            Log.i(tag, msg);
        }
    }

    public static void w(String msg) {
        if (LEVEL >= LEVEL_W) {
            Log.w("TAG", msg);
        }
    }

    public static void w(String tag, String msg) {
        if (LEVEL >= LEVEL_W) {
            Log.w(tag, msg);
        }
    }

    public static void e(String msg) {
        if (LEVEL >= LEVEL_E) {
            Log.e("TAG", msg);
        }
    }

    public static void e(String tag, String msg) {
        if (LEVEL >= LEVEL_E) {
            Log.e(tag, msg);
        }
    }
}
