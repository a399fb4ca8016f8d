/*
 * Runs the password change for PwdView. submit disables the submit button and shows loading. It
 * then posts the old password and both new entries to users/change-password. On the main thread it
 * shows either the success dialog or the error, and it re-enables the button in both cases.
 * relogin is reached from that dialog: it passes null to the model's setUser, opens the
 * login/register screen and finishes the view. Each view call is wrapped in an mView null check.
 */
package com.allefen.infit.mvp.main.mine.settings.password;

import com.allefen.infit.mvp.base.BasePresenter;
import com.allefen.infit.mvp.bean.ResBase;
import com.allefen.infit.mvp.util.ViewUtil;
import com.allefen.infit.third_lib.http.HttpFunc;
import com.allefen.infit.third_lib.http.HttpMethods;
import com.allefen.infit.third_lib.http.HttpResult;
import com.allefen.infit.utils.MapUtil;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class PwdPresenter extends BasePresenter<PwdView, PwdModel> {

    public PwdPresenter(PwdView mView) {
        this.mView = mView;
        mModel = new PwdModel(this);
    }

    /**
     * The values are sent exactly as given; PwdView only enables the button after its own length
     * and match check.
     */
    public void submit(String oldPws, String Pws, String Pws1) {
        if (mView != null) {
            mView.enableSubmitButton(false);
            mView.showLoading();
        }
        MapUtil.CustomerHashMap map = MapUtil.getInstance()
                .append("old_password", oldPws)
                .append("password", Pws)
                .append("password_confirmation", Pws1);
        HttpMethods.getInstance()
                .mApi
                .post("users/change-password", map)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new HttpFunc<ResBase>(new TypeToken<HttpResult<ResBase>>() {
                }.getType()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResBase>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResBase resBase) {
                        if (mView != null) {
                            mView.dismissLoading();
                            mView.enableSubmitButton(true);
                            mView.showCustomDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (mView != null) {
                            mView.dismissLoading();
                            mView.enableSubmitButton(true);
                            mView.showError(t);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The stored user is replaced with null before the login screen opens, and the view is
     * finished last so this screen leaves the back stack.
     */
    public void relogin() {
        if (mModel != null) {
            mModel.setUser(null);
        }
        if (mView != null) {
            ViewUtil.toLoginRegister(mView);
            mView.finish();
        }
    }
}
