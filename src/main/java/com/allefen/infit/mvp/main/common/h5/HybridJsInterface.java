/*
 * Exposes bridge methods that page JavaScript calls with JSON strings and turns them into native
 * actions: navigation, a cache flag, login, image viewing and HTTP requests. Each JSON method
 * parses its argument first, and work that touches views is moved to the Android main thread
 * through a one-item RxJava Observable. h5request sends the request on an io thread. When the
 * response allows access, it passes the raw response text back to the page by calling the named
 * JavaScript function through handleHybridCallback, on the WebView given to the constructor.
 * CACHEABLE is static state that h5cache sets for every instance.
 */
package com.allefen.infit.mvp.main.common.h5;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.allefen.infit.data.CommonPath;
import com.allefen.infit.data.GlobalValue;
import com.allefen.infit.mvp.util.ViewUtil;
import com.allefen.infit.third_lib.http.HttpMethods;
import com.allefen.infit.third_lib.http.HttpResult;
import com.allefen.infit.third_lib.http.HybridCookie;
import com.allefen.infit.utils.DataManager;
import com.allefen.infit.utils.LogUtil;
import com.allefen.infit.utils.ToastUtil;

import es.dmoral.toasty.Toasty;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理页面的js与native之间的交互
 */
public class HybridJsInterface {

  /**
   * Static, so one value is shared by all bridge instances; it starts as true and in this class
   * only h5cache writes it.
   */
  public static boolean CACHEABLE = true;

  private static final String TAG = HybridJsInterface.class.getCanonicalName();

  private final String SCHEME = "hybrid_zlgx";
  private final String ACTIONPRE;

  private Context     mContext;
  private WebView     mWebView;

  /**
   * The WebView is kept so that request results can be pushed back into the same page that asked
   * for them.
   */
  public HybridJsInterface(Context context, WebView webView) {
    ACTIONPRE = context.getPackageName() + ".";
    mContext = context;
    mWebView = webView;
  }

