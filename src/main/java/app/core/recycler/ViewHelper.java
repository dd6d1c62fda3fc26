/*
 * Static Java entry points that forward to ViewKt, DimensionResolver and View, so Java callers
 * need neither Kotlin extension syntax nor INSTANCE references.
 */
package app.core.recycler;

import android.view.View;
import android.view.ViewGroup;

import d.g.c.view.ViewKt;
import d.g.c.view.layout.DimensionResolver;

/**
 * Static view helpers; the conversions use the display density of {@link ViewKt} and
 * {@link DimensionResolver}.
 */
public final class ViewHelper {

    private ViewHelper() {
    }

    public static int dpToPx(Number dp) {
        return ViewKt.dpToPx(dp);
    }

    public static float pxToDp(Number px) {
        return ViewKt.pxToDp(px);
    }

    /** A dp value or a dimension resource id, in pixels. */
    public static int toPixels(Number dpOrRes) {
        // DimensionResolver decides whether the number is read as dp or as a resource id.
        return DimensionResolver.INSTANCE.toPixels(dpOrRes);
    }

    public static void enableLayoutTransition(ViewGroup group) {
        ViewKt.animateLayoutChanges(group);
    }

    public static int generateViewId() {
        return View.generateViewId();
    }
}
