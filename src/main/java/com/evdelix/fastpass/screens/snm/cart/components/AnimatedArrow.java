/*
 * Draws a stroked chevron across the view's width whose middle point moves with the parent's
 * vertical translation, so the arrow bends while its parent is dragged and keeps redrawing until
 * the parent is back at rest.
 */
package com.evdelix.fastpass.screens.snm.cart.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import app.mapping.LinearMapping;
import app.paint.PaintFactory;
import app.core.recycler.ViewHelper;

import com.evdelix.fastpass.util.ColorPalette;

public class AnimatedArrow extends View {
    private static final float arrowDepth = ViewHelper.dpToPx(5);
    // Maps the parent's drag offset to the vertical offset of the arrow tip
    private static final LinearMapping arrowCurve = new LinearMapping(0, arrowDepth, ViewHelper.dpToPx(60), -arrowDepth, true);

    private final Paint paint;
    private final Path path;

    public AnimatedArrow(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = PaintFactory.createStrokedColoredPaint(4, ColorPalette.accentColor);
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float translationY = ((View) getParent()).getTranslationY();

        path.reset();
        path.moveTo(0, getHeight() / 2);
        // The tip sits arrowDepth below the centre line at zero translation and arrowDepth above
        // it once the parent has moved 60dp.
        path.lineTo(getWidth() / 2, getHeight() / 2 + arrowCurve.map(translationY));
        path.lineTo(getWidth(), getHeight() / 2);
        canvas.drawPath(path, paint);

        // Keeps scheduling frames while the parent is displaced, so the bend follows a parent that
        // animates back without anything else invalidating this view.
        if (translationY != 0)
            postInvalidate();
    }
}
