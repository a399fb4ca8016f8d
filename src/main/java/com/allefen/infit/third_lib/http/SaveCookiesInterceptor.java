/*
 * Checks each response's Set-Cookie headers. If any of them contains "token=", all of them are
 * cached under "token" and copied into the WebView cookies.
 */
package com.allefen.infit.third_lib.http;

import com.allefen.infit.data.GlobalValue;
import com.allefen.infit.utils.CacheUtil;
import com.allefen.infit.utils.LogUtil;

import java.io.IOException;
import java.util.HashSet;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * This Interceptor will get cookie from the response if response contains the
 * cookie.
 */

public class SaveCookiesInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Response response = chain.proceed(chain.request());

        //如果有新的Cookie就获取；如果有token就存储。
        if (!response.headers("Set-Cookie").isEmpty()) {
            HashSet<String> cookies = new HashSet<>();
            boolean isToken = false;
            for (String header : response.headers("Set-Cookie")) {
                // Substring check, so a header counts if "token=" appears anywhere in it.
                if (header.contains("token=")) {
                    isToken = true;
                }
                LogUtil.i("SaveCookiesInterceptor", "set-cookie received");
                cookies.add(header);
            }

            if (isToken) {
                // Replaces the whole cached set with this response's cookies; responses without a
                // token leave the previous set in place.
                CacheUtil.get(GlobalValue.getContext()).put("token", cookies);
                HybridCookie.initCookie(GlobalValue.getContext());
            }

        }
        return response;
    }
}
