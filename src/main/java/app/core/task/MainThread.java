/*
 * Static shortcuts for Java callers to the main-thread handler held by MainThreadUtil; post
 * forwards as postDelayed with a delay of 0.
 */
package app.core.task;

import android.os.Handler;

import app.util.MainThreadUtil;

/**
 * Static access to the main-thread handler of {@link MainThreadUtil}: post, post with a delay,
 * and cancel a posted runnable.
 */
public final class MainThread {

    private MainThread() {
    }

    public static Handler getHandler() {
        return MainThreadUtil.getMainHandler();
    }

    public static void post(Runnable runnable) {
        MainThreadUtil.postDelayedRunnable(0L, runnable);
    }

    public static void postDelayed(long delay, Runnable runnable) {
        MainThreadUtil.postDelayedRunnable(delay, runnable);
    }

    public static void cancel(Runnable runnable) {
        MainThreadUtil.removeRunnable(runnable);
    }
}
