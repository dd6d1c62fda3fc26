package app;

import app.util.IdRes;

/**
 * View ids of views built in code.
 */
public final class ViewIds {

    /** Looked up by app.ui.host.BaseActivity under IdRes.viewIdTertiary. */
    public static final int keyboardVisibilityView = IdRes.viewIdTertiary;

    private ViewIds() {
    }
}
