/*
 * Turns a JSON list of location records into LocationCallback objects obtained from a
 * LocationSource, filling each through one LocationState reused for every record. Location, zone
 * and order come from an embedded object read by its own nested parser when the key is present,
 * otherwise from a lookup by ID field; the customer is always looked up by ID.
 */
package app.location;

import app.api.json.JsonObjectWrapper;
import app.location.api.LocationSource;
import app.location.detail.DetailParser;
import app.model.ModelList;
import app.order.OrderParser;
import app.zone.ZoneLoader;

/**
 * Multiple responses of locations with different sized items
 */
public class LocationParser extends ModelList<LocationCallback, LocationSource> {

    /**
     * Reference to currently loaded locations
     */
    private final LocationState locationState = new LocationState();

    /**
     * Create a new processor
     *
     * @param json JSON with locations
     */
    protected LocationParser(JsonObjectWrapper json) {
        super(json);
    }


    @Override
    protected LocationCallback createItem(LocationSource source, Object api, JsonObjectWrapper json) {
        // When the source returns no callback, the record is skipped: no state is updated and null
        // is returned.
        LocationCallback lc = source.getAccountSource(api, json.getInt("id"));
        if (lc != null) {
            locationState.update(json);
            if (json.hasKey("location")) {
                // Only the first entry the nested parser yields is kept.
                locationState.location.load("location", json, new DetailParser(json.getObject("location")).loadFirst(api).first());
            } else {
                locationState.location.load("DILocationId", json, source.getLocationDetail(api, json.getInt("DILocationId")));
            }
            if (json.hasKey("zone")) {
                locationState.zone.load("zone", json, new ZoneLoader(json.getObject("zone")).loadFirst(api).first());
            } else {
                locationState.zone.load("WFZoneId", json, source.getHoursSource(api, json.getInt("WFZoneId")));
            }
            if (json.hasKey("order")) {
                locationState.order.load("order", json, new OrderParser(json.getObject("order")).loadFirst(api).first());
            } else {
                locationState.order.load("DIOrderId", json, source.getLocationSource(api, json.getInt("DIOrderId")));
            }
            locationState.customers.load("SCIdentityId", json, source.getCustomerSource(api, json.getInt("SCIdentityId")));
            // The same LocationState object is handed to every callback and is overwritten when
            // the next record is parsed.
            lc.fillLocation(locationState);
        }
        return lc;
    }

}
