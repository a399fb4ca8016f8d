/*
 * Turns a raw JSON response string into its result payload, using the shared Gson and the supplied
 * type. An unsuccessful result throws ApiException. When the result is also not accessible, the
 * user is first logged out on the main thread.
 */
package com.allefen.infit.third_lib.http;

import android.widget.Toast;

import com.allefen.infit.data.GlobalValue;
import com.allefen.infit.mvp.util.ViewUtil;
import com.allefen.infit.utils.DataManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.lang.reflect.Type;

/**
 * 将响应 JSON 解析为 HttpResult，失败时抛出 ApiException；未授权时退出登录。
 */
public class HttpFunc<R> implements Function<String, R> {

    private Type mType;

    /**
     * type must describe HttpResult parameterised with R (for example a TypeToken type for
     * HttpResult<User>), because apply treats the parsed object as HttpResult<R>.
     */
    public HttpFunc(Type type) {
        mType = type;
    }

    @Override
    public R apply(String data) throws Exception {
        HttpResult<R> result = HttpMethods.mGson.fromJson(data, mType);

        if (!result.isSuccess()) {
            if (!result.isAccess()) {
                // Runs on the main thread, where the toast and the login screen can be shown.
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(GlobalValue.getContext(), "已退出，您的账号在另一地点登录。", Toast.LENGTH_SHORT).show();
                        DataManager.updateUser(null);
                        HybridCookie.cleanCookie(GlobalValue.getContext());
                        ViewUtil.toLoginRegister(GlobalValue.getContext());
                    }
                });
            }
            // Thrown even after the logout is scheduled, so every unsuccessful result ends the
            // stream with an error carrying getMsg().
            throw new ApiException(result.getMsg());
        }

        return result.getResult();
    }
}
