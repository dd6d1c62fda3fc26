/*
 * Holds one view id, made by View.generateViewId when the class is first loaded, so every use in
 * the process gets the same value.
 */
package app.core;

import android.view.View;

/**
 * View ids given to views built in code. Each is generated once per process, so it never equals
 * an id from resources or from {@link app.util.IdRes}.
 */
public final class ViewIds {

    /** The keyboard detector view added to an activity's content. */
    public static final int viewId = View.generateViewId();

    private ViewIds() {
    }
}
