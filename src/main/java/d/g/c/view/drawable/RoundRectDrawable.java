/*
 * Draws a rounded rectangle, filled or stroked, with the paint from StrokableDrawable. The shape
 * is cached in path and rebuilt whenever the bounds, the corner radius or the fill/stroke mode
 * change. draw and getOutline only read the cached path, so both are empty until one of those
 * triggers has run.
 */
package d.g.c.view.drawable;

import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import d.g.c.view.layout.DimensionResolver;

import kotlin.jvm.internal.Intrinsics;

public class RoundRectDrawable extends StrokableDrawable {
    /**
     * Holds eight values, an x and a y radius for each corner in the order Path.addRoundRect
     * expects; setCornerRadius writes one value to all of them.
     */
    private final float[] radii = new float[8];
    private final RectF rect = new RectF();
    private final Path path = new Path();

    public RoundRectDrawable() {
    }

    public RoundRectDrawable(final int color) {
        this();
        setColor2(color);
    }

    private final void updatePath() {
        // The insets and half the stroke width come off every side: bounds 0..100 with a 4 px
        // stroke give a rect of 2..98.
        rect.set(getBounds());
        // Keep the stroke inside the bounds
        float strokeOffset = isStroked() ? getPaint().getStrokeWidth() / 2.0f : 0.0f;
        rect.left += getInsets().left + strokeOffset;
        rect.right -= getInsets().right + strokeOffset;
        rect.top += getInsets().top + strokeOffset;
        rect.bottom -= getInsets().bottom + strokeOffset;
        path.reset();
        path.addRoundRect(rect, radii, Path.Direction.CW);
        // Asks the host to redraw with the new path.
        invalidateSelf();
    }

    @Override // d.g.c.view.drawable.StrokableDrawable
    public StrokableDrawable stroke(Number widthDp) {
        // The path is rebuilt after the stroke changes, because the stroke offset in updatePath
        // depends on the stroke mode and width.
        super.stroke(widthDp);
        updatePath();
        return this;
    }

    @Override // android.graphics.drawable.Drawable
    public void draw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // The style, color, alpha and color filter all come from the shared paint.
        canvas.drawPath(path, getPaint());
    }

    @Override // d.g.c.view.drawable.StrokableDrawable
    public StrokableDrawable fill() {
        super.fill();
        updatePath();
        return this;
    }

    @Override // android.graphics.drawable.Drawable
    public void getOutline(Outline outline) {
        Intrinsics.checkNotNullParameter(outline, "outline");
        // The outline uses the same path as drawing, so shadows and clipping follow the rounded
        // corners.
        outline.setConvexPath(path);
    }

    public final RoundRectDrawable setCornerRadius(Number dpOrRes) {
        Intrinsics.checkNotNullParameter(dpOrRes, "dpOrRes");
        // Unlike resolve, toPixels converts zero and negative values as well.
        int radiusPx = DimensionResolver.INSTANCE.toPixels(dpOrRes);
        for (int i = 0; i < 8; i++) {
            radii[i] = radiusPx;
        }
        updatePath();
        return this;
    }

    @Override // android.graphics.drawable.Drawable
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updatePath();
    }
}
