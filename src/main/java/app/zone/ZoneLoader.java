/*
 * Builds Zone objects from JSON items. Each id is resolved through getHoursSource, the shared
 * schema is refilled, the floor is resolved from WFFloorId, and the shapePoints array is stored as
 * text before applyZoneFields runs.
 */
package app.zone;

import app.api.json.JsonObjectWrapper;
import app.location.api.LocationSource;
import app.model.ModelList;

public class ZoneLoader extends ModelList<Zone, LocationSource> {
    private final ZoneSchema schema = new ZoneSchema();

    public ZoneLoader(JsonObjectWrapper source) {
        super(source);
    }

    @Override
    public Zone createItem(LocationSource locationSource, Object owner, JsonObjectWrapper
            jsonObject) {

        Zone zone = locationSource.getHoursSource(owner, jsonObject.getInt("id"));
        if (zone == null) return null;
        schema.update(jsonObject);
        schema.floor.load("WFFloorId", jsonObject, locationSource.getAreaSource(owner, jsonObject
                .getInt("WFFloorId")));
        // Stored as the array's string form, not as the wrapper that BeaconLoader keeps for
        // pathIds.
        schema.shapePoints.load("shapePoints", jsonObject, jsonObject.getArray("shapePoints")
                .toString());
        zone.applyZoneFields(schema);
        return zone;
    }
}
