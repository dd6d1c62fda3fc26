/*
 * Color helpers: resolve a color resource through ContextCompat, and replace a color's alpha byte.
 */
package app.util;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

public final class ColorsKt {

    public static final int getColorCompat(@NonNull Context getColorCompat, int colorId) {
        Intrinsics.checkNotNullParameter(getColorCompat, "$this$getColorCompat");
        return ContextCompat.getColor(getColorCompat, colorId);
    }

    public static final int withAlpha(int receiver, float alpha) {
        // Keeps RGB and sets alpha to alpha times 255, truncated; 0xFF336699 with 0.5 gives
        // 0x7F336699.
        return (receiver & 0x00FFFFFF) | (((int) (alpha * 255)) << 24);
    }
}
