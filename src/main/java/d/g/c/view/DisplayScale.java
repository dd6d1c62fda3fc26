/*
 * Holds one process-wide display scale factor, derived from the screen's density dpi and read by
 * ViewKt's dp and px conversions.
 */
package d.g.c.view;

import android.content.res.Resources;

import kotlin.jvm.internal.Intrinsics;

public final class DisplayScale {
    /**
     * Stays 1.0 until update runs, so conversions made before that treat dp and px as equal.
     */
    private static float density = 1.0f;

    public static final DisplayScale INSTANCE = new DisplayScale();

    private DisplayScale() {
    }

    public final void update(Resources resources) {
        Intrinsics.checkNotNullParameter(resources, "resources");
        // Divides by the 160 dpi baseline: 480 dpi gives 3.0 and 420 dpi gives 2.625.
        density = resources.getDisplayMetrics().densityDpi / 160.0f;
    }

    public final float getDensity() {
        return density;
    }
}
