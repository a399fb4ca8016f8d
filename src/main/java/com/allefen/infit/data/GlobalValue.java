/*
 * Process-wide static holder for app state: a weakly held application Context, flags for first
 * use, Bluetooth connection, lead-off, upload and BLE use, plus a report id and a start flag.
 * setContext must run before getContext. Every other member is a plain unsynchronized static field
 * with a getter and setter.
 */
package com.allefen.infit.data;

import android.content.Context;

import java.lang.ref.WeakReference;

public class GlobalValue {

    private static WeakReference<Context> sContext;//储存全局的context

    private static boolean sIsFirst;//是否第一次使用app
    private static boolean sIsConnected;//蓝牙是否连接成功
    private static boolean sIsLeadOff;//是否脱落
    private static boolean sIsUploaded;//是否已上传
    private static boolean sIsBLEUsed;//是否已使用过蓝牙

    private static long sId;//数据库报告中使用
    private static boolean sFlagStart;//存储标识位

    public static void setContext(Context context) {
        // Stores the application context rather than the caller's own, so the reference is not
        // tied to any one screen. The weak reference keeps this static field from holding it
        // alive.
        sContext = new WeakReference<>(context.getApplicationContext());
    }

    public static Context getContext() {
        // Throws rather than returning null, so callers such as showError in the base views fail
        // at once if setContext was never called or the context was collected.
        if (sContext == null || sContext.get() == null) {
            throw new NullPointerException("sContext is null.");
        }
        return sContext.get();
    }

    public static boolean isFirst() {
        return sIsFirst;
    }

    public static void setIsFirst(boolean isFirst) {
        sIsFirst = isFirst;
    }

    public static void setConnected(boolean isConnected) {
        sIsConnected = isConnected;
    }

    public static boolean isConnected() {
        return sIsConnected;
    }

    public static boolean isLeadOff() {
        return sIsLeadOff;
    }

    public static void setLeadOff(boolean isOff) {
        sIsLeadOff = isOff;
    }

    public static boolean isBLEUsed() {
        return sIsBLEUsed;
    }

    public static void setISBLEUSed(boolean isBLEUsed) {
        sIsBLEUsed = isBLEUsed;
    }

    public static boolean isUploaded() {
        return sIsUploaded;
    }

    public static void setIsUploaded(boolean isUploaded) {
        sIsUploaded = isUploaded;
    }

    public static void setId(long id) {
        sId = id;
    }

    /**
     * Writes sFlagStart, which isFlagStart reads back.
     */
    public static void setFlatStart(boolean flatStart) {
        sFlagStart = flatStart;
    }

    public static long getId() {
        return sId;
    }

    public static boolean isFlagStart() {
        return sFlagStart;
    }
}
