// Stand-in for Realm Java's io.realm.RealmMigration (Realm's native library is not usable here).
package io.realm;

/** Run by Realm.setDefaultConfiguration when the stored schema version is lower than the configured one. */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
