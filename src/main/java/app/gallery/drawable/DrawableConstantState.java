/*
 * Wraps an existing drawable in a ConstantState whose `newDrawable` returns that same instance, so
 * every "new" drawable shares one object and its state; no changing configurations are reported.
 */
package app.gallery.drawable;

import android.graphics.drawable.Drawable;

class DrawableConstantState extends Drawable.ConstantState {
    private final Drawable drawable;

    DrawableConstantState(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public int getChangingConfigurations() {
        return 0;
    }

    @Override
    public Drawable newDrawable() {
        return drawable;
    }
}
