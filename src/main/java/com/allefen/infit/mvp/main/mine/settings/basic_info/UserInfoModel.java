/*
 * Sends edits to the user's basic profile to the server and reports the outcome through the
 * presenter. upload pushes a locally picked avatar file first and, once that succeeds, passes the
 * key it gets back to save. save sends only the fields that differ from the locally stored user,
 * then fetches the full user again, stores it locally and closes the screen. Each callback checks
 * mPresenter for null before using it, and each failure path dismisses the loading indicator and
 * shows the error.
 */
package com.allefen.infit.mvp.main.mine.settings.basic_info;

import android.text.TextUtils;

import com.allefen.infit.data.HeartInfo;
import com.allefen.infit.mvp.base.BaseModel;
import com.allefen.infit.mvp.bean.ResBase;
import com.allefen.infit.mvp.bean.ResUser;
import com.allefen.infit.third_lib.http.HttpFunc;
import com.allefen.infit.third_lib.http.HttpMethods;
import com.allefen.infit.third_lib.http.HttpResult;
import com.allefen.infit.utils.DataManager;
import com.allefen.infit.utils.FileUploadUtil;
import com.allefen.infit.utils.MapUtil;
import com.google.gson.reflect.TypeToken;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.json.JSONObject;

public class UserInfoModel extends BaseModel<UserInfoPresenter> {

    public UserInfoModel(UserInfoPresenter presenter) {
        super(presenter);
    }

    /**
     * Expects resUser's avatar to hold a local file path. On success, the key reported by the
     * upload becomes the avatar value that save sends.
     */
    public void upload(final ResUser resUser) {
        FileUploadUtil.upload(resUser.getAvatar(), new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // The profile is saved only when the upload succeeded; otherwise the error is shown.
                if (!info.isOK()) {
                    if (mPresenter != null) {
                        mPresenter.dismissLoading();
                        mPresenter.showError(new Exception(info.error));
                    }
                    return;
                }
                save(key, resUser);
            }
        });
    }

    /**
     * Builds a diff against DataManager.getUserDetail(). For example, a stored height of 170 and
     * an edited height of 172, with everything else equal, adds only "height"="172". If nothing
     * differs and url is empty, nothing is appended and the update request still goes out. A null
     * or empty url leaves the avatar field out, which keeps an avatar that is already remote
     * unchanged.
     */
    public void save(String url, ResUser resUser) {
        final MapUtil.CustomerHashMap map = MapUtil.getInstance();
        ResUser userDetail = DataManager.getUserDetail();
        // Name and birthday are compared null-safely.
        if (!TextUtils.equals(resUser.getName(), userDetail.getName())) {
            map.append("name", resUser.getName());
        }
        if (!TextUtils.equals(resUser.getBirthday(), userDetail.getBirthday())) {
            map.append("birthday", resUser.getBirthday());
        }
        // Gender, height, heart rate and weight are compared with != and sent as their
        // String.valueOf text.
        if (resUser.getGender() != userDetail.getGender()) {
            map.append("gender", String.valueOf(resUser.getGender()));
        }
        if (resUser.getHeight() != userDetail.getHeight()) {
            map.append("height", String.valueOf(resUser.getHeight()));
        }
        if (resUser.getHeart_rate() != userDetail.getHeart_rate()) {
            map.append("heart_rate", String.valueOf(resUser.getHeart_rate()));
        }
        if (resUser.getWeight() != userDetail.getWeight()) {
            map.append("weight", String.valueOf(resUser.getWeight()));
        }
        if (!TextUtils.isEmpty(url)) {
            map.append("avatar", url);
        }

        // The two requests run in sequence. The update response's ResBase is ignored and only
        // triggers the users/info fetch, so an error from either request ends in onError and
        // nothing local changes. observeOn(Schedulers.io()) before the first flatMap moves
        // building and subscribing the requests off the calling thread.
        Observable.just(0)
                .observeOn(Schedulers.io())
                .flatMap(new Function<Integer, ObservableSource<ResBase>>() {
                    @Override
                    public ObservableSource<ResBase> apply(Integer integer) throws Exception {
                        return HttpMethods.getInstance().mApi.post("users/update", map)
                                .map(new HttpFunc<ResBase>(new TypeToken<HttpResult<ResBase>>() {
                                }.getType()));
                    }
                })
                .flatMap(new Function<ResBase, ObservableSource<ResUser>>() {
                    @Override
                    public ObservableSource<ResUser> apply(ResBase resBase) throws Exception {
                        return HttpMethods.getInstance().mApi.get("users/info", new HashMap<String, String>(0))
                                .map(new HttpFunc<ResUser>(new TypeToken<HttpResult<ResUser>>() {
                                }.getType()));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResUser>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // not used
                    }

                    @Override
                    public void onNext(ResUser resUser) {
                        if (mPresenter != null) {
                            mPresenter.dismissLoading();
                            mPresenter.showInfo("基本资料修改成功");
                            // update user info locally
                            DataManager.updateUser(resUser);
                            HeartInfo.getInstance().update();
                            mPresenter.finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mPresenter != null) {
                            mPresenter.dismissLoading();
                            mPresenter.showError(e);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // not used
                    }
                });
    }

}
