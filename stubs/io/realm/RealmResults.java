/*
 * Stand-in for Realm's RealmResults (io.realm): the list of objects a query found.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final List<E> mObjects;

    RealmResults(List<E> objects) {
        // This is a snapshot copy: Realm's results are live and follow later writes, but these do
        // not.
        mObjects = new ArrayList<>(objects);
    }

    public RealmResults<E> sort(final String fieldName) {
        RealmResults<E> sorted = new RealmResults<>(mObjects);
        Collections.sort(sorted.mObjects, new Comparator<E>() {
            @SuppressWarnings("unchecked")
            @Override
            public int compare(E a, E b) {
                return ((Comparable<Object>) RealmQuery.value(a, fieldName)).compareTo(RealmQuery.value(b, fieldName));
            }
        });
        return sorted;
    }

    @Override
    public E get(int index) {
        return mObjects.get(index);
    }

    @Override
    public int size() {
        return mObjects.size();
    }
}
