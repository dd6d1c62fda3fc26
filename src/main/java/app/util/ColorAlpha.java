/*
 * Builds black colors with a chosen alpha; opacity 0.5 gives alpha 127.
 */
package app.util;

import android.graphics.Color;

public final class ColorAlpha extends Color {
    public static final ColorAlpha INSTANCE = new ColorAlpha();

    private ColorAlpha() {
    }

    public final int blackWithAlpha(float opacity) {
        return Color.argb((int) (opacity * 255), 0, 0, 0);
    }
}
