/*
 * Static helpers that build ARGB ints: alpha from a 0–1 fraction, a linear blend of two colors, a
 * lenient hex parse, and gray and white shorthands. The class extends Color so `rgb` and `argb`
 * can be called unqualified.
 */
package app.gallery.color;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;

import app.text.StringUtils;

import java.util.Locale;

public class ColorUtils extends Color {
    static {
        new ColorDrawable(0);
    }

    public static int withAlpha(int color, float alpha) {
        // Replaces only the alpha byte: 0xFF336699 with 0.5 gives (int)127.5 = 0x7F, so
        // 0x7F336699.
        return (color & 0x00ffffff) | ((int) (alpha * 255)) << 24;
    }

    public static int blackWithAlpha(float alpha) {
        return Color.argb((int) (alpha * 255), 0, 0, 0);
    }

    /**
     * Ratio 0 gives color1 and 1 gives color2; alpha is dropped, so the result is opaque. For
     * example, red channels 200 and 100 at 0.25 give 175.
     */
    public static int blend(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        final float r = ((color1 >> 16) & 0xff) * inverseRatio + ((color2 >> 16) & 0xff) * ratio;
        final float g = ((color1 >> 8) & 0xff) * inverseRatio + ((color2 >> 8) & 0xff) * ratio;
        final float b = ((color1) & 0xff) * inverseRatio + ((color2) & 0xff) * ratio;
        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * Adds a leading '#' if missing and upper-cases before parsing. Empty or invalid input returns
     * 0.
     */
    public static int parseColor(String colorString) {
        if (StringUtils.isEmpty(colorString)) return 0;
        if (colorString.charAt(0) != '#') colorString = '#' + colorString;
        try {
            return Color.parseColor(colorString.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            Log.e("ColorHelper", "ERROR! " + colorString + " is not a valid color!");
            return 0;
        }
    }

    public static int gray(float value) {
        final int i = (int) (value * 255);
        return rgb(i, i, i);
    }

    public static int white(float alpha) {
        return argb((int) (alpha * 255), 255, 255, 255);
    }
}
