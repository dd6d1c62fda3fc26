/*
 * Lists, creates and updates visits. Listing takes pagination parameters plus an optional location
 * search. Creation posts a location, a fixed type "app" and an optional zone. Each update PUTs to
 * "visit/<id>", changing the active flag and, for a zone change, the zone id.
 */
package app.api.endpoints;

import app.api.SauceAPI;
import app.api.json.Pagination;
import app.api.json.RequestParams;
import app.location.LocationCallback;
import app.location.LocationHandler;
import app.location.detail.LocationDetail;
import app.zone.Zone;

public class VisitApi {

    public static void getVisits(LocationDetail location, Pagination pagination, LocationHandler callback) {
        RequestParams params = pagination.toParams();

        // A null location sends no search, which is how getAllVisits lists every visit.
        if (location != null) {
            RequestParams search = new RequestParams();
            search.add("locationId", location.getId());
            params.addSearch(search);
        }

        SauceAPI.getInstance().getWithParams("visit", params, callback);
    }

    public static void getAllVisits(Pagination pagination, LocationHandler callback) {
        getVisits(null, pagination, callback);
    }

    public static void createVisit(LocationDetail location, Zone zone, LocationHandler callback) {
        RequestParams params = new RequestParams();
        params.add("locationId", location.getId());
        params.add("type", "app");
        if (zone != null) {
            // The zone is optional here, but updateVisitZone reads zone.getId() with no null
            // check.
            params.put("zoneId", zone.getId());
        }

        SauceAPI.getInstance().postJson("visit", params, callback);
    }

    public static void activateVisit(LocationCallback visit, LocationHandler callback) {
        RequestParams params = new RequestParams();
        params.add("active", true);
        // The visit path segment comes from visit.getId(). All three visit updates build it
        // the same way.
        SauceAPI.getInstance().putJson("visit/" + visit.getId(), params, callback);
    }

    public static void deactivateVisit(LocationCallback visit, LocationHandler callback) {
        RequestParams params = new RequestParams();
        params.add("active", false);
        SauceAPI.getInstance().putJson("visit/" + visit.getId(), params, callback);
    }

    public static void updateVisitZone(LocationCallback visit, Zone zone, LocationHandler callback) {
        RequestParams params = new RequestParams();
        // A zone change also sends active=true, so it marks the visit active as well.
        params.add("active", true);
        params.add("zoneId", zone.getId());
        SauceAPI.getInstance().putJson("visit/" + visit.getId(), params, callback);
    }
}
