/*
 * String keys for extras and a first-use tag, plus an int TIME. Interface fields are implicitly
 * public static final, so the explicit modifiers on TIME change nothing.
 */
package com.allefen.infit.data;

public interface Constants {

    String EXTR_AVATAR = "avatar";
    String EXTR_POSITION = "position";
    String EXTR_DATA = "EXTRA_DATA";
    String EXTR_ID = "id";
    String EXTR_ACCESSTOKEN = "accessToken";
    String EXTR_REFRESHTOKEN = "refreshToken";
    String EXTR_OPENID = "openId";
    String EXTR_TYPE = "type";
    String EXTR_NAME = "name";
    String EXTR_SITE = "site";
    String EXTR_REFRESH = "refresh";
    String TAG_ISFIRST = "TAG_ISFIRST";

    public static final int TIME = 1;

}
