/*
 * Sets margins on MarginLayoutParams from dp values or dimension resource ids and returns the same
 * params for chaining. Each value is resolved with raw set, so zero and negative numbers also go
 * through toPixels. setMarginLeft and setMarginRight write the relative start and end margins,
 * while setMarginX writes the absolute left and right fields.
 */
package d.g.c.view.layout;

import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

public final class MarginKt {
    public static final  <T extends ViewGroup.MarginLayoutParams> T setMarginRight(T $this$marginRight, Number value) {
        Intrinsics.checkNotNullParameter($this$marginRight, "$this$marginRight");
        Intrinsics.checkNotNullParameter(value, "value");
        // Writes the end margin, which follows layout direction: the right side in left-to-right
        // layouts and the left side in right-to-left ones.
        $this$marginRight.setMarginEnd(DimensionResolver.INSTANCE.resolve(value, true));
        return $this$marginRight;
    }

    public static final  <T extends ViewGroup.MarginLayoutParams> T setMarginBottom(T $this$marginBottom, Number value) {
        Intrinsics.checkNotNullParameter($this$marginBottom, "$this$marginBottom");
        Intrinsics.checkNotNullParameter(value, "value");
        $this$marginBottom.bottomMargin = DimensionResolver.INSTANCE.resolve(value, true);
        return $this$marginBottom;
    }

    public static final  <T extends ViewGroup.MarginLayoutParams> T setMarginLeft(T $this$marginLeft, Number value) {
        Intrinsics.checkNotNullParameter($this$marginLeft, "$this$marginLeft");
        Intrinsics.checkNotNullParameter(value, "value");
        // Writes the start margin, which is the left side in left-to-right layouts and the right
        // side in right-to-left ones.
        $this$marginLeft.setMarginStart(DimensionResolver.INSTANCE.resolve(value, true));
        return $this$marginLeft;
    }

    public static final  <T extends ViewGroup.MarginLayoutParams> T setMarginTop(T $this$marginTop, Number value) {
        Intrinsics.checkNotNullParameter($this$marginTop, "$this$marginTop");
        Intrinsics.checkNotNullParameter(value, "value");
        $this$marginTop.topMargin = DimensionResolver.INSTANCE.resolve(value, true);
        return $this$marginTop;
    }

    public static final  <T extends ViewGroup.MarginLayoutParams> T setMarginY(T $this$marginY, Number value) {
        Intrinsics.checkNotNullParameter($this$marginY, "$this$marginY");
        Intrinsics.checkNotNullParameter(value, "value");
        // The value is resolved once and copied, so the top and bottom get the same pixel count.
        $this$marginY.topMargin = DimensionResolver.INSTANCE.resolve(value, true);
        $this$marginY.bottomMargin = $this$marginY.topMargin;
        return $this$marginY;
    }

    public static final  <T extends ViewGroup.MarginLayoutParams> T setMarginX(T $this$marginX, Number value) {
        Intrinsics.checkNotNullParameter($this$marginX, "$this$marginX");
        Intrinsics.checkNotNullParameter(value, "value");
        $this$marginX.leftMargin = DimensionResolver.INSTANCE.resolve(value, true);
        $this$marginX.rightMargin = $this$marginX.leftMargin;
        return $this$marginX;
    }

    /** Sets all four margins, absolute left and right like setMarginX. */
    public static final  <T extends ViewGroup.MarginLayoutParams> T setMargin(T $this$margin, Number value) {
        Intrinsics.checkNotNullParameter($this$margin, "$this$margin");
        Intrinsics.checkNotNullParameter(value, "value");
        // The two calls write separate fields, so their order does not matter and all four margins
        // end up with one value.
        setMarginX($this$margin, value);
        setMarginY($this$margin, value);
        return $this$margin;
    }
}
