// Stand-in for Realm Java's io.realm.FieldAttribute (Realm's native library is not usable here).
package io.realm;

public enum FieldAttribute {
    /**
     * Realm's FieldAttribute also has INDEXED and PRIMARY_KEY.
     */
    REQUIRED
}
