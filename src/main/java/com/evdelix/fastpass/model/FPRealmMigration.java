/*
 * Upgrades the Realm schema one version at a time, and each step from oldVersion up to newVersion
 * minus one applies the change for leaving that version. Leaving version 1 adds a required status
 * field to Device, and leaving version 2 adds required issuedDate and expiryDate fields to
 * ActiveKey. Other versions change nothing, and a step whose class is absent from the schema is
 * skipped.
 */
package com.evdelix.fastpass.model;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import java.util.Date;

/**
 * Migrations for each version of FP Realm DB
 *
 */
public final class FPRealmMigration implements RealmMigration {

  private final void handleVersionMigration(final long schemaVersion, final RealmSchema realmSchema) {
    if (schemaVersion == 1L) {
      final RealmObjectSchema deviceSchema = realmSchema.get("Device");
      if (deviceSchema == null) {
        return;
      }

      // Create 'status' pending field
      deviceSchema
              .addField("status", String.class, FieldAttribute.REQUIRED)
              .transform(new RealmObjectSchema.Function() {
                @Override
                public final void apply(DynamicRealmObject obj) {
                  obj.setString("status", "PENDING");
                }
              });
    } else if (schemaVersion == 2L) {
      final RealmObjectSchema activeKeySchema = realmSchema.get("ActiveKey");
      if (activeKeySchema == null) {
        return;
      }

      // handles ActiveKey issued and expiry dates
      activeKeySchema
              .addField("issuedDate", Date.class, FieldAttribute.REQUIRED)
              .addField("expiryDate", Date.class, FieldAttribute.REQUIRED)
              .transform(new RealmObjectSchema.Function() {
                @Override
                public final void apply(DynamicRealmObject obj) {
                  // Both dates of every existing ActiveKey row are set to the time the migration
                  // runs.
                  obj.setDate("issuedDate", new Date());
                  obj.setDate("expiryDate", new Date());
                }
              });
    }
  }

  @Override
  public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
    // Migrate sequentially
    final RealmSchema realmSchema = realm.getSchema();

    // For example, oldVersion 1 and newVersion 3 run steps 1 and 2 in order, so both changes
    // apply. Equal versions run no step.
    for (long i = oldVersion; i < newVersion; i++) {
      final RealmSchema schema = realmSchema;
      final long schemaVersion = i;
      handleVersionMigration(schemaVersion, schema);
    }
  }
}
