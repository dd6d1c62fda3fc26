/*
 * Verifies a user against the server and, on success, stores the response as the session through
 * the API's auth controller. The caller's callback then receives the unchanged result.
 */
package app.user.verify;

import app.net.AliasRegistry;
import app.api.SauceAPI;
import app.api.ResponseCallback;
import app.api.json.JsonObjectWrapper;
import app.api.json.RequestParams;
import app.session.user.UserApi;

public class UserVerifier extends UserApi {
    public static void verifyUser(String identifier, String token, ResponseCallback callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("identifier", identifier);
        requestParams.add("token", token);
        // Verification is a GET that carries the identifier and token, and its path is resolved
        // through AliasRegistry.
        SauceAPI.getInstance().getWithParams(AliasRegistry.resolve("user/verify"), requestParams, new ResponseCallback() {

            @Override
            public void onResult(boolean success, int statusCode, String url, String message, JsonObjectWrapper response) {
                // The session is stored before the caller's callback runs, so the callback already
                // sees it. On failure, nothing is stored.
                if (success) {
                    SauceAPI.getInstance().getAuthController().storeSession(response);
                }
                // The callback may be null; the session is still stored in that case.
                if (callback != null) {
                    callback.onResult(success, statusCode, url, message, response);
                }
            }
        });
    }
}
