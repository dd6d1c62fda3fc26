// Stand-in for Realm Java's io.realm.DynamicRealmObject (Realm's native library is not usable here).
package io.realm;

import java.util.Date;

/** A stored object whose fields are set by name. */
public class DynamicRealmObject {

    private final RealmObject object;

    DynamicRealmObject(RealmObject object) {
        this.object = object;
    }

    public void setString(String fieldName, String value) {
        set(fieldName, value, String.class);
    }

    public void setDate(String fieldName, Date value) {
        set(fieldName, value, Date.class);
    }

    private void set(String fieldName, Object value, Class<?> type) {
        java.lang.reflect.Field field = Realm.Store.field(object.getClass(), fieldName);
        if (field.getType() != type) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is not a " + type.getSimpleName());
        }
        Realm.Store.write(object, field, value);
    }
}
