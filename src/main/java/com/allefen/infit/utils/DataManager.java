/*
 * Keeps app-wide session and device state in static fields backed by CacheUtil: token, user
 * detail, mute flag, device name and address, and a JSON list of failed report uploads. The token,
 * user detail, mute and device name getters read the cache once and keep the value in memory, and
 * updateUser, setMute and setDeviceName write both the field and the cache. Because of this, later
 * writes made straight to the cache under those keys are not seen once a value is held. The
 * connected flag, sleep notice and last location live only in memory.
 */
package com.allefen.infit.utils;

import com.amap.api.location.AMapLocation;
import com.allefen.infit.data.GlobalValue;
import com.allefen.infit.mvp.bean.ResUser;
import com.allefen.infit.third_lib.fastble.connector.BLEConnector;

import io.realm.Realm;
import io.realm.RealmObject;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据管理平台
 * 1. 保存token, 用户信息, app配置
 */
public class DataManager {

    private final static String TAG = DataManager.class.getName();

    public final static String CACHE_KEY_TOKEN = "token";
    public final static String CACHE_KEY_USERDETAIL = "userDetail";
    public final static String CACHE_KEY_MUTE = "mute";
    public final static String CACHE_KEY_DEVICE_NAME = "device_name";
    public final static String CACHE_KEY_DEVICE_ADDRESS = "device_address";
    public final static String CACHE_KEY_ERROR = "error";


    /**
     * Created when the class is first used, so GlobalValue must already hold a context by then.
     */
    private static CacheUtil mCache = CacheUtil.get(GlobalValue.getContext());
    private static ResUser mResUserDetail;
    private static HashSet mToken;
    private static Boolean mMute;
    private static String mDevice;
    private static boolean mDeviceConnected = false;
    private static AMapLocation mLastaMapLocation;
    private static boolean mNotice;

    private DataManager() {
    }

    /**
     * 设置user
     *
     * @param user
     */
    public static void updateUser(ResUser user) {
        mResUserDetail = user;
        // A null user means logout: the BLE device is disconnected and both the stored user and
        // the stored token are removed, while the in-memory token is left for cleanToken to clear.
        if (user == null) {
            //disconnect device after logout
            BLEConnector.getConnector().disConnectDevice();

            //logout都把用户信息清除
            mCache.remove(CACHE_KEY_USERDETAIL);
            mCache.remove(CACHE_KEY_TOKEN);
        } else {
            mCache.put(CACHE_KEY_USERDETAIL, mResUserDetail);
        }
    }

    /**
     * 判断用户是否已经登陆
     *
     * @return
     */
    public static boolean isLogin() {
        // Both a token and a user detail must be present, either in memory or in the cache.
        return !(getToken() == null || getUserDetail() == null);
    }

    /**
     * 获取token
     *
     * @return
     */
    public static HashSet getToken() {
        // The token is cached in memory once loaded; cleanToken removes both this copy and the
        // stored one.
        if (mToken != null) {
            return mToken;
        }

        mToken = (HashSet) mCache.getAsObject(CACHE_KEY_TOKEN);

        return mToken;
    }

    /**
     * 注销
     */

    public static void logout() {
        // cleanToken runs first because updateUser(null) removes only the stored token, not the
        // in-memory copy that getToken would otherwise keep returning.
        cleanToken();
        updateUser(null);

    }

    /**
     * 清除token
     */
    private static void cleanToken() {
        mToken = null;
        mCache.remove(CACHE_KEY_TOKEN);
    }

    /**
     * 获取用户信息
     *
     * @return
     */
    public static ResUser getUserDetail() {
        if (mResUserDetail != null) {
            return mResUserDetail;
        }

        mResUserDetail = (ResUser) mCache.getAsObject(CACHE_KEY_USERDETAIL);

        return mResUserDetail;
    }


    /**
     * 设置静音
     *
     * @param mute
     */
    public static void setMute(boolean mute) {
        mMute = mute;
        mCache.put(CACHE_KEY_MUTE, mute);
    }

    /**
     * 是否静音
     *
     * @return
     */
    public static boolean isMute() {
        // When the cache has no mute entry the result is false and mMute stays null, so each later
        // call reads the cache again until setMute is used.
        if (mMute == null) {
            mMute = (Boolean) mCache.getAsObject(CACHE_KEY_MUTE);

            if (mMute == null) {
                return false;
            }
            return mMute.booleanValue();
        } else {
            return mMute.booleanValue();
        }
    }

    /**
     * 获取蓝牙设备
     *
     * @return
     */
    public static String getDeviceName() {
        // A missing cached name leaves mDevice null, so the cache is read again on the next call.
        if (mDevice == null) {
            mDevice = mCache.getAsString(CACHE_KEY_DEVICE_NAME);
        }

        return mDevice;
    }

