/*
 * Draws one line of text centred in the drawable's bounds, or across the whole canvas when the
 * bounds have zero size. `init`, run from the base constructor, sets centre alignment, a 16 dp
 * size and a 2.5 dp vertical offset.
 */
package app.gallery.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import app.core.recycler.ViewHelper;

public class TextDrawable extends BaseShapeDrawable {
    private CharSequence text;
    private float textSize;
    private float textOffset;
    private float verticalOffset;

    @Override
    public void init() {
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(16);
        setVerticalOffset(2.5f);
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect bounds = getBounds();
        int left = bounds.left;
        int top = bounds.top;
        int width = bounds.right - left;
        // A zero width or height falls back to the canvas size.
        if (width == 0) width = canvas.getWidth();

        int height = bounds.bottom - bounds.top;
        if (height == 0) height = canvas.getHeight();

        final float centerX = left + (width / 2f);
        // drawText takes a baseline, so half the text size is added to the centre and the offset
        // taken off. For example, height 100, size 32 px and offset 5 give 50+16−5 = 61.
        final float centerY = top + (height / 2f) + textOffset - verticalOffset;
        // `setText` must have been called before drawing.
        canvas.drawText(text, 0, text.length(), centerX, centerY, paint);
    }

    public void setText(CharSequence text) {
        this.text = text;
        invalidateSelf();
    }

    public void setVerticalOffset(float i) {
        verticalOffset = ViewHelper.dpToPx(i);
        invalidateSelf();
    }

    public void setTextSize(float size) {
        // Half the size is kept as the baseline shift used in `draw`.
        textSize = ViewHelper.dpToPx(size);
        textOffset = textSize / 2f;
        paint.setTextSize(textSize);
        invalidateSelf();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        invalidateSelf();
    }
}
