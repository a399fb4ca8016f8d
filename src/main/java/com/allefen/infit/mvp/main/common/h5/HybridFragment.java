/*
 * Shows a web page inside the app under a native action bar. The URL comes from the fragment
 * arguments, is first loaded in ifCheck, and can be replaced later through refresh. When caching
 * is on, requests to the H5 site are served from files under the app's h5 directory. Links on that
 * site stay in the WebView, and all other links go to the system. Page titles drive the action bar
 * title and, for one detail page, a menu whose items ask the page for share data or a print id
 * through JavaScript before sharing or sending a print request. Back, from the action bar or the
 * device, steps through WebView history before it finishes the activity.
 */
package com.allefen.infit.mvp.main.common.h5;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.allefen.infit.InfitService;
import com.allefen.infit.InfitServiceModel;
import com.allefen.infit.R;
import com.allefen.infit.data.CommonPath;
import com.allefen.infit.data.GlobalValue;
import com.allefen.infit.mvp.base.BaseFragmentView;
import com.allefen.infit.mvp.base.BasePresenter;
import com.allefen.infit.mvp.bean.ShareBean;
import com.allefen.infit.mvp.component.Actionbar;
import com.allefen.infit.mvp.component.ActionbarLMR;
import com.allefen.infit.mvp.component.RefreshHeaderView;
import com.allefen.infit.mvp.component.menu.TopMiddlePopup;
import com.allefen.infit.mvp.util.ViewUtil;
import com.allefen.infit.third_lib.http.HttpMethods;
import com.allefen.infit.utils.FileUtil;
import com.allefen.infit.utils.LogUtil;
import com.allefen.infit.utils.MapUtil;
import com.google.gson.Gson;
import com.vane.share.onekeyshare.OnekeyShare;