  /**
   * 页面跳转，参数为{@code isNative, uri}；
   * isNative为true时按原生页面处理，否则打开对应的h5页面
   */
  @JavascriptInterface
  public void h5forward(String json) {
    String url = null;
    boolean isNative = false;
    try {
      JSONObject jsonObject = new JSONObject(json);
      isNative = jsonObject.getBoolean("isNative");
      url = jsonObject.getString("uri");
    } catch (JSONException e) {
      e.printStackTrace();
      return;
    }

    // Strips only one leading slash so the later join adds exactly one: "/news/1" becomes
    // "news/1", but "//a" stays "/a".
    url = url.startsWith("/") ? url.substring(1) : url;

    final boolean finalIsNative = isNative;
    final String innerUrl = url;
    // Bridge methods are called off the main thread, so navigation is posted to the main thread by
    // emitting a single value there.
    Observable.just(0).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
      @Override
      public void onSubscribe(Disposable d) {

      }

      @Override
      public void onNext(Integer value) {
        // For a false flag the path is joined to the H5 base URL with one slash and opened in the
        // in-app H5 screen, e.g. "news/1" gives base + "/news/1".
        if (finalIsNative) {
          Uri uri = Uri.parse(SCHEME + "://" + innerUrl);
          String action = uri.getHost();
          switch (action) {

          }
        } else {
          // view h5
          ViewUtil.toH5(mContext, CommonPath.getH5Url() + "/" + innerUrl);
        }
      }

      @Override
      public void onError(Throwable e) {
        LogUtil.e(TAG, e.getMessage());
      }

      @Override
      public void onComplete() {

      }
    });
  }

  /**
   * 缓存开关
   */
  @JavascriptInterface
  public void h5cache(String json) {
    // Defaults to true, so malformed JSON or a missing "toggle" key turns caching on rather than
    // keeping the previous value.
    boolean toggle = true;
    try {
      JSONObject jsonObject = new JSONObject(json);
      toggle = jsonObject.getBoolean("toggle");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    CACHEABLE = toggle;

  }

  /**
   * 登录
   */
  @JavascriptInterface
  public void login() {
    ViewUtil.toLoginRegister(mContext);
  }

  /**
   * 用{@link HttpMethods#mApi}发出请求。<p>
   *
   * params: {@code path, post, params, callback}
   */
  @JavascriptInterface
  public void h5request(String json) {
    // Keys are read in the order path, post, params, callback. If parsing fails after path was
    // read, the request still goes out with the remaining values left at their defaults. For
    // example, a missing callback still sends the request, and the reply is simply not delivered.
    String path = null, params = null, callback = null;
    boolean post = false;
    try {
      JSONObject jsonObject = new JSONObject(json);
      path = jsonObject.getString("path");
      post = jsonObject.getBoolean("post");
      params = jsonObject.getString("params");
      callback = jsonObject.getString("callback");
    } catch (JSONException e) {
      e.printStackTrace();
      if (path == null) {
        return;
      }
    }

    StringBuilder forward = new StringBuilder();
    forward.append(CommonPath.getAPIUrl());
    // No separator is added between base and path here; "/user/info" is appended as "user/info".
    forward.append(path.startsWith("/") ? path.substring(1, path.length()) : path);

    // The page's params string is passed whole under the single key "params", not split into
    // separate fields.
    HashMap<String, String> map = new HashMap<>(1);
    map.put("params", params);
    Observable<String> observable;
    if (post) {
      observable = HttpMethods.getInstance().mApi.post(forward.toString(), map);
    } else {
      observable = HttpMethods.getInstance().mApi.get(forward.toString(), map);
    }

    final String finalCallback = callback;
    // The network call runs on an io thread and results arrive on the main thread, where toasts
    // and screen changes are made.
    observable
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<String>() {
          @Override
          public void onSubscribe(Disposable d) {

          }

          @Override
          public void onNext(String jsonData) {
            // The body is parsed only to check access; the page receives the untouched response
            // string, not this object.
            HttpResult<Object> result = HttpMethods.mGson.fromJson(
                jsonData, HttpResult.class);
            if (result.isAccess()) {
              handleHybridCallback(finalCallback, jsonData);
            } else {
              // A denied result ends the session: a toast says the account was signed in
              // elsewhere, user data and cookies are cleared, login opens, and the page's callback
              // is not called.
              Toasty.normal(GlobalValue.getContext(), "已退出，您的账号在另一地点登录。")
                  .show();
              DataManager.updateUser(null);
              HybridCookie.cleanCookie(GlobalValue.getContext());
              // login
              ViewUtil.toLoginRegister(GlobalValue.getContext());
            }
          }

          @Override
          public void onError(Throwable e) {
            // Transport errors only show a toast; the page's callback is not called, so the page
            // gets no reply.
            ToastUtil.e(mContext, e);
          }

          @Override
          public void onComplete() {

          }
        });
  }

  /**
   * 显示大图
   */
  @JavascriptInterface
  public void viewImg(String json) {
    // The argument is handed on unparsed as the image source; null or empty input does nothing.
    if (!TextUtils.isEmpty(json)) {
      ViewUtil.toScaleImage(GlobalValue.getContext(), json);
    }
  }

  /**
   * Builds callback(json) and runs it in the WebView: callback "onData" with body {"code":0} gives
   * onData({"code":0}). The body is inserted as a literal, and an empty callback name skips the
   * call.
   */
  private void handleHybridCallback(String callback, String jsonString) {
    if (!TextUtils.isEmpty(callback)) {
      final String script = callback + "(" + jsonString + ")";
      Observable.just(0).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(Integer value) {
          // evaluateJavascript exists from KitKat (API 19); older versions run the same script
          // through a javascript: URL.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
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
        public void onComplete() {

        }
      });
    }
  }

}
