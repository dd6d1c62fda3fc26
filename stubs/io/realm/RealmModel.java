// Stand-in for Realm Java's io.realm.RealmModel (Realm's native library is not usable here).
package io.realm;

/** Marker interface of the classes that the in-memory Realm stand-in stores. */
public interface RealmModel {
}
