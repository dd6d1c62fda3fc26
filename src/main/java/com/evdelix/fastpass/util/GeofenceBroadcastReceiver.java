/*
 * Handles geofence transition broadcasts. It saves the triggering location, calls
 * KeylessStateManager.startWithGeofence with true on enter and false on exit, and shows toasts
 * describing the event. An event with an error skips the location save and the keyless call and
 * shows only an error toast.
 */
package com.evdelix.fastpass.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;

import com.google.android.gms.location.GeofencingEvent;
import com.evdelix.fastpass.keyless.KeylessStateManager;

public final class GeofenceBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without a context there is no application context for the work below, so handling ends
        // quietly.
        if (context == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            return;
        }

        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        final ToastLogger toastLogger = new ToastLogger(appContext, null);
        // Mode 0 keeps the preferences private to the app. The encoded location is stored under
        // the "geofence" key, and each event overwrites the previous one.
        SharedPreferences preferences = appContext.getSharedPreferences("geofences", 0);

        if (!geofencingEvent.hasError()) {
            Location loc = geofencingEvent.getTriggeringLocation();
            if (loc != null) {
                toastLogger.showMessage("Geo Accuracy " + loc.getAccuracy());

                preferences.edit().putString("geofence", LocationCodec.encode(loc)).apply();
            }
        }

        String msg;
        if (geofencingEvent.hasError()) {
            msg = "Geofencing error";
        } else {
            // 1 = enter transition, 2 = exit transition
            int geofenceTransition = geofencingEvent.getGeofenceTransition();
            // Transition codes other than enter and exit leave the keyless state untouched and
            // only show the unknown-event toast.
            if(geofenceTransition == 1) {
                KeylessStateManager.Companion.startWithGeofence(appContext, true);
                msg = "Entered " + geofencingEvent.getTriggeringGeofences().size() + " Geofences";
            } else if(geofenceTransition == 2) {
                KeylessStateManager.Companion.startWithGeofence(appContext, false);
                msg = "Exited " + geofencingEvent.getTriggeringGeofences().size() + " Geofences";
            } else {
                msg = "Unknown Geofence event";
            }
        }
        toastLogger.showMessage(msg);
    }
}
