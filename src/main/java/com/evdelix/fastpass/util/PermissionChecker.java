/*
 * Answers isReady by asking the system's LocationManager whether location services are on, fresh
 * on every call, with nothing cached.
 */
package com.evdelix.fastpass.util;

import android.content.Context;
import android.location.LocationManager;

import androidx.core.location.LocationManagerCompat;

/**
 * Ready when location services are switched on for the device.
 */
public final class PermissionChecker implements Condition {

    private final Context appContext;

    public PermissionChecker(Context context) {
        // Only the application context is kept, so holding a checker does not keep an activity
        // alive.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public boolean isReady() {
        LocationManager locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        // A missing location service counts as not ready.
        return locationManager != null && LocationManagerCompat.isLocationEnabled(locationManager);
    }
}
