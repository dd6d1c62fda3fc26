/*
 * Keeps one current zone of the building and switches only when the best zone scores at least 0.5
 * and shouldNotify allows it, or when there is no zone yet. A bounded confidence term shrinks when
 * the zone is confirmed and grows otherwise.
 */
package app.positioning;

import android.graphics.PointF;

import app.geofence.state.ReadingState;
import app.geofence.state.Zone;
import app.geofence.state.ZoneGroup;

import java.util.ArrayList;
import java.util.List;

public class ZoneSelector {
    private final List<Zone> zones = new ArrayList<>();

    private ZoneGroup building = null;
    private Zone currentZone = null;
    private int switchCount = 0;
    private float confidence;

    protected ZoneSelector() {
    }

    /**
     * true lowers the term by 0.2, down to 0; false raises it by 0.5, up to 7. From 0, fourteen
     * false calls reach 7.
     */
    private void adjustConfidence(boolean increase) {
        if (increase) {
            if ((confidence -= 0.2) < 0) confidence = 0;
        } else {
            if ((confidence += 0.5) > 7) confidence = 7;
        }
    }

    public float getConfidence() {
        return currentZone == null ? 0 : currentZone.getRadius() + confidence;
    }

    protected Zone selectZone(PointF position, ZoneGroup building, boolean headingAvailable, List<ReadingState> nearbyBeacons) {
        // Zones are recopied only when a different building reference arrives.
        if (building != this.building) {
            this.building = building;
            zones.clear();
            zones.addAll(building.getZones());
        }
        Zone selected = null;
        float score = 0;
        for (Zone z : zones) {
            float s2 = z.update(position, nearbyBeacons, headingAvailable, z == currentZone);
            if (s2 > score) {
                score = s2;
                selected = z;
            }
        }

        // A switch numbers the new zone with the incremented switchCount and resets the old zone's
        // outside time.
        if (score >= 0.5f || currentZone == null) {
            if (selected == currentZone)
                adjustConfidence(true);
            else if (selected.shouldNotify(headingAvailable, switchCount) || currentZone == null) {
                if (currentZone != null) {
                    currentZone.resetOutsideSince();
                }
                selected.setLastEventId(++switchCount);
                currentZone = selected;
            } else {
                adjustConfidence(false);
            }
        } else {
            adjustConfidence(false);
        }
        return currentZone;
    }

}
