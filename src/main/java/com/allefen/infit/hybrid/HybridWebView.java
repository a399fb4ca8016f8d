/*
 * WebView for hybrid pages, configured when inflated from layout XML: JavaScript, DOM storage and
 * file: access are on, network images are allowed, the cache is bypassed, and long presses are
 * swallowed.
 */
package com.allefen.infit.hybrid;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.allefen.infit.utils.PackageUtil;

/**
 * 混合模式界面
 */

public class HybridWebView extends WebView {

    public HybridWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

        WebSettings settings = getSettings();

        settings.setBlockNetworkImage(false);   //不阻碍网络图像
        settings.setAllowFileAccess(true);      //允许file:协议
        settings.setJavaScriptEnabled(true);    //允许js脚本
        settings.setDomStorageEnabled(true);    //允许js存储
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);  //不使用缓存加载

        String newUA = settings.getUserAgentString();
        // Appends infit_android_ and the app's version name so that pages can identify the app and
        // its version from the user agent.
        newUA += " infit_android_" + PackageUtil.getVersionName(getContext()) + " ";
        settings.setUserAgentString(newUA);

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        }

        //屏蔽此view的长按事件
        this.setOnLongClickListener(new OnLongClickListener() {
            // Returning true consumes the long press, so the WebView's default long-press
            // handling, such as text selection, never starts.
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }
}
