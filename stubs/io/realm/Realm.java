/*
 * Stand-in for Realm (io.realm): the served Realm is a native library that cannot load on the
 * JVM. An in-memory store per configuration that answers the calls the app makes from the objects
 * actually stored; nothing is written to disk.
 */
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    private static final Map<String, List<RealmObject>> STORES = new HashMap<>();
    private static RealmConfiguration sDefaultConfiguration;

    private final List<RealmObject> mStore;
    private boolean mClosed;

    private Realm(List<RealmObject> store) {
        mStore = store;
    }

    public static void init(Context context) {
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        sDefaultConfiguration = configuration;
    }

    public static synchronized boolean deleteRealm(RealmConfiguration configuration) {
        return STORES.remove(configuration.getRealmFileName()) != null;
    }

    public static synchronized Realm getDefaultInstance() {
        if (sDefaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        List<RealmObject> store = STORES.get(sDefaultConfiguration.getRealmFileName());
        if (store == null) {
            store = new ArrayList<>();
            STORES.put(sDefaultConfiguration.getRealmFileName(), store);
        }
        return new Realm(store);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        List<E> objects = new ArrayList<>();
        synchronized (mStore) {
            for (RealmObject object : mStore) {
                if (clazz.isInstance(object)) {
                    objects.add(clazz.cast(object));
                }
            }
        }
        return new RealmQuery<>(objects);
    }

    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    public void insert(RealmObject object) {
        synchronized (mStore) {
            object.mStore = mStore;
            mStore.add(object);
        }
    }

    public boolean isClosed() {
        return mClosed;
    }

    public void close() {
        mClosed = true;
    }
}
