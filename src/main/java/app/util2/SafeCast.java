/*
 * Static helpers that cast or parse without throwing, answering null or zero instead.
 */
package app.util2;

import android.util.Log;

/**
 * 安全强转
 */
public class SafeCast {

    public static <T> T cast(Object value, Class<T> dataType) {
        if (value == null) {
            return null;
        }

        // Example: an Object instance with target String passes this test because Object is a
        // supertype, but String.cast then throws and the catch below returns null.
        if (dataType != null
                && !dataType.isAssignableFrom(value.getClass())
                && !value.getClass().isAssignableFrom(dataType)) {
            return null;
        }

        if (dataType != null) {
            try {
                return dataType.cast(value);
            } catch (Exception ex) {
                Log.e("SafeCast", "Object is not of type " + dataType);

                return null;
            }
        }

        return (T) value;
    }

    public static double safeParseDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            // Null or malformed text yields 0, the same as parsing a real zero.
            return 0;
        }
    }

    public static int safeParseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

}
