/*
 * Drives the registration screen: it requests a verification code for a phone number, runs a
 * 60-second countdown on the code button, and posts the registration form. Network work runs on a
 * new thread and results are observed on the Android main thread, where each callback null-checks
 * mView and mModel before using them. The countdown flag lives in RegistModel: a successful code
 * request sets it, and a failed request or the countdown's completion clears it, which isCountDown
 * reports back to the view. A successful registration stores the user through the model, opens the
 * user-info screen and finishes the current one.
 */
package com.allefen.infit.mvp.regist_login.regist;

import android.app.Activity;
import android.content.Context;

import com.allefen.infit.R;
import com.allefen.infit.mvp.base.BasePresenter;
import com.allefen.infit.mvp.bean.ResBase;
import com.allefen.infit.mvp.bean.ResUser;
import com.allefen.infit.mvp.util.ViewUtil;
import com.allefen.infit.third_lib.http.HttpFunc;
import com.allefen.infit.third_lib.http.HttpMethods;
import com.allefen.infit.third_lib.http.HttpResult;
import com.allefen.infit.utils.LogUtil;
import com.allefen.infit.utils.MapUtil;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class RegistPresenter extends BasePresenter<RegistView, RegistModel> {

    public RegistPresenter(RegistView view) {
        mView = view;
        mModel = new RegistModel(this);
    }

    public void getVerifyCode(final String phone) {
        // Starting from just(0) and doing the work in flatMap means both building the parameter
        // map and making the API call run on the new thread chosen by subscribeOn, not on the
        // calling UI thread.
        Observable
                .just(0)
                .subscribeOn(Schedulers.newThread())
                .flatMap(new Function<Integer, ObservableSource<ResBase>>() {

                    @Override
                    public ObservableSource<ResBase> apply(Integer integer) throws Exception {
                        MapUtil.CustomerHashMap map = MapUtil.getInstance()
                                .append("cellphone", phone)
                                .append("use_type", "register");
                        // GETs verify-code/get with the phone and use_type register; HttpFunc is
                        // given the full HttpResult<ResBase> type so it can map the response into
                        // a ResBase.
                        return HttpMethods.getInstance().mApi.get("verify-code/get", map)
                                .map(new HttpFunc<ResBase>(new TypeToken<HttpResult<ResBase>>() {
                                }.getType()));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResBase>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResBase user) {
                        // The countdown starts only if the view still exists; otherwise the flag
                        // stays false and no timer runs.
                        if (mView != null) {
                            mView.dismissLoading();
                            if (mModel != null) {
                                // The flag is set before countDown so that the view's analysis,
                                // run on every text change, does not re-enable the code button
                                // mid-countdown.
                                mModel.setIsCountDown(true);
                                countDown();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "" + e);
                        if (mView != null) {
                            mView.dismissLoading();
                            mView.showError(e);
                            // Re-enables the code button that onClick disabled before the request,
                            // and the cleared flag lets analysis manage that button again.
                            mView.enableCodeButton(true);
                        }
                        if (mModel != null) {
                            mModel.setIsCountDown(false);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 60s 倒计时
     */
    private void countDown() {
        // Emits 0 through 60, the first value at once and then one per second, so the label runs
        // 60s, 59s … 0s before the stream completes.
        Flowable.intervalRange(0, 61, 0L, 1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .takeWhile(new Predicate<Long>() {
                    @Override
                    public boolean test(Long data) throws Exception {
                        // Stops the timer once the screen is gone or finishing.
                        return mView != null && !((Activity) mView).isFinishing();
                    }
                })
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long data) throws Exception {
                        LogUtil.w(TAG, "data:" + data);
                        if (mView != null) {
                            // 60 - data is computed as a long before concatenation: data 0 gives
                            // "60s", data 45 gives "15s".
                            mView.setCountText(60 - data + "s");
                        }
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        LogUtil.w(TAG, "doOnComplete");
                        if (mModel != null) {
                            mModel.setIsCountDown(false);
                        }
                        if (mView != null) {
                            mView.enableCodeButton(true);
                            mView.setCountText(mView.getResources().getString(R.string.register_send_code));
                        }
                    }
                })
                .subscribe();
    }

    /**
     * Posts the four form fields to users/register; the view has trimmed them and enables submit
     * only when they pass its local checks.
     */
    public void submitRegister(String phone, String password, String passwordConfirmation, String verifyCode) {
        MapUtil.CustomerHashMap map = MapUtil.getInstance().append("cellphone", phone)
                .append("verify_code", verifyCode)
                .append("password", password)
                .append("password_confirmation", passwordConfirmation);
        HttpMethods.getInstance().mApi.post("users/register", map)
                .map(new HttpFunc<ResUser>(new TypeToken<HttpResult<ResUser>>() {
                }.getType()))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResUser>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResUser user) {
                        if (mModel != null) {
                            // The returned user is stored before the screen changes; if the model
                            // is null it is not stored.
                            mModel.saveUser(user);
                        }
                        if (mView != null) {
                            mView.dismissLoading();
                            mView.enableSubmitButton(true);
                            // mView is cast to Context to start the user-info screen, with both
                            // extra arguments null.
                            ViewUtil.toRegistUserInfoView((Context) mView, null, null);
                            // 注册成功,退出当前页面
                            mView.finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView != null) {
                            mView.dismissLoading();
                            mView.showError(e);
                            // Re-enables the submit button that onClick disabled, so the user can
                            // retry after the error is shown.
                            mView.enableSubmitButton(true);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Falls back to false when the model is null, which lets the view's analysis manage the code
     * button.
     */
    public boolean isCountDown() {
        if (mModel != null) {
            return mModel.isCountDown();
        }
        return false;
    }
}
