/*
 * Set the gravity of FrameLayout.LayoutParams in place and return the same params, typed as the
 * caller's subclass, for chaining. Each call replaces the whole gravity value, so when two of
 * these are combined only the last one holds.
 */
package d.g.c.view.layout;

import android.view.Gravity;
import android.widget.FrameLayout;

import kotlin.jvm.internal.Intrinsics;

public final class GravityKt {
    public static final  <T extends FrameLayout.LayoutParams> T alignVertical(T $this$alignVertical) {
        Intrinsics.checkNotNullParameter($this$alignVertical, "$this$alignVertical");
        $this$alignVertical.gravity = Gravity.CENTER_VERTICAL;
        return $this$alignVertical;
    }

    public static final  <T extends FrameLayout.LayoutParams> T alignCenter(T $this$alignCenter) {
        Intrinsics.checkNotNullParameter($this$alignCenter, "$this$alignCenter");
        $this$alignCenter.gravity = Gravity.CENTER;
        return $this$alignCenter;
    }

    public static final  <T extends FrameLayout.LayoutParams> T alignRight(T $this$alignRight) {
        Intrinsics.checkNotNullParameter($this$alignRight, "$this$alignRight");
        // Gravity.END follows layout direction, so in a right-to-left layout this aligns to the
        // left.
        $this$alignRight.gravity = Gravity.END;
        return $this$alignRight;
    }
}
