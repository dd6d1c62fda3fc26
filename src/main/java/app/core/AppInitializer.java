/*
 * Runs per-activity setup from onCreate; only ScreenInfo is refreshed from the activity, and the
 * saved instance state is not read.
 */
package app.core;

import android.app.Activity;
import android.os.Bundle;

import app.gallery.screen.ScreenInfo;

/**
 * Per-activity setup run from an activity's onCreate.
 */
public final class AppInitializer {

    private AppInitializer() {
    }

    /** Reads the screen size and orientation of the activity into {@link ScreenInfo}. */
    public static void initFromActivity(Activity activity, Bundle savedInstanceState) {
        ScreenInfo.update(activity);
    }
}
