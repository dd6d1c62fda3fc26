/*
 * Builds Edge objects from JSON items. Each id is resolved to an existing edge, the shared schema
 * is refilled, and the start and end nodes are resolved from startNodeId and endNodeId before
 * applyEdgeFields copies them in.
 */
package app.edge;

import app.api.json.JsonObjectWrapper;
import app.location.api.LocationSource;
import app.model.ModelList;

public class EdgeLoader extends ModelList<Edge, LocationSource> {
    private EdgeSchema schema = new EdgeSchema();

    public EdgeLoader(JsonObjectWrapper source) {
        super(source);
    }

    @Override
    protected Edge createItem(LocationSource locationSource, Object owner, JsonObjectWrapper
            jsonObject) {

        Edge edge = locationSource.getRegionSource(owner, jsonObject.getInt("id"));
        if (edge == null) return null;
        schema.update(jsonObject);
        // Node ids go through getContactSource, the same lookup NodeLoader uses for node ids.
        schema.startNode.load("startNodeId", jsonObject, locationSource.getContactSource(owner,
                jsonObject.getInt("startNodeId")));
        schema.endNode.load("endNodeId", jsonObject, locationSource.getContactSource(owner,
                jsonObject.getInt("endNodeId")));
        edge.applyEdgeFields(schema);
        return edge;
    }

}
