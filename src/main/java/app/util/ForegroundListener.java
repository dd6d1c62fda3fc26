/*
 * Receives app-wide foreground and background transitions from ActivityTracker.
 */
package app.util;

public interface ForegroundListener {
    void onForeground();

    void onBackground();
}
