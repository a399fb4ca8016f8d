/*
 * Rx mapping step that parses a raw response string with Gson into an HttpResult of the given Type
 * and returns its result. A failed result becomes an ApiException, which the subscriber receives
 * through onError. When the failure also reports lost access, the user is cleared, WebView cookies
 * are wiped and the entry screen is opened before the throw.
 */
package com.allefen.infit.http;

import com.allefen.infit.Application;
import com.allefen.infit.common.DataManager;
import com.allefen.infit.entity.HttpResult;
import com.allefen.infit.hybrid.HybridCookie;
import com.allefen.infit.utils.ActivityUtil;

import es.dmoral.toasty.Toasty;

import java.lang.reflect.Type;

import rx.functions.Func1;

public class HttpFunc<R> implements Func1<String, R> {
    /**
     * The full generic type of HttpResult<R> is needed because Gson cannot recover R after
     * erasure.
     */
    private Type mType;

    public HttpFunc(Type type) {
        this.mType = type;
    }

    @Override
    public R call(String s) {
        HttpResult<R> result = HttpMethods.mGson.fromJson(s, mType);
        if (!result.isSuccess()) {
            if (!result.isAccess()) {
                Toasty.normal(Application.getInstance(), "已退出，您的账号在另一地点登录。").show();
                DataManager.updateUser(null);
                HybridCookie.cleanCookie(Application.getInstance());
                ActivityUtil.toEnter(Application.getInstance());
            }
            throw new ApiException(result.getMsg());
        }

        return result.getResult();
    }
}
