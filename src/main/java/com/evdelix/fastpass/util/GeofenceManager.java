/*
 * Keeps a list of circular target regions that are registered with the Play services geofencing
 * client and persisted in the geofences SharedPreferences file, and decides whether the last saved
 * location lies inside any of them. onGeofencesUpdated replaces the regions: it clears the old
 * geofences, stores each region as a Location, registers an enter and an exit geofence per region,
 * and may start high-accuracy location updates. This object is itself the LocationCallback. The
 * first result it gets stops updates, is saved, and is passed with isMonitoring() to
 * KeylessStateManager. pendingLocationCheck gates that location request.
 */
package com.evdelix.fastpass.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Looper;

import app.permission2.PermissionManager;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.evdelix.fastpass.keyless.KeylessStateManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class GeofenceManager extends com.google.android.gms.location.LocationCallback implements GeofenceListener {
    private final MessageSink logger;
    private final Context appContext;
    private final SharedPreferences prefs;
    private final com.google.android.gms.location.GeofencingClient geofencingClient;
    /**
     * Built by onGeofencesUpdated with the region id as provider and the radius as accuracy,
     * restored in the constructor, and replaced only by saveTargets.
     */
    private List<? extends Location> currentTargets;
    private com.google.android.gms.location.FusedLocationProviderClient fusedClient;
    /**
     * Set when a location check is wanted; requestLocationUpdates resets it to false whether or
     * not updates actually start.
     */
    private boolean pendingLocationCheck;
    /**
     * Wall-clock time of the last request that passed the throttle, used for the 30-second limit;
     * zero until the first one.
     */
    private long lastLocationRequestTime;

    public GeofenceManager(final Context context, final MessageSink logger) {
        super();
        this.logger = logger;
        this.appContext = context.getApplicationContext();
        this.geofencingClient = com.google.android.gms.location.LocationServices.getGeofencingClient(context.getApplicationContext());
        // Mode 0 is MODE_PRIVATE. Keys used are targetCount, target0 to targetN-1, and geofence
        // for the saved location.
        this.prefs = context.getSharedPreferences("geofences", 0);
        final List<Location> mutableList = new ArrayList<Location>();
        // Reads target0 up to target(targetCount-1); with no stored count the range is empty and
        // the list starts empty. Entries LocationCodec cannot decode are dropped, so the list may
        // be shorter than targetCount.
        final Iterable<Integer> until = kotlin.ranges.RangesKt.until(0, this.prefs.getInt("targetCount", 0));
        final Collection<Location> destination = new ArrayList<Location>();
        final Iterator<Integer> iterator = until.iterator();
        while (iterator.hasNext()) {
            final Location decode = LocationCodec.decode(this.prefs.getString("target" + ((kotlin.collections.IntIterator) iterator).nextInt(), (String)null));
            if (decode != null) {
                destination.add(decode);
            }
        }
        mutableList.addAll(destination);
        this.currentTargets = mutableList;
    }

    /**
     * Sets pendingLocationCheck before removal when isMonitoring is true, so the next update
     * re-checks the position. It then removes the geofences tied to the shared PendingIntent, logs
     * a SecurityException instead of throwing, and persists an empty target list.
     */
    private final void clearGeofences() {
        if (this.isMonitoring()) {
            this.pendingLocationCheck = true;
        }
        try {
            this.geofencingClient.removeGeofences(this.getGeofencePendingIntent());
        }
        catch (SecurityException ex) {
            this.logger.showMessage("Security Exception clearGeoFences " + ex.getMessage());
        }
        this.saveTargets(kotlin.collections.CollectionsKt.emptyList());
    }

    /**
     * Request code 0 and the same receiver intent on every call, with FLAG_UPDATE_CURRENT, give a
     * matching PendingIntent each time. That is what lets removeGeofences remove what addGeofences
     * registered.
     */
    private final PendingIntent getGeofencePendingIntent() {
        return PendingIntent.getBroadcast(this.appContext, 0, new Intent(this.appContext, (Class)GeofenceBroadcastReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private final Location loadSavedLocation() {
        return LocationCodec.decode(this.prefs.getString("geofence", (String)null));
    }

    /**
     * Null removes the geofence key; otherwise the LocationCodec encoding is stored, written
     * asynchronously by apply().
     */
    private final void saveSavedLocation(final Location location) {
        final SharedPreferences.Editor edit = this.prefs.edit();
        if (location == null) {
            edit.remove("geofence");
        }
        else {
            edit.putString("geofence", LocationCodec.encode(location));
        }
        edit.apply();
    }

    /**
     * Updates the in-memory list and prefs together. Entries beyond the new count stay in prefs
     * but are never read, because the constructor stops at targetCount; shrinking from 3 targets
     * to 1 leaves target1 and target2 stored but ignored.
     */
    private final void saveTargets(final List<? extends Location> currentTargets) {
        this.currentTargets = currentTargets;
        final SharedPreferences.Editor edit = this.prefs.edit().putInt("targetCount", currentTargets.size());
        int index = 0;
        final Iterator<? extends Location> iterator = currentTargets.iterator();
        while (iterator.hasNext()) {
            final int nextIndex = index + 1;
            // A negative index means the counter overflowed past Integer.MAX_VALUE, and this
            // throws rather than writing bad keys.
            if (index < 0) {
                kotlin.collections.CollectionsKt.throwIndexOverflow();
            }
            edit.putString("target" + index, LocationCodec.encode(iterator.next()));
            index = nextIndex;
        }
        edit.apply();
    }

    /**
     * Registers one geofence per info for a single transition, with request ids suffixed _enter or
     * _exit so both registrations of a region can coexist; id 42 becomes 42_enter and 42_exit.
     * Each fence expires after 7 days and has a 5000 ms loitering delay. Returns the Task after
     * attaching logging listeners, Unit when a SecurityException is caught, or null if the client
     * returned no task; callers here ignore the result.
     */
    private final Object addGeofences(final List<GeofenceInfo> list, final boolean enter) {
        // 1 selects the enter transition, 2 the exit transition
        final int initialTrigger = enter ? 1 : 2;
        final int transitionType = enter ? 1 : 2;
        try {
            final String suffix = enter ? "_enter" : "_exit";
            final com.google.android.gms.location.GeofencingClient geofencingClient = this.geofencingClient;
            final com.google.android.gms.location.GeofencingRequest.Builder requestBuilder = new com.google.android.gms.location.GeofencingRequest.Builder();
            // An initial trigger that matches the transition makes a device already inside, or
            // already outside, fire at registration.
            requestBuilder.setInitialTrigger(initialTrigger);
            final ArrayList<com.google.android.gms.location.Geofence> geofences = new ArrayList<com.google.android.gms.location.Geofence>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(list, 10));
            final Iterator<GeofenceInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                final GeofenceInfo geofenceInfo = iterator.next();
                final com.google.android.gms.location.Geofence.Builder geofenceBuilder = new com.google.android.gms.location.Geofence.Builder();
                geofenceBuilder.setRequestId(geofenceInfo.getId() + suffix);
                geofenceBuilder.setExpirationDuration(TimeUnit.DAYS.toMillis(7L));
                geofenceBuilder.setLoiteringDelay((int)TimeUnit.SECONDS.toMillis(5L));
                geofenceBuilder.setTransitionTypes(transitionType);
                geofenceBuilder.setCircularRegion(geofenceInfo.getLatitude(), geofenceInfo.getLongitude(), geofenceInfo.getRadius());
                geofences.add(geofenceBuilder.build());
            }
            requestBuilder.addGeofences(geofences);
            final com.google.android.gms.tasks.Task<Void> task = geofencingClient.addGeofences(requestBuilder.build(), this.getGeofencePendingIntent());
            if (task != null) {
                task.addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                    @Override
                    public final void onFailure(final Exception ex) {
                        GeofenceManager.this.logger.showMessage("Geofence " + suffix + " failure");
                    }
                });
                return task.addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                    @Override
                    public final void onSuccess(final Void result) {
                        GeofenceManager.this.logger.showMessage("Geofence " + suffix + " success");
                    }
                });
            }
        }
        catch (SecurityException ex2) {
            this.logger.showMessage("Security exception " + enter + " " + ex2.getMessage());
            return kotlin.Unit.INSTANCE;
        }
        return null;
    }

    /**
     * Created lazily on first use and then reused, so the same client both requests and removes
     * updates for this callback.
     */
    private final com.google.android.gms.location.FusedLocationProviderClient getFusedClient() {
        if (this.fusedClient == null) {
            this.fusedClient = com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(this.appContext);
        }
        return this.fusedClient;
    }

    /**
     * Runs only when pendingLocationCheck is set, and clears it first. A request within 30000 ms
     * of the previous one is skipped: last at 10 s and now 25 s gives 15 s, under 30 s. Because
     * the flag is already cleared, that check is not retried. Without location permissions nothing
     * is requested, but the timestamp is still updated.
     */
    private final void requestLocationUpdates() {
        if (!this.pendingLocationCheck) {
            return;
        }
        this.pendingLocationCheck = false;
        if (System.currentTimeMillis() - this.lastLocationRequestTime < 30000L) {
            this.logger.showMessage("Not triggering location updates");
            return;
        }
        this.lastLocationRequestTime = System.currentTimeMillis();
        final PermissionManager permissionManager = PermissionManager.getInstance();
        final String[] locationPermissions = PermissionManager.LOCATION_PERMISSIONS;
        if (permissionManager.hasPermissions(Arrays.copyOf(locationPermissions, locationPermissions.length))) {
            try {
                final LocationRequest request = LocationRequest.create();
                // Priority 100 is PRIORITY_HIGH_ACCURACY. Updates every 2 seconds go to this
                // callback on the main looper until onLocationResult or onLocationAvailability
                // removes them.
                request.setPriority(100);
                request.setInterval(2000L);
                request.setFastestInterval(2000L);
                final com.google.android.gms.location.FusedLocationProviderClient fusedClient = this.getFusedClient();
                if (fusedClient != null) {
                    fusedClient.requestLocationUpdates(request, (com.google.android.gms.location.LocationCallback)this, Looper.getMainLooper());
                }
                this.logger.showMessage("Location update triggered");
            }
            catch (SecurityException ex) {
                this.logger.showMessage("Error triggering location update");
            }
        }
    }

    @Override
    public void onGeofencesUpdated(final List<GeofenceInfo> list) {
        this.clearGeofences();
        if (list.isEmpty()) {
            return;
        }
        final ArrayList<Location> locations = new ArrayList<Location>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(list, 10));
        final Iterator<GeofenceInfo> iterator = list.iterator();
        while (iterator.hasNext()) {
            final GeofenceInfo geofenceInfo = iterator.next();
            // Stores the id as provider and the radius as accuracy, so isMonitoring can compare
            // distances with radii.
            final Location location = new Location(geofenceInfo.getId());
            location.setLatitude(geofenceInfo.getLatitude());
            location.setLongitude(geofenceInfo.getLongitude());
            location.setAccuracy(geofenceInfo.getRadius());
            locations.add(location);
        }
        this.saveTargets(locations);
        // Each region is registered twice, once for entry and once for exit.
        this.addGeofences(list, true);
        this.addGeofences(list, false);
        // clearGeofences set the flag above if isMonitoring was true before clearing.
        if (this.pendingLocationCheck) {
            this.requestLocationUpdates();
        }
    }

    @Override
    public boolean isMonitoring() {
        final Location savedLocation = this.loadSavedLocation();
        if (savedLocation != null) {
            final List<? extends Location> currentTargets = this.currentTargets;
            search: {
                if (currentTargets instanceof Collection) {
                    if (currentTargets.isEmpty()) {
                        break search;
                    }
                }
                final Iterator<? extends Location> iterator = currentTargets.iterator();
                Location target;
                do {
                    if (!iterator.hasNext()) {
                        break search;
                    }
                    target = iterator.next();
                } while (!(savedLocation.distanceTo(target) < target.getAccuracy() + savedLocation.getAccuracy() / 2.0f));
                return true;
            }
            return false;
        }
        // Without a saved location this reports true
        return true;
    }

    @Override
    public void onLocationAvailability(final LocationAvailability locationAvailability) {
        // A null or unavailable report stops updates, and the request is not renewed here.
        super.onLocationAvailability(locationAvailability);
        if (locationAvailability == null || !locationAvailability.isLocationAvailable()) {
            this.logger.showMessage("Location not available");
            final com.google.android.gms.location.FusedLocationProviderClient fusedClient = this.getFusedClient();
            if (fusedClient != null) {
                fusedClient.removeLocationUpdates((com.google.android.gms.location.LocationCallback)this);
            }
        }
    }

    @Override
    public void onLocationResult(final LocationResult locationResult) {
        super.onLocationResult(locationResult);
        this.logger.showMessage("Location updated");
        final com.google.android.gms.location.FusedLocationProviderClient fusedClient = this.getFusedClient();
        if (fusedClient != null) {
            fusedClient.removeLocationUpdates((com.google.android.gms.location.LocationCallback)this);
        }
        if (locationResult != null) {
            final Iterable<Location> locations = locationResult.getLocations();
            if (locations != null) {
                // Picks the location with the smallest accuracy radius
                final Iterator<Location> iterator = locations.iterator();
                Location best;
                if (!iterator.hasNext()) {
                    best = null;
                }
                else {
                    best = iterator.next();
                    if (iterator.hasNext()) {
                        float bestAccuracy = best.getAccuracy();
                        do {
                            final Location candidate = iterator.next();
                            final float accuracy = candidate.getAccuracy();
                            // Strict comparison keeps the earlier location on ties.
                            if (Float.compare(bestAccuracy, accuracy) > 0) {
                                best = candidate;
                                bestAccuracy = accuracy;
                            }
                        } while (iterator.hasNext());
                    }
                }
                if (best != null) {
                    this.logger.showMessage("Location from " + best.getProvider() + ", acc " + best.getAccuracy());
                    this.saveSavedLocation(best);
                    final KeylessStateManager.Companion companion = KeylessStateManager.Companion;
                    final Context appContext = this.appContext;
                    // isMonitoring reads the location just saved, because apply() updates the
                    // in-memory prefs at once, so the flag reflects this fix.
                    companion.startWithGeofence(appContext, this.isMonitoring());
                }
            }
        }
    }

    /**
     * Only marks a check as wanted; updates start on the next onGeofencesUpdated call that reaches
     * requestLocationUpdates.
     */
    public void requestLocationCheck() {
        this.pendingLocationCheck = true;
    }
}
