/*
 * Adapts a generic ResponseCallback into a banner callback. Every result, successful or not, is
 * wrapped in a new BannerParser and passed to onBanner along with the status details.
 */
package app.location.banner;

import app.api.ResponseCallback;
import app.api.json.JsonObjectWrapper;

public abstract class BannerHandlerBase extends ResponseCallback {

    @Override
    public void onResult(boolean success, int statusCode, String requestUrl, String errorDetail, JsonObjectWrapper response) {
        onBanner(success, statusCode, requestUrl, errorDetail, new BannerParser(response));
    }

    public abstract void onBanner(boolean success, int statusCode, String requestUrl, String errorDetail, BannerParser parser);
}
