/*
 * Shows a web page in a HybridWebView inside a fragment. The start URL comes from the arguments
 * and loads once the views and clients are set up. A custom WebViewClient serves cached H5 files
 * from local storage, keeps same-origin links in the WebView and sends other links to external
 * apps. The device back key and the action bar back icon both step back through WebView history,
 * and finish the activity when none is left. refresh swaps the URL and clears history once the new
 * page finishes, and a forced refresh reloads again on the next resume.
 */
package com.allefen.infit.hybrid;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.allefen.infit.R;
import com.allefen.infit.base.BaseActivity;
import com.allefen.infit.base.BaseSimpleFragment;
import com.allefen.infit.common.CommonPath;
import com.allefen.infit.utils.FileUtil;
import com.allefen.infit.view.Actionbar;
import com.allefen.infit.view.ActionbarLMR;
import com.allefen.infit.view.swipeToLoadLayout.RefreshHeaderView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import rx.functions.Action1;

public class HybridFragment extends BaseSimpleFragment {
    private static final String ARG_PARAM_URL = "url";
    private static final String ARG_PARAM_HEADER = "header";

    @BindView(R.id.actionbar)
    Actionbar mActionbar;
    @BindView(R.id.swipe_target)
    HybridWebView mWebView;

    @BindView(R.id.hybrid_swiperefreshlayout)
    SwipeToLoadLayout mHybridSwiperefreshlayout;
    @BindView(R.id.hybrid_content)
    LinearLayout mHybridContent;
    @BindView(R.id.hybrid_progressbar)
    ProgressBar mHybridProgressbar;
    @BindView(R.id.swipe_refresh_header)
    RefreshHeaderView mSwipeRefreshHeader;
    /**
     * Current page URL. initDataBeforeView sets it from the arguments, and refresh replaces it
     * when given a non-empty URL.
     */
    private String mUrl;
    /**
     * When true, the next onResume reloads mUrl.
     */
    private boolean mForce;
    /**
     * Set by refresh and consumed in onPageFinished, so history is cleared only after the new page
     * has loaded.
     */
    private boolean mClearHistoryPending;

