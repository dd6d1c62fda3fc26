/*
 * Builds Floor objects from JSON items by resolving each id through getAreaSource, then refilling
 * the shared schema from the item and applying it. An item with no matching floor yields null.
 */
package app.floor;

import app.api.json.JsonObjectWrapper;
import app.location.api.LocationSource;
import app.model.ModelList;

public class FloorLoader extends ModelList<Floor, LocationSource> {
    private final FloorSchema schema = new FloorSchema();

    public FloorLoader(JsonObjectWrapper source) {
        super(source);
    }

    @Override
    protected Floor createItem(LocationSource locationSource, Object owner, JsonObjectWrapper
            jsonObject) {

        Floor floor = locationSource.getAreaSource(owner, jsonObject.getInt("id"));
        if (floor == null) return null;
        schema.update(jsonObject);
        floor.applyFloorFields(schema);
        return floor;
    }

}
