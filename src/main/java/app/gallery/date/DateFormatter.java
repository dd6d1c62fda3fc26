/*
 * A SimpleDateFormat subclass whose instances are shared per pattern string through a static
 * cache. `formatOrDefault` returns a fallback for a null date instead of formatting.
 */
package app.gallery.date;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Extends the SimpleDateFormat class and adds null checking and internal caching
 */
public class DateFormatter extends SimpleDateFormat {
    private static final HashMap<String, DateFormatter> cache = new HashMap<>();

    private DateFormatter(String format) {
        super(format);
    }

    /**
     * The first call with a pattern creates and stores the formatter; later calls with an equal
     * string return that same object.
     */
    public static DateFormatter getInstance(String format) {
        if (cache.containsKey(format)) {
            return cache.get(format);
        } else {
            DateFormatter f = new DateFormatter(format);
            cache.put(format, f);
            return f;
        }
    }

    /**
     * A null date gives null.
     */
    public String format2(Date date) {
        return this.formatOrDefault(date, null);
    }

    public String formatOrDefault(Date date, String defaultValue) {
        if (date == null) return defaultValue;
        return format(date);
    }
}
