/*
 * A source is started and stopped around use and told when a zone is left or applied. It is asked
 * whether the device moves and which cue flags hold.
 */
package app.positioning.sensors.api;

import android.content.Context;

/**
 * Motion of the device, used by FloorSelector for animated transitions between zones.
 */
public interface MotionSource {

    void start(Context context);

    void stop();

    boolean isMoving();

    /**
     * The cue flags (ZoneSpec.Flags) of the current motion, matched against a transition's flags.
     */
    int getHeading();

    void onZoneLeft();

    void onZoneApplied();
}
