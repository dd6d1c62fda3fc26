/*
 * Adds gravity and weight setters for LinearLayout children to the margin builder, keeping its own
 * typed reference to the same params object.
 */
package ui.layout.params;

import android.view.Gravity;
import android.widget.LinearLayout;

/** {@link LinearLayout} params */
public class LinearLayoutBuilder extends MarginLayoutBuilder<LinearLayoutBuilder> {
    private final LinearLayout.LayoutParams params4;

    public LinearLayoutBuilder(LinearLayout.LayoutParams params) {
        super(params);
        this.params4 = params;
    }

    public LinearLayoutBuilder centerHorizontal() {
        params4.gravity = Gravity.CENTER_HORIZONTAL;
        return this;
    }

    public LinearLayoutBuilder left() {
        params4.gravity = Gravity.LEFT;
        return this;
    }

    public LinearLayoutBuilder setWeight(float weight) {
        // A zero width lets the weight alone decide the width in a horizontal layout.
        params4.width = 0;
        params4.weight = weight;
        return this;
    }
}
