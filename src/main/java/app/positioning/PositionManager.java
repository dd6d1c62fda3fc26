/*
 * Runs the positioning loop on its own thread about every 100 ms once start succeeds. Each pass
 * refreshes beacon readings, then either forces a floor while it is unknown or votes on it. The
 * position comes either from an active transition or from weighted beacons snapped to a path and
 * matched to a zone. Results go into one PositionState, which the listener receives on the main
 * thread through the handler. stop only clears running and stops the sensors; the loop thread
 * exits on its own and then decrements stopRequests.
 */
package app.positioning;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import app.config.BaseConfig;
import app.geofence.state.ZoneGroup;
import app.core.indoor.Logger;
import app.positioning.sensors.CompassHeadingSource;
import app.positioning.sensors.DefaultBeaconSource;
import app.positioning.sensors.DefaultHeadingSource;
import app.positioning.sensors.DefaultMotionSource;
import app.positioning.sensors.api.BeaconSource;
import app.positioning.sensors.api.HeadingSource;
import app.positioning.sensors.api.MotionSource;

public class PositionManager {
    private final PositionState state = new PositionState();
    private ZoneGroup building = null;
    private final PointF position = new PointF();
    private PathSnapper pathSnapper;
    private FloorSelector floorSelector;
    private ZoneSelector zoneSelector;
    private PositionCalculator positionCalculator;


    private BaseConfig config = null;
    private boolean running = false;
    private int stopRequests = 0;
    private BeaconSource beaconSource = new DefaultBeaconSource();
    private HeadingSource headingSource = new DefaultHeadingSource();

    private MotionSource motionSource = new DefaultMotionSource();
    private PositionListener listener = null;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Before touching the helpers, polls every 300 ms until any previous loop has exited
     * (stopRequests back to 0) and the config has loaded.
     */
    private final Runnable loopTask = new Runnable() {
        @Override
        public void run() {
            while (stopRequests != 0) {
                Logger.info("Waiting for previous Config to terminate..");
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                }
            }
            while (!config.isLoaded()) {
                Logger.info("Waiting for config to load..");
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                }
            }
            Logger.info("Wayfinding Started!", config);
            config.logSummary();

            while (running) {
                long start = System.currentTimeMillis();
                // beaconSource.update receives the calculator's own list, so the steps below read
                // whatever it wrote there.
                beaconSource.update(config, positionCalculator.getBeacons());
                state.stats.update(positionCalculator.getBeacons());

                boolean updated = false;
                if (!state.isFloorUnknown() && building != null) {
                    boolean floorChanged = floorSelector.applyFloorUpdate(state, positionCalculator.getBeacons());
                    if (floorChanged) {
                        updated = true;
                        building = config.getFloor(state.floor);
                    }
                    // updateZone gets nearbyBeacons from the previous computePosition, since this
                    // pass has not recomputed it yet. While a zone stays active, computePosition
                    // is skipped and that list stays unchanged.
                    floorSelector.updateZone(positionCalculator.getNearbyBeacons(), motionSource, config, building, position);
                    if (floorSelector.hasZone()) {
                        floorSelector.applyZone(state, motionSource);
                        updated = true;
                        // PositionState is a PointF, so the filters are reset with the state's
                        // current point.
                        positionCalculator.smoothPosition(state);
                    } else {
                        //position calculation, continuous update
                        positionCalculator.computePosition(position, state.floor, config);
                        state.stats.rawPosition.set(position);
                        pathSnapper.snapToPath(positionCalculator.getNearbyBeacons(), position, building);
                        boolean headingAvailable = headingSource.isAvailable();
                        state.stats.headingAvailable = (headingAvailable);
                        // The non-short-circuit | makes setZone run every time, so the state's
                        // zone is updated even when floorChanged is already true.
                        updated = floorChanged | state.setZone(zoneSelector.selectZone(position, building, headingAvailable, positionCalculator.getBeacons()));
                        state.filterValue(zoneSelector.getConfidence());
                        state.set(position);
                    }
                } else {
                    Logger.error("Floor Unknown");
                    updated = floorSelector.forceFloorUpdate(state, positionCalculator.getBeacons());
                    if (updated) {
                        building = config.getFloor(state.floor);
                    }
                }
                if (updated && listener != null) {
                    handler.post(notifyTask);
                }
                // Sleeps for whatever remains of 100 ms. A pass that took 130 ms sleeps 0 and the
                // next one starts at once.
                long elapsed = System.currentTimeMillis() - start;
                try {
                    Thread.sleep(Math.max(0L, 100L - elapsed));
                } catch (InterruptedException e) {
                }
            }
            // Releases a loop started by a later start call from its first wait.
            stopRequests--;
        }
    };
    private final Runnable notifyTask = new Runnable() {
        @Override
        public void run() {
            listener.onPositionUpdate(state);
        }
    };

    static {
        new PositionManager();
    }

    {
        resetState();
    }

    private void resetState() {
        state.reset();
    }

    /**
     * Stops any running loop first. A null from isEnabled selects the default heading source;
     * otherwise the compass source gets that flag.
     */
    public void setConfig(BaseConfig config2) {
        stop();
        config = config2;
        Boolean compassSupported = config.isEnabled();
        if (compassSupported == null) {
            headingSource = new DefaultHeadingSource();
        } else {
            headingSource = new CompassHeadingSource(compassSupported);
        }
    }

    public void setListener(PositionListener listener) {
        this.listener = listener;
    }

    /**
     * Rejects a second start, a null config or one that is not ready. Each start builds fresh
     * helpers, so no paths, votes or zones carry over. If the beacon source fails, it returns
     * before starting the motion or heading sources or the loop.
     */
    public void start(Context context) {
        if (running) {
            Logger.error("Cannot start PositionManager, it is already running");
            return;
        }
        if (config == null) {
            Logger.error("Cannot start PositionManager, Config is null!");
            return;
        }
        if (!config.isReady()) {
            Logger.error("Cannot start PositionManager, Config is invalid!");
            return;
        }
        pathSnapper = new PathSnapper();
        floorSelector = new FloorSelector();
        zoneSelector = new ZoneSelector();
        positionCalculator = new PositionCalculator();
        state.reset();
        if (!beaconSource.start(context)) {
            Logger.error("Beacon provider is not valid! onStart failed");
            return;
        }
        motionSource.start(context);
        headingSource.start(context);
        resetState();
        running = true;
        new Thread(loopTask).start();
    }

    public void stop() {
        if (!running) {
            Logger.error("Cannot stop PositionManager, it is not running");
            return;
        }
        stopRequests++;
        running = false;
        beaconSource.stop();
        motionSource.stop();
        headingSource.stop();
    }

    public interface PositionListener {

        void onPositionUpdate(PositionState state);

    }
}
