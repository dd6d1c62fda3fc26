/*
 * Counts the application's activities that are between onActivityStarted and onActivityStopped,
 * and tells an optional ForegroundListener when that count rises from zero to one or falls back to
 * zero. AppInitializer holds one instance, sets its listener and registers it for lifecycle
 * callbacks, so activity starts and stops after that call pass through here. Activities that
 * implement ActivityHost are also remembered as the latest started host. onActivityCreated
 * forwards each new activity to per-activity setup; the other callbacks only check their
 * arguments.
 */
package app.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import app.ui.host.ActivityHost;

import kotlin.jvm.internal.Intrinsics;

/**
 * Tracks started activities to report when the app moves to the foreground
 * or to the background
 */
final class ActivityTracker implements android.app.Application.ActivityLifecycleCallbacks {
    /**
     * The last started activity that is an ActivityHost; it is cleared only when that same
     * activity stops.
     */
    private ActivityHost foregroundActivity = null;

    /**
     * Activities started but not yet stopped. If B starts before A stops, the count goes 1, 2, 1
     * and neither listener callback fires.
     */
    private int startedCount = 0;

    private ForegroundListener listener = null;

    public final boolean isForeground() {
        return startedCount > 0;
    }

    public final void setListener(ForegroundListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Per-activity setup (screen size for ScreenInfo), as PresentActivity runs it itself.
        app.core.AppInitializer.initFromActivity(activity, bundle);
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(bundle, "bundle");
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Activities that are not ActivityHost still count toward startedCount.
        ActivityHost tracked = activity instanceof ActivityHost ? (ActivityHost) activity : null;
        if (tracked != null) {
            foregroundActivity = tracked;
        }
        ++startedCount;
        // Only the step from zero to one reports foreground.
        if (startedCount == 1) {
            ForegroundListener listener = this.listener;
            if (listener != null) {
                listener.onForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Cleared only when the stopping activity is the stored host; stopping any other activity
        // keeps it.
        if (Intrinsics.areEqual(foregroundActivity, activity)) {
            foregroundActivity = null;
        }
        --startedCount;
        // Only the step down to zero reports background.
        if (startedCount == 0) {
            ForegroundListener listener = this.listener;
            if (listener != null) {
                listener.onBackground();
            }
        }
    }
}
