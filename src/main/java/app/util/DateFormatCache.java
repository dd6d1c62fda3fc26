/*
 * Reuses one SimpleDateFormat per pattern string, created with Locale.ROOT on first request and
 * kept in a static map afterwards.
 */
package app.util;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class DateFormatCache {
    private static final HashMap<String, SimpleDateFormat> formats = new HashMap();
    public static final DateFormatCache INSTANCE = new DateFormatCache();

    private DateFormatCache() {
    }

    @NonNull
    public final SimpleDateFormat getFormat(@NonNull String format) {
        Intrinsics.checkNotNullParameter(format, "format");
        SimpleDateFormat sdf = formats.get(format);
        if (sdf == null) {
            // Locale.ROOT keeps output independent of the device locale, so one pattern yields the
            // same text on every device.
            sdf = new SimpleDateFormat(format, Locale.ROOT);
            formats.put(format, sdf);
        }
        return sdf;
    }
}
