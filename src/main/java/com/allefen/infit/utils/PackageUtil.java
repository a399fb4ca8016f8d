/*
 * Package lookups through PackageManager.
 */
package com.allefen.infit.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用包信息
 */
public class PackageUtil {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string is returned when the version cannot be read.
            return "";
        }
    }

    public static boolean isWeixinInstalled(Context context) {
        try {
            // Presence is tested by lookup: a missing package throws NameNotFoundException, which
            // maps to false.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
