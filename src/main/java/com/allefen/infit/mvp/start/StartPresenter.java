/*
 * Runs the start screen's decision after a fixed delay and turns the model's verdict into
 * navigation. checkLogin waits two seconds and has the model load the stored first-launch flag and
 * then evaluate it. The model calls back into firstLaunch, loginTrue or loginFalse, which show the
 * guide or leave for the main or login screen and close the start view. skip persists the flag and
 * always ends on the login path.
 */
package com.allefen.infit.mvp.start;

import com.allefen.infit.mvp.base.BasePresenter;
import com.allefen.infit.mvp.util.ViewUtil;
import com.allefen.infit.utils.LogUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Presenter
 */
public class StartPresenter extends BasePresenter<StartView, StartModel> {

    public StartPresenter(StartView view) {
        mView = view;
        mModel = new StartModel(this);
    }

    /**
     * 延时后检查登录状态
     */
    public void checkLogin() {
        // The timer emits one value after 2000 ms on a new thread, and observeOn moves it to the
        // main thread. doOnNext therefore runs initData before onNext runs checkLogin, so
        // checkLogin reads the freshly loaded flag.
        Observable.timer(2000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (null != mModel) {
                            mModel.initData();
                        }
                    }
                }).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Long aLong) {
                if (null != mModel) {
                    mModel.checkLogin();
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.i(TAG, "onError:" + e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 第一次启动显示引导页
     */
    public void firstLaunch() {
        if (mView == null) {
            return;
        }
        mView.showGuide();
    }

    /**
     * 已登录
     */
    public void loginTrue() {
        if (null != mView) {
            LogUtil.i(TAG, "已登录");
            // Opens the main screen with selection 1 and finish false, then closes the start view
            // behind it.
            ViewUtil.toMain(mView, 1, false);
            mView.finish();
        }
    }

    /**
     * 未登录
     */
    public void loginFalse() {
        if (null != mView) {
            LogUtil.i(TAG, "未登录");
            ViewUtil.toLoginRegister(mView);
            mView.finish();
        }
    }

    /**
     * 跳过
     *
     * @param isFirst 是否第一次打开
     */
    public void skip(boolean isFirst) {
        if (mModel != null) {
            mModel.setFirst(isFirst);
        }
        loginFalse();
    }
}
