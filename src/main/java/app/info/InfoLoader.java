/*
 * Builds Info objects by resolving each JSON item's id through getScheduleSource and applying the
 * refilled shared schema. It returns null for unknown ids.
 */
package app.info;

import app.api.json.JsonObjectWrapper;
import app.location.api.LocationSource;
import app.model.ModelList;

public class InfoLoader extends ModelList<Info, LocationSource> {
    private final InfoSchema schema = new InfoSchema();

    /**
     * Passes a null source, so no response object is attached at construction.
     */
    public InfoLoader() {
        super(null);
    }

    @Override
    public Info createItem(LocationSource locationSource, Object owner, JsonObjectWrapper
            jsonObject) {

        Info info = locationSource.getScheduleSource(owner, jsonObject.getInt("id"));
        if (info == null) return null;
        schema.update(jsonObject);
        info.applySchema(schema);
        return info;
    }

}
