/*
 * Adds FrameLayout gravity setters to the margin builder; each setter replaces the gravity
 * outright rather than combining it with an earlier value.
 */
package ui.layout.params;

import android.view.Gravity;
import android.widget.FrameLayout;

public class FrameLayoutBuilder extends MarginLayoutBuilder<FrameLayoutBuilder> {
    private final FrameLayout.LayoutParams params3;

    public FrameLayoutBuilder(FrameLayout.LayoutParams params) {
        super(params);
        this.params3 = params;
    }

    public FrameLayoutBuilder bottom() {
        params3.gravity = Gravity.BOTTOM;
        return this;
    }

    public FrameLayoutBuilder center() {
        params3.gravity = Gravity.CENTER;
        return this;
    }
}
