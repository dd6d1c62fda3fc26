/*
 * Hands the application object to Prefs and to the PermissionManager singleton, so both hold a
 * context that lives as long as the process rather than as long as an activity.
 */
package app.util;

import android.app.Application;

import app.permission2.PermissionManager;
import app.prefs.Prefs;

/**
 * Process-wide setup of the utility classes, run once from Application.onCreate.
 */
public final class UtilInitializer {

    private UtilInitializer() {
    }

    /** Opens the app's shared preferences behind {@link Prefs} and gives {@link PermissionManager} its context. */
    public static void initialize(Application application) {
        Prefs.init(application);
        PermissionManager.getInstance().init(application);
    }
}
