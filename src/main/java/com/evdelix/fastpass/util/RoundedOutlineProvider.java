/*
 * Gives a view a rounded-rectangle outline sized to the view, using ViewKt.dpToPx of cornerRadius
 * as the corner radius.
 */
package com.evdelix.fastpass.util;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import d.g.c.view.ViewKt;

public final class RoundedOutlineProvider extends ViewOutlineProvider {
    private final float cornerRadius;
    private final boolean includeHeight;

    public RoundedOutlineProvider(final float cornerRadius, final boolean includeHeight) {
        super();
        this.cornerRadius = cornerRadius;
        this.includeHeight = includeHeight;
    }

    @Override
    public void getOutline(final View view, final Outline outline) {
        // A null view yields a 0 by 0 outline, and a null outline is left alone.
        final float dpToPx = ViewKt.dpToPx(this.cornerRadius);
        int height;
        if (view != null) {
            height = view.getHeight();
        }
        else {
            height = 0;
        }
        int width;
        if (view != null) {
            width = view.getWidth();
        }
        else {
            width = 0;
        }
        if (outline != null) {
            // Extends the outline below the view by the corner radius
            int extra;
            if (this.includeHeight) {
                // A 100 px tall view with an 8 px radius gets a rect bottom of 108. The lower
                // corners fall below the view's edge, and only the top corners show rounded.
                extra = (int)dpToPx;
            }
            else {
                extra = 0;
            }
            outline.setRoundRect(0, 0, width, extra + height, dpToPx);
        }
    }
}
