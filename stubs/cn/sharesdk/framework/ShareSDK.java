/*
 * Stand-in for ShareSDK (cn.sharesdk.framework), a third-party sign-in service that is not
 * rebuilt: a platform answers showUser with the account that the system property
 * "sharesdk.<platform name>" gives as "userId,token,userName,userIcon" (set by a run or a test);
 * with none set it answers onCancel.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
