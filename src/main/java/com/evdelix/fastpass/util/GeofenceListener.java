/*
 * Receives updated geofence lists and reports whether monitoring is active.
 */
package com.evdelix.fastpass.util;

import java.util.List;

public interface GeofenceListener
{
    boolean isMonitoring();
    void onGeofencesUpdated(List<GeofenceInfo> geofences);
}
