// Stand-in for Realm Java's io.realm.RealmChangeListener (Realm's native library is not usable here).
package io.realm;

/** Called on the registering thread's looper after a committed change to what it watches. */
public interface RealmChangeListener<T> {
    void onChange(T t);
}
