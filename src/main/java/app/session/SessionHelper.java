/*
 * Wraps session login, logout and status checks around the shared SauceAPI instance and its
 * AuthController. Login drops any stored access token, sends the HMAC-signed password in
 * basic-auth headers to "session", stores the returned meta on success, and then forwards the
 * result. Logout deletes the server session and expires the local one whatever the server answers.
 * isLoggedIn and fetchSession go by token-store readiness, while hasCachedSession asks hasSession
 * instead.
 */
package app.session;

import app.api.AuthController;
import app.api.ErrorCode;
import app.api.ResponseCallback;
import app.api.SauceAPI;
import app.api.json.HttpUtils;
import app.api.json.JsonObjectWrapper;
import app.api.json.RequestParams;

import java.util.Map;

/**
 * High-level helpers for session login, logout, and retrieval.
 */
public class SessionHelper {

    public static void login(String username, String password, final ResponseCallback responseCallback) {
        loginWithExtras(username, password, null, responseCallback);
    }

    public static void loginWithExtras(String username, String password, Map<String, String> extras, final ResponseCallback responseCallback) {
        final SauceAPI api = SauceAPI.getInstance();
        // The old access token is cleared before the request, so a failed login leaves no earlier
        // token in place.
        api.getAuthController().clearAccessToken();

        String passwordHash = HttpUtils.hmacSign(password);
        Map<String, String> headers = HttpUtils.basicAuthHeaders(username, passwordHash);
        // Extras are merged after the auth headers, so an extra using the same key as an auth
        // header replaces it.
        if (extras != null) {
            headers.putAll(extras);
        }
        RequestParams params = new RequestParams();
        api.postJsonNow("session", params, headers, new ResponseCallback() {
            @Override
            public void onResult(boolean success, int statusCode, String status, String message, JsonObjectWrapper meta) {
                // The session is stored before the caller's callback runs, so the callback can
                // already rely on it.
                if (success) {
                    api.getAuthController().storeSession(meta);
                }

                if (responseCallback != null) {
                    responseCallback.onResult(success, statusCode, status, message, meta);
                }

            }
        });


    }

    public static boolean hasCachedSession() {
        return SauceAPI.getInstance().getAuthController().hasSession();
    }

    public static void fetchSession(final ResponseCallback callback) {
        AuthController auth = SauceAPI.getInstance().getAuthController();
        // Without a ready token store this fails at once with NO_SESSION and makes no request; a
        // null callback is allowed.
        if (!auth.isTokenStoreReady()) {
            if (callback != null) {
                callback.onResult(false, ErrorCode.NO_SESSION.getCode(), ErrorCode.NO_SESSION.toString(), "No session", HttpUtils.primaryHelper);
            }
            return;
        }

        auth.refresh(callback);
    }

    public static boolean isLoggedIn() {
        return SauceAPI.getInstance().getAuthController().isTokenStoreReady();
    }

    public static void logout(final ResponseCallback callback) {

        if (!isLoggedIn()) {
            if (callback != null) {
                // Logging out with no session reports success=true together with the NO_SESSION
                // code.
                callback.onResult(true, ErrorCode.NO_SESSION.getCode(), ErrorCode.NO_SESSION.toString(), "No session", HttpUtils.primaryHelper);
            }
            return;
        }

        SauceAPI.getInstance().deleteWithParams("session", null, new ResponseCallback() {
            @Override
            public void onResult(boolean success, int statusCode, String status, String message, JsonObjectWrapper meta) {

                // Even if the server failed, lets nuke the session on our side.
                SauceAPI.getInstance().getAuthController().expireSession();

                // By this point expireSession has already run, even when the DELETE failed.
                if (callback != null) {
                    callback.onResult(success, statusCode, status, message, meta);
                }
            }
        });
    }
}
