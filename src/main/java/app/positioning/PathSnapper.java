/*
 * Moves the computed position onto the nearest path segment linked to the first nearby beacon and
 * writes the projected point back into the caller's PointF. The candidate list is rebuilt only
 * when that beacon's key changes. The last snapped segment is kept as a fallback.
 */
package app.positioning;

import android.graphics.PointF;

import app.geofence.state.ReadingState;
import app.geofence.state.Segment;
import app.geofence.state.ZoneGroup;
import app.core.indoor.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Decides and snaps the current position to a nearby path
 */
public class PathSnapper {


    private final List<Segment> candidatePaths = new ArrayList<>();

    private int lastPathId = 0;
    private Segment lastPath = null;

    protected PathSnapper() {
    }


    public void snapToPath(List<ReadingState> nearbyBeacons, PointF position, ZoneGroup building) {

        if (nearbyBeacons.size() != 0) {
            ReadingState beacon = nearbyBeacons.get(0);
            int i = beacon.key;
            // Rebuilding only on a new key keeps the candidates across cycles. Ids missing from
            // segmentsById are logged and skipped.
            if (i != lastPathId) {

                candidatePaths.clear();
                for (int sid : beacon.values) {
                    Segment path = building.segmentsById.get(sid);
                    if (path != null) {
                        candidatePaths.add(path);
                    } else {
                        Logger.error("Unknown path id", sid);
                    }
                }
                lastPathId = i;
            }
        }
        Segment snap = null;
        float score = Float.MAX_VALUE;
        for (Segment p : candidatePaths) {
            float d = p.distanceTo(position);
            if (d < score) {
                score = d;
                snap = p;
            }
        }
        // With no candidate the previous segment is reused. distanceTo is called on it for this
        // position before its projX and projY are read, as in the loop above.
        if (snap == null && lastPath != null) {
            lastPath.distanceTo(position);
            snap = lastPath;
        }
        if (snap != null) {
            lastPath = snap;
            position.x = snap.projX;
            position.y = snap.projY;

        }
    }
}
