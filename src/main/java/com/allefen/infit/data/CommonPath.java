/*
 * Builds the server addresses from one base host and holds the relative endpoint paths used with
 * them. getH5Url reads the system property infit.host and falls back to a fixed default.
 * getAPIUrl, getFileUrl and getH5CookieDomain each derive from getH5Url. The constants carry no
 * leading slash, which matches the trailing slash of getAPIUrl. Each call re-reads the property,
 * so a change takes effect on the next call.
 */
package com.allefen.infit.data;

public class CommonPath {

    //API地址
    public static final String getAPIUrl() {
        return getH5Url() + "/api/";
    }

    public static String getH5CookieDomain() {
        // Keeps only the host part of the base URL, with no scheme or port. URI.create throws
        // IllegalArgumentException if infit.host holds a malformed URI.
        return java.net.URI.create(getH5Url()).getHost();
    }

    public static final String getH5Url() {
        // 系统属性 infit.host 可把服务器指向其他地址（如本机的后台替身）
        return System.getProperty("infit.host", "http://203.0.113.10:8089");
    }

    //升级下载页，设置了 infit.host 时由该主机提供
    public static String getUpdateUrl() {
        // Tests the raw property rather than getH5Url, because getH5Url never returns null thanks
        // to its default. So the fixed external download page is used unless an override host is
        // set; with one set, the download path hangs off that host.
        return System.getProperty("infit.host") == null ? "https://updates.example/app/download" : getH5Url() + "/app/download";
    }

    public static final String getFileUrl() {
        // Appends the hybrid file folder to the same base as getAPIUrl.
        return getH5Url() + "/APP/hybrid/";
    }

    //登录
    public static final String LOGIN = "users/login";
    //注册
    public static final String REGISTER = "users/register";
    //忘记密码接口
    public static final String RESET_PASSWORD = "users/reset-password";
    //注册验证码接口
    public static final String VERIFYCODE = "verify-code/get";
    //用户信息获取
    public static final String USERS_INFO = "users/info";
    //用户信息更新
    public static final String UPDATE = "users/update";
    //用户验证码登录接口
    public static final String LOGIN_VCODE = "users/login-verifycode";
    // 用户第三方账号登录（微信，微博等）之后，提交 OpenId等信息
    public static final String LOGIN_EXT = "users/login-ext";
    // 用户第三方账号删除接口
    public static final String REMOVE_EXT = "users/remove-ext";
    // 用户修改密码
    public static final String CHANGE_PASSWORD = "users/change-password";
    // 用户修改绑定的手机号码接口
    public static final String USERS_CHANGE_PHONE = "users/change-cellphone";

    //七牛token获取
    public static final String QINIU_TOKEN = "file/token/get";
    //用户绑定手机号码
    public static final String BIND_CELLPHONE = "users/bind-cellphone";

    public static final String GETLAST = "users/get-last";

    // 用户手动补录运动数据
    public static final String FITNESS_ADD = "fitness/add";
    // 用户手动补录健康数据
    public static final String HEALTH_ADD = "health/add";

    //远程打印
    public static final String HEALTH_PRINT_DATA = "infit/print-data";
}
