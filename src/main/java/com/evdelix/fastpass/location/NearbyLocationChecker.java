/*
 * Decides whether the device's last known position is within 500 metres of any stored location
 * that has serviceToMeEnabled and both coordinates, and selects the first match when no location
 * is selected yet. One shared instance does the work. checkProximity asks the fused location
 * provider for the last location, then onComplete scans Realm, updates the nearby flag and last
 * location, and notifies the stored ProximityListener once before clearing it.
 */
package com.evdelix.fastpass.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.evdelix.fastpass.model.FPLocation;

import app.log.Logger;
import app.permission2.PermissionManager;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

public class NearbyLocationChecker implements OnCompleteListener<Location>, OnFailureListener
{

    private static final NearbyLocationChecker INSTANCE = new NearbyLocationChecker();

    private boolean requestPending;
    private boolean nearby;
    private long lastCheckTime;
    private ProximityListener listener;
    private Location lastLocation;

    private NearbyLocationChecker()
    {
        requestPending = false;
        nearby = false;

        lastCheckTime = 0;
        lastLocation = null;
    }

    public static NearbyLocationChecker getInstance()
    {
        return INSTANCE;
    }


    @Override
    public void onComplete(Task<Location> items)
    {
        requestPending = false;

        if (!items.isSuccessful())
            return;
        try
        {
            items.getResult();
        }
        catch (Exception error)
        {
            Logger.error("Error loading recent location");
            error.printStackTrace();
            return;
        }


        // Set before the scan, so checkProximity skips new requests for 20 seconds even when the
        // result is null.
        lastCheckTime = System.currentTimeMillis();


        final Realm realm = Realm.getDefaultInstance();



        RealmQuery<FPLocation> query = realm.where(FPLocation.class);
        query.equalTo("serviceToMeEnabled", true);
        query.isNotNull("latitude");
        query.isNotNull("longitude");

        final RealmResults<FPLocation> locations = query.findAll();

        Location recent = items.getResult();
        lastLocation = recent;


        if (recent != null)
        {

            Location location = new Location("none");

            // Reset first so an earlier positive result does not persist when no candidate is
            // close now.
            nearby = false;

            for (final FPLocation checkLocation : locations)
            {

                location.setLatitude(checkLocation.getLatitude());
                location.setLongitude(checkLocation.getLongitude());


                float distanceInMeters = recent.distanceTo(location);
                // distanceTo gives metres: a candidate 350 m away counts as nearby, one at 600 m
                // does not, and exactly 500 counts.
                if (distanceInMeters <= 500)
                {
                    nearby = true;
                    Logger.debug("User is near", checkLocation.getTitle());



                    // only auto-select this location when no location is selected yet

                    FPLocation selectedLocation = FPLocation.querySelectedLocation(realm);

                    if (selectedLocation == null)
                    {
                        realm.executeTransaction(new Realm.Transaction()
                        {
                            @Override
                            public void execute(Realm r)
                            {
                                checkLocation.selectLocation(r);
                            }
                        });
                    }





                    // The first match in query order ends the scan, so at most one location is
                    // selected per check.
                    break;
                }
            }

        }
        else
        {

            nearby = false;
        }

        // Closed only after the loop, since the results and objects read above belong to this
        // instance.
        realm.close();


        if (listener != null)
            listener.onResult(nearby);

        // Each listener gets at most one result, so the next checkProximity call must supply one
        // again.
        listener = null;
    }



    public Location getLastLocation() { return lastLocation; }

    @Override
    public void onFailure(Exception exception)
    {
        requestPending = false;
        listener = null;
    }


    public boolean isNearby()
    {
        return nearby;
    }




    /**
     * Returns without a request for a null activity or within 20 seconds of the last successful
     * check. Otherwise the listener replaces any earlier one, so while a request is pending only
     * the latest listener is notified.
     */
    public void checkProximity(Activity activity, ProximityListener listener)
    {

        if (activity == null)
        {
            return;
        }


        // With lastCheckTime 100000, a call at 115000 returns and one at 120000 proceeds; the
        // initial 0 lets the first call through.
        if (System.currentTimeMillis() - lastCheckTime < 20000)
        {
            return;
        }

        // The singleton keeps the listener until a result arrives, so Context listeners are
        // refused.
        if (listener instanceof Context)
            throw new IllegalArgumentException("You shouldn't be using a context as a callback.. It might leak...");

        this.listener = listener;

        if (requestPending)
        {
            return;
        }

        if (PermissionManager.getInstance().hasPermissions(PermissionManager.LOCATION_PERMISSIONS))
        {

            try
            {
                requestPending = true;

                LocationServices.getFusedLocationProviderClient(activity).getLastLocation().addOnCompleteListener(this).addOnFailureListener(this);
            }
            catch (SecurityException ignore)
            {
                // nothing
            }
        }
    }



    public interface ProximityListener
    {
        void onResult(boolean isNearby);
    }
}
