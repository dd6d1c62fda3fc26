/*
 * Gives access to a LocationDAO and starts a full location sync whose outcome reaches a Kotlin
 * callback as a Response.
 */
package com.evdelix.fastpass.location;

import com.evdelix.fastpass.api.DefaultRequestFactory;
import com.evdelix.fastpass.api.Response;
import com.evdelix.fastpass.model.dao.LocationDAO;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class LocationRepository {
    private final LocationDAO locationDAO;

    public LocationRepository(DefaultRequestFactory client, LocationDAO locationDAO) {
        this.locationDAO = locationDAO;
    }

    public final void fetchLocations(Function1<? super Response, Unit> callback) {
        // SyncManager.syncAllLocations pages through every location, and the callback runs once,
        // after the last page or the first failed page.
        SyncManager.syncAllLocations(new LocationFetchCallback(callback));

    }

    public final LocationDAO getLocationDAO() {
        return locationDAO;
    }
}
