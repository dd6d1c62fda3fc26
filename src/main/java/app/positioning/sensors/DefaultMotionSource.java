/*
 * A no-op motion source: start, stop and the zone notifications do nothing, isMoving is always
 * false, and getHeading returns 0, meaning no cue flags are set.
 */
package app.positioning.sensors;

import android.content.Context;

import app.positioning.sensors.api.MotionSource;

/**
 * Used when no motion sensing is set up: the device never counts as moving and gives no cue
 * flags, so FloorSelector does not snap to transitions by motion.
 */
public class DefaultMotionSource implements MotionSource {

    @Override
    public void start(Context context) {
    }

    @Override
    public void stop() {
    }

    @Override
    public boolean isMoving() {
        return false;
    }

    @Override
    public int getHeading() {
        return 0;
    }

    @Override
    public void onZoneLeft() {
    }

    @Override
    public void onZoneApplied() {
    }
}
