/*
 * Makes LinearLayout params size their width by weight.
 */
package d.g.c.view.layout;

import android.widget.LinearLayout;

import kotlin.jvm.internal.Intrinsics;

public final class WeightKt {
    public static final  <T extends LinearLayout.LayoutParams> T setWeight(T $this$widthWeight, float weight) {
        Intrinsics.checkNotNullParameter($this$widthWeight, "$this$widthWeight");
        // A width of 0 lets the weight alone decide the width in a horizontal LinearLayout:
        // weights 1 and 2 split the space one third and two thirds.
        $this$widthWeight.width = 0;
        $this$widthWeight.weight = weight;
        return $this$widthWeight;
    }
}
