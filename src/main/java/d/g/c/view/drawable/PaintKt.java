/*
 * Turns on anti-aliasing and dithering, sets the color on a paint and returns the same paint for
 * chaining.
 */
package d.g.c.view.drawable;

import android.graphics.Paint;

import kotlin.jvm.internal.Intrinsics;

public final class PaintKt {
    public static final Paint setup(Paint $this$setup, int color) {
        Intrinsics.checkNotNullParameter($this$setup, "$this$setup");
        $this$setup.setAntiAlias(true);
        $this$setup.setDither(true);
        $this$setup.setColor(color);
        return $this$setup;
    }
}
