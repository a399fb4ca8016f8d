/*
 * Stand-in for Realm's RealmQuery (io.realm): filters the stored objects by their fields.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private final List<E> mObjects;

    RealmQuery(List<E> objects) {
        mObjects = objects;
    }

    public RealmQuery<E> equalTo(String fieldName, Object value) {
        List<E> kept = new ArrayList<>();
        for (E object : mObjects) {
            Object field = value(object, fieldName);
            if (field instanceof Number && value instanceof Number
                    ? ((Number) field).doubleValue() == ((Number) value).doubleValue()
                    : value == null ? field == null : value.equals(field)) {
                kept.add(object);
            }
        }
        mObjects.retainAll(kept);
        return this;
    }

    public RealmQuery<E> greaterThan(String fieldName, double value) {
        List<E> kept = new ArrayList<>();
        for (E object : mObjects) {
            if (((Number) value(object, fieldName)).doubleValue() > value) {
                kept.add(object);
            }
        }
        mObjects.retainAll(kept);
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(mObjects);
    }

    public E findFirst() {
        return mObjects.isEmpty() ? null : mObjects.get(0);
    }

    /**
     * The result is always a Double here, while Realm returns a Long for an integer field.
     * intValue() gives the same number on both, but a cast to Long would fail against this stub.
     */
    public Number sum(String fieldName) {
        double sum = 0;
        for (E object : mObjects) {
            sum += ((Number) value(object, fieldName)).doubleValue();
        }
        return sum;
    }

    static Object value(Object object, String fieldName) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the super class
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + fieldName + "'");
    }
}
