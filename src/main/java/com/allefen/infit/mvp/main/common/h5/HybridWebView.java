/*
 * WebView subclass that, when inflated from a layout, turns on JavaScript, DOM storage and file
 * access, bypasses the HTTP cache, appends an app tag with the version name to the user agent, and
 * consumes long presses.
 */
package com.allefen.infit.mvp.main.common.h5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.allefen.infit.utils.PackageUtil;

public class HybridWebView extends WebView {

  public HybridWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
  private void init() {
    WebSettings webSettings = getSettings();

    webSettings.setBlockNetworkImage(false);
    webSettings.setAllowFileAccess(true);
    webSettings.setJavaScriptEnabled(true);
    webSettings.setDomStorageEnabled(true);
    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

    String ua = webSettings.getUserAgentString();
    // Pages can detect the app from the " infit_android_<version> " suffix; the surrounding spaces
    // keep it apart from other user-agent tokens.
    ua = ua
        + " infit_android_"
        + PackageUtil.getVersionName(getContext())
        + " ";
    webSettings.setUserAgentString(ua);
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

    }

    // 禁止长按选择文字
    setOnLongClickListener(new OnLongClickListener() {
      // Returning true marks the event as handled, so WebView's own long-press handling never
      // starts.
      @Override
      public boolean onLongClick(View v) {
        return true;
      }
    });
  }

}
