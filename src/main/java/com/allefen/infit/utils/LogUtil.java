/*
 * Thin wrappers over android.util.Log; String.valueOf turns a null message into the text null.
 */
package com.allefen.infit.utils;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
