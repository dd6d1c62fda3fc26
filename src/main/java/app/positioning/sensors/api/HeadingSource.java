/*
 * start and stop bracket the time during which isAvailable is asked.
 */
package app.positioning.sensors.api;

import android.content.Context;

/**
 * Tells PositionManager whether a device heading can be used when picking zones.
 */
public interface HeadingSource {

    void start(Context context);

    void stop();

    boolean isAvailable();
}
