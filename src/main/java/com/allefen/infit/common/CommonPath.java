/*
 * Holds the service endpoints for each environment and the endpoint paths used with them. Each
 * getter switches on the constant ENV_ONLINE rather than on a setting, so every getter always
 * returns its ENV_ONLINE branch. Moving to another environment means changing the switch
 * expression in all four getters. getH5CookieDomain returns the same host as getH5Url for each
 * environment, without the scheme.
 */
package com.allefen.infit.common;

public class CommonPath {
    private static final int ENV_DEV = 1;
    private static final int ENV_QA = 2;
    private static final int ENV_ONLINE = 3;

    /**
     * Returns a fixed string and takes no environment into account.
     */
    public static String getBuglyAppId(){
        return "YOUR_BUGLY_APP_ID";
    }

    public static final String getAPIUrl() {
        final String host;
        // Only the ENV_ONLINE case runs, because the switch expression is that constant itself.
        switch (ENV_ONLINE) {
            case ENV_DEV:
                host = "http://203.0.113.10/api/";
                break;
            case ENV_QA:
                host = "http://203.0.113.10/api/";
                break;
            case ENV_ONLINE:
                host = "http://app.example/api/";
                break;
            default:
                host = "http://203.0.113.10/api/";
                break;
        }
        return host;
    }


    public static final String getFileUrl() {
        final String host;
        switch (ENV_ONLINE) {
            case ENV_DEV:
                host = "";
                break;
            case ENV_QA:
                host = "";
                break;
            case ENV_ONLINE:
                host = "";
                break;
            default:
                // The default branch gives null, but it cannot run while the switch expression is
                // ENV_ONLINE.
                host = null;
                break;
        }
        return host;
    }

    public static final String getH5Url() {
        final String host;
        switch (ENV_ONLINE) {
            case ENV_DEV:
                host = "http://203.0.113.10";
                break;
            case ENV_QA:
                host = "http://203.0.113.10";
                break;
            case ENV_ONLINE:
                host = "http://app.example";
                break;
            default:
                host = "http://203.0.113.10";
                break;
        }
        return host;
    }

    public static String getH5CookieDomain() {
        final String domain;
        switch (ENV_ONLINE) {
            case ENV_DEV:
                domain = "203.0.113.10";
                break;
            case ENV_QA:
                domain = "203.0.113.10";
                break;
            case ENV_ONLINE:
                domain = "app.example";
                break;
            default:
                domain = "203.0.113.10";
                break;
        }
        return domain;
    }


    /**
     * Endpoint paths are relative and carry no leading slash.
     */
    public static final String LOGIN       = "users/login";
    public static final String LOGIN_VCODE = "users/login-verifycode";
    public static final String LOGIN_EXT   = "users/login-ext";
    public static final String REMOVE_EXT  = "users/remove-ext";
    public static final String REGISTER = "users/register";
    public static final String CHANGE_PASSWORD      = "users/change-password";
    public static final String USERS_CHANGE_PHONE   = "users/change-cellphone";
    public static final String VERIFYCODE           = "verify-code/get";
    public static final String RESET_PASSWORD       = "users/reset-password";
    public static final String USERS_INFO = "users/info";
    public static final String UPDATE     = "users/update";
    public static final String QINIU_TOKEN = "file/token/get";
    public static final String FITNESS_ADD = "fitness/add";
    public static final String HEALTH_ADD = "health/add";
    public static final String GETLAST = "users/get-last";



}