    /**
     * 设置设备蓝牙
     *
     * @param device
     */
    public static void setDeviceName(String device) {
        mDevice = device;
        // A null device removes the stored name, so getDeviceName then reads null from the cache
        // rather than an old name.
        if (mDevice == null) {
            mCache.remove(CACHE_KEY_DEVICE_NAME);
        } else {
            mCache.put(CACHE_KEY_DEVICE_NAME, mDevice);
        }
    }

    /**
     * Unlike the name, the address is never kept in memory and is read from the cache on every
     * call.
     */
    public static String getDeviceAddress() {
        return mCache.getAsString(CACHE_KEY_DEVICE_ADDRESS);
    }

    public static void setDeviceAddress(String address) {
        save(CACHE_KEY_DEVICE_ADDRESS, address);
    }

    /**
     * put string
     *
     * @param key
     * @param value
     */
    public static void save(String key, String value) {
        // A null value deletes the key instead of storing it.
        if (value == null) {
            mCache.remove(key);
        } else {
            mCache.put(key, value);
        }
    }

    /**
     * get string
     *
     * @param key
     * @return
     */
    public static String get(String key) {
        return mCache.getAsString(key);
    }

    /**
     * 获取上次高德定位
     *
     * @return
     */
    public static AMapLocation getmLastaMapLocation() {
        // Held in memory only, and null until setmLastaMapLocation is called in this process.
        return mLastaMapLocation;
    }

    public static void setmLastaMapLocation(AMapLocation mLastaMapLocation) {
        DataManager.mLastaMapLocation = mLastaMapLocation;
    }


    public static String getCurrentDevice() {
        String deviceName = null;
        // Returns the saved name only while the connected flag is set and null otherwise, even if
        // a name is stored.
        if (isDeviceConnected()) {
            deviceName = getDeviceName();
        }
        return deviceName;
    }

    //存储上传数据异常的报告
    public static void savaError(long id, int type) throws JSONException {

        // Entries are unique by the pair of id and type; the user id is stored but not compared.
        // Saving id 42 with type 1 twice leaves one entry, while id 42 with type 2 adds a second
        // one.
        JSONArray errors = mCache.getAsJSONArray(CACHE_KEY_ERROR);
        if (errors != null) {
            boolean isExit = false;
            int j = errors.length();
            for (int i = 0; i < j; i++) {
                JSONObject jsonObject = errors.getJSONObject(i);
                if (jsonObject.getLong("id") == id && jsonObject.getInt("type") == type) {
                    isExit = true;
                    break;
                }
            }
            if (!isExit) {
                JSONObject j2 = new JSONObject();
                j2.put("type", type);
                j2.put("id", id);
                j2.put("user", getUserDetail().getId());
                errors.put(j2);
                mCache.put(CACHE_KEY_ERROR, errors);
            }
        } else {
            errors = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", type);
            jsonObject.put("id", id);
            jsonObject.put("user", getUserDetail().getId());
            errors.put(jsonObject);
            mCache.put(CACHE_KEY_ERROR, errors);
        }
    }

    //获取所有错误报告
    public static JSONArray getAllError() {
        JSONArray errors = null;
        try {
            errors = mCache.getAsJSONArray(CACHE_KEY_ERROR);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return errors;
    }

    /**
     * 修改完成删除改Error
     *
     * @param id
     * @param type
     */
    public static void deleteError(long id, int type) throws JSONException {

        JSONArray errors = mCache.getAsJSONArray(CACHE_KEY_ERROR);
        // Removes only the first entry matching both id and type and writes the shortened array
        // back; with no match the cache is left untouched.
        if (errors != null && errors.length() > 0) {
            int len = errors.length();
            for (int i = 0; i < len; i++) {
                JSONObject error = errors.getJSONObject(i);
                if (error.getLong("id") == id && error.getInt("type") == type) {
                    errors.remove(i);
                    mCache.put(CACHE_KEY_ERROR, errors);
                    break;
                }
            }
        }
    }

    public static void setDeviceStatus(boolean flag) {
        // Held only in memory, so it reads false after a restart until a caller sets it.
        mDeviceConnected = flag;
    }

    public static void setSleepNotice(boolean notice) {
        mNotice = notice;
    }

    public static boolean isNotice() {
        return mNotice;
    }

    public static boolean isDeviceConnected() {
        return mDeviceConnected;
    }

    public static <T extends RealmObject> void saveDB(Realm realm, T realmObject) {
        // The insert runs inside one Realm write transaction, as Realm requires for writes.
        realm.beginTransaction();
        realm.insert(realmObject);
        realm.commitTransaction();
    }


}
