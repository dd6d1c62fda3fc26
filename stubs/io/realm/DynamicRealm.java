// Stand-in for Realm Java's io.realm.DynamicRealm (Realm's native library is not usable here).
package io.realm;

/** The store as a migration sees it: classes and fields by name. */
public class DynamicRealm {

    private final Realm.Store store;

    DynamicRealm(Realm.Store store) {
        this.store = store;
    }

    public RealmSchema getSchema() {
        return new RealmSchema(store);
    }
}
