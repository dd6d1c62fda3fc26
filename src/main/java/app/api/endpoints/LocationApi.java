/*
 * Builds GET requests for locations, a location's features, a beacon-to-location lookup and a
 * location's wayfinding zones. The list calls start from pagination.toParams() and pass a
 * DelegatingCallback holding the same Pagination object and the caller's handler. Single-resource
 * calls put the id in the path and hand the handler over directly. No state is kept between calls.
 */
package app.api.endpoints;

import app.api.DelegatingCallback;
import app.api.SauceAPI;
import app.api.json.Pagination;
import app.api.json.RequestParams;
import app.location.banner.BannerHandlerBase;
import app.location.detail.DetailHandlerBase;
import app.location.detail.LocationDetail;
import app.zone.ZoneHandler;

public class LocationApi {

    public static void getLocations(Pagination pagination, DetailHandlerBase details) {
        // Same request as the filtered form with a null filter, so addSearch receives null.
        getFilteredLocations(null, pagination, details);
    }

    public static void getFilteredLocations(LocationDetail filteredLocation, Pagination pagination, DetailHandlerBase details) {
        RequestParams filters;
        // A search filter exists only when a location is given, and even then locationId goes in
        // only through addIfPresent.
        if (filteredLocation == null) {
            filters = null;
        } else {
            filters = new RequestParams();
            filters.addIfPresent("locationId", filteredLocation.getId());
        }

        RequestParams params = pagination.toParams();
        params.addSearch(filters);
        SauceAPI.getInstance().getWithParams("location", params, new DelegatingCallback(pagination, details));
    }

    public static void getLocation(int locationId, DetailHandlerBase callback) {
        SauceAPI.getInstance().getWithParams("location/" + locationId, null, callback);
    }

    public static void getLocationFeatures(int locationId, BannerHandlerBase bannerHandler) {
        SauceAPI.getInstance().getWithParams("location/" + locationId + "/feature", null, bannerHandler);
    }

    /**
     * The beacon is identified by the standard iBeacon triple of region UUID, major and minor
     * number, all sent as query parameters.
     */
    public static void getLocationByBeacon(String uuid, int major, int minor, DetailHandlerBase callback) {
        RequestParams params = new RequestParams();
        params.add("regionUUID", uuid);
        params.add("major", major);
        params.add("minor", minor);

        SauceAPI.getInstance().getWithParams("beacon/location", params, callback);
    }

    /**
     * Uses the same path as getZones but narrows it by a name search instead of paging.
     */
    public static void findZoneByName(int locationId, String zoneName, ZoneHandler zoneHandler) {
        String url = "location/" + locationId + "/wayfinding/zone";
        RequestParams zoneParams = new RequestParams();
        zoneParams.addSearch(new RequestParams("name", zoneName));

        SauceAPI.getInstance().getWithParams(url, zoneParams, zoneHandler);
    }

    public static void getZones(int locationId, Pagination pagination, ZoneHandler zoneHandler) {
        String url = "location/" + locationId + "/wayfinding/zone";
        SauceAPI.getInstance().getWithParams(url, pagination.toParams(), new DelegatingCallback(pagination, zoneHandler));
    }
}
