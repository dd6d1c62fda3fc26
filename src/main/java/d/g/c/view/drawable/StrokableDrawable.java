/*
 * Owns one Paint and switches it between fill and stroke styles. Subclasses draw with getPaint and
 * read isStroked and getInsets to lay out their shape. stroke and fill return the drawable for
 * chaining; setColor2 invalidates it so the new color is drawn.
 */
package d.g.c.view.drawable;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import d.g.c.view.layout.DimensionResolver;

public abstract class StrokableDrawable extends Drawable {
    /**
     * Set up anti-aliased and dithered, and keeps Paint's default color until setColor2 is called.
     */
    private final Paint paint;
    private float strokeWidth;
    private boolean stroked;
    /**
     * Returned by reference, so subclasses can change it in place.
     */
    private final Rect insets = new Rect();

    public StrokableDrawable() {
        Paint newPaint = new Paint();
        PaintKt.setup(newPaint, newPaint.getColor());
        paint = newPaint;
    }

    protected final Rect getInsets() {
        return insets;
    }

    protected final Paint getPaint() {
        return paint;
    }

    protected final boolean isStroked() {
        return stroked;
    }

    public StrokableDrawable stroke(Number widthDp) {
        stroked = true;
        paint.setStyle(Paint.Style.STROKE);
        // A null width switches to the stroke style but keeps the previous stroke width.
        if (widthDp != null) {
            float widthPx = DimensionResolver.INSTANCE.toPixels(widthDp);
            strokeWidth = widthPx;
            paint.setStrokeWidth(widthPx);
        }
        return this;
    }

    public StrokableDrawable fill() {
        stroked = false;
        paint.setStyle(Paint.Style.FILL);
        return this;
    }

    public final void setColor2(int color) {
        paint.setColor(color);
        // Only color changes invalidate here; after stroke or fill, the subclass is responsible
        // for triggering a redraw.
        invalidateSelf();
    }

    @Override // android.graphics.drawable.Drawable
    public int getOpacity() {
        return 0;
    }

    @Override // android.graphics.drawable.Drawable
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override // android.graphics.drawable.Drawable
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }
}
