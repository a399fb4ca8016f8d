/*
 * Checks for a newer app version by fetching the download page off the main thread and pulling the
 * version number out of its HTML. That number is compared with the installed version, and the
 * result returns to the main thread. There the view shows a message and, when a newer version
 * exists, opens the page.
 */
package com.allefen.infit.mvp.main.mine.settings.about.upgrade;

import android.content.Intent;
import android.net.Uri;

import com.allefen.infit.mvp.base.BasePresenter;
import com.allefen.infit.mvp.bean.VersionBean;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UpgradePresenter extends BasePresenter<UpgradeView, UpgradeModel> {
    public UpgradePresenter(UpgradeView mView) {
        this.mView = mView;
        mModel = new UpgradeModel(this);
    }

    public void checkVersion(final String url_update, final VersionBean currentVersion) {
        // The single dummy item only starts the chain. The first observeOn moves the blocking HTTP
        // call onto a new thread, and the later one brings the boolean back to the UI thread.
        Observable.just(0).observeOn(Schedulers.newThread()).flatMap(new Function<Integer, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(Integer integer) throws Exception {
                OkHttpClient okHttpClient = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(url_update)
                        .build();
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    String html = response.body().string();
                    // The download page lists the latest version number in a paragraph
                    Pattern pattern = Pattern.compile("<p>版本号：v(.*?)</p>");
                    Matcher matcher = pattern.matcher(html);
                    if (matcher.find()) {
                        String version = matcher.group(1);
                        VersionBean temp = new VersionBean(version);
                        // The result is true only when currentVersion orders below the page's
                        // version under VersionBean.compareTo. A null currentVersion throws here
                        // instead.
                        return Observable.just(currentVersion.compareTo(temp) < 0);
                    }
                }
                // A failed response, or a page without the pattern, counts as no update.
                response.close();
                return Observable.just(false);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    if (mView != null) {
                        mView.showCustom("发现新版本，请下载安装");
                        // ACTION_VIEW with the page address lets the system choose an app that can
                        // open it for the download.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url_update));
                        mView.startActivity(intent);
                    }
                } else {
                    if (mView != null) {
                        mView.showCustom("当前已经是最新版本");
                    }
                }
            }

            // Network failures and exceptions thrown in the function end up here and are ignored,
            // so the user sees no message in those cases.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
