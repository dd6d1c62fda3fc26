/*
 * Reduces a response to a check token. Only a successful response whose rows array holds exactly
 * one row yields that row's checkToken. Every other case, including zero or several rows, passes
 * an empty string to onVerified.
 */
package app.user.verify;

import app.api.ResponseCallback;
import app.api.json.JsonArrayWrapper;
import app.api.json.JsonObjectWrapper;

public abstract class TokenResponseHandler extends ResponseCallback {

    @Override
    public final void onResult(boolean success, int statusCode, String url, String message, JsonObjectWrapper response) {
        String token = "";
        if (success) {
            JsonArrayWrapper rows = response.getArray("rows");
            if (rows.size() == 1) {
                JsonObjectWrapper row = rows.getJsonObject(0);
                token = row.getStringOr("checkToken", "");
            }
        }
        onVerified(success, statusCode, url, message, token);
    }

    public abstract void onVerified(boolean success, int statusCode, String url, String message, String checkToken);
}
