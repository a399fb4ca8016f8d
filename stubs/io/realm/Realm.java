/*
 * Stand-in for Realm (io.realm): the served Realm is a native library that cannot load on the
 * JVM. An in-memory store per configuration that answers the calls the app makes from the objects
 * actually stored; nothing is written to disk.
 */
package io.realm;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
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

    /**
     * This does nothing here, whereas Realm.init also sets a default configuration. With this
     * stub, getDefaultInstance throws until setDefaultConfiguration has been called.
     */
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

    /** A copy that the store does not hold: a new object with the stored one's fields. */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyFromRealm(E object) {
        try {
            Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            E copy = (E) constructor.newInstance();
            for (Class<?> type = object.getClass(); type != RealmObject.class; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        field.set(copy, field.get(object));
                    }
                }
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copyFromRealm(object));
        }
        return copies;
    }

    /**
     * Both transaction calls do nothing. Realm throws IllegalStateException when insert or
     * deleteFromRealm runs outside a transaction, but this stub accepts writes at any time.
     */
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
