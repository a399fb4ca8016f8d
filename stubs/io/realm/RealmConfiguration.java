/*
 * Stand-in for Realm's RealmConfiguration (io.realm): names the in-memory store of Realm.
 */
package io.realm;

public class RealmConfiguration {

    private final String mName;

    private RealmConfiguration(String name) {
        mName = name;
    }

    public String getRealmFileName() {
        return mName;
    }

    public boolean shouldDeleteRealmIfMigrationNeeded() {
        return true;
    }

    public static class Builder {
        public RealmConfiguration build() {
            return new RealmConfiguration("default.realm");
        }
    }
}
