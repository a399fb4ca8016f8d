/*
 * Runs the two server steps of password recovery and reports the results back to the view.
 * sendVerifyCode asks for a code for the phone number; on success it starts a one-second ticker
 * that writes the seconds left on the code button. reLogin posts the reset, then fetches the
 * user's info, stores it through the model and opens the user info screen. Network work runs on
 * the io scheduler, and every view update is observed on the Android main thread. The model's
 * countdown flag is shared with the view, which checks it so it does not re-enable the code button
 * mid-countdown.
 */
package com.allefen.infit.mvp.regist_login.login.account_login.forget;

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

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class ForgetPwdPresenter extends BasePresenter<ForgetPwdView,ForgetPwdModel> {

    /**
     * The model is built here with this presenter passed in, so the presenter owns it from the
     * start.
     */
    public ForgetPwdPresenter(ForgetPwdView view) {
        mView = view;
        mModel = new ForgetPwdModel(this);
    }


    /**
     * Disables the code button before the request so it can't be pressed twice. It stays disabled
     * on success until countDown completes, and is re-enabled at once on failure.
     */
    public void sendVerifyCode(String phone) {
        if(mView != null)   {
            mView.showLoading();
            mView.enableCodeButton(false);
        }
        // just(0) only starts the chain; observeOn(io) makes the flatMap, and so the request, run
        // off the main thread.
        Observable
            .just(0)
            .observeOn(Schedulers.io())
            .flatMap(new Function<Integer, ObservableSource<ResBase>>() {
                @Override
                public ObservableSource<ResBase> apply(Integer integer) throws Exception {
                    // Query parameters are the trimmed phone number and use_type set to forget.
                    MapUtil.CustomerHashMap map = MapUtil
                            .getInstance()
                            .append("cellphone", phone)
                            .append("use_type", "forget");
                    return HttpMethods.getInstance().mApi
                            .get("verify-code/get", map)
                            .map(new HttpFunc<ResBase>(new TypeToken<HttpResult<ResBase>>(){}.getType()));
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<ResBase>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(ResBase s) {
                    LogUtil.i(TAG, "发送验证码成功");
                    if(mView != null)   {
                        mView.dismissLoading();
                        if(mModel != null)  {
                            // The flag is set before countDown starts, so a text change during the
                            // countdown leaves the code button alone in the view's analysis.
                            mModel.setIsCountDown(true);
                            countDown();
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.e(TAG, "发送验证码失败：" + e);
                    // Clearing the flag lets the view's analysis enable the code button again once
                    // the phone has 11 characters.
                    if(mModel != null)  {
                        mModel.setIsCountDown(false);
                    }
                    if(mView != null)   {
                        mView.dismissLoading();
                        mView.showError(e);
                        mView.enableCodeButton(true);
                    }
                }

                @Override
                public void onComplete() {

                }
            });
    }

    /**
     * intervalRange(0, 61, 0, 1, SECONDS) emits 0 through 60, one per second with no initial
     * delay. The button reads 60s at once and 0s after sixty seconds; for example, tick 15 shows
     * 45s. On completion the flag is cleared, the button is re-enabled and its text is reset to
     * the send-code string.
     */
    private void countDown() {
        Flowable
            .intervalRange(0, 61, 0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .takeWhile(new Predicate<Long>() {
                @Override
                public boolean test(Long aLong) throws Exception {
                    return mView != null;
                }
            })
            .doOnNext(new Consumer<Long>() {
                @Override
                public void accept(Long integer) throws Exception {
                    if(mView != null)    {
                         mView.setCountText(60 - integer + "s");
                    }
                }
            }).doOnComplete(new Action() {
                @Override
                public void run() throws Exception {
                    if(mModel != null)  {
                        mModel.setIsCountDown(false);
                    }
                    if(mView != null)   {
                        mView.enableCodeButton(true);
                        mView.setCountText(mView.getResources().getString(R.string.register_send_code));
                    }
                }
            }).subscribe();
    }

    /**
     * Chains two requests: the reset POST and then, only after it emits, a GET of users/info. An
     * error from either skips onNext and goes to onError, which re-enables the submit button.
     */
    public void reLogin(String phone, String vcode, String pwd1, String pwd2) {
        if(mView != null)   {
            mView.enableSubmitButton(false);
            mView.showLoading();
        }

        Observable
            .just(0)
            .observeOn(Schedulers.io())
            .flatMap(new Function<Integer, ObservableSource<ResBase>>() {
                @Override
                public ObservableSource<ResBase> apply(Integer integer) throws Exception {
                    // Both passwords are sent as entered. The view only enables submit once they
                    // match and each has at least six characters.
                    MapUtil.CustomerHashMap map = MapUtil
                            .getInstance()
                            .append("cellphone", phone)
                            .append("verify_code", vcode)
                            .append("password", pwd1)
                            .append("password_confirmation", pwd2);
                    return HttpMethods.getInstance().mApi
                            .post("users/reset-password", map)
                            .map(new HttpFunc<ResBase>(new TypeToken<HttpResult<ResBase>>(){}.getType()));
                }
            })
            .flatMap(new Function<ResBase, ObservableSource<ResUser>>() {
                @Override
                public ObservableSource<ResUser> apply(ResBase resBase) throws Exception {
                    // The reset result itself is not used; its arrival only triggers the info
                    // request, which carries no parameters.
                    return HttpMethods.getInstance().mApi
                            .get("users/info", new HashMap<String, String>(0))
                            .map(new HttpFunc<ResUser>(new TypeToken<HttpResult<ResUser>>(){}.getType()));
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<ResUser>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(ResUser s) {
                    LogUtil.i(TAG, "重新登录成功");
                    if(mModel != null)  {
                        // Store the fetched user through DataManager before the view is closed.
                        mModel.setUser(s);
                    }
                    if(mView != null)   {
                        mView.dismissLoading();
                        // The view is cast to Context to open the user info screen with the
                        // returned name and avatar, and then the recovery screen is finished.
                        ViewUtil.toRegistUserInfoView((Context) mView, s.getName(), s.getAvatar());
                        mView.finish();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.i(TAG, "重新登录失败：" + e);
                    if(mModel != null)  {
                        // On failure the stored user is updated with null.
                        mModel.setUser(null);
                    }
                    if(mView != null)   {
                        mView.dismissLoading();
                        mView.showError(e);
                        mView.enableSubmitButton(true);
                    }
                }

                @Override
                public void onComplete() {

                }
            });
    }

    /**
     * Reports false when there is no model, which leaves the view free to enable the code button.
     */
    public boolean isCountDown() {
        if(mModel != null)  {
            return mModel.isCountDown();
        }
        return false;
    }
}
