/*
 * Mutable holder whose beacon fields update rewrites each cycle; its owner sets the other fields
 * directly.
 */
package app.positioning.stats;

import android.graphics.PointF;

import app.geofence.state.ReadingState;

import java.util.List;

/**
 * Figures from PositionManager's latest loop cycle: the beacons in range, the position before
 * path snapping and whether a heading was available.
 */
public class PositionStats {

    public final PointF rawPosition = new PointF();
    public boolean headingAvailable;
    public int beaconCount;
    /**
     * Key of the nearest beacon, 0 when none is in range.
     */
    public int nearestKey;
    /**
     * Float.MAX_VALUE stands for no beacon in range, so any real distance compares smaller.
     */
    public float nearestDistance = Float.MAX_VALUE;

    public void update(List<ReadingState> beacons) {
        beaconCount = beacons.size();
        if (beaconCount == 0) {
            nearestKey = 0;
            nearestDistance = Float.MAX_VALUE;
        } else {
            // Takes the first entry as the nearest, which relies on the list being sorted nearest
            // first, as BeaconSource.update gives it.
            ReadingState nearest = beacons.get(0);
            nearestKey = nearest.key;
            nearestDistance = nearest.bestDistance;
        }
    }
}
