package app.ui.color;

import android.content.Context;
import android.view.View;

/**
 * A plain view filled with the given background color
 */
public class ColorView extends View {

    /**
     * The color is an ARGB color int, not a color resource id.
     */
    public ColorView(int color, Context context) {
        super(context);
        setBackgroundColor(color);
    }
}
