/*
 * Builds Beacon objects from JSON items. Each item's id is resolved to an existing beacon through
 * LocationSource, and the shared schema is refilled from the item. Its floor and path ids are
 * attached, and then the beacon copies the values in through applyBeaconFields.
 */
package app.beacon2;

import app.api.json.JsonObjectWrapper;
import app.location.api.LocationSource;
import app.model.ModelList;

public class BeaconLoader extends ModelList<Beacon, LocationSource> {
    /**
     * One schema serves every item, and each createItem call refills it before it is applied.
     */
    private final BeaconSchema schema = new BeaconSchema();

    public BeaconLoader(JsonObjectWrapper source) {
        super(source);
    }

    @Override
    protected Beacon createItem(LocationSource locationSource, Object owner, JsonObjectWrapper
            jsonObject) {

        Beacon beacon = locationSource.getBannerLinkSource(owner, jsonObject.getInt("id"));
        // If the source has no beacon for this id, return null before the schema is touched.
        if (beacon == null) return null;
        schema.update(jsonObject);
        schema.floor.load("WFFloorId", jsonObject, locationSource.getAreaSource(owner, jsonObject
                .getInt
                        ("WFFloorId")));
        schema.pathIds.load("pathIds", jsonObject, jsonObject.getArray
                ("pathIds"));
        beacon.applyBeaconFields(schema);
        return beacon;
    }

}
