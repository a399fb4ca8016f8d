/*
 * Callbacks for registering a user and for logging in with an access token and user map.
 */
package com.allefen.infit.enter.thirdlogin;

import java.util.HashMap;

public interface OnLoginListener {

	boolean onRegister(UserInfo userInfo);

	boolean onLogin(String accessToken, HashMap<String,Object> user);
}
