/*
 * Turns a NestedScrollView's vertical scroll offset into a 0–1 progress value that subclasses
 * render through applyProgress. The scroll distance for full progress comes from measureMaxHeight,
 * which is called once from this class's constructor. Because of that, it runs before the
 * subclass's field initialisers and constructor body.
 */
package com.evdelix.fastpass.components.header;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;

import androidx.core.math.MathUtils;

public abstract class ScrollProgressHeaderView extends RelativeLayout {

    private int maxScrollHeight;

    public ScrollProgressHeaderView(final Context context, final AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ScrollProgressHeaderView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        maxScrollHeight = measureMaxHeight(attrs, context);
    }

    protected abstract int measureMaxHeight(AttributeSet attrs, Context context);

    protected abstract void applyProgress(float progress);

    private void onScrolled(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        updateProgress(scrollY);
    }

    protected void updateProgress(final int scrolledPx) {
        // For example, with maxScrollHeight 300, a scroll of 150 gives 0.5 and a scroll of 450 is
        // clamped to 1. A maxScrollHeight of 0 always gives 0 and avoids dividing by zero.
        final float progress = MathUtils.clamp(maxScrollHeight != 0 ? (float) scrolledPx / maxScrollHeight : 0, 0, 1);
        applyProgress(progress);
    }

    /**
     * This replaces any existing scroll-change listener. It applies progress 0 at once so the view
     * starts in its unscrolled state before any scroll event arrives.
     */
    public ScrollProgressHeaderView attachScrollView(final NestedScrollView scrollView) {
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) this::onScrolled);
        updateProgress(0);

        return this;
    }

}
