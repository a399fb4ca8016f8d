/*
 * Uploads a local file to Qiniu storage in two steps. It first fetches an upload token from the
 * API on an io thread, then hands the file, a generated key and the token to the Qiniu
 * UploadManager. The caller's handler gets a result either way, because a token failure is
 * reported to it as an invalid-token response.
 */
package com.allefen.infit.utils;

import com.allefen.infit.data.CommonPath;
import com.allefen.infit.third_lib.http.HttpFunc;
import com.allefen.infit.third_lib.http.HttpMethods;
import com.allefen.infit.third_lib.http.HttpResult;
import com.google.gson.reflect.TypeToken;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.net.URI;
import java.util.Map;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 七牛上传：先取上传token（file/token/get），再上传到接口所在主机
 */
public class FileUploadUtil {

    public static void upload(final String localPath, final UpCompletionHandler handler) {
        HttpMethods.getInstance().mApi.get(CommonPath.QINIU_TOKEN, MapUtil.getInstance())
                .map(new HttpFunc<Map<String, String>>(new TypeToken<HttpResult<Map<String, String>>>() {
                }.getType()))
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Map<String, String>>() {
                    @Override
                    public void accept(Map<String, String> token) {
                        URI api = URI.create(CommonPath.getAPIUrl());
                        // The upload zone is the host and port of the configured API URL, over
                        // plain HTTP.
                        Configuration configuration = new Configuration.Builder().useHttps(false)
                                .zone(new FixedZone(new String[]{api.getAuthority()})).build();
                        // 七牛以上传时给出的 key 回调，头像按 key 保存
                        String key = System.currentTimeMillis() + "_" + new File(localPath).getName();
                        // A file a.jpg gets the key <millis>_a.jpg, so repeated uploads of one
                        // file get distinct keys.
                        new UploadManager(configuration).put(localPath, key, token.get("token"), handler, null);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LogUtil.e("FileUploadUtil", "token: " + throwable);
                        // The key and response arguments are null; the error text travels in the
                        // ResponseInfo.
                        handler.complete(null, ResponseInfo.invalidToken(throwable.toString()), null);
                    }
                });
    }
}
