// Stand-in for Realm Java's io.realm.Case (Realm's native library is not usable here).
package io.realm;

public enum Case {
    SENSITIVE,
    INSENSITIVE
}
