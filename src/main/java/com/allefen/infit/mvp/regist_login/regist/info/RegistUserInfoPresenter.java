/*
 * Drives submission of the registration profile screen. It opens a single-photo, square-crop
 * picker, then on submit turns the chosen avatar into an uploaded storage key and posts the
 * profile. Control goes from submitInfo to an optional download of a remote avatar, then to the
 * submitWithAvatar upload, then to modify; with no avatar it goes straight to modify. modify
 * chains the users/update POST with a users/info GET, stores the returned user through the model
 * and navigates to the main screen. The loading indicator shown at the start is dismissed in the
 * download-error, upload-failure, request-error and success handlers.
 */
package com.allefen.infit.mvp.regist_login.regist.info;

import android.content.Context;
import android.text.TextUtils;

import com.allefen.infit.R;
import com.allefen.infit.mvp.base.BasePresenter;
import com.allefen.infit.mvp.bean.ResBase;
import com.allefen.infit.mvp.bean.ResUser;
import com.allefen.infit.mvp.util.ViewUtil;
import com.allefen.infit.third_lib.http.HttpFunc;
import com.allefen.infit.third_lib.http.HttpMethods;
import com.allefen.infit.third_lib.http.HttpResult;
import com.allefen.infit.utils.FileUploadUtil;
import com.allefen.infit.utils.MapUtil;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONObject;

/**
 * @Description 个人信息 Presenter
 */

public class RegistUserInfoPresenter extends BasePresenter<RegistUserInfoView,RegistUserInfoModel> {
    /**
     * The presenter builds its own model bound to itself, so callers supply only the view.
     */
    public RegistUserInfoPresenter(RegistUserInfoView mView) {
        this.mView = mView;
        this.mModel = new RegistUserInfoModel(this);
    }

    /**
     * Requests one photo cropped to a 1:1 ratio, with preview off; the selected path comes back
     * through the view's onActivityResult under PhotoPicker.REQUEST_CODE.
     */
    public void pickPhoto() {
            if (mView != null) {
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setPreviewEnabled(false)
                        .setCrop(true)
                        .setCropXY(1,1)
                        .setCropColors(R.color.colorPrimary,R.color.colorPrimaryDark)
                        .start(mView);
            }
    }

    /**
     * Picks one of three paths from the avatar value: empty or null skips the upload and calls
     * modify with a null avatar; an http URL is first downloaded; anything else is uploaded as a
     * local file path.
     */
    public void submitInfo(final String avatar, final boolean isMale,  final String name, final String birthday) {
        if (mView != null){
            mView.showLoading();
        }
        if (TextUtils.isEmpty(avatar)){
            modify(null,isMale,name,birthday);
        }else {
            // The prefix test also matches https. A remote URL, such as one passed in through the
            // view's intent, must become a local file before it can be uploaded.
            if (avatar.startsWith("http")){
                // 开始下载
                final String path = FileDownloadUtils.getDefaultSaveRootPath() + File.separator + "avatar";
                FileDownloader.getImpl().create(avatar).setPath(path).setForceReDownload(true).setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void completed(BaseDownloadTask task) {
                        submitWithAvatar(path,isMale,name,birthday);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        if (mView != null){
                            mView.showError(e);
                            mView.dismissLoading();
                        }
                    }
                }).setAutoRetryTimes(1).start();
            }else {
                submitWithAvatar(avatar,isMale,name,birthday);
            }
        }
    }

    /**
     * Uploads the local file through FileUploadUtil. On success the storage key returned to the
     * completion handler becomes the avatar value sent to the server.
     */
    private void submitWithAvatar(String avatarPath, final boolean isMale, final String name, final String birthday) {
        FileUploadUtil.upload(avatarPath, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // A null info yields an Exception with a null message; otherwise the upload's
                // error text is used.
                if (info == null || !info.isOK()) {
                    if (mView != null){
                        mView.showError(new Exception(info == null ? null : info.error));
                        mView.dismissLoading();
                    }
                    return;
                }
                modify(key,isMale,name,birthday);
            }
        });
    }

    /**
     * Sends gender as "1" when isMale is true and "2" otherwise, so a form with neither radio
     * checked is sent as "2".
     */
    private void modify(String avatar,boolean isMale,String name, String birthday){
        MapUtil.CustomerHashMap customerHashMap = MapUtil.getInstance()
                .append("name",name)
                .append("birthday",birthday)
                .append("gender",isMale ? "1" : "2");
        // The no-avatar path sends only name, birthday and gender.
        if (!TextUtils.isEmpty(avatar)){
            customerHashMap.append("avatar",avatar);
         }
         // Both requests run on io threads. The profile is fetched only after the update has
         // parsed successfully, and a failure in either request or its parsing ends in onError.
         HttpMethods.getInstance().mApi.post("users/update",customerHashMap)
                 .subscribeOn(Schedulers.io())
                 .observeOn(Schedulers.io())
                 .map(new HttpFunc<ResBase>(new TypeToken<HttpResult<ResBase>>(){}.getType()))
                 .flatMap(new Function<ResBase, ObservableSource<ResUser>>() {
                     @Override
                     public ObservableSource<ResUser> apply(ResBase resBase) throws Exception {
                         // Sends an empty parameter map; the response is parsed as ResUser and
                         // emitted downstream.
                         return HttpMethods.getInstance().mApi.get("users/info",new HashMap<String, String>(0))
                                 .map(new HttpFunc<ResUser>(new TypeToken<HttpResult<ResUser>>(){}.getType()));
                     }
                 })
                 .observeOn(AndroidSchedulers.mainThread())
                 .doOnNext(new Consumer<ResUser>() {
                     @Override
                     public void accept(ResUser resUser) throws Exception {
                         // This runs on the main thread, because of the observeOn before it, and
                         // it runs before the subscriber's onNext. The stored user is therefore
                         // updated before navigation starts.
                         if (mModel != null){
                             mModel.setUser(resUser);
                         }
                     }
                 })
                 .subscribe(new Observer<ResUser>() {
                     @Override
                     public void onSubscribe(Disposable d) {

                     }

                     @Override
                     public void onNext(ResUser resUser) {
                         if (mView != null){
                             mView.dismissLoading();
                             // The cast relies on the view being an Activity, which
                             // RegistUserInfoView is.
                             ViewUtil.toMainCleanTop((Context) mView,1);
                         }
                     }

                     @Override
                     public void onError(Throwable e) {
                         if (mView != null){
                             mView.dismissLoading();
                             mView.showError(e);
                         }
                     }

                     @Override
                     public void onComplete() {

                     }
                 });
    }

}