    /**
     * Stores the URL under ARG_PARAM_URL for initDataBeforeView to read.
     */
    public static HybridFragment newInstance(@NonNull String url) {
        HybridFragment fragment = new HybridFragment();
        Bundle args = new Bundle();
        if (url != null) {
            args.putString(ARG_PARAM_URL, url);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
        if (mForce) {
            // Passing false clears mForce during this reload, so a forced refresh triggers exactly
            // one extra reload on resume.
            refresh(mUrl, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mWebView != null) {
            // The WebView is detached from its parent before destroy. Nulling it afterwards makes
            // refresh skip loading.
            mWebView.removeAllViews();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    protected void initDataBeforeView() {
        super.initDataBeforeView();
        mUrl = getArguments().getString(ARG_PARAM_URL);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hybrid_base;
    }

    @Override
    protected void initView() {
        super.initView();
        ButterKnife.bind(this, getView());

        String title = Uri.parse(mUrl).getQueryParameter("title");
        // A "title" query parameter sets the action bar title, e.g. ...?title=Plan shows "Plan".
        // Without one the title is left as it is.
        if (null != title) {
            ((ActionbarLMR) mActionbar.getTypeView()).setTitle(title);
        }

        ((ActionbarLMR) mActionbar.getTypeView())
                .getButtonObServable(0, R.drawable.icon_back_white)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (mWebView.canGoBack()) {
                            mWebView.goBack();
                        } else {
                            getActivity().finish();
                        }
                    }
                });

        // Pull-to-refresh is switched off, so the layout only hosts the WebView.
        mHybridSwiperefreshlayout.setRefreshEnabled(false);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                WebResourceResponse response = null;
                // Interception happens only while the page has left caching on and the URL
                // contains the H5 base URL. Every other request gets default handling.
                if ((!HybridJsInterface.CACHEABLE || TextUtils.isEmpty(url) || !url.contains(CommonPath.getH5Url()))) {
                    return super.shouldInterceptRequest(view, url);
                }
                Uri uri = Uri.parse(url);
                if (TextUtils.isEmpty(uri.getPath())) {
                    return super.shouldInterceptRequest(view, url);
                }
                // Serve a locally cached copy of the H5 resource when present
                StringBuilder builder = new StringBuilder();
                builder.append(FileUtil.getRootDir
                        (view.getContext()).getAbsolutePath())
                        .append("/")
                        .append("h5")
                        .append(uri.getPath());
                // For example, a request path of /js/app.js maps to <root dir>/h5/js/app.js.
                File file = new File(builder.toString());
                if (file.exists()) {
                    try {
                        // Canonical paths resolve ".." segments and links. A path that resolves
                        // outside the h5 directory therefore gets default handling instead of
                        // being read from disk.
                        String rootPath = new File(FileUtil.getRootDir(view.getContext()), "h5").getCanonicalPath();
                        if (!file.getCanonicalPath().startsWith(rootPath + File.separator)) {
                            return super.shouldInterceptRequest(view, url);
                        }
                        // The open stream is handed to the WebResourceResponse, and the WebView
                        // reads the file from it. The MIME type comes from the URL.
                        InputStream localCopy = new FileInputStream(file);
                        String mimeType = HybridService.getMimeType(url);
                        response = new WebResourceResponse(mimeType, "UTF-8", localCopy);
                    } catch (IOException e) {
                        // On IOException the response stays null, so the WebView loads the
                        // resource itself.
                        e.printStackTrace();
                    }
                } else {
                    response = super.shouldInterceptRequest(view, url);
                }
                return response;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Clearing history after the refreshed page finishes means going back from it
                // finishes the activity, rather than returning to pages from before the refresh.
                if (mClearHistoryPending) {
                    mClearHistoryPending = false;
                    view.clearHistory();
                }
            }

            // Request-based overload used on API 21 and above. Both overloads pass the URL to
            // handleNavigation and return true, so the WebView never navigates by itself.
            @RequiresApi(api = 21)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                handleNavigation(view, url);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                handleNavigation(view, url);
                return true;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar hides. Any lower value shows it again, so each new load displays
                // progress.
                if (100 == newProgress) {
                    mHybridProgressbar.setVisibility(View.GONE);
                } else {
                    if (View.VISIBLE != mHybridProgressbar.getVisibility()) {
                        mHybridProgressbar.setVisibility(View.VISIBLE);
                    }
                }
                mHybridProgressbar.setProgress(newProgress);
            }
        });

        // Page scripts reach HybridJsInterface's annotated methods through the global name
        // JSBridge.
        mWebView.addJavascriptInterface(new HybridJsInterface(getContext(), mWebView),
                "JSBridge");

        ((BaseActivity) getActivity()).setBackPressCallback(new BaseActivity.BackPressCallback() {
            // The activity's back press is routed here. Returning true marks it as handled,
            // whether the WebView went back or the activity finished.
            @Override
            public boolean onBackPressed() {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    getActivity().finish();
                }
                return true;
            }
        });
    }

    @Override
    protected void initDataAfterView() {
        super.initDataAfterView();
        // Runs after initView, so the clients and the JS bridge are in place before the first page
        // loads.
        mWebView.loadUrl(mUrl);
    }

    /**
     * mailto: and tel: links open in an external app, same-origin links load in this WebView, and
     * every other link also goes to an external app. When no app can take the intent, the
     * ActivityNotFoundException is logged and the link is dropped.
     */
    private void handleNavigation(WebView view, String url) {
        if (url.startsWith("mailto:") || url.startsWith("tel:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else if (isAppPage(url)) {
            view.loadUrl(url);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A URL counts as in-app when it shares an origin with the H5 base URL or with the current
     * mUrl.
     */
    private boolean isAppPage(String url) {
        Uri uri = Uri.parse(url);
        return isSameOrigin(uri, CommonPath.getH5Url()) || isSameOrigin(uri, mUrl);
    }

    private static boolean isSameOrigin(Uri uri, String base) {
        if (TextUtils.isEmpty(base)) {
            return false;
        }
        Uri baseUri = Uri.parse(base);
        return uri.getScheme() != null && uri.getScheme().equalsIgnoreCase(baseUri.getScheme())
                && uri.getHost() != null && uri.getHost().equalsIgnoreCase(baseUri.getHost())
                && uri.getPort() == baseUri.getPort();
    }

    /**
     * An empty url keeps the current mUrl, so refresh(null, true) reloads the same page. Without a
     * WebView, only mUrl and mForce change.
     */
    public void refresh(String url, boolean force) {
        if (!TextUtils.isEmpty(url)) {
            mUrl = url;
        }
        mForce = force;
        if (mWebView != null) {
            mClearHistoryPending = true;
            mWebView.loadUrl(mUrl);
        }
    }


}
