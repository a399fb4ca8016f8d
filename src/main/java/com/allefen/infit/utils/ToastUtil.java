/*
 * Shows an error toast for a failure: a fixed no-network message when offline, otherwise the
 * throwable's message, or its toString when that message is empty.
 */
package com.allefen.infit.utils;

import android.content.Context;
import android.text.TextUtils;

import es.dmoral.toasty.Toasty;

public class ToastUtil {

    public static void e(Context context, Throwable throwable) {
        if (context == null) {
            return;
        }
        // The network is checked before the null check on the throwable, so a null throwable still
        // shows the offline message.
        if (!NetworkUtil.isNetworkConnected(context)) {
            Toasty.error(context, "无网络连接，请确认打开网络连接").show();
        } else {
            if (throwable == null) {
                return;
            }
            String message = throwable.getMessage();
            if (TextUtils.isEmpty(message)) {
                Toasty.error(context, throwable.toString()).show();
            } else {
                Toasty.error(context, message).show();
            }
        }
    }

}