import es.dmoral.toasty.Toasty;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class HybridFragment extends BaseFragmentView {
    private static final String ARG_PARAM_HEADER = "header";
    private static final String ARG_PARAM_URL = "url";

    @BindView(R.id.swipe_refresh_header)
    RefreshHeaderView mSwipeRefreshHeader;
    @BindView(R.id.swipe_target)
    HybridWebView mWebView;
    @BindView(R.id.hybrid_swiperefreshlayout)
    SwipeToLoadLayout mHybridSwiperefreshlayout;
    @BindView(R.id.hybrid_content)
    LinearLayout mHybridContent;
    @BindView(R.id.hybrid_progressbar)
    ProgressBar mHybridProgressbar;
    private String mUrl;
    @BindView(R.id.actionbar)
    Actionbar mActionbar;
    //强制刷新
    private boolean mForce;
    // Set by refresh so the history is cleared once the new page has loaded.
    private boolean mClearHistory;
    private TopMiddlePopup middlePopup;//中间的弹出框
    /**
     * Cached after the first successful getShareDetail call, so later shares reuse it without
     * asking the page again.
     */
    private ShareBean shareBean;
    /**
     * Cached from getPrintId and reused by later prints. It stays empty until the page returns a
     * value.
     */
    private String printId;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_hybrid_base;
    }

    /**
     * The URL is only stored in the arguments, which initView reads back. Nothing is requested
     * until ifCheck loads it.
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
    public void onResume() {
        super.onResume();
        mWebView.onResume();
        // A forced refresh is honored once. This reload passes false, which clears mForce, so
        // later resumes do not reload again.
        if(mForce){
            refresh(mUrl,false);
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
        // The WebView is detached from its parent before destroy, and the field is then nulled.
        // refresh checks for null, so it skips loading once the view is gone.
        if (mWebView != null) {
            mWebView.removeAllViews();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public void initView() {
        mUrl = getArguments().getString(ARG_PARAM_URL);

        // Opening the heart monitor history page resets InfitServiceModel.count to -1 and starts
        // InfitService with argument 2. No other URL triggers this.
        if((CommonPath.getH5Url()+"/fitness_h5/html/heartMonitorHistory.html?title=心电检测历史").equals(mUrl)){
            InfitServiceModel.count=-1;
            InfitService.startService(GlobalValue.getContext(),2);
        }
        //添加标题
        String title = Uri.parse(mUrl).getQueryParameter("title");
        if (title != null) {
            ((ActionbarLMR) mActionbar.getTypeView()).setTitle(title);
        }
        //添加左侧返回按钮点击事件，当前webview页面可以后退，触发H5页面的后退，否则finish当前的activity
        ((ActionbarLMR) mActionbar.getTypeView()).getButtonObServable(0, R.drawable.icon_back_white).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull Integer integer) {
                // The action bar back button walks back through the page history. It finishes the
                // activity only when no history is left.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

        //设置下拉刷新，开关
        mHybridSwiperefreshlayout.setRefreshEnabled(false);
        //设置WebViewClient，拦截本地缓存的H5资源并处理URL加载
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Only URLs that contain the H5 base URL are candidates, and only while
                // HybridJsInterface.CACHEABLE is true. Every other request goes to the network as
                // usual.
                if (HybridJsInterface.CACHEABLE && !TextUtils.isEmpty(url) && url.contains(CommonPath.getH5Url())) {
                    Uri uri = Uri.parse(url);
                    if (TextUtils.isEmpty(uri.getPath())) {
                        return super.shouldInterceptRequest(view, url);
                    }

                    String filePath = FileUtil.getRootDir(view.getContext()).getAbsolutePath();
                    String path = uri.getPath();
                    // The URL path is mapped into the h5 folder under the app root directory, for
                    // example root/h5/fitness_h5/html/page.html. The query string is ignored, so
                    // pages that differ only by query share one file.
                    File file = new File(filePath + "/h5" + path);

                    if (file.exists()) {
                        WebResourceResponse resourceResponse = null;
                        try {
                            FileInputStream inputStream = new FileInputStream(file);
                            String mimeType = HybridService.getMimeType(url);
                            // WebView reads the open stream as the response body. The charset is
                            // always reported as UTF-8, and the MIME type is derived from the URL.
                            resourceResponse = new WebResourceResponse(mimeType, "UTF-8",
                                    inputStream);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // If opening the file fails, null is returned, and WebView then loads the
                        // URL from the network itself.
                        return resourceResponse;
                    } else {
                        return super.shouldInterceptRequest(view, url);
                    }
                } else {

                    return super.shouldInterceptRequest(view, url);
                }
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // mailto: and tel: links go to a system handler, and everything else goes through
                // openUrl. Returning true stops WebView from loading the URL itself in both cases.
                if (url.startsWith("mailto:") || url.startsWith("tel:")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        LogUtil.e(TAG, "no activity for:" + url);
                    }
                } else {

                    openUrl(view, url);
                }
                return true;
            }

            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("mailto:") || url.startsWith("tel:")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        LogUtil.e(TAG, "no activity for:" + url);
                    }
                } else {

                    openUrl(view, url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mClearHistory) {
                    mClearHistory = false;
                    view.clearHistory();
                }
            }
        });
        //设置WebChromeClient,处理网页标题和加载进度
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LogUtil.w(TAG, "title:" + title);
                if (title != null) {
                    ((ActionbarLMR) mActionbar.getTypeView()).setTitle(title);

                    // Runs on every title the page reports, so the right button follows the page
                    // that is showing.
                    showMenu(title);

                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides at 100 and reappears on any lower value, so each new page load
                // shows it again.
                if (100 == newProgress) {
                    mHybridProgressbar.setVisibility(View.GONE);
                } else {
                    if (mHybridProgressbar.getVisibility() != View.VISIBLE) {
                        mHybridProgressbar.setVisibility(View.VISIBLE);
                    }
                }
                mHybridProgressbar.setProgress(newProgress);
            }
        });
        // Page scripts can reach HybridJsInterface under the name JSBridge.
        mWebView.addJavascriptInterface(new HybridJsInterface(getContext(), mWebView), "JSBridge");
        ((CommonFragmentView)getActivity()).setBackPressCallback(new CommonFragmentView.BackPressCallback() {
            // Device back follows the same history rule as the action bar button. Returning true
            // always tells CommonFragmentView that the press was handled, so its default back
            // never runs while this callback is set.
            @Override
            public boolean onBackPressed() {

                if(mWebView.canGoBack()){
                    mWebView.goBack();
                }else {
                    getActivity().finish();
                }

                return true;
            }
        });
    }

    @Override
    public void ifCheck() {
        // The first load of mUrl happens here, not in initView.
        mWebView.loadUrl(mUrl);
    }

    //H5站点内的页面在当前webview中打开，其他页面交给系统处理
    private void openUrl(WebView view, String url) {
        // Pages on the H5 site open in this WebView. If no activity can handle another link, the
        // link is only logged.
        if (isH5Url(url)) {
            view.loadUrl(url);
        } else {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                LogUtil.e(TAG, "no activity for:" + url);
            }
        }
    }

    /**
     * Two URLs count as the same site when host and scheme match ignoring case and the ports are
     * equal. getPort returns -1 when no port is written, so a link that names the default port
     * explicitly still counts as a different site when the base URL omits it.
     */
    private static boolean isH5Url(String url) {
        Uri base = Uri.parse(CommonPath.getH5Url());
        Uri target = Uri.parse(url);
        return base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getPort() == target.getPort();
    }

    @Override
    public BasePresenter createPresenter() {
        // This fragment uses no presenter.
        return null;
    }

    /**
     * An empty url keeps the current one, so refresh(null, true) reloads the same page and
     * schedules one more reload on the next resume. History is cleared once the new page loads.
     */
    public void refresh(String url,boolean force) {
        if(!TextUtils.isEmpty(url)){
            this.mUrl=url;
        }
        this.mForce=force;
        if (mWebView != null) {
            mClearHistory = true;
            mWebView.loadUrl(mUrl);
        }
    }

    private void initMenu() {
        // The popup gets the full display size and is anchored to the action bar. A new
        // TopMiddlePopup is built on every tap of the right button.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        ArrayList<String> items = new ArrayList<>();
        items.add("分享");
        items.add("打印");
        // The order of the items matters: onItemClickListener maps position 0 to share and
        // position 1 to print.
        middlePopup = new TopMiddlePopup(getContext(), width, height, onItemClickListener, items, 2);
        middlePopup.show(mActionbar);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            middlePopup.dismiss();
            if (position == 0) {
                share();
            } else if (position == 1) {
                print();
            }
        }
    };

    private void share() {

        if(shareBean==null){
            // The page is asked for share data only when none is cached. The answer arrives
            // asynchronously as a JSON string and is parsed into ShareBean.
            mWebView.evaluateJavascript("javascript:getShareDetail()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    LogUtil.e(TAG,value+"");
                    //得到分享内容
                    try {
                        shareBean=new Gson().fromJson(value,ShareBean.class);
                        // A null result leaves nothing cached, so the next share asks the page
                        // again. A parse exception shows a different error message.
                        if(shareBean==null){
                            showInfo("分享数据出错");
                            return;
                        }
                        shareFromBean();
                    }catch (Exception e){
                        showInfo("调用js方法出错");
                    }


                }
            });
        }else {
            shareFromBean();
        }
    }

    private void shareFromBean() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(shareBean.getTitle());
        oks.setTitleUrl(shareBean.getTitleUrl());
        oks.setText(shareBean.getText());
        // The title URL is reused as the image URL and the link URL. Only the title, text,
        // comment, site and site URL come from their own fields.
        oks.setImageUrl(shareBean.getTitleUrl());
        oks.setUrl(shareBean.getTitleUrl());
        oks.setComment(shareBean.getComment());
        oks.setSite(shareBean.getSite());
        oks.setSiteUrl(shareBean.getSiteUrl());
        // 启动分享GUI
        oks.show(getContext());
    }

    private void print() {
        if(TextUtils.isEmpty(printId)){
            mWebView.evaluateJavascript("javascript:getPrintId()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    // The value is cached before it is checked. If it is empty, an error is shown,
                    // and the next print asks the page again.
                    String id = null;
                    try {
                        id = new Gson().fromJson(value, String.class);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "print id:" + value);
                    }
                    printId=id;
                    if(TextUtils.isEmpty(printId)){
                        showInfo("打印数据有误");
                    }else {
                        printById();
                    }
                }
            });
        }else {
            printById();

        }
    }
    private void printById() {
        // A loading indicator covers the request and is dismissed on success and on error alike.
        showLoading();

        MapUtil.CustomerHashMap params = MapUtil.getInstance().append("id",printId);
        // Posts printId as id to infit/print-data. The request runs on an IO thread and the reply
        // is handled on the main thread, where the response text is passed on to
        // ViewUtil.toPrinting.
        HttpMethods.getInstance().mApi.post("infit/print-data", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String result) {
                        LogUtil.e(TAG, "onNext:" + result);
                        dismissLoading();

                        ViewUtil.toPrinting(GlobalValue.getContext(), result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "onError:" + e);
                        dismissLoading();

                        // Errors are shown as a toast with the exception text.
                        Toasty.error(GlobalValue.getContext(), e.toString()).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void showMenu(String title) {
        // Only a title that contains this detail-page text gets the right menu button. Every other
        // title hides the button.
        if (title.contains("单个心电详情")) {
            ((ActionbarLMR) mActionbar.getTypeView()).getRightButton(R.drawable.ic_more_horiz_white).subscribe(new Observer<Integer>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }

                @Override
                public void onNext(@NonNull Integer integer) {
                    initMenu();
                }

                @Override
                public void onError(@NonNull Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });


        } else {
            ((ActionbarLMR) mActionbar.getTypeView()).hideRightButton();
        }
    }
}
