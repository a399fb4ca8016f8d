/*
 * Drives account login by phone and password and the jump to the forgotten-password screen. login
 * chains two requests: users/login with the credentials, then, once that succeeds, users/info,
 * whose user is saved through the model before the main screen opens. A failure at either step
 * goes to onError. onError saves null, hides loading and shows the error. It also re-enables the
 * submit button that LoginView disabled before calling login.
 */
package com.allefen.infit.mvp.regist_login.login.account_login;

import android.content.Context;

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

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class LoginPresenter extends BasePresenter<LoginView, LoginModel> {

    public LoginPresenter(LoginView view) {
        mView = view;
        mModel = new LoginModel(this);
    }

    public void toForgetView() {
        if (mView != null)
            ViewUtil.toForget(mView);
    }

    public void login(final String phone, final String password) {
        if (mView != null)
            mView.showLoading();
        // just(1) only starts the chain; observeOn moves the following work, including building
        // and subscribing to both requests, onto the IO scheduler.
        Observable.just(1)
                .observeOn(Schedulers.io())
                .flatMap(new Function<Integer, ObservableSource<ResUser>>() {
                    @Override
                    public ObservableSource<ResUser> apply(Integer integer) throws Exception {
                        MapUtil.CustomerHashMap params = MapUtil.getInstance()
                                .append("cellphone", phone)
                                .append("password", password);
                        return HttpMethods.getInstance().mApi.post("users/login", params)
                                .map(new HttpFunc<ResUser>(new TypeToken<HttpResult<ResUser>>() {
                                }.getType()));
                    }
                })
                .flatMap(new Function<ResBase, ObservableSource<ResUser>>() {
                    // The users/login result is not used here; its arrival only triggers the
                    // parameterless users/info request, and the user saved is the one from
                    // users/info.
                    @Override
                    public ObservableSource<ResUser> apply(ResBase resBase) throws Exception {
                        return HttpMethods.getInstance().mApi.get("users/info", new HashMap<String, String>(0))
                                .map(new HttpFunc<ResUser>(new TypeToken<HttpResult<ResUser>>() {
                                }.getType()));
                    }
                })
                .doOnNext(new Consumer<ResUser>() {
                    // Runs on the IO thread before the switch to the main thread, so the user is
                    // stored before onNext navigates.
                    @Override
                    public void accept(ResUser resUser) throws Exception {
                        if (mModel != null)
                            mModel.saveUser(resUser);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResUser>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResUser resBase) {
                        LogUtil.i(TAG, "登录成功");
                        // On success this screen finishes itself and opens the main screen through
                        // toMainCleanTop, with the view cast to Context.
                        if (mView != null) {
                            mView.finish();
                            ViewUtil.toMainCleanTop((Context) mView, 1);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.i(TAG, "登录失败:" + e);
                        // Re-enabling the submit button lets the user retry after LoginView
                        // disabled it on submit.
                        if (mModel != null)
                            mModel.saveUser(null);
                        if (mView != null) {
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
}
