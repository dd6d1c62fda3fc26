/*
 * Turns a Number holding either a dp value or a dimension resource id into pixels, using a
 * Resources object stored through setResources. Numbers below DimenRes.dimenSmall go through
 * ViewKt.dpToPx. Two specific ids map to fixed negative values, and any other id is looked up in
 * the stored resources. It also builds layout params with -1 for both dimensions.
 */
package d.g.c.view.layout;

import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.util.DimenRes;
import d.g.c.view.ViewKt;

import kotlin.jvm.internal.Intrinsics;

public final class DimensionResolver {
    /**
     * Static and shared by every caller; until setResources runs it is null, and resource ids then
     * resolve to 0.
     */
    private static Resources resources;

    public static final DimensionResolver INSTANCE = new DimensionResolver();

    private DimensionResolver() {
    }

    public final void setResources(Resources resources) {
        Intrinsics.checkNotNullParameter(resources, "resources");
        DimensionResolver.resources = resources;
    }

    public final ViewGroup.LayoutParams matchParentParams() {
        // -1 is the framework's MATCH_PARENT, used here for both width and height.
        return new ViewGroup.LayoutParams(-1, -1);
    }

    public final FrameLayout.LayoutParams frameParams() {
        return new FrameLayout.LayoutParams(-1, -1);
    }

    public final LinearLayout.LayoutParams linearParams() {
        return new LinearLayout.LayoutParams(-1, -1);
    }

    public final RelativeLayout.LayoutParams relativeParams() {
        return new RelativeLayout.LayoutParams(-1, -1);
    }

    public final int resolve(Number dpOrRes, boolean raw) {
        Intrinsics.checkNotNullParameter(dpOrRes, "dpOrRes");
        // Values that are not positive are returned unchanged unless raw is set
        if (raw || dpOrRes.floatValue() > 0.0f) {
            return toPixels(dpOrRes);
        }
        return dpOrRes.intValue();
    }

    public final int toPixels(Number dpOrRes) {
        Intrinsics.checkNotNullParameter(dpOrRes, "dpOrRes");
        // The number is truncated to int only to compare it with resource ids. dpToPx receives the
        // whole number, so 1.5 is converted as 1.5 dp.
        int dimenRes = dpOrRes.intValue();
        // Numbers below the first dimension resource id are dp values
        if (dimenRes < DimenRes.dimenSmall) {
            return ViewKt.dpToPx(dpOrRes);
        }
        // These two ids yield -1 and -2 instead of a looked-up size; LayoutParamsKt passes the
        // same numbers as sizes.
        if (dimenRes == DimenRes.dimenMedium) {
            return -1;
        }
        if (dimenRes == DimenRes.dimenLarge) {
            return -2;
        }
        if (resources != null) {
            // getDimensionPixelSize rounds to whole pixels and gives at least 1 for a nonzero
            // size.
            return resources.getDimensionPixelSize(dimenRes);
        }
        return 0;
    }
}
