/*
 * Shared string keys named EXTR_, plus the integer TIME. As interface fields, all of them are
 * public static final constants.
 */
package com.allefen.infit.common;

public interface Constants {
    
    String EXTR_ID             = "id";
    String EXTR_ACCESSTOKEN    = "accessToken";
    String EXTR_AVATAR         = "avatar";
    String EXTR_NAME           = "name";
    String EXTR_SITE           = "site";
    String EXTR_OPENID         = "openId";
    String EXTR_REFRESHTOKEN   = "refreshToken";
    String EXTR_DATA           = "data";
    String EXTR_POSITION       = "position";
    String EXTR_REFRESH        = "refresh";
    String EXTR_TYPE        = "type";

    int TIME = 5;
}
