package app.util;

import android.app.Application;

import app.prefs.Prefs;

/**
 * Process-wide setup of the utility classes, run once from Application.onCreate.
 */
public final class UtilInitializer {

    private UtilInitializer() {
    }

    /** Opens the app's shared preferences behind {@link Prefs}. */
    public static void initialize(Application application) {
        Prefs.init(application);
    }
}
