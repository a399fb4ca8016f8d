/*
 * Adds the cookie set cached under "token" to every outgoing request as one Cookie header; when
 * nothing is cached, the request passes through unchanged.
 */
package com.allefen.infit.third_lib.http;

import com.allefen.infit.data.GlobalValue;
import com.allefen.infit.utils.CacheUtil;

import java.io.IOException;
import java.util.HashSet;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * This will add cookie to the request before sending it.
 */

public class ReadCookiesInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request.Builder builder = chain.request().newBuilder();
        HashSet<String> cookies = (HashSet<String>) CacheUtil.get(GlobalValue.getContext()).getAsObject("token");
        if (null != cookies) {
            StringBuilder cookieHeader = new StringBuilder();
            boolean first = true;
            // Joins entries with "; ", so {"a=1", "b=2"} gives "a=1; b=2". HashSet order is
            // unspecified, so the order of the pairs can vary.
            for (String cookie : cookies) {
                if (first) {
                    first = false;
                    cookieHeader.append(cookie);
                } else {
                    cookieHeader.append("; ").append(cookie);
                }
            }
            // addHeader appends, so any Cookie header already on the request is kept alongside
            // this one.
            builder.addHeader("Cookie", cookieHeader.toString());
        }
        return chain.proceed(builder.build());
    }
}
