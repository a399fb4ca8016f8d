/*
 * Stand-in for ShareSDK's Platform (cn.sharesdk.framework): see ShareSDK.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_USER_INFOR = 8;

    private final String mName;
    private final PlatformDb mDb = new PlatformDb();
    private PlatformActionListener mListener;

    Platform(String name) {
        mName = name;
        mDb.put("platform", name);
    }

    public String getName() {
        return mName;
    }

    public PlatformDb getDb() {
        return mDb;
    }

    public void removeAccount(boolean removeCookie) {
        mDb.clear();
        mDb.put("platform", mName);
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    /** Answers later on the main thread, as a sign-in returns after its own screen. */
    public void showUser(String account) {
        new Handler(Looper.getMainLooper()).post(this::answerUser);
    }

    private void answerUser() {
        // Unlike ShareSDK, which signs in with the platform itself, this stub ignores account and
        // answers from the system property sharesdk.<name>, or with onCancel when that property is
        // unset.
        String value = System.getProperty("sharesdk." + mName);
        if (mListener == null) {
            return;
        }
        if (value == null) {
            mListener.onCancel(this, ACTION_USER_INFOR);
            return;
        }
        String[] parts = value.split(",", -1);
        mDb.put("userID", parts[0]);
        mDb.put("token", parts[1]);
        mDb.put("nickname", parts[2]);
        mDb.put("icon", parts[3]);
        mListener.onComplete(this, ACTION_USER_INFOR, new HashMap<String, Object>(mDb));
    }

    @Override
    public String toString() {
        return mName;
    }
}
