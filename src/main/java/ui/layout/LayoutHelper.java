/*
 * Runs a callback once a view has gone through a given number of global layouts, and can also post
 * it to the main thread after a timeout. runAfterLayout wraps the callback in a GuardedRunnable,
 * calls defer on it, and posts it when the timeout is not -1. It then hands the callback to a
 * chain of one-shot listeners: each listener removes itself after one layout and registers a
 * successor whose count is one lower.
 */
package ui.layout;

import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import app.core.task.GuardedRunnable;
import app.core.task.MainThread;
import app.log.Logger;

@Deprecated
public class LayoutHelper {
    /** Runs the target {@link Runnable} after the nth layout. If the delay is reached before
     * the specified number of layouts is passed, the runnable will be invoked. */
    public static void runAfterLayout(int skipLayouts, View bound, long delayTimeout,
                                      Runnable runnable) {
      Logger.logBanner("You are using something that listens to a GlobalLayout. This is a relic from our past. " +
              "Do not use this method, You should be using onLayoutChangedListeners...");

        if (runnable == null) return;
        if (bound == null) return;

        final GuardedRunnable guarded = new GuardedRunnable(runnable);

        // Run it after the delay
        guarded.defer();
        // A timeout of -1 means no delayed post, so only the layout chain can run the callback.
        if(delayTimeout != -1) {
            MainThread.postDelayed(delayTimeout, guarded);
        }

        new RepeatingLayoutListener(guarded, bound, skipLayouts);
    }

    public static void runAfterLayout(View bound, Runnable runnable) {
        runAfterLayout(0, bound, -1, runnable);
    }

    private static class RepeatingLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private View view;
        private Runnable callback;
        private int count;

        private RepeatingLayoutListener(Runnable callback, View view, int count) {
            this.callback = callback;
            this.view = view;
            this.count = count;
            if(view != null)
                view.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }

        @Override
        public void onGlobalLayout() {
            // Counts 0 and 1 both run on the first layout. With skipLayouts 3, listeners counting
            // 3, 2 and then 1 are registered, and the callback runs on the third layout.
            if(count <= 1) {
                if(callback != null)
                    callback.run();
            }

            try {
                final ViewTreeObserver vto = view == null? null : view.getViewTreeObserver();
                if(vto != null)
                    vto.removeGlobalOnLayoutListener(this);
            } catch(NullPointerException e) {
                Log.e("LayoutHelper", "Null ptr absorbed on callback");
                e.printStackTrace();
                // When this branch runs, a count above one creates a successor with a null view,
                // which never registers, so the chain ends.
                view = null; callback = null;
            }

            if(count > 1) {
                new RepeatingLayoutListener(callback, view, count - 1);
            }
            // Clearing both fields releases this listener's hold on the view and the callback.
            view = null; callback = null;
        }
    }
}
