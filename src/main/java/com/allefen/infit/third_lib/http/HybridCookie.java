/*
 * Keeps the WebView CookieManager in step with the cached login cookies. cleanCookie wipes all
 * WebView cookies and the stored user. initCookie copies the cookie set cached under "token" into
 * the H5 domain and persists it.
 */
package com.allefen.infit.third_lib.http;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.allefen.infit.data.CommonPath;
import com.allefen.infit.utils.CacheUtil;
import com.allefen.infit.utils.DataManager;

import java.util.HashSet;

/**
 * 同步cookie到 cookiemanager
 * 重设cookie和清除cookie
 */
public class HybridCookie {

    public static boolean cleanCookie(Context mContext) {
        CookieSyncManager.createInstance(mContext);
        CookieManager mQManager = CookieManager.getInstance();
        mQManager.setAcceptCookie(true);
        // Removes every WebView cookie, not only those for the H5 domain; the method returns false
        // in all cases.
        mQManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        DataManager.updateUser(null);
        return false;
    }

    public static boolean initCookie(Context mContext) {
        CookieSyncManager.createInstance(mContext);
        CookieManager mQManager = CookieManager.getInstance();
        mQManager.setAcceptCookie(true);
        String url = CommonPath.getH5CookieDomain();
        Log.e("cookie_sync", "before cookie sync");
        HashSet<String> cookies = (HashSet<String>) CacheUtil.get(mContext).getAsObject("token");
        if (cookies != null) {
            for (String cookie : cookies) {
                // Each cached entry gets the domain and root path appended: "token=abc" with
                // domain d becomes "token=abc;Domain=d;Path=/".
                mQManager.setCookie(url, cookie + ";Domain=" + url + ";Path=/");
            }
        }
        // On API 21 and above, flush writes the cookies to storage; older versions use
        // CookieSyncManager.sync instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
        Log.e("cookie_sync", "after cookie sync");
        return true;
    }
}
