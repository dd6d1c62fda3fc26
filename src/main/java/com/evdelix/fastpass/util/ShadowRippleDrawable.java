/*
 * Draws a filled, optionally black-stroked rounded rectangle whose paint casts a shadow, and its
 * Companion installs one as the content of a RippleDrawable background on a view. apply sets the
 * corner radius, fill, pixel shadow radius and stroke, then puts the shadow layer on the shared
 * paint. draw builds the path inset from the canvas edges by half the stroke and by the shadow
 * radius so the shadow has room, fills it, and strokes it again if enabled.
 */
package com.evdelix.fastpass.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

import app.util.ColorsKt;
import d.g.c.view.ViewKt;
import d.g.c.view.drawable.StrokableDrawable;
import nz.co.skycity.R;

public class ShadowRippleDrawable extends StrokableDrawable {
    public static final Companion Companion;
    private final RectF bounds;
    private float cornerRadius;
    /**
     * Eight values, an x and a y radius for each corner in the order Path.addRoundRect expects;
     * updateRadii sets them all to the same pixel value.
     */
    private final float[] cornerRadii;
    private int fillColor;
    private final Path path;
    private float shadowRadius;
    /**
     * Stroke width from ViewKt.dpToPx(0.5f), set on the paint once in the constructor and also
     * used for the half-stroke inset.
     */
    private final float strokeWidth2;
    private boolean strokeEnabled;
    private int strokeColor;

    static {
        Companion = new Companion();
    }

    public ShadowRippleDrawable() {
        this.cornerRadii = new float[8];
        this.bounds = new RectF();
        this.path = new Path();
        this.fillColor = -1;
        this.strokeEnabled = true;
        this.strokeWidth2 = ViewKt.dpToPx(0.5f);
        // Only stored here; cornerRadii stays zero until applyCornerRadius calls updateRadii.
        this.cornerRadius = 14.0f;
        this.getPaint().setStrokeWidth(this.strokeWidth2);
    }

    /**
     * With useBounds false the rectangle is the canvas size, not getBounds(); draw passes false,
     * and true for insetForStroke. A 200 by 100 canvas with a 2 px stroke and a 24 px inset gives
     * 1,1,199,99 after the half-stroke step and 25,25,175,75 after the inset.
     */
    private final Path buildRoundRectPath(final float[] radii, final boolean useBounds, final Rect rect, final RectF rectF, final Path path, final float strokeWidth, final float inset, final Canvas canvas, final boolean insetForStroke) {
        if (useBounds) {
            rectF.set(rect);
        }
        else {
            rectF.left = 0.0f;
            rectF.top = 0.0f;
            if (insetForStroke) {
                // Keeps the stroke inside the canvas
                final float halfStroke = strokeWidth / 2.0f;
                rectF.left += halfStroke;
                rectF.top += halfStroke;
                rectF.right = canvas.getWidth() - halfStroke;
                rectF.bottom = canvas.getHeight() - halfStroke;
            }
            else {
                rectF.right = (float)canvas.getWidth();
                rectF.bottom = (float)canvas.getHeight();
            }
        }
        if (inset != 0.0f) {
            rectF.left += inset;
            rectF.top += inset;
            rectF.bottom -= inset;
            rectF.right -= inset;
        }
        path.reset();
        path.addRoundRect(rectF, radii, Path.Direction.CW);
        return path;
    }

    private final void applyCornerRadius(final float cornerRadius) {
        this.cornerRadius = cornerRadius;
        this.updateRadii();
    }

    private final void updateRadii() {
        final float dpToPx = ViewKt.dpToPx(this.cornerRadius);
        for (int i = 0; i < this.cornerRadii.length; ++i) {
            this.cornerRadii[i] = dpToPx;
        }
    }

    @Override
    public void draw(final Canvas canvas) {
        final float[] cornerRadii = this.cornerRadii;
        final Rect bounds = this.getBounds();
        this.buildRoundRectPath(cornerRadii, false, bounds, this.bounds, this.path, this.strokeWidth2, this.shadowRadius, canvas, true);
        this.getPaint().setStyle(Paint.Style.FILL);
        this.getPaint().setColor(this.fillColor);
        // Fill and stroke share one Paint, so the shadow layer set in apply is applied to both
        // passes; style and color are reset before each.
        canvas.drawPath(this.path, this.getPaint());
        if (this.strokeEnabled) {
            this.getPaint().setStyle(Paint.Style.STROKE);
            this.getPaint().setColor(this.strokeColor);
            canvas.drawPath(this.path, this.getPaint());
        }
    }

    public static final class Companion {
        private Companion() {
        }

        // Each set bit of the mask replaces the matching argument with its default
        public static void applyWithDefaults(final Companion companion, final View view, final float shadowRadius, final int fillColor, final float cornerRadius, final int colorRes, final boolean strokeEnabled, final int mask, final Object marker) {
            // Mask 0x22 keeps the given values except shadowRadius, which becomes 12, and
            // strokeEnabled, which becomes false.
            companion.apply(view, (mask & 2) != 0 ? 12.0f : shadowRadius, (mask & 4) != 0 ? -1 : fillColor, (mask & 8) != 0 ? 12.0f : cornerRadius, (mask & 0x10) != 0 ? R.color.black : colorRes, (mask & 0x20) != 0 ? false : strokeEnabled);
        }

        /**
         * colorRes is resolved once and used both as the ripple color and the shadow color, while
         * the stroke color is always black. Each call builds a new drawable and replaces the
         * view's background.
         */
        public final void apply(final View view, final float shadowRadius, final int fillColor, final float cornerRadius, final int colorRes, final boolean strokeEnabled) {
            final Context context = view.getContext();
            final int colorCompat = ColorsKt.getColorCompat(context, colorRes);
            final ColorStateList value = ColorStateList.valueOf(colorCompat);
            final ShadowRippleDrawable rippleDrawable = new ShadowRippleDrawable();
            rippleDrawable.applyCornerRadius(cornerRadius);
            rippleDrawable.fillColor = fillColor;
            // Stored in pixels, so draw's inset and the shadow layer below use the same value.
            rippleDrawable.shadowRadius = ViewKt.dpToPx(shadowRadius);
            final Context context2 = view.getContext();
            rippleDrawable.strokeColor = ColorsKt.getColorCompat(context2, R.color.black);
            rippleDrawable.strokeEnabled = strokeEnabled;
            rippleDrawable.getPaint().setShadowLayer(rippleDrawable.shadowRadius, 0.0f, 1.0f, colorCompat);
            final RippleDrawable drawable = new RippleDrawable(value, rippleDrawable, null);
            // Software layer so the paint's shadow layer is drawn
            view.setLayerType(1, (Paint)null);
            view.setBackground(drawable);
        }
    }
}
