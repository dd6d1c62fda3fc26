package app.util;

import android.app.Application;

import androidx.annotation.NonNull;

import d.g.c.view.DisplayScale;
import d.g.c.view.layout.DimensionResolver;
import g.z.d.l;
import g.z.d.u;

public final class AppInitializer {

    private static final ActivityTracker activityTracker = new ActivityTracker();

    public static final AppInitializer INSTANCE = new AppInitializer();

    private AppInitializer() {
    }

    public final boolean isForeground() {
        return activityTracker.isForeground();
    }

    /**
     * Call this once; each call registers the same tracker again and doubles its counts.
     */
    public final void initialize(@NonNull Application application) {
        l.e(application, "application");
        ActivityTracker tracker = activityTracker;
        // The application becomes the listener only if it implements ForegroundListener; otherwise
        // the listener is null and no callbacks fire.
        tracker.setListener((ForegroundListener) SafeCast.castOrNull(application, u.b(ForegroundListener.class)));
        application.registerActivityLifecycleCallbacks(tracker);
        DisplayScale.INSTANCE.update(application.getResources());
        DimensionResolver.INSTANCE.setResources(application.getResources());
    }
}
