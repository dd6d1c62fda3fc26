/*
 * Draws a row of page dots and a white tracking dot that follows a ViewPager2's scroll.
 * setupWithViewPager registers a scroll callback and takes the page count from the adapter. Each
 * scroll event passes the fractional position to setScrollPosition, which stores it and redraws.
 * onLayout centers the row by working out the x of the first dot, and onDraw draws dim dots at
 * fixed spacing plus the tracking dot, whose radius follows progress within the current swipe.
 */
package com.evdelix.fastpass.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.util.ColorsKt;
import app.util.LinearMapper;
import d.g.c.view.ViewKt;
import d.g.c.view.drawable.PaintKt;

/**
 * Simple view pager indicator.
 */
public final class ViewPagerIndicator extends View {

    private final Paint dotPaint;
    private final LinearMapper curveShape;
    /**
     * Center-to-center distance between dots, as a multiple of dotSize.
     */
    private final float spacingFactor;
    private final int dotSize;

    private int pageCount;
    /**
     * Fractional page position, for example 1.5 when halfway from page 1 to page 2. The tracking
     * dot's x is firstDotX + scrollOffset × 3.3 × dotSize.
     */
    private float scrollOffset;
    private float dotScale;
    private float contentWidth;
    private float firstDotX;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.dotPaint = new Paint();
        PaintKt.setup(this.dotPaint, Color.WHITE);

        this.spacingFactor = 3.3f;
        this.dotSize = ViewKt.dpToPx(4.0f);
        // pageCount is still 0 here, so this gives -dotSize until setPageCount recomputes it.
        this.contentWidth = this.dotSize * (this.spacingFactor * this.pageCount - 1);

        LinearMapper mapper = new LinearMapper();
        mapper.setRange(1.0f, 1.0f, 0.5f, 0.5f);
        mapper.enableClamping();
        this.curveShape = mapper;
    }

    private void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        // Row width. With dotSize d and 3 pages: d × (3.3 × 3 − 1) = 8.9d.
        this.contentWidth = this.dotSize * (this.spacingFactor * this.pageCount - 1);
        invalidate();
        requestLayout();
    }

    public final void setScrollPosition(float position, float positionOffset) {
        this.scrollOffset = position;
        // Maps the swipe fraction to 1 at either end and 0 halfway: offset 0 → 1, 0.25 → 0.5, 0.5
        // → 0. curveShape then turns this value into the radius factor.
        this.dotScale = Math.abs(positionOffset * 2f - 1f);
        invalidate();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        final float startX = this.firstDotX;
        final float centerY = getHeight() / 2f;

        this.dotPaint.setColor(ColorsKt.withAlpha(Color.WHITE, 0.6f));
        float dotX = startX;
        for (int i = 0; i < pageCount; i++) {
            // Background dots have radius 0.75 × dotSize and are 60% white.
            canvas.drawCircle(dotX, centerY, this.dotSize * 0.75f, dotPaint);
            dotX += this.spacingFactor * this.dotSize;
        }

        // Draw tracking dot
        this.dotPaint.setColor(Color.WHITE);
        canvas.drawCircle(startX + scrollOffset * (this.spacingFactor * this.dotSize),
                centerY,
                this.dotSize * this.curveShape.map(this.dotScale),
                this.dotPaint);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        float dotX = (getWidth() - this.contentWidth) / 2f;
        // Moves one dotSize in from the centered left edge to reach the first dot's center.
        this.firstDotX = dotX + this.dotSize;
    }

    public final void setupWithViewPager(@NonNull ViewPager2 viewPager) {
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                setScrollPosition((float) position + positionOffset, positionOffset);
            }
        });

        RecyclerView.Adapter<?> adapter = viewPager.getAdapter();
        // The count is read only once, here. An adapter set or resized later is not reflected, and
        // with no adapter no background dots are drawn.
        setPageCount(adapter != null ? adapter.getItemCount() : 0);
    }
}
