/*
 * Static builders for Paint objects. Every builder starts from createPaint, which has
 * anti-aliasing and dithering on, and then adds colour and/or stroke settings. Stroke widths are
 * given in dp and converted to pixels.
 */
package app.paint;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import app.core.recycler.ViewHelper;

public class PaintFactory {
    private static final RectF TEMP_RECTF = new RectF();
    private static final Rect TEMP_RECT = new Rect();

    public static Paint createPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        return paint;
    }

    public static Paint createColoredPaint(int color) {
        Paint paint = createPaint();
        paint.setColor(color);
        return paint;
    }

    /**
     * strokeWidth is in dp; for example, 2 becomes dpToPx(2) pixels. The style is STROKE only, so
     * shapes are outlined, not filled.
     */
    public static Paint createStrokedPaint(int strokeWidth) {
        Paint paint = createPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ViewHelper.dpToPx(strokeWidth));
        return paint;
    }

    public static Paint createStrokedColoredPaint(int strokeWidth, int color) {
        Paint paint = createStrokedPaint(strokeWidth);
        paint.setColor(color);
        return paint;
    }
}
