/*
 * Looks up this app's own package through PackageManager and returns its versionName.
 */
package com.valterel.online.Util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Facts about the installed app.
 */
public class GetSystem {

    /**
     * 当前安装的版本名（versionName），取不到时为空字符串
     */
    public static String getVersion(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            // Flags 0 fetch the basic package record without extra lists such as activities or
            // permissions; that record already holds versionName.
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
