/*
 * Drives the phone-binding screen after a third-party login. It sends the code and bind requests
 * on an IO thread and delivers the results to the view on the main thread. A successful code
 * request sets the model's countdown flag and starts a timer that rewrites the verify button text
 * each second. When the timer ends it clears the flag and restores the button. Meanwhile the view
 * checks isCountDown so its input checks leave the button alone. A successful bind opens the
 * user-info screen with the third-party name and avatar.
 */
package com.allefen.infit.mvp.regist_login.login.third_login.bindphone;

import android.content.Context;

import com.allefen.infit.R;
import com.allefen.infit.mvp.base.BasePresenter;
import com.allefen.infit.mvp.bean.ResUser;
import com.allefen.infit.mvp.util.ViewUtil;
import com.allefen.infit.third_lib.http.HttpFunc;
import com.allefen.infit.third_lib.http.HttpMethods;
import com.allefen.infit.third_lib.http.HttpResult;
import com.allefen.infit.utils.LogUtil;
import com.allefen.infit.utils.MapUtil;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Flowable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class BindPhonePresenter extends BasePresenter<BindPhoneView, BindPhoneModel> {

	public BindPhonePresenter(BindPhoneView view) {
		mView = view;
		mModel = new BindPhoneModel(this);
	}

	/**
	 * 请求获取验证码
	 * @param cellphone 手机号
	 */
	public void getVerifyCode(String cellphone) {

		// Every code request from this screen sends the same fixed use_type value alongside the
		// phone number.
		MapUtil.CustomerHashMap map = MapUtil.getInstance()
				.append("cellphone", cellphone)
				.append("use_type", "ext_bind");

		HttpMethods.getInstance()
				.mApi.get("verify-code/get", map)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<String>() {
					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(String data) {
						// The view may be gone by the time the response arrives, so each callback
						// checks it before touching it.
						if (mView == null) {
							return;
						}

						mView.dismissLoading();

						// The verify button, disabled by the view on click, stays disabled: the
						// countdown flag keeps the view's input checks from re-enabling it until
						// the timer completes.
						if (mModel != null) {
							mModel.setIsCountDown(true);
							countDown();
						}
					}

					@Override
					public void onError(Throwable e) {

						LogUtil.e(TAG, "" + e);

						// The flag is reset before the view check so it is cleared even when the
						// view is gone; the button is then re-enabled so the user can retry.
						if (mModel != null) {
							mModel.setIsCountDown(false);
						}

						if (mView == null) {
							return;
						}

						mView.dismissLoading();
						mView.showError(e);
						mView.enableVerifyButton(true);
					}

					@Override
					public void onComplete() {

					}
				});
	}

	/**
	 * 验证码倒计时
	 */
	private void countDown() {
		// Emits 0 through 60, the first at once and then one per second, so the button shows 60s,
		// 59s, down to 0s, about a minute in all.
		Flowable.intervalRange(0, 61, 0, 1, TimeUnit.SECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.takeWhile(new Predicate<Long>() {
					@Override
					public boolean test(Long aLong) throws Exception {
						// Stops the timer once the view is gone; takeWhile then completes the
						// stream, so doOnComplete below still clears the model flag.
						return mView != null;
					}
				})
				.doOnNext(new Consumer<Long>() {
					@Override
					public void accept(Long aLong) throws Exception {

						if (mView == null) {
							return;
						}

						mView.setCountText((60 - aLong) + "s");
					}
				})
				.doOnComplete(new Action() {
					@Override
					public void run() throws Exception {

						if (mModel != null) {
							mModel.setIsCountDown(false);
						}

						if (mView == null) {
							return;
						}
						mView.enableVerifyButton(true);
						// Restores the button's original label once the count has reached 0s.
						mView.setCountText(mView.getResources().getString(R.string.register_send_code));
					}
				})
				.subscribe();
	}

	/**
	 * 绑定第三方登录
	 */
	public void bindSubmit(String phone,
							  String vcode,
							  String password,
							  String verifyPassword,
							  String name,
							  String avatar) {

		// Only the phone, code and both passwords are sent; name and avatar are kept for the next
		// screen.
		MapUtil.CustomerHashMap map = MapUtil.getInstance()
				.append("cellphone", phone)
				.append("verify_code", vcode)
				.append("password", password)
				.append("password_confirmation", verifyPassword);

		TypeToken<HttpResult<ResUser>> mUserToken = new TypeToken<HttpResult<ResUser>>() {
		};
		// The TypeToken subclass captures the full generic type HttpResult<ResUser>, which a class
		// literal cannot express, and HttpFunc uses that Type in the map step on the IO thread.
		HttpFunc<ResUser> resUserHttpFunc = new HttpFunc<>(mUserToken.getType());

		HttpMethods.getInstance()
				.mApi.post("users/bind-cellphone", map)
				.subscribeOn(Schedulers.io())
				.observeOn(Schedulers.io())
				.map(resUserHttpFunc)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<ResUser>() {
					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(ResUser user) {
						if (mView == null) {
							return;
						}

						// Relies on the view also being a Context in order to start the next
						// screen with the third-party name and avatar.
						ViewUtil.toRegistUserInfoView((Context) mView, name, avatar);
					}

					@Override
					public void onError(Throwable e) {
						LogUtil.e(TAG, "" + e);
						if (mView == null) {
							return;
						}

						mView.dismissLoading();
						mView.showError(e);
					}

					@Override
					public void onComplete() {

					}
				});
	}

	/**
	 * Returns false when there is no model, so the view then enables the verify button by phone
	 * length alone.
	 */
	public boolean isCountDown() {
		if (mModel != null) {
			return mModel.isCountDown();
		}
		return false;
	}
}
