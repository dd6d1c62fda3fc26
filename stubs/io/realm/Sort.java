// Stand-in for Realm Java's io.realm.Sort (Realm's native library is not usable here).
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
