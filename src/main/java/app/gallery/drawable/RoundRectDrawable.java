/*
 * Draws a filled or stroked rounded rectangle with per-corner radii. With `useBounds` false, each
 * draw rebuilds the path from the canvas size, less padding and half the stroke width.
 * `applyShadow` adds a shadow layer to the paint, pads by its extent and installs the drawable as
 * a view's background.
 */
package app.gallery.drawable;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import app.core.recycler.ViewHelper;
import app.gallery.color.ColorUtils;

public class RoundRectDrawable extends BaseShapeDrawable {
    /**
     * Holds eight values, an x and a y radius per corner, in the order Path.addRoundRect expects:
     * top-left, top-right, bottom-right, bottom-left.
     */
    public final float[] cornerRadii = new float[8];
    private final RectF boundsRect = new RectF();
    private final Path path = new Path();
    private boolean useBounds = false;

    public RoundRectDrawable(int color) {
        paint.setColor(color);
    }

    /**
     * Corner i writes slots 2i and 2i+1, so 0 is top-left and 1 is top-right.
     */
    private void setCornerRadiusAt(int i, float f) {
        final float px = ViewHelper.dpToPx(f);
        cornerRadii[i * 2] = px;
        cornerRadii[i * 2 + 1] = px;
    }

    @Override
    public BaseShapeDrawable setStrokeWidth(int strokeWidth) {
        boundsRect.left = this.strokeWidth / 2;
        boundsRect.top = this.strokeWidth / 2;
        return super.setStrokeWidth(strokeWidth);
    }

    @Override
    public void draw(Canvas canvas) {
        buildPath(0, canvas);
        canvas.drawPath(path, paint);
    }

    public RoundRectDrawable applyShadow(View destination, float radius, float dy, float maxAlpha) {
        paint.setShadowLayer(
            ViewHelper.dpToPx(radius),
            0,
            ViewHelper.dpToPx(dy),
            ColorUtils.blackWithAlpha(maxAlpha));
        // Pads by radius plus dy so the blur and offset fit inside the view; radius 4 and dy 2
        // give 6 dp on each side.
        setPadding(radius + dy);
        if (destination != null) {
            // The view gets a software layer so the paint's shadow layer is rendered.
            destination.setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
            destination.setBackground(this);
        }
        return this;
    }

    /**
     * Example on a 200x100 canvas with 12 px padding: without a stroke the rect is (12,12,188,88).
     * With a 4 px stroke, w is 2, giving (14,14,186,86).
     */
    protected Path buildPath(float spread, Canvas canvas) {
        if (useBounds) {
            boundsRect.set(getBounds());

            boundsRect.left += bounds.left;
            boundsRect.top += bounds.top;

            boundsRect.right -= bounds.right;
            boundsRect.bottom -= bounds.bottom;
        } else {
            boundsRect.left = bounds.left;
            boundsRect.top = bounds.top;
            if (strokeEnabled) {
                final int w = strokeWidth / 2;
                boundsRect.left += w;
                boundsRect.top += w;
                boundsRect.right = canvas.getWidth() - w - bounds.right;
                boundsRect.bottom = canvas.getHeight() - w;
            } else {
                boundsRect.right = canvas.getWidth() - bounds.right;
                boundsRect.bottom = canvas.getHeight();
            }
            boundsRect.bottom -= bounds.bottom;
        }

        // Spread insets all four sides; `draw` passes 0.
        if (spread != 0) {

            boundsRect.left += spread;
            boundsRect.top += spread;
            boundsRect.bottom -= spread;
            boundsRect.right -= spread;
        }
        path.reset();

        path.addRoundRect(boundsRect, cornerRadii, Path.Direction.CW);
        return path;
    }

    public RoundRectDrawable setCornerRadius(float radius) {
        final float px = ViewHelper.dpToPx(radius);
        for (int i = 0; i < cornerRadii.length; i++) cornerRadii[i] = px;
        invalidateSelf();
        return this;
    }

    /**
     * Only the top two corners change; the bottom ones keep their earlier values, 0 by default.
     */
    public RoundRectDrawable setTopCornerRadius(float radius) {
        setCornerRadiusAt(0, radius);
        setCornerRadiusAt(1, radius);
        invalidateSelf();
        return this;
    }
}
