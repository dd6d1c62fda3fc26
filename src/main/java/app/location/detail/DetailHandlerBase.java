/*
 * Wraps every response, successful or not, in a new DetailParser and passes it to onDetail.
 * onResult is final, so subclasses always receive the parser.
 */
package app.location.detail;

import app.api.ResponseCallback;
import app.api.json.JsonObjectWrapper;

public abstract class DetailHandlerBase extends ResponseCallback {

    @Override
    public final void onResult(boolean success, int statusCode, String requestUrl, String errorDetail, JsonObjectWrapper response) {
        onDetail(success, statusCode, requestUrl, errorDetail, new DetailParser(response));
    }

    public abstract void onDetail(boolean success, int statusCode, String requestUrl, String errorDetail, DetailParser parser);

}
