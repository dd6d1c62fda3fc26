package app.util;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

import g.z.d.l;

public final class DateFormatCache {
    private static final HashMap<String, SimpleDateFormat> formats = new HashMap();
    public static final DateFormatCache INSTANCE = new DateFormatCache();

    private DateFormatCache() {
    }

    @NonNull
    public final SimpleDateFormat getFormat(@NonNull String format) {
        l.e(format, "format");
        SimpleDateFormat sdf = formats.get(format);
        if (sdf == null) {
            sdf = new SimpleDateFormat(format, Locale.ROOT);
            formats.put(format, sdf);
        }
        return sdf;
    }
}
