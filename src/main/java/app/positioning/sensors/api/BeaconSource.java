/*
 * The caller starts the source once, calls update on each loop cycle with a list it owns, and
 * stops the source at the end.
 */
package app.positioning.sensors.api;

import android.content.Context;

import app.config.BaseConfig;
import app.geofence.state.ReadingState;

import java.util.List;

/**
 * Supplies the configured beacons currently in range to PositionManager's loop.
 */
public interface BeaconSource {

    /**
     * Returns false when the source cannot run; PositionManager then does not start.
     */
    boolean start(Context context);

    void stop();

    /**
     * Refills beacons with the config's beacons now in range, nearest first, each with its
     * bestDistance set from the latest scan.
     */
    void update(BaseConfig config, List<ReadingState> beacons);
}
