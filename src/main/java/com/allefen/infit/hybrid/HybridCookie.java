/*
 * Manages WebView cookies for the H5 cookie domain. cleanCookie wipes every cookie and clears the
 * stored user. initCookie copies the tokens cached locally under "token" into the cookie store for
 * that domain. Both methods call CookieSyncManager.createInstance first, because the sync path on
 * older API levels needs that instance before getInstance is called.
 */
package com.allefen.infit.hybrid;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.allefen.infit.common.CommonPath;
import com.allefen.infit.common.DataManager;
import com.allefen.infit.utils.CacheUtil;

import java.util.HashSet;
import java.util.Iterator;

public class HybridCookie {
    /**
     * Always returns false, after removing all cookies and clearing the user.
     */
    public static boolean cleanCookie(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        DataManager.updateUser(null);
        return false;
    }

    /**
     * Always returns true, whether or not any tokens were cached.
     */
    public static boolean initCookie(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String url = CommonPath.getH5CookieDomain();
        String currentCookie = cookieManager.getCookie(url);
        // Logs only whether a cookie exists, never its value. The check after writing tokens is on
        // the matching line further down.
        Log.e("HybridCookie", "before cookie present=" + (currentCookie != null));

        //Get existing token from local cache
        @SuppressWarnings("unchecked")
        HashSet<String> tokenSet = (HashSet<String>) CacheUtil.get(context).getAsObject("token");
        if (tokenSet != null) {
            //Loop through each token and set in domain
            Iterator<String> it = tokenSet.iterator();
            while (it.hasNext()) {
                // Each cached token string becomes one cookie with Domain and Path=/ appended, so
                // it is sent for every path on that domain.
                cookieManager.setCookie(url, it.next() + ";Domain=" + url + ";Path=/");
            }
        }
        // On API 21 and above flush writes the cookie store to disk. Older versions need
        // CookieSyncManager.sync instead.
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }

        currentCookie = cookieManager.getCookie(url);
        Log.e("HybridCookie", "after cookie present=" + (currentCookie != null));
        return true;
    }
}
