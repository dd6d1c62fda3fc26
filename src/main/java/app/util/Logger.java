/*
 * Writes to the Android log under one tag while enabled; the Parts variants first join arbitrary
 * objects into one message, and the banner variants frame the message with star lines at error
 * level.
 */
package app.util;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

/**
 * Util to handle logging
 */
public final class Logger {

    /**
     * Nothing in this class changes the tag or the enabled flag, and every logging method checks
     * the flag before writing.
     */
    private static String tag = "APP";
    private static boolean enabled = true;

    public static final Logger INSTANCE = new Logger();

    private Logger() {
    }

    /**
     * No arguments gives "Empty", one gives its text or "[null]", and more give each text followed
     * by a space, so ("a", null, 2) becomes "a [null] 2 " with a trailing space.
     */
    private final String buildMessage(Object... arr) {
        switch (arr.length) {
            case 0:
                return "Empty";
            case 1: {
                Object o = kotlin.collections.ArraysKt.first(arr);
                if (o != null) {
                    String toString = o.toString();
                    if (toString != null) {
                        return toString;
                    }
                }
                return "[null]";
            }
            default: {
                StringBuilder builder = new StringBuilder();
                for (Object obj : arr) {
                    String toString;
                    // A null element or a null toString result both become "[null]" instead of
                    // throwing.
                    builder.append((obj == null || (toString = obj.toString()) == null) ? "[null]" : toString);
                    builder.append(' ');
                }
                String sb2 = builder.toString();
                Intrinsics.checkNotNullExpressionValue(sb2, "builder.toString()");
                return sb2;
            }
        }
    }


    public final void logDebug(@NonNull String logString) {
        Intrinsics.checkNotNullParameter(logString, "logString");
        if (enabled) {
            Log.d(tag, logString);
        }
    }

    public final void logError(@NonNull String logString) {
        Intrinsics.checkNotNullParameter(logString, "logString");
        if (enabled) {
            Log.e(tag, logString);
        }
    }

    public final void logErrorParts(@NonNull Object... parts) {
        Intrinsics.checkNotNullParameter(parts, "parts");
        this.logError(this.buildMessage(Arrays.copyOf(parts, parts.length)));
    }

    public final void logBanner(@NonNull String logString) {
        Intrinsics.checkNotNullParameter(logString, "logString");
        if (enabled) {
            // The banner is three separate error-level entries, so other log lines can fall
            // between them.
            Log.e(tag, "************************************************************************************");
            Log.e(tag, logString);
            Log.e(tag, "************************************************************************************");
        }
    }

    public final void logBannerParts(@NonNull Object... parts) {
        Intrinsics.checkNotNullParameter(parts, "parts");
        this.logBanner(this.buildMessage(Arrays.copyOf(parts, parts.length)));
    }


}
