/*
 * Carries the position in its own PointF coordinates, along with the floor, the zone and the stats
 * read by the listener. A countdown delays floor changes.
 */
package app.positioning;

import android.graphics.PointF;

import app.filter.LowPassFilter;
import app.geofence.state.Zone;
import app.positioning.stats.PositionStats;

public class PositionState extends PointF {

    protected Zone zone;
    protected int floor;
    protected boolean floorUnknown;
    protected LowPassFilter lowPassFilter = new LowPassFilter(0.2f);
    public final PositionStats stats = new PositionStats();
    private int floorCountdown;


    protected PositionState() {
        reset();
    }

    public Zone getZone() {
        return zone;
    }

    public boolean isFloorUnknown() {
        return floorUnknown;
    }

    protected void reset() {
        floorCountdown = 100;
        floor = 0;
        floorUnknown = true;
        zone = null;
        lowPassFilter.reset(0);
    }

    /**
     * Returns true only when the zone reference changes, including from null to a zone.
     */
    public boolean setZone(Zone newSnap) {
        boolean b = newSnap != zone;
        zone = newSnap;
        return b;
    }

    public void lockFloor(int kind) {
        this.floor = kind;
        floorCountdown = 100;
        floorUnknown = false;
    }

    /**
     * While the floor is unknown, the first vote locks at once. Otherwise each differing vote
     * takes 1 from the countdown and each matching vote adds 2, capped at 100. From 100 it takes
     * 100 differing votes in a row to switch, and the lock goes to whichever floor the last vote
     * named.
     */
    public boolean updateFloor(int kind) {

        if (floorUnknown) {
            lockFloor(kind);
            return true;
        }

        if (kind != this.floor) {
            --floorCountdown;
            if (floorCountdown <= 0) {
                lockFloor(kind);
                return true;
            }
        } else {
            floorCountdown += 2;
            if (floorCountdown >= 100)
                floorCountdown = 100;
        }
        return false;
    }


    public void filterValue(float v) {
        lowPassFilter.filter(v);
    }
}
