/*
 * Small disk cache for Serializable values, with one file per key in a CacheUtil folder under the
 * app cache directory. get returns one shared instance. put writes with Java serialization and the
 * getters read the value back; JSONArray values are stored as their string form and reparsed on
 * read. I/O failures are logged rather than thrown, so a failed read looks like a missing key.
 */
package com.allefen.infit.utils;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 文件缓存：每个key一个文件，存放序列化的值
 */
public class CacheUtil {

    private static CacheUtil sInstance;
    private final File mDir;

    private CacheUtil(File dir) {
        mDir = dir;
        mDir.mkdirs();
    }

    /**
     * Created once under the class lock; later contexts are ignored and only the first one's cache
     * directory is used.
     */
    public static synchronized CacheUtil get(Context context) {
        if (sInstance == null) {
            sInstance = new CacheUtil(new File(context.getCacheDir(), "CacheUtil"));
        }
        return sInstance;
    }

    public synchronized void put(String key, Serializable value) {
        // The key is used as the file name as it stands, so it must be a valid name; an existing
        // file for the key is overwritten.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(mDir, key)))) {
            out.writeObject(value);
        } catch (IOException e) {
            LogUtil.e("CacheUtil", "put " + key + ": " + e);
        }
    }

    public void put(String key, JSONArray value) {
        put(key, value.toString());
    }

    public synchronized Object getAsObject(String key) {
        File file = new File(mDir, key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            LogUtil.e("CacheUtil", "get " + key + ": " + e);
            return null;
        }
    }

    public String getAsString(String key) {
        Object value = getAsObject(key);
        return value == null ? null : value.toString();
    }

    public JSONArray getAsJSONArray(String key) throws JSONException {
        String value = getAsString(key);
        return value == null ? null : new JSONArray(value);
    }

    public synchronized boolean remove(String key) {
        return new File(mDir, key).delete();
    }
}
