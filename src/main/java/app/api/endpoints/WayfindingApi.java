/*
 * Fetches four wayfinding collections of a location: floors, nodes, paths and beacons. Every
 * method sends a paged GET to "location/<id>/wayfinding/<resource>", with pagination.toParams() as
 * the query and a DelegatingCallback pairing the Pagination with the typed handler.
 */
package app.api.endpoints;

import app.api.DelegatingCallback;
import app.api.SauceAPI;
import app.api.json.Pagination;
import app.beacon2.BeaconHandler;
import app.edge.EdgeHandler;
import app.floor.FloorHandler;
import app.node.NodeHandler;

public class WayfindingApi {

    public static void getFloors(int locationId, Pagination pagination, FloorHandler handler) {
        String url = "location/" + locationId + "/wayfinding/floor";

        SauceAPI.getInstance().getWithParams(url, pagination.toParams(), new DelegatingCallback(pagination, handler));
    }

    public static void getNodes(int locationId, Pagination pagination, NodeHandler handler) {
        String url = "location/" + locationId + "/wayfinding/node";

        SauceAPI.getInstance().getWithParams(url, pagination.toParams(), new DelegatingCallback(pagination, handler));
    }

    public static void getPaths(int locationId, Pagination pagination, EdgeHandler handler) {
        // The "path" resource is handed to an EdgeHandler.
        String url = "location/" + locationId + "/wayfinding/path";

        SauceAPI.getInstance().getWithParams(url, pagination.toParams(), new DelegatingCallback(pagination, handler));
    }

    public static void getBeacons(int locationId, Pagination pagination, BeaconHandler handler) {
        String url = "location/" + locationId + "/wayfinding/beacon";

        SauceAPI.getInstance().getWithParams(url, pagination.toParams(), new DelegatingCallback(pagination, handler));
    }
}
