/*
 * Chooses the floor by beacon vote and keeps an optional active transition that overrides normal
 * positioning. updateZone sets, replaces or ends currentZone using beacon strength, motion and
 * samples. applyZone then locks the state's floor to that transition's interpolated value, and it
 * acts only while hasZone is true. zoneSetTime and zoneClearTime carry the timing shared by these
 * steps.
 */
package app.positioning;

import android.graphics.PointF;
import android.util.SparseArray;

import app.config.BaseConfig;
import app.geofence.spec.ZoneSpec;
import app.geofence.state.ReadingState;
import app.geofence.state.Transition;
import app.geofence.state.ZoneGroup;
import app.positioning.sensors.api.MotionSource;

import java.util.List;

class FloorSelector {
    private final SparseArray<Integer> floorVotes = new SparseArray<>();
    private int floor;
    private Transition currentZone;
    private long zoneSetTime;
    private long zoneClearTime = 0L;

    /**
     * votes starts at 1, so a kind needs at least two readings to win, and on a tie the kind that
     * reached the count first is kept. If no kind wins, including for an empty list,
     * Integer.MAX_VALUE means no floor. Example: kinds [3, 5, 3] give 3, while [3, 5] give
     * MAX_VALUE.
     */
    private int mostCommonFloor(List<ReadingState> beacons) {
        int kind = Integer.MAX_VALUE;
        floorVotes.clear();
        int votes = 1;
        for (ReadingState reading : beacons) {
            int count = floorVotes.get(reading.kind, 0) + 1;
            floorVotes.put(reading.kind, count);
            if (count > votes) {
                kind = reading.kind;
                votes = count;
            }
        }
        return kind;
    }

    /**
     * Only the first reading is tested. Each transition above 0.6 and stronger than any earlier
     * one replaces the zone. The old zone is cleared first so motionSource gets onZoneLeft, even
     * for a transition set earlier in this same loop.
     */
    private void selectZoneByBeacon(List<ReadingState> beacons, BaseConfig config, MotionSource motionSource) {
        ReadingState closestBeacon = (beacons.size() == 0) ? null : beacons.get(0);

        if (closestBeacon != null) {
            float score = 0;
            for (Transition z : config.getTransitions()) {
                float s2 = z.updateStrength(closestBeacon);
                if (s2 > 0.6f && s2 > score) {
                    clearZone(currentZone, motionSource);
                    setZone(z, closestBeacon.kind);
                    score = s2;
                }
            }
            if (score == 0) {
                if (currentZone != null && ZoneSpec.Flags.hasFlags(currentZone.flags, 12)) {
                    clearZone(currentZone, motionSource);
                }
            }
        }
    }

    /**
     * While moving, the zone switches to the transition with the smallest distanceToPoint for the
     * heading, if that is under 20. The replaced zone gets no onZoneLeft call.
     */
    private void snapToNearestZone(MotionSource motionSource, ZoneGroup building, PointF pointF) {
        if (motionSource.isMoving()) {
            int heading = motionSource.getHeading();
            float score = 20f;
            Transition snap = null;
            for (Transition z : building.transitions) {
                float d = z.distanceToPoint(heading, building.kind, pointF);
                if (d < score) {
                    score = d;
                    snap = z;
                }
            }
            if (snap != null)
                setZone(snap, building.kind);
        }
    }

    private void clearZone(Transition z, MotionSource motionSource) {
        if (currentZone != null && z == currentZone) {
            zoneClearTime = System.currentTimeMillis();
            currentZone = null;
            motionSource.onZoneLeft();
        }
    }

    private void setZone(Transition z, int floor) {
        if (z != null) {
            currentZone = z;
            zoneSetTime = System.currentTimeMillis();
            this.floor = floor;
        }
    }


    boolean applyFloorUpdate(PositionState state, List<ReadingState> beacons) {
        boolean floorChanged = false;
        int kind = mostCommonFloor(beacons);
        if (kind != Integer.MAX_VALUE) {
            floorChanged = state.updateFloor(kind);
        }
        return floorChanged;
    }

    /**
     * Any winning vote is locked at once, skipping the countdown that updateFloor applies.
     */
    boolean forceFloorUpdate(PositionState state, List<ReadingState> beacons) {
        int kind = mostCommonFloor(beacons);
        if (kind != Integer.MAX_VALUE) {
            state.lockFloor(kind);
            return true;
        }
        return false;
    }

    /**
     * After a zone is cleared, only beacon strength may pick a new one for 6 seconds, so a
     * just-left transition is not chosen again at once. zoneClearTime starts at 0, so the first
     * call is not held back.
     */
    void updateZone(List<ReadingState> nearbyBeacons, MotionSource motionSource, BaseConfig config, ZoneGroup building, PointF position) {
        selectZoneByBeacon(nearbyBeacons, config, motionSource);
        if (System.currentTimeMillis() - zoneClearTime < 6000L) {
            return;
        }
        if (currentZone != null) {
            snapToNearestZone(motionSource, building, position);
        }
        if (currentZone == null) {
            float score = 0;
            Transition snap = null;
            for (Transition z : building.transitions) {
                float s2 = z.updateFromSamples(nearbyBeacons);
                if (s2 > score) {
                    score = s2;
                    snap = z;
                }
            }
            if (snap != null)
                setZone(snap, building.kind);
        }
        if (currentZone != null && currentZone.isFinished(zoneSetTime)) {
            clearZone(currentZone, motionSource);
        }
    }

    void applyZone(PositionState state, MotionSource motionSource) {
        if (currentZone != null) {
            state.lockFloor(currentZone.interpolate(zoneSetTime, floor, state));
            motionSource.onZoneApplied();
        }
    }

    boolean hasZone() {
        return currentZone != null;
    }
}
