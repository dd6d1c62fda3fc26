// Stand-in for Realm Java's io.realm.RealmSchema (Realm's native library is not usable here).
package io.realm;

/** The model classes the store holds, by class name. */
public class RealmSchema {

    private final Realm.Store store;

    RealmSchema(Realm.Store store) {
        this.store = store;
    }

    /** The schema of the stored class with this simple name, or null when the store has no such class. */
    public RealmObjectSchema get(String className) {
        synchronized (store) {
            for (Class<?> clazz : store.objects.keySet()) {
                if (clazz.getSimpleName().equals(className)) {
                    return new RealmObjectSchema(store, clazz);
                }
            }
        }
        return null;
    }
}
