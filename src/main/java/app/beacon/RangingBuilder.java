package app.beacon;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evdelix.androidble.util.BLEServiceCompat;

import app.beacon.service.RangingService;

// Use this class to build your RangingService configuration, then start the
// background RangingService using the `start()` method. Use create(Context)
// to get an instance of this `Builder` class, then use any of the `setX()`
// methods to configure the desired durations for scanning.
public class RangingBuilder {

    // bundles passed as the extras to the ranging service
    private final Bundle extras = new Bundle();
    /**
     * These are sent to the service as the "added" and "removed" extras, which it uses to change
     * its set of target beacons.
     */
    private final Bundle addedBeacons = new Bundle();
    private final Bundle removedBeacons = new Bundle();

    /**
     * settings is static, so every builder and the running service share one Timing. A setter
     * called on any builder changes the values the service reads on its next cycle.
     */
    private static final Timing settings = new Timing();
    private final Context appContext;

    private RangingBuilder(Context context){
        appContext = context;
    }

    private static Intent createServiceIntent(Context context){
        Intent svcIntent = new Intent(context, RangingService.class);
        svcIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return svcIntent;
    }

    public static synchronized Timing getSettings(){
        return settings;
    }


    /**
     * Keeps only the application context, so the builder never holds an Activity and the
     * Application check in start() can pass.
     */
    public static RangingBuilder create(Context context){
        return new RangingBuilder(context.getApplicationContext());
    }

    // Start the ranging service in the background. Passes the current settings to
    // the service as an intent and lets it handle the rest.
    public void start(){

        // initialize the callbacks used to detect foreground/background.
        if(appContext instanceof Application){
            Application app = (Application) appContext;
            // The flag lives in the shared Timing, so the lifecycle callbacks are registered at
            // most once per process, however many builders call start().
            if(!settings.callbacksRegistered){
                app.registerActivityLifecycleCallbacks(new ForegroundTracker());
                settings.callbacksRegistered = true;
            }
        }
        // Both bundles are attached on every start, so the service always receives both keys, even
        // when they are empty.
        extras.putBundle("added", addedBeacons);
        extras.putBundle("removed", removedBeacons);
        Intent svcIntent = createServiceIntent(appContext);
        svcIntent.putExtras(extras);
        BLEServiceCompat.startServiceWithFallback(appContext, svcIntent);
    }

    /**
     * Adds a beacon region as a target; its entry and exit are broadcast with the action. The
     * uuid is upper-cased, as scans read it (BLEDevice drops the dashes).
     */
    public RangingBuilder addRegion(String uuid, String action){
        Bundle region = new Bundle();
        region.putString("uuid", uuid.toUpperCase());
        region.putString("action", action);
        addedBeacons.putBundle(uuid, region);
        return this;
    }

    public RangingBuilder setRunning(boolean running){
        extras.putBoolean("running", running);
        return this;
    }

    public RangingBuilder setMaxBeacons(int maxBeacons){
        RangingBuilder.settings.maxBeacons = maxBeacons;
        return this;
    }

    /**
     * These durations apply only while no activity is started and the service has no nearest
     * beacon; see Timing.getScanMs.
     */
    public RangingBuilder setBackgroundDurations(long scanMs, long pauseMs){
        RangingBuilder.settings.backgroundScanMs = scanMs;
        RangingBuilder.settings.backgroundPauseMs = pauseMs;
        return this;
    }

    public RangingBuilder setForegroundDurations(long scanMs, long pauseMs){
        RangingBuilder.settings.foregroundScanMs = scanMs;
        RangingBuilder.settings.foregroundPauseMs = pauseMs;
        return this;
    }

    public RangingBuilder setRssiThreshold(int minRSSI){
        RangingBuilder.settings.rssiThreshold = minRSSI;
        return this;
    }

    public RangingBuilder setExitTimeoutMs(long exitTimeout){
        RangingBuilder.settings.exitTimeoutMs = exitTimeout;
        return this;
    }


    /**
     * Counts activities between onStart and onStop. The app counts as background when the count is
     * zero or below.
     */
    private class ForegroundTracker implements Application.ActivityLifecycleCallbacks{

        private int activeCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState){

        }

        @Override
        public void onActivityStarted(Activity activity){
            activeCount += 1;
            settings.inBackground = (activeCount <= 0);
        }

        @Override
        public void onActivityResumed(Activity activity){

        }

        @Override
        public void onActivityPaused(Activity activity){

        }

        @Override
        public void onActivityStopped(Activity activity){
            activeCount -= 1;
            settings.inBackground = (activeCount <= 0);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState){

        }

        @Override
        public void onActivityDestroyed(Activity activity){

        }
    }

    /**
     * inBackground starts true and stays true until the tracker sees the first activity start.
     */
    public static class Timing {

        private boolean inBackground = true;
        private int maxBeacons;
        private long exitTimeoutMs = 20000;

        private long foregroundScanMs = 1500;
        private long foregroundPauseMs = 5000;
        private long backgroundScanMs = 3000;
        private long backgroundPauseMs = 10000;
        private int rssiThreshold = -100;
        private boolean callbacksRegistered = false;

        private Timing(){

        }

        /**
         * In the background with no nearest beacon, the defaults give a 3000 ms scan and a 10000
         * ms pause. Once a nearest beacon is known or an activity is started, they give 1500 ms
         * and 5000 ms.
         */
        public long getScanMs(boolean didFindNearest){
            if(inBackground && !didFindNearest){
                return backgroundScanMs;
            }
            return foregroundScanMs;
        }

        public long getPauseMs(boolean didFindNearest){
            if(inBackground && !didFindNearest){
                return backgroundPauseMs;
            }
            return foregroundPauseMs;
        }

        public int getRssiThreshold(){
            return rssiThreshold;
        }

        public long getExitTimeoutMs(){
            return exitTimeoutMs;
        }
    }


}
