package app.util;

/**
 * Counts requests to hold a session. The session stays held while the count
 * is above 0, until 10 seconds have passed since the last acquisition.
 */
public final class SessionHold {

    /**
     * Count and timestamp are static, so every reference to this single instance shares one hold
     * state.
     */
    public static final SessionHold INSTANCE = new SessionHold();

    private SessionHold() {
    }

    private static int count = 0;

    private static long lastTimestamp = 0;

    /**
     * Release the lock on the session
     */
    public final void release() {
        // Clamped at 0, so an extra release never drives the count negative, which isHeld would
        // report as held.
        count = Math.max(0, count - 1);
    }

    /**
     * Set a lock on a session
     */
    public final void acquire() {
        ++count;
        lastTimestamp = System.currentTimeMillis();
    }

    /**
     * @return true if current count of held resources is not 0;
     * if count is greater than 0, ensure that time since last acquisition
     * is less than 10 seconds; otherwise the count is reset, so a hold that
     * is never released times out
     */
    public final boolean isHeld() {
        if (count != 0) {
            // Timeout runs from the last acquire. Acquires at 0 s and 8 s stay held until 18 s;
            // checking here is what clears it.
            if (System.currentTimeMillis() - lastTimestamp >= 10000) {
                reset();
            } else {
                return true;
            }
        }
        return false;
    }

    public final void reset() {
        count = 0;
    }
}
