/*
 * Applies padding, given as dp values or dimension resource ids, to one view. Values go through
 * DimensionResolver.resolve with raw set, so zero and negative numbers are converted as well. Each
 * setter returns the builder for chaining.
 */
package d.g.c.view;

import android.view.View;

import d.g.c.view.layout.DimensionResolver;

import kotlin.jvm.internal.Intrinsics;

public final class PaddingBuilder {
    private final View view;

    public PaddingBuilder(View view, Number paddingDp) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.view = view;
        // A null paddingDp leaves the view's existing padding untouched.
        if (paddingDp != null) {
            setPaddingAll(paddingDp);
        }
    }

    public final PaddingBuilder setPaddingAll(Number dpOrDimenRes) {
        Intrinsics.checkNotNullParameter(dpOrDimenRes, "dpOrDimenRes");
        int padding = DimensionResolver.INSTANCE.resolve(dpOrDimenRes, true);
        view.setPadding(padding, padding, padding, padding);
        return this;
    }

    public final PaddingBuilder setPaddingVertical(Number dpOrDimenRes) {
        Intrinsics.checkNotNullParameter(dpOrDimenRes, "dpOrDimenRes");
        int padding = DimensionResolver.INSTANCE.resolve(dpOrDimenRes, true);
        // Left and right are read back from the view, so only the top and bottom change.
        view.setPadding(view.getPaddingLeft(), padding, view.getPaddingRight(), padding);
        return this;
    }
}
