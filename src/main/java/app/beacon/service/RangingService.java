/*
 * Runs the background scan loop that turns BLE scan results into enter, exit and optional "seen"
 * broadcasts for the registered beacon targets. The first start command loads state from
 * BeaconPrefs, and each command with an intent then applies its extras to the debug beacon,
 * publish flag, target map and running flag. While running, dutyCycle starts a scan lasting the
 * scan duration, and scanComplete, called when it ends, compares the matched target with the saved
 * nearest one, broadcasts changes and reposts dutyCycle after the pause. Durations come from the
 * shared RangingBuilder.Timing and switch to the foreground values while a nearest beacon is held.
 */
package app.beacon.service;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.evdelix.androidble.util.BLEDevice;
import com.evdelix.androidble.util.BLELog;
import com.evdelix.androidble.util.KeepAliveService;

import app.beacon.RangingBuilder;
import beacon.scan.BleScanner;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class RangingService extends KeepAliveService {

    private BleScanner scanner;
    private BeaconPrefs prefs;
    private final TargetMap targets = new TargetMap();
    private BLEDevice nearestBeacon = null;
    private BLEDevice debugBeacon = null;
    private final List<BLEDevice> scannedBeacons = new ArrayList<>();
    private Handler handler = new Handler();
    /**
     * Time from which the nearest beacon has counted as unseen, or -1 while it is in range or no
     * exit is pending.
     */
    private long outOfRangeSince = -1;
    /**
     * When true every matching beacon is broadcast as seen each cycle; when false matching stops
     * at the first match.
     */
    private boolean publishFullList = false;
    private boolean running = false;
    private RangingBuilder.Timing timing = RangingBuilder.getSettings();

    private final Runnable dutyCycle = new Runnable() {
        @Override
        public void run() {
            // Checking running here and again in scanComplete lets a stop take effect even when a
            // scan or a delayed post is already pending.
            if(!running){
                return;
            }
            if(scanner != null){
                BLELog.debug("[Duty Cycle] ", timing.getScanMs(nearestBeacon != null), timing.getPauseMs(nearestBeacon != null));
                BleScanner.ScanRequest req = scanner.newRequest();
                req.setDelay(timing.getScanMs(nearestBeacon != null));
                req.setCallback(scanComplete);
                req.start();
            }
        }
    };

    private final Runnable scanComplete = new Runnable(){
        @Override
        public void run() {
            if(!running){
                return;
            }
            BLELog.debug("Scan Cycle complete");
            if(scanner  != null){
                scanner.fillDevices(scannedBeacons, BLEDevice.COMPARATOR);
                Set<BLEDevice> currentTargets = targets.keySet();
                BLEDevice nearest = null;
                for(BLEDevice beacon : scannedBeacons){
                    // Without full publishing, the first match in the order given by
                    // BLEDevice.COMPARATOR becomes nearest and both loops end early.
                    if(!publishFullList && nearest != null){
                        break;
                    }
                    for(BLEDevice target: currentTargets){
                        if(!publishFullList && nearest != null){
                            break;
                        }
                        if(beacon.matches(target)){
                            if(nearest == null){
                                // nearest holds the matching target rather than the scanned
                                // beacon, so it can be compared with the saved nearest and used as
                                // a key into targets.
                                nearest = target;
                            }
                            BLELog.debug(beacon);
                            if(publishFullList){
                                sendBroadcast(seenIntent(beacon, target));
                            }
                        }
                    }
                }
                // While a debug beacon is set, scan results never change the nearest beacon.
                if(debugBeacon != null){
                    BLELog.debug("Using debug beacon as nearest");
                }else{
                    BLEDevice savedNearest = nearestBeacon;
                    if(nearest == null){
                        if(savedNearest != null){
                            long cur = System.currentTimeMillis();
                            // The first miss backdates the start by one pause to count the gap
                            // since the previous scan. With the default foreground scan of 1500
                            // ms, pause of 5000 ms and exit timeout of 20000 ms, successive misses
                            // give 5000, 11500, 18000 and 24500 ms, so the exit is sent on the
                            // fourth missed scan.
                            if(outOfRangeSince == -1){
                                outOfRangeSince = cur - timing.getPauseMs(nearestBeacon != null);
                            }
                            long timeout = cur - outOfRangeSince;
                            BLELog.debug("Attempting to exit >>", timeout);
                            if(timeout  < timing.getExitTimeoutMs()){
                                // still in range.
                            }else{
                                if(nearestBeacon != null){
                                    sendBroadcast(exitRangeIntent());
                                }
                                // With nearestBeacon cleared, later empty scans skip this branch
                                // because savedNearest is then null.
                                nearestBeacon = null;
                            }
                        }
                    }else if(nearest.equals(savedNearest)){
                        // still in range
                        BLELog.debug("Still in range of", nearest.uuid);
                        outOfRangeSince = -1;
                    }else{
                        if(nearestBeacon != null){
                            sendBroadcast(exitRangeIntent());
                        }
                        // A different target replaces the old one: the exit for the old nearest is
                        // sent first, then enterRangeIntent sets nearestBeacon and saves it.
                        outOfRangeSince = -1;
                        sendBroadcast(enterRangeIntent(nearest));
                    }
                }
            }
            // The pause is read after nearestBeacon has been updated, so a cycle that just entered
            // or exited already uses the new duration.
            handler.postDelayed(dutyCycle, timing.getPauseMs(nearestBeacon != null));
        }
    };

    /**
     * Builds the exit broadcast for the current nearest beacon under its target's action, limited
     * to this app's package, and clears the saved nearest in prefs; it leaves nearestBeacon itself
     * set, so callers clear it.
     */
    private Intent exitRangeIntent(){
        if(nearestBeacon == null){
            return null;
        }
        String action = targets.get(nearestBeacon);
        BLELog.error("DID EXIT RANGE OF", nearestBeacon.uuid, action);
        Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        intent.putExtra("entering", false);
        intent.putExtra("beacon", nearestBeacon.toBundleCascade(true));
        prefs.saveNearest(null);
        return intent;
    }

    private Intent seenIntent(BLEDevice beacon, BLEDevice target){
        if(beacon == null){
            return null;
        }
        String action = targets.get(target);
        BLELog.error("CAN SEE", beacon.uuid, action);
        Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        intent.putExtra("seen", true);
        intent.putExtra("beacon", beacon.toBundleCascade(false));
        return intent;
    }

    /**
     * Sets nearestBeacon and saves it before building the intent, so one call both records and
     * announces the entry.
     */
    private Intent enterRangeIntent(BLEDevice beacon){
        nearestBeacon = beacon;
        if(beacon == null){
            return null;
        }
        String action = targets.get(beacon);
        BLELog.error("DID ENTER RANGE OF", beacon.uuid, action);
        Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        intent.putExtra("entering", true);
        intent.putExtra("beacon", beacon.toBundleCascade(true));
        prefs.saveNearest(beacon);
        return intent;
    }


    /**
     * Pending dutyCycle posts are removed before the new state applies; when running is true the
     * first scan starts at once instead of after a pause.
     */
    private void updateRunning(boolean running){
        this.running = running;
        prefs.setRunning(running);
        BLELog.info("Running state is now", this.running);
        handler.removeCallbacks(dutyCycle);
        if(this.running){
            dutyCycle.run();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Explicitly start foreground service on O+.
            startForeground(0, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BLELog.info("Ranging Service destroyed!", randomId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BLELog.debug("BLERangingService onStartCommand");
        if(scanner == null){
            scanner = new BleScanner(this);
        }
        // State is loaded from prefs only on the first command after creation, so a restart with a
        // null intent resumes the saved targets, nearest beacon and running flag.
        if(prefs == null){
            prefs = new BeaconPrefs(this);
            targets.loadFrom(prefs);
            nearestBeacon = prefs.getNearest();
            publishFullList = prefs.isFullPublish();
            BLELog.debug("Starting with nearest", nearestBeacon);
            updateRunning(prefs.isRunning());
        }
        if(intent == null){
            BLELog.info("Ranging Service restarted!", randomId);
            targets.logTargets();
        }else{
            BLELog.info("Ranging Service received Intent!", randomId);
            BLELog.dumpBundle(intent.getExtras());
            if(intent.hasExtra("debugEnabled")){
                if(intent.getBooleanExtra("debugEnabled", false)){
                    Bundle debugBundle = intent.getBundleExtra("debugBeacon");
                    BLEDevice temp = BLEDevice.fromBundle(debugBundle);
                    if(temp != null){
                        // The debug beacon becomes the first target it matches, and once set it is
                        // not replaced by later debug intents.
                        for(BLEDevice target: targets.keySet()){
                            if(temp.matches(target)){
                                if(debugBeacon == null){
                                    debugBeacon = target;
                                }
                                break;
                            }
                        }
                        if(debugBeacon != null){
                            sendBroadcast(enterRangeIntent(debugBeacon));
                        }
                    }
                }else{
                    // Reference comparison: the exit is sent only while the debug target is still
                    // the nearest beacon.
                    if(debugBeacon != null && debugBeacon == nearestBeacon){
                        sendBroadcast(exitRangeIntent());
                        nearestBeacon = null;
                    }
                    debugBeacon = null;
                }
            }
            publishFullList = intent.getBooleanExtra("full_list", publishFullList);
            prefs.setFullPublish(publishFullList);
            BLELog.debug("Publishing full scan list?", publishFullList);
            // "removeAll" clears every target; otherwise only the targets listed under "removed"
            // go, and the "added" targets are applied after either.
            if(intent.getBooleanExtra("removeAll", false)){
                targets.clear();
            }else{
                targets.removeFromBundle(intent.getBundleExtra("removed"));
            }
            targets.addFromBundle(intent.getBundleExtra("added"));
            // The merged map is written back so a later restart loads the same targets.
            targets.saveTo(prefs);
            if(intent.hasExtra("running")){
                updateRunning(intent.getBooleanExtra("running", false));
            }
            targets.logTargets();
            // "resend" broadcasts the entry of the current nearest beacon again without changing
            // which beacon is nearest.
            if(intent.getBooleanExtra("resend", false) && nearestBeacon != null){
                BLELog.info("Resending nearest!");
                sendBroadcast(enterRangeIntent(nearestBeacon));
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
