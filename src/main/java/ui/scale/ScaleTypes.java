/*
 * Exposes two ImageView scale types as constants under shorter lowercase names.
 */
package ui.scale;

import android.widget.ImageView;

public class ScaleTypes {
    public static final ImageView.ScaleType centerCrop = ImageView.ScaleType.CENTER_CROP;
    public static final ImageView.ScaleType fitCenter = ImageView.ScaleType.FIT_CENTER;
}
