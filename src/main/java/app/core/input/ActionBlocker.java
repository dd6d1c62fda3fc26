/*
 * Static facade over the single hold of SessionHold: block acquires it, unblock releases it and
 * isBlocked reads it. A block set from one screen is therefore seen by every caller until it is
 * released.
 */
package app.core.input;

import app.util.SessionHold;

/**
 * Global tap lock: a screen blocks while a request runs and unblocks when its result arrives;
 * click handlers return early while it is blocked. It shares the single hold state of
 * {@link SessionHold}, so a hold that is never released times out after 10 seconds.
 */
public final class ActionBlocker {

    private ActionBlocker() {
    }

    public static boolean isBlocked() {
        return SessionHold.INSTANCE.isHeld();
    }

    public static void block() {
        SessionHold.INSTANCE.acquire();
    }

    public static void unblock() {
        SessionHold.INSTANCE.release();
    }
}
