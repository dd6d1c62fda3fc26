/*
 * Builds Node objects from JSON items. Each id is resolved through getContactSource, the shared
 * schema is refilled, the floor is resolved from WFFloorId, and applyNodeFields copies the values
 * in.
 */
package app.node;

import app.api.json.JsonObjectWrapper;
import app.location.api.LocationSource;
import app.model.ModelList;

public class NodeLoader extends ModelList<Node, LocationSource> {


    private NodeSchema schema = new NodeSchema();

    public NodeLoader(JsonObjectWrapper source) {
        super(source);
    }

    @Override
    protected Node createItem(LocationSource locationSource, Object owner, JsonObjectWrapper
            jsonObject) {
        Node contact = locationSource.getContactSource(owner, jsonObject.getInt("id"));
        // If the source has no node for this id, return null before touching the schema.
        if (contact == null) return null;
        schema.update(jsonObject);
        schema.floor.load("WFFloorId", jsonObject, locationSource.getAreaSource(owner, jsonObject
                .getInt("WFFloorId")));
        contact.applyNodeFields(schema);
        return contact;
    }

}
