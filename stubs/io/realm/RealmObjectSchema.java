// Stand-in for Realm Java's io.realm.RealmObjectSchema (Realm's native library is not usable here).
package io.realm;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Date;

/** One stored model class during a migration. */
public class RealmObjectSchema {

    /** A change applied to each stored object of the class. */
    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    private final Realm.Store store;
    private final Class<?> clazz;

    RealmObjectSchema(Realm.Store store, Class<?> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    /**
     * The model class declares its fields, so adding one checks that the class has it, with a
     * matching type, and gives a REQUIRED field of the stored objects its default value.
     */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        // Realm Java's addField throws IllegalArgumentException when the field already exists, the
        // one case this stub accepts.
        Field field = Realm.Store.fields(clazz).get(fieldName);
        if (field == null || !boxed(field.getType()).equals(boxed(fieldType))) {
            throw new IllegalArgumentException("Field '" + fieldName + "' of type " + fieldType.getSimpleName()
                    + " is not declared by " + clazz.getSimpleName());
        }
        // Only REQUIRED has an effect here; PRIMARY_KEY and INDEXED, which Realm Java applies, are
        // ignored.
        if (Arrays.asList(attributes).contains(FieldAttribute.REQUIRED)) {
            Object empty = fieldType == String.class ? "" : fieldType == Date.class ? new Date(0) : null;
            for (RealmObject object : store.snapshot(clazz)) {
                if (empty != null && Realm.Store.read(object, field) == null) {
                    Realm.Store.write(object, field, empty);
                }
            }
        }
        return this;
    }

    public RealmObjectSchema transform(Function function) {
        for (RealmObject object : store.snapshot(clazz)) {
            function.apply(new DynamicRealmObject(object));
        }
        return this;
    }

    private static Class<?> boxed(Class<?> type) {
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return type;
    }
}
