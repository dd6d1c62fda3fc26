/*
 * Holds one ActivityTracker for the process and exposes its foreground state; initialize wires
 * that tracker to the application and passes the application's resources to display helpers.
 */
package app.util;

import android.app.Application;

import androidx.annotation.NonNull;

import d.g.c.view.DisplayScale;
import d.g.c.view.layout.DimensionResolver;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class AppInitializer {

    private static final ActivityTracker activityTracker = new ActivityTracker();

    public static final AppInitializer INSTANCE = new AppInitializer();

    private AppInitializer() {
    }

    public final boolean isForeground() {
        return activityTracker.isForeground();
    }

    public final void initialize(@NonNull Application application) {
        Intrinsics.checkNotNullParameter(application, "application");
        ActivityTracker tracker = activityTracker;
        // The application becomes the listener only if it implements ForegroundListener; otherwise
        // the listener is null.
        tracker.setListener((ForegroundListener) SafeCast.castOrNull(application, Reflection.getOrCreateKotlinClass(ForegroundListener.class)));
        // Activities started before this call are not counted.
        application.registerActivityLifecycleCallbacks(tracker);
        DisplayScale.INSTANCE.update(application.getResources());
        DimensionResolver.INSTANCE.setResources(application.getResources());
    }
}
