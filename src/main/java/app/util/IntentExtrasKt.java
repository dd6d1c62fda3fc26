/*
 * Reads a string extra from a possibly null Intent, using the fallback when the intent is null or
 * the extra is missing or empty.
 */
package app.util;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class IntentExtrasKt {

    public static final String getStringExtraOrDefault(@Nullable Intent getStringExtraOrDefault, @NonNull String name, @NonNull String fallback) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(fallback, "fallback");
        String extra = getStringExtraOrDefault == null ? null : SpannableKt.nullIfEmpty(getStringExtraOrDefault.getStringExtra(name));
        return extra == null ? (fallback) : extra;
    }

    /**
     * Default-argument bridge: bit 0x2 of mask means fallback was omitted, so it becomes the empty
     * string before delegating.
     */
    public static String getStringExtraOrDefault(Intent receiver, String name, String fallback, int mask, Object impl) {
        if ((mask & 0x2) != 0) {
            fallback = "";
        }
        return getStringExtraOrDefault(receiver, name, fallback);
    }
}
