/*
 * Keeps a JSON object and a registry of typed field readers keyed by JSON key. Calling update
 * stores the object, runs the onUpdate hook, then has every registered field read its own key.
 * Fields register themselves only when built with a key, so a subclass declares them as field
 * initializers or in its constructor; fields made with the no-argument constructors are never
 * filled by update. Each field records whether its key was present, so getOrDefault can tell a
 * missing key from a value that merely reads as empty or zero.
 */
package app.model;

import app.api.json.JsonObjectWrapper;

import java.util.Date;
import java.util.HashMap;

public class FlagStore {

    private JsonObjectWrapper data;

    /**
     * Initialized here, before any subclass field initializer runs, so fields created by a
     * subclass can register into it; a second field built with the same key replaces the first.
     */
    private final HashMap<String, FieldBase> fields = new HashMap<String, FieldBase>();

    protected void onUpdate() {}

    public JsonObjectWrapper getData() {
        return data;
    }

    public void update(JsonObjectWrapper data) {
        this.data = data;
        // The hook runs before the fields are reloaded, so inside onUpdate the field values still
        // reflect the previous object.
        onUpdate();

        if (fields.size() == 0) {
            return;
        }

        for (String key : fields.keySet()) {
            // Each field reads its value even when the key is absent; hasValue is what
            // getOrDefault checks.
            fields.get(key).load(key, data);
        }
    }

    /**
     * A non-static inner class, so its keyed constructor can reach the enclosing store's registry.
     */
    private abstract class FieldBase {
        protected boolean hasValue = false;

        public FieldBase() {

        }
        public FieldBase(String key) {
            fields.put(key, this);
        }
        public abstract void load(String key, JsonObjectWrapper data);
    }

    /**
     * Not a FieldBase and never registered, so update leaves it alone; the caller supplies the
     * value through load, and the key only decides isSet.
     */
    public class ValueHolder<T> {
        private T value;
        private boolean isSet = false;

        public <F extends T>F getValue() {
            return (F)value;
        }
        public boolean isSet() {
            return isSet;
        }

        public <F extends T>F getOrDefault(T value) {
            return isSet ? (F)this.value : (F)value;
        }
        public void clear() {
            // Only the flag is reset; the stored value stays, and getValue still returns it.
            isSet = false;
        }

        public void load(String key, JsonObjectWrapper data, T userValue) {
            isSet = data.hasKey(key);
            value = userValue;
        }
    }

    public class StringField extends FieldBase {
        private String value = null;

        public StringField() {
            super();
        }
        public StringField(String key) {
            super(key);
        }

        public String getValue() {
            return value;
        }
        public String getOrDefault(String value) {
            // Example: if the object lacks the key, getOrDefault("none") returns "none", whatever
            // getString yielded.
            return hasValue ? this.value : value;
        }

        @Override
        public void load(String key, JsonObjectWrapper data) {
            hasValue = data.hasKey(key);
            value = data.getString(key);
        }

    }

    public class IntField extends FieldBase {
        private int value = 0;

        public IntField() {
            super();
        }
        public IntField(String key) {
            super(key);
        }

        public int getValue() {
            return value;
        }
        public int getOrDefault(int value) {
            return hasValue ? this.value : value;
        }

        @Override
        public void load(String key, JsonObjectWrapper data) {
            hasValue = data.hasKey(key);
            value = data.getInt(key);
        }

    }

    public class FloatField extends FieldBase {
        private float value = 0;

        public FloatField(String key) {
            super(key);
        }

        public float getOrDefault(float value) {
            return hasValue ? this.value : value;
        }

        @Override
        public void load(String key, JsonObjectWrapper data) {
            hasValue = data.hasKey(key);
            // Narrowed from double, with 0 used when the key is missing.
            value = (float) data.getDoubleOr(key, 0);
        }

    }

    public class DoubleField extends FieldBase {
        private double value = 0;

        public DoubleField(String key) {
            super(key);
        }

        public double getValue() {
            return value;
        }
        public double getOrDefault(double value) {
            return hasValue ? this.value : value;
        }

        @Override
        public void load(String key, JsonObjectWrapper data) {
            hasValue = data.hasKey(key);
            value = data.getDoubleOr(key, 0);
        }

    }

    public class BooleanField extends FieldBase {
        private boolean value = false;

        public BooleanField(String key) {
            super(key);
        }

        public boolean getValue() {
            return value;
        }
        public boolean getOrDefault(boolean value) {
            return hasValue ? this.value : value;
        }

        @Override
        public void load(String key, JsonObjectWrapper data) {
            hasValue = data.hasKey(key);
            value = data.getBoolean(key);
        }

    }

    public class DateField extends FieldBase {
        private Date value = null;

        public DateField() {
            super();
        }
        public DateField(String key) {
            super(key);
        }

        public Date getOrDefault(Date value) {
            return hasValue ? this.value : value;
        }

        @Override
        public void load(String key, JsonObjectWrapper data) {
            hasValue = data.hasKey(key);
            value = data.getDate(key);
        }

    }

}
