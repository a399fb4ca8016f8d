/*
 * Listens for connectivity-change broadcasts and, on the main thread, reads the Wi-Fi and mobile
 * network states from ConnectivityManager. It posts an EventNetWorkConnected on the default
 * EventBus when exactly one of the two is connected.
 */
package com.allefen.infit.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.allefen.infit.model.EventNetWorkConnected;

import org.greenrobot.eventbus.EventBus;

public class NetWorkStateReceiver extends BroadcastReceiver {
    public static final String ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    /**
     * Holds the last states read by onReceive, null when the device has no such network type, and
     * is overwritten on every matching broadcast.
     */
    NetworkInfo.State wifiState = null;
    NetworkInfo.State mobileState = null;
    private Handler threadHandler;

    public NetWorkStateReceiver() {
        // Bound to the main looper at construction, so runOnMainThread can hand work to it from
        // any thread.
        this.threadHandler = new Handler(Looper.getMainLooper());
    }

    public void onReceive(final Context context, Intent intent) {
        // Any other action delivered to this receiver is ignored.
        if (ACTION.equals(intent.getAction())) {
            this.runOnMainThread(new Runnable() {
                public void run() {
                    //获取手机的连接服务管理器，这里是连接管理器类
                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    // devices without wifi or mobile radio return no NetworkInfo
                    NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    wifiState = wifiInfo != null ? wifiInfo.getState() : null;
                    mobileState = mobileInfo != null ? mobileInfo.getState() : null;

                    // Both states must be known, and an event goes out only when Wi-Fi and mobile
                    // disagree, so both connected or both disconnected posts nothing.
                    if (wifiState != null && mobileState != null
                            && NetworkInfo.State.CONNECTED != wifiState
                            && NetworkInfo.State.CONNECTED == mobileState) {
                        EventBus.getDefault().post(new EventNetWorkConnected());
                    } else if (wifiState != null && mobileState != null
                            && NetworkInfo.State.CONNECTED == wifiState
                            && NetworkInfo.State.CONNECTED != mobileState) {
                        EventBus.getDefault().post(new EventNetWorkConnected());
                    } else if (wifiState != null && mobileState != null
                            && NetworkInfo.State.CONNECTED != wifiState
                            && NetworkInfo.State.CONNECTED != mobileState) {

                    }
                }
            });
        }
    }

    private void runOnMainThread(Runnable runnable) {
        // Runs inline when already on the main thread; otherwise it posts to the main-looper
        // handler and returns before the work runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            this.threadHandler.post(runnable);
        }
    }
}
