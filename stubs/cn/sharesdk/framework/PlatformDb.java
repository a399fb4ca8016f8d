/*
 * Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework): the signed-in platform account.
 */
package cn.sharesdk.framework;

import org.json.JSONObject;

import java.util.HashMap;

public class PlatformDb extends HashMap<String, String> {

    public String exportData() {
        return new JSONObject(this).toString();
    }

    public String getToken() {
        return get("token");
    }

    public String getUserId() {
        return get("userID");
    }

    public String getUserName() {
        return get("nickname");
    }

    public String getUserIcon() {
        return get("icon");
    }

    public String getPlatformNname() {
        return get("platform");
    }
}
