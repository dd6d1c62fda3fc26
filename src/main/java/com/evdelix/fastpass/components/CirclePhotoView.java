/*
 * Draws the image, then paints a background-colored circle centered in the view. Its radius and
 * the paint's stroke width are both set to the view's smaller side, and they are recomputed when a
 * layout changes the view's bounds.
 */
package com.evdelix.fastpass.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.evdelix.fastpass.util.ColorPalette;

import app.paint.PaintFactory;

public class CirclePhotoView extends AppCompatImageView {
    private final Paint paint = PaintFactory.createStrokedColoredPaint(1, ColorPalette.backgroundColor);

    public CirclePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Radius equals stroke width: a 100x60 view gets 60 for both, centered at (50, 30). Until
        // the first changed layout, both keep the paint's initial width of 1.
        canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, paint.getStrokeWidth(), paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {
            float size = Math.min(getWidth(), getHeight());
            paint.setStrokeWidth(size);
        }
    }
}
