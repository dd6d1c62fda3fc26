/*
 * Base for shape drawables that share one Paint, dp-converted padding and a stroke setting;
 * setters return this for chaining. `init` is a hook called at the end of this constructor, before
 * subclass field initializers run. Subclass fields it sets must therefore have no initializers of
 * their own.
 */
package app.gallery.drawable;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import app.core.recycler.ViewHelper;
import app.log.Logger;
import app.paint.PaintFactory;

public abstract class BaseShapeDrawable extends Drawable {
    /**
     * Holds padding in px per side, not the drawable's own bounds.
     */
    protected Rect bounds = new Rect();
    protected RectF rectF = new RectF();
    protected boolean strokeEnabled = false;
    protected int strokeWidth = 0;
    protected boolean alphaEnabled = false;
    protected Paint paint;

    public BaseShapeDrawable() {
        paint = PaintFactory.createPaint();
        init();
    }

    /**
     * Switches the paint to stroke style; the width is given in dp and kept in px.
     */
    public BaseShapeDrawable setStrokeWidth(int strokeWidth) {
        strokeEnabled = true;
        paint.setStyle(Paint.Style.STROKE);
        this.strokeWidth = ViewHelper.dpToPx(strokeWidth);
        paint.setStrokeWidth(this.strokeWidth);
        return this;
    }

    public BaseShapeDrawable setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
        return this;
    }

    public BaseShapeDrawable setPadding(float padding) {
        final int px = ViewHelper.dpToPx(padding);
        // `rectF` receives the raw dp value while `bounds` receives px.
        rectF.set(padding, padding, padding, padding);
        bounds.set(px, px, px, px);
        return this;
    }

    public void init() {
    }

    @Override
    public ConstantState getConstantState() {
        Logger.error("Something is calling getConstantState() on a drawable! You're probably doing something wrong!");
        // The returned state hands back this same instance rather than a copy.
        return new DrawableConstantState(this);
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    /**
     * Caller alpha is ignored unless a subclass sets `alphaEnabled`.
     */
    @Override
    public void setAlpha(int i) {
        if (alphaEnabled) paint.setAlpha(i);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }
}
