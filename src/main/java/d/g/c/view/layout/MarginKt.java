package d.g.c.view.layout;

import android.view.ViewGroup;

import g.z.d.l;

public final class MarginKt {
    /**
     * This sets the end margin, so it lies on the left in right-to-left layouts. setMarginLeft
     * sets start in the same way.
     */
    public static final  <T extends ViewGroup.MarginLayoutParams> T setMarginRight(T $this$marginRight, Number value) {
        l.e($this$marginRight, "$this$marginRight");
        l.e(value, "value");
        // The value is resolved raw, so zero and negative values are converted too. At density 2,
        // 8 gives 16 px.
        $this$marginRight.setMarginEnd(DimensionResolver.INSTANCE.resolve(value, true));
        return $this$marginRight;
    }

    public static final  <T extends ViewGroup.MarginLayoutParams> T setMarginBottom(T $this$marginBottom, Number value) {
        l.e($this$marginBottom, "$this$marginBottom");
        l.e(value, "value");
        $this$marginBottom.bottomMargin = DimensionResolver.INSTANCE.resolve(value, true);
        return $this$marginBottom;
    }

    public static final  <T extends ViewGroup.MarginLayoutParams> T setMarginLeft(T $this$marginLeft, Number value) {
        l.e($this$marginLeft, "$this$marginLeft");
        l.e(value, "value");
        $this$marginLeft.setMarginStart(DimensionResolver.INSTANCE.resolve(value, true));
        return $this$marginLeft;
    }

    public static final  <T extends ViewGroup.MarginLayoutParams> T setMarginTop(T $this$marginTop, Number value) {
        l.e($this$marginTop, "$this$marginTop");
        l.e(value, "value");
        $this$marginTop.topMargin = DimensionResolver.INSTANCE.resolve(value, true);
        return $this$marginTop;
    }

    public static final  <T extends ViewGroup.MarginLayoutParams> T setMarginY(T $this$marginY, Number value) {
        l.e($this$marginY, "$this$marginY");
        l.e(value, "value");
        // The value is resolved once and copied to the bottom margin.
        $this$marginY.topMargin = DimensionResolver.INSTANCE.resolve(value, true);
        $this$marginY.bottomMargin = $this$marginY.topMargin;
        return $this$marginY;
    }

    /**
     * Unlike setMarginLeft and setMarginRight, this sets absolute left and right margins, which do
     * not mirror in right-to-left layouts.
     */
    public static final  <T extends ViewGroup.MarginLayoutParams> T setMarginX(T $this$marginX, Number value) {
        l.e($this$marginX, "$this$marginX");
        l.e(value, "value");
        $this$marginX.leftMargin = DimensionResolver.INSTANCE.resolve(value, true);
        $this$marginX.rightMargin = $this$marginX.leftMargin;
        return $this$marginX;
    }
}
