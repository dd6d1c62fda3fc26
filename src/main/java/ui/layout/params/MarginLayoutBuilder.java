/*
 * Extends the base builder with margin setters that write into the shared MarginLayoutParams and
 * return the subclass type for chaining.
 */
package ui.layout.params;

import android.view.ViewGroup;

import ui.layout.LayoutBuilder;

public class MarginLayoutBuilder<T extends MarginLayoutBuilder> extends LayoutBuilder<T> {
    private final ViewGroup.MarginLayoutParams params2;

    public MarginLayoutBuilder(ViewGroup.MarginLayoutParams params) {
        super(params);
        this.params2 = params;
    }

    public T setVerticalMargin(Number num) {
        // Margins call toPixels with assumeDp true, so every value, zero and negatives included,
        // goes through ViewHelper.toPixels, unlike sizes.
        params2.topMargin = params2.bottomMargin = toPixels(num, true);
        return (T) this;
    }

    public T setMargin(Number num) {
        final int px = toPixels(num, true);
        params2.leftMargin = params2.rightMargin = params2.topMargin = params2.bottomMargin = px;
        return (T) this;
    }

    public T setBottomMargin(Number num) {
        params2.bottomMargin = toPixels(num, true);
        return (T) this;
    }

    public T setLeftMargin(Number num) {
        params2.leftMargin = toPixels(num, true);
        return (T) this;
    }

    public T setRightMargin(Number num) {
        params2.rightMargin = toPixels(num, true);
        return (T) this;
    }

    public T setTopMargin(Number num) {
        params2.topMargin = toPixels(num, true);
        return (T) this;
    }

    /**
     * The parameter is converted the same way as in the other margin setters, despite its name.
     */
    public T setHorizontalMargin(Number px) {
        params2.leftMargin = params2.rightMargin = toPixels(px, true);
        return (T) this;
    }
}
