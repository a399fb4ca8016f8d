/*
 * Stand-in for Realm's RealmObject (io.realm): an object that the in-memory Realm stores.
 */
package io.realm;

import java.util.List;

public abstract class RealmObject {

    transient List<RealmObject> mStore;

    public final void deleteFromRealm() {
        if (mStore == null) {
            throw new IllegalStateException("This object is not managed by Realm.");
        }
        synchronized (mStore) {
            mStore.remove(this);
        }
        mStore = null;
    }
}
