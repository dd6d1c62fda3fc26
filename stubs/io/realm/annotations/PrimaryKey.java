// Stand-in for Realm Java's io.realm.annotations.PrimaryKey (Realm's native library is not usable here).
// Kept at run time so the in-memory stand-in can find the key field by reflection.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
