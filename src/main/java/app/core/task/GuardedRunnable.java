/*
 * Runs a target at most once per defer. run acts only while the pending flag is set, and it clears
 * both the flag and the target before calling, so a re-entrant run from inside the target does
 * nothing. Because the target is dropped, a later defer never runs it again.
 */
package app.core.task;

/**
 * Wraps a runnable that several triggers may fire (e.g. a timeout and a layout listener): after
 * {@link #defer()} the target runs on the first {@link #run()} only; later calls do nothing.
 */
public final class GuardedRunnable implements Runnable {

    private Runnable target;
    private boolean pending;

    public GuardedRunnable(Runnable target) {
        this.target = target;
    }

    /** Marks the target as waiting to run once. */
    public void defer() {
        pending = true;
    }

    @Override
    public void run() {
        if (!pending || target == null) return;
        pending = false;
        Runnable runnable = target;
        target = null;
        runnable.run();
    }
}
