/*
 * Adds RelativeLayout rules to layout params in place and returns them for chaining. The id-based
 * helpers anchor to a given sibling id. The view-based helpers first give the view an id through
 * ViewKt.ensureViewId if it has none, so the sibling and these params refer to the same id.
 * addRule keeps one anchor per verb, so a repeated call replaces the earlier anchor.
 */
package d.g.c.view.layout;

import android.view.View;
import android.widget.RelativeLayout;

import d.g.c.view.ViewKt;

import kotlin.jvm.internal.Intrinsics;

public final class RelativeLayoutKt {
    public static final  <T extends RelativeLayout.LayoutParams> T alignParentRight(T $this$alignRight) {
        Intrinsics.checkNotNullParameter($this$alignRight, "$this$alignRight");
        $this$alignRight.addRule(21, -1);
        return $this$alignRight;
    }

    public static final  <T extends RelativeLayout.LayoutParams> T leftOf(T $this$leftOf, int viewId) {
        Intrinsics.checkNotNullParameter($this$leftOf, "$this$leftOf");
        // viewId must belong to a sibling in the same RelativeLayout for the rule to take effect.
        $this$leftOf.addRule(16, viewId);
        return $this$leftOf;
    }

    public static final  <T extends RelativeLayout.LayoutParams> T rightOf(T $this$rightOf, int viewId) {
        Intrinsics.checkNotNullParameter($this$rightOf, "$this$rightOf");
        $this$rightOf.addRule(17, viewId);
        return $this$rightOf;
    }

    public static final  <T extends RelativeLayout.LayoutParams> T below(T $this$below, int viewId) {
        Intrinsics.checkNotNullParameter($this$below, "$this$below");
        $this$below.addRule(3, viewId);
        return $this$below;
    }

    public static final  <T extends RelativeLayout.LayoutParams> T centerVertical(T $this$centerVertical) {
        Intrinsics.checkNotNullParameter($this$centerVertical, "$this$centerVertical");
        $this$centerVertical.addRule(15, -1);
        return $this$centerVertical;
    }

    public static final  <T extends RelativeLayout.LayoutParams> T leftOfView(T $this$leftOf, View view) {
        Intrinsics.checkNotNullParameter($this$leftOf, "$this$leftOf");
        Intrinsics.checkNotNullParameter(view, "view");
        // The anchor view keeps the id generated here, so later calls with the same view reuse
        // that id.
        leftOf($this$leftOf, ViewKt.ensureViewId(view));
        return $this$leftOf;
    }

    public static final  <T extends RelativeLayout.LayoutParams> T rightOfView(T $this$rightOf, View view) {
        Intrinsics.checkNotNullParameter($this$rightOf, "$this$rightOf");
        Intrinsics.checkNotNullParameter(view, "view");
        rightOf($this$rightOf, ViewKt.ensureViewId(view));
        return $this$rightOf;
    }

    public static final  <T extends RelativeLayout.LayoutParams> T belowView(T $this$below, View view) {
        Intrinsics.checkNotNullParameter($this$below, "$this$below");
        Intrinsics.checkNotNullParameter(view, "view");
        below($this$below, ViewKt.ensureViewId(view));
        return $this$below;
    }
}
