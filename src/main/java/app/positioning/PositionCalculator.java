/*
 * Estimates the position as an inverse-distance weighted mean of up to three beacons on the given
 * floor, smoothed per axis by low-pass filters. nearbyBeacons is rebuilt by each computePosition
 * call and is the live list that other classes read through getNearbyBeacons.
 */
package app.positioning;

import android.graphics.PointF;

import app.config.BaseConfig;
import app.filter.LowPassFilter;
import app.geofence.state.ReadingState;
import app.core.indoor.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Calculates the current position
 */
public class PositionCalculator {


    private final List<ReadingState> beacons = new ArrayList<>();
    private final List<ReadingState> nearbyBeacons = new ArrayList<>();

    private final LowPassFilter xFilter = new LowPassFilter(0.4f);

    private final LowPassFilter yFilter = new LowPassFilter(0.4f);
    private float value;
    private float value2 = 0;

    protected PositionCalculator() {
    }

    protected List<ReadingState> getNearbyBeacons() {
        return nearbyBeacons;
    }

    protected List<ReadingState> getBeacons() {
        return beacons;
    }

    /**
     * Resets both filters with the given point's coordinates.
     */
    protected void smoothPosition(PointF position) {
        xFilter.reset(position.x);
        yFilter.reset(position.y);
    }

    /**
     * Uses the first three matching readings in list order. Example: x=0 at distance 1 and x=10 at
     * distance 4 give inverse 1.25 and x = 0/1/1.25 + 10/4/1.25 = 2, pulled toward the nearer
     * beacon. With fewer than two readings, value and value2 keep their last results and are
     * filtered again.
     */
    protected void computePosition(PointF pointF, int floor, BaseConfig config) {

        nearbyBeacons.clear();
        float inverse = 0f;

        for (ReadingState state : beacons) {
            if (state.matchesKind(floor)) {
                inverse += 1f / state.bestDistance;
                nearbyBeacons.add(state);
                if (nearbyBeacons.size() == 3)
                    break;
            }
        }

        if (nearbyBeacons.size() >= 2) {
            value2 = 0;
            value = 0;
            // weighted mean of the selected beacons, weight = 1 / distance
            for (ReadingState state : nearbyBeacons) {
                value += (1f * state.posX / state.bestDistance / inverse);
                value2 += (1f * state.posY / state.bestDistance / inverse);
            }

        } else {
            Logger.error("Not enough beacons to position me!");

        }

        pointF.x = xFilter.filter(value);
        pointF.y = yFilter.filter(value2);
    }


}
