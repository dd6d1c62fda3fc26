/*
 * Runs one background sync at a time and schedules the next one with an alarm. startSync packs a
 * SyncStep into an intent, and onStartCommand unpacks it. runSync then takes a wake lock, sets the
 * syncing flag and starts either the full chain (location sync, beacon ranging, config refresh) or
 * only the wayfinding config refresh. Each path ends in finishSync, which clears the flag,
 * releases the lock, sets the next alarm and stops the service. Because runSync drops any start
 * while the flag is set, every path it begins must reach finishSync.
 */
package com.evdelix.fastpass.manager.sync;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import app.beacon.RangingBuilder;
import app.log.Logger;
import com.evdelix.androidble.util.BLEServiceCompat;

import com.evdelix.fastpass.location.SyncManager;
import com.evdelix.fastpass.model.FPLocation;
import com.evdelix.fastpass.model.wayfinding.FPWayfindingConfig;
import com.evdelix.fastpass.util.ResultHandler;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class SyncService extends Service {
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    /**
     * Set by runSync and cleared by finishSync; while it is true, new start requests are ignored.
     */
    private boolean syncing = false;

    /**
     * Returns early when no run is active, so a repeated call neither releases the lock again nor
     * schedules a second alarm.
     */
    private void finishSync(boolean success) {
        if(!syncing) {
            Logger.error("We're not currently syncing, lets skip this stuff");
            return;
        }
        syncing = false;
        // Release can throw a RuntimeException when the 30-second timeout from runSync has already
        // let the lock go; catching it keeps the alarm and stopSelf from being skipped.
        try {
            wakeLock.release();
        }
        catch(RuntimeException e) {
            Logger.error("Runtime exception during Sync?");
            Logger.error("Probably a Wakelock error, we can ignore this..");
            e.printStackTrace();
        }
        scheduleNextSync(success);
        Logger.debug("Sync Request Complete", success);
        stopSelf();
    }

    /**
     * The step travels as its ordinal under the "step" extra and onStartCommand maps it back, so
     * the declaration order of SyncStep is part of this contract.
     */
    public static void startSync(final SyncStep step, Context context) {
        Intent intent = new Intent(context, SyncService.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("step", step.ordinal());
        BLEServiceCompat.startServiceWithFallback(context, intent);
    }

    // A successful sync runs again after a day, a failed one is retried after five minutes
    private void scheduleNextSync(boolean success) {
        // The PendingIntent targets SyncReceiver with request code 0 every time, so the cancel
        // below removes any alarm from an earlier call and at most one sync alarm stays pending.
        PendingIntent pendingSync = PendingIntent.getBroadcast(this, 0, new Intent(this, SyncReceiver.class), 0);
        long timeNow = System.currentTimeMillis();
        // Example: a success at time T gives T + 86,400,000 ms; a failure gives T + 300,000 ms.
        long nextAlarm = timeNow + (success ? TimeUnit.DAYS.toMillis(1) : TimeUnit.MINUTES.toMillis(5));
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pendingSync);
        // RTC_WAKEUP counts in wall-clock time and wakes the device when the alarm fires.
        alarmManager.set(AlarmManager.RTC_WAKEUP, nextAlarm, pendingSync);
    }

    /**
     * All runs the location sync, ranging and config refresh; WFConfigs runs only the config
     * refresh.
     */
    public enum SyncStep {
        All,
        WFConfigs
    }

    private void runSync(final SyncStep step) {
        if(syncing) {
            Logger.debug("Sync already in progress, probably don't need to sync again");
            return;
        }
        syncing = true;
        // The lock times out after 30 seconds even when finishSync has not been reached by then.
        wakeLock.acquire(30000);
        Logger.debug("Starting Sync");

        switch(step) {
            case All:
                fetchAndSync();
                break;
            case WFConfigs:
                loadLocationsForSync();
                break;
            default:
                finishSync(true);
                break;
        }
    }

    // Works through the list one location at a time, loading each outdated config before moving on
    private void syncWayfindingConfigs(final ArrayList<FPLocation> locations) {
        // The list is consumed from the front, one location per call. For example, a list of three
        // ends on the fourth call, which finds it empty and calls finishSync(true).
        if(locations.size() == 0) {
            finishSync(true);
            return;
        }

        FPLocation location = locations.get(0);
        locations.remove(0);

        FPWayfindingConfig config = new FPWayfindingConfig(location, this);
        if(!config.isConfigUpToDate()) {
            // The next location is handled only from the download callback, so configs load one
            // after another and finishSync waits until the callback chain reaches the end.
            config.downloadConfig(new Runnable() {
                @Override
                public void run() {
                    syncWayfindingConfigs(locations);
                }
            });
        }
        else {
            // An up-to-date config moves straight on to the next location within the same call
            // chain.
            syncWayfindingConfigs(locations);
        }
    }

    /**
     * Collects every location that has a wayfindingType and hands the list to
     * syncWayfindingConfigs; an empty result finishes the sync at once with success.
     */
    private void loadLocationsForSync() {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<FPLocation> query = realm.where(FPLocation.class);
        query.isNotNull("wayfindingType");
        RealmResults<FPLocation> results = query.findAll();
        final ArrayList<FPLocation> locations = new ArrayList<>();
        for (FPLocation loc : results) {
            // copyFromRealm with depth 1 makes detached copies of each location and of the objects
            // it references directly. The list can then be emptied and used from download
            // callbacks without touching the live results.
            locations.add(realm.copyFromRealm(loc, 1));
        }
        syncWayfindingConfigs(locations);
    }

    /**
     * Runs the server location sync first; the rest of the full sync happens in its result
     * callback.
     */
    private void fetchAndSync() {
        SyncManager.syncAllLocations(new ResultHandler() {
            @Override
            public void onResult(boolean success, int code, String status, String message) {
                // Configs are refreshed only after the location sync succeeds. A failure retries
                // in five minutes. Ranging runs for the synced venues' beacon regions, whose
                // entries and exits go to the dropin SDK's LocationTracker ("dropin_ranging").
                if(success) {
                    RangingBuilder ranging = RangingBuilder.create(SyncService.this);
                    RealmQuery<FPLocation> query = Realm.getDefaultInstance().where(FPLocation.class);
                    // Only locations with a timeZone become ranging regions; that field holds the
                    // value FPLocation.applyDetail takes from regionUuidField.
                    query.isNotNull("timeZone");
                    for (FPLocation location : query.findAll()) {
                        ranging.addRegion(location.getTimeZone(), "dropin_ranging");
                    }
                    ranging.setRunning(true).start();
                    // Continues into the config refresh, which calls finishSync once its list is
                    // used up.
                    loadLocationsForSync();
                }
                else {
                    finishSync(false);
                }
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null because the service is only started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // One partial wake lock per service instance, built in onCreate before any onStartCommand
        // call reaches runSync.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "fp_sync_service");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or one with no extras at all, starts no sync.
        if(intent != null && intent.getExtras() != null) {
            // Example: ordinal 0 runs All and 1 runs WFConfigs; 2 or more, or an absent "step" key
            // that reads as 0, runs All.
            final int ordinal = intent.getIntExtra("step", 0);
            final SyncStep step;
            if(ordinal < SyncStep.values().length) {
                step = SyncStep.values()[ordinal];
            }
            else {
                step = SyncStep.All;
            }
            runSync(step);
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
