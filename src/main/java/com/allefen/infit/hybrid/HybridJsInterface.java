/*
 * Exposes @JavascriptInterface methods that pages call through JSBridge, each taking a JSON string
 * where it needs arguments. h5forward opens another H5 page. h5cache sets the shared CACHEABLE
 * flag that HybridFragment's request interception reads. login opens the entry screen. h5request
 * proxies an API call and passes the raw response to a named JavaScript callback. Bridge calls
 * arrive off the main thread, so UI work is moved there by observing an empty Observable on
 * AndroidSchedulers.mainThread.
 */
package com.allefen.infit.hybrid;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.allefen.infit.Application;
import com.allefen.infit.common.CommonPath;
import com.allefen.infit.common.DataManager;
import com.allefen.infit.common.SimpleSubscriber;
import com.allefen.infit.entity.HttpResult;
import com.allefen.infit.http.HttpMethods;
import com.allefen.infit.utils.ActivityUtil;
import com.allefen.infit.utils.LogUtil;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HybridJsInterface {
    private static final String TAG = HybridJsInterface.class.getName();
    /**
     * Static, so one value is shared by every instance and by HybridFragment. It starts as true.
     */
    public static boolean CACHEABLE = true;

    private Context mContext;

    private WebView mWebView;

    private final String SCHEME = "hybrid_zlgx";
    /**
     * Package name followed by a dot, built per instance from the given context.
     */
    private final String ACTIONPRE;


    public HybridJsInterface(Context context, WebView webView) {
        ACTIONPRE = context.getPackageName() + ".";
        this.mContext = context;
        this.mWebView = webView;
    }

    @JavascriptInterface
    public void h5forward(String jsonStr) {
        boolean isNative = false;
        String innerUrl = null;
        try {
            // Expects {"isNative": bool, "uri": string}. Bad JSON or a missing key is logged and
            // the call returns without navigating.
            JSONObject object = new JSONObject(jsonStr);
            isNative = object.getBoolean("isNative");
            innerUrl = object.getString("uri");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        if (innerUrl.startsWith("/")) {
            // Leading slashes are stripped, e.g. "//plan/list" becomes "plan/list", so the join
            // with "/" below yields exactly one slash.
            innerUrl = innerUrl.replaceFirst("^/+", "");
        }

        //能够访问UI的线程环境
        final String finalInnerUrl = innerUrl;
        final boolean finalIsNative = isNative;
        // Observable.empty emits no items and completes at once, so onCompleted runs on the main
        // thread. This works as a post to the UI thread.
        Observable.empty().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        if (finalIsNative) {
                            // For native targets the uri is re-parsed under SCHEME, so its first
                            // segment becomes the host that the switch dispatches on.
                            Uri uri = Uri.parse(SCHEME + "://" + finalInnerUrl);
                            String host = uri.getHost();
                            switch (host) {
                                default:
                                    break;
                            }
                        } else {
                            // Non-native targets open as a new H5 page under the H5 base URL, e.g.
                            // base + "/plan/list".
                            ActivityUtil.toH5(mContext, CommonPath.getH5Url() + "/" + finalInnerUrl);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });

    }

    @JavascriptInterface
    public void h5cache(String jsonStr) {
        // Caching is turned on when the JSON is bad or lacks "toggle", since the flag is still
        // written with this default.
        boolean toggle = true;
        try {
            JSONObject object = new JSONObject(jsonStr);
            toggle = object.getBoolean("toggle");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CACHEABLE = toggle;
    }

    @JavascriptInterface
    public void login() {
        ActivityUtil.toEnter(mContext);

    }

    @JavascriptInterface
    public void h5request(String jsonStr) {
        String path = null;
        boolean post = false;
        String params = null;
        String callback = null;
        try {
            // Reads path, post, params and callback in that order, and the first failing key stops
            // parsing. The call is dropped only when path was not read. Otherwise the later fields
            // keep their defaults: a GET, null params and no callback.
            JSONObject object = new JSONObject(jsonStr);
            path = object.getString("path");
            post = object.getBoolean("post");
            params = object.getString("params");
            callback = object.getString("callback");
        } catch (JSONException e) {
            e.printStackTrace();
            if (path == null) {
                return;
            }
        }
        StringBuilder builder = new StringBuilder();
        builder.append(CommonPath.getAPIUrl());
        // One leading slash is removed before appending to the API URL, e.g. "/user/info" is
        // appended as "user/info".
        if (path.startsWith("/")) {
            path = path.substring(1, path.length());
        }
        builder.append(path);
        HashMap<String, String> map = new HashMap<String, String>(1);
        // The whole params string is sent as a single parameter named "params". It goes as a form
        // field for POST and as a query parameter for GET.
        map.put("params", params);
        Observable<String> observable;
        if (post) {
            observable = HttpMethods.getInstance().mApi.post(builder.toString(), map);
        } else {
            observable = HttpMethods.getInstance().mApi.get(builder.toString(), map);
        }
        final String finalCallback = callback;
        // The request runs on the io scheduler, and its result is handled on the main thread.
        observable.subscribeOn(Schedulers.io())//访问网络的线程
                .observeOn(AndroidSchedulers.mainThread())//能够访问UI的线程环境
                .subscribe(new SimpleSubscriber<String>() {
                    @Override
                    public void call(String s) {
                        HttpResult resBase = HttpMethods.mGson.fromJson(s, HttpResult.class);
                        // Only the access flag is checked here. Any response with access, success
                        // or not, reaches the callback as raw JSON. On lost access the user is
                        // logged out and sent to the entry screen, and no callback runs.
                        if (resBase.isAccess()) {
                            handleHybridCallback(finalCallback, s);
                        } else {
                            Toasty.normal(Application.getInstance(), "已退出，您的账号在另一地点登录。").show();
                            DataManager.updateUser(null);
                            HybridCookie.cleanCookie(Application.getInstance());
                            ActivityUtil.toEnter(Application.getInstance());
                        }
                    }
                });
    }

    /**
     * An empty callback name means nothing runs. Otherwise the data is placed unquoted as the
     * argument, e.g. callback "onData" with data {"a":1} runs onData({"a":1}), so data must be a
     * valid JavaScript expression.
     */
    private void handleHybridCallback(String callback, final String data) {
        if (!TextUtils.isEmpty(callback)) {
            String temp = callback + "(" + data + ")";
            final String script = temp;
            Observable.empty().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {
                            // evaluateJavascript exists from API 19. Older versions run the script
                            // through a javascript: URL instead.
                            if (Build.VERSION.SDK_INT >= 19) {
                                mWebView.evaluateJavascript(script, null);
                            } else {
                                mWebView.loadUrl("javascript:" + script);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtil.e(TAG, e.getMessage());
                        }

                        @Override
                        public void onNext(Object o) {

                        }
                    });
        }
    }

}
