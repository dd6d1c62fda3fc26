package app.location;

import app.api.ResponseCallback;
import app.api.json.JsonObjectWrapper;

/**
 * Handle a set of locations from a query
 */
public abstract class LocationHandler extends ResponseCallback {


    /**
     * Not final, so a subclass overriding this bypasses onLocation. A LocationParser is built for
     * every result, failed ones included.
     */
    @Override
    public void onResult(boolean success, int statusCode, String message, String title, JsonObjectWrapper result) {
        onLocation(success, statusCode, message, title, new LocationParser(result));
    }


    /**
     * Handle a back from locations
     *
     * @param success   State of the result
     * @param status    Status code if not
     * @param message   Status message
     * @param title     Error title
     * @param locations Stream of locations
     */
    public abstract void onLocation(boolean success, int status, String message, String title, LocationParser locations);


}
