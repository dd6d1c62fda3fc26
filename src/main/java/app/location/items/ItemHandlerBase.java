/*
 * Wraps every response, successful or not, in a new ItemCollectionParser and hands it to onItems
 * together with the status, URL and error detail.
 */
package app.location.items;

import app.api.ResponseCallback;
import app.api.json.JsonObjectWrapper;

public abstract class ItemHandlerBase extends ResponseCallback {

    @Override
    public void onResult(boolean success, int statusCode, String requestUrl, String errorDetail, JsonObjectWrapper response) {
        onItems(success, statusCode, requestUrl, errorDetail, new ItemCollectionParser(response));
    }

    public abstract void onItems(boolean success, int statusCode, String requestUrl, String errorDetail, ItemCollectionParser parser);
}
