// Stand-in for Realm Java's io.realm.internal.RealmObjectProxy (Realm's native library is not usable here).
// The in-memory stand-in stores the model instances themselves, so no object is ever a proxy.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
