/*
 * Manages the session token used by API calls. It holds the current access token, loads it from a
 * token store and writes it back, and runs the refresh exchange. While a refresh is in flight,
 * queueRequest holds outgoing requests, and refresh and awaitSession hold callbacks. When the
 * refresh answer arrives, both queues are drained: on success everything is re-delivered through
 * the API client, and on rejection everything is failed. A PIN-required answer keeps the held
 * callbacks and asks the client's listener for a session instead.
 */
package app.api;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.api.json.HttpUtils;
import app.api.json.JsonArrayWrapper;
import app.api.json.JsonObjectWrapper;
import app.api.json.RequestParams;
import app.api.session.EncryptedTokenStore;
import app.api.session.TokenStore;

import java.util.ArrayList;
import java.util.List;

public class AuthController {

    /**
     * Application context, used only to send the session-changed broadcast.
     */
    private Context appContext;
    private SauceAPI apiClient;
    private TokenStore tokenStore;
    private String accessToken;
    /**
     * Set under the pendingCallbacks lock when a refresh starts and when its answer arrives.
     * queueRequest reads it to decide whether to hold a request.
     */
    private volatile boolean refreshing = false;
    /**
     * Marks that the listener has already been asked for a session. This stops repeated
     * PIN-required answers or awaitSession calls from asking again. It is reset when a refresh
     * request is sent.
     */
    private boolean pinPending = false;
    /**
     * Requests submitted while a refresh runs. They are sent after a successful refresh or
     * answered with CANCELED after a rejected one.
     */
    private final List<ApiRequest> pendingRequests = new ArrayList<>();
    /**
     * Callbacks waiting on the refresh. Those tied to an activeRequest get that request resent on
     * success. Those without one receive the refresh result itself.
     */
    private final List<ResponseCallback> pendingCallbacks = new ArrayList<>();

    /**
     * Broadcast action for session changes. When it is null or empty, no broadcast is sent.
     */
    private String sessionAction = null;
    private static final String TAG = "a";

    public AuthController(SauceAPI apiClient) {
        this.apiClient = apiClient;
    }

    /**
     * Broadcasts whether a session now exists, then persists the tokens. A non-empty refresh token
     * stores both tokens. A null or empty one clears both from the store, which is how
     * expireSession wipes stored credentials.
     */
    private void notifySessionChanged(String refreshToken) {
        if (appContext != null && sessionAction != null && sessionAction.length() != 0) {
            Intent intent = new Intent(sessionAction);
            intent.putExtra("has_session", hasSession());
            appContext.sendBroadcast(intent);
        }

        if (tokenStore != null) {
            if (refreshToken != null && refreshToken.length() != 0) {
                tokenStore.setAccessToken(accessToken);
                tokenStore.setRefreshToken(refreshToken);
            } else {
                tokenStore.clearRefreshToken();
                tokenStore.clearAccessToken();
            }
        }
    }

    public synchronized void refresh(ResponseCallback callback) {
        refreshWithPin(null, callback);
    }

    /**
     * Every caller's callback is queued, but only the first of overlapping calls sends a request.
     * Later calls return once queued and are answered when that one refresh finishes. The access
     * token is cleared first, so the refresh itself goes out without a session header.
     */
    public synchronized void refreshWithPin(String pin, ResponseCallback callback) {
        synchronized (pendingCallbacks) {
            pendingCallbacks.add(callback);

            if (refreshing) {
                return;
            } else {
                accessToken = null;
                refreshing = true;
                Log.d(TAG, "Attempting refresh");
            }
        }

        RequestParams requestParams = new RequestParams();
        // The refresh token comes from the store, so a token store must be set through init or
        // setTokenStore before any refresh. The pin is null when this is reached through
        // refresh().
        requestParams.add("refreshToken", tokenStore.getRefreshToken());
        requestParams.addIfPresent("pin", pin);
        // Cleared before sending so that, if this attempt also needs a PIN, the listener is asked
        // again.
        pinPending = false;

        // putJsonImmediate bypasses queueRequest, so the refresh goes out even though refreshing
        // is now true.
        apiClient.putJsonImmediate("session", requestParams, new ResponseCallback() {
            @Override
            public void onResult(boolean success, int code, String status, String message, JsonObjectWrapper data) {
                Log.d(TAG, "Refresh complete " + status);

                if (!success) {
                    List<ResponseCallback> callbacks;
                    synchronized (pendingCallbacks) {
                        refreshing = false;
                        callbacks = new ArrayList<>(pendingCallbacks);
                        // On a PIN-required answer the callbacks stay queued so a later refresh
                        // with a PIN can serve them. Any other failure empties the queue, and the
                        // copy taken above is failed below.
                        if (!ErrorCode.SESSION_PIN_REQUIRED.matches(status)) {
                            pendingCallbacks.clear();
                        }
                    }
                    if (ErrorCode.SESSION_PIN_REQUIRED.matches(status)) {
                        // pinPending can only be true here if awaitSession set it after this
                        // refresh was sent. In that case the listener has already been asked.
                        if (pinPending) {
                            return;
                        }

                        pinPending = true;
                        apiClient.notifySessionRequired();
                        return;
                    } else if (code == 404) {
                        expireSession();
                    }

                    // rejected refresh
                    synchronized (pendingRequests) {
                        // Held requests were never sent. Each one gets CANCELED with
                        // HttpUtils.primaryHelper as its data.
                        for (ApiRequest pending : pendingRequests) {
                            ErrorCode errorCode = ErrorCode.CANCELED;
                            pending.callback.onResult(false, errorCode.getCode(), errorCode.toString(), message, HttpUtils.primaryHelper);
                        }
                        pendingRequests.clear();
                    }
                    for (ResponseCallback pendingCallback : callbacks) {
                        // Callbacks without an active request are told of the failure; parked ones are canceled.
                        if (pendingCallback.activeRequest == null) {
                            pendingCallback.onResult(false, code, status, message, data);
                        } else {
                            ErrorCode errorCode = ErrorCode.CANCELED;
                            pendingCallback.onResult(false, errorCode.getCode(), errorCode.toString(), message, HttpUtils.primaryHelper);
                        }
                    }

                    // The listener is told only after every waiter has been failed.
                    apiClient.notifySessionExpired();
                } else {
                    // successful refresh
                    storeSession(data);
                    List<ResponseCallback> callbacks;
                    synchronized (pendingCallbacks) {
                        refreshing = false;
                        callbacks = new ArrayList<>(pendingCallbacks);
                        pendingCallbacks.clear();
                    }
                    synchronized (pendingRequests) {
                        for (ApiRequest request : pendingRequests) {
                            apiClient.deliverRequest(request);
                        }
                        pendingRequests.clear();
                    }
                    for (ResponseCallback pendingCallback : callbacks) {
                        if (pendingCallback.activeRequest == null) {
                            pendingCallback.onResult(true, code, status, message, data);
                        } else {
                            // These callbacks came from a request that failed with an expired
                            // session, so the original request is resent instead of passing on the
                            // refresh result.
                            apiClient.deliverRequest(pendingCallback.activeRequest);
                        }
                    }
                }
            }
        });
    }

    /**
     * Synchronized on this, like the start of refreshWithPin. While a refresh is running, the
     * request is held; otherwise it is sent at once.
     */
    public synchronized void queueRequest(ApiRequest request) {
        if (refreshing) {
            synchronized (pendingRequests) {
                pendingRequests.add(request);
            }
            // queue the request, deliver after refreshed
        } else {
            apiClient.deliverRequest(request);
        }
    }

    public void clearAccessToken() {
        accessToken = null;
    }

    /**
     * Drops the in-memory token and calls notifySessionChanged with no refresh token. That
     * broadcasts "no session" and clears both stored tokens.
     */
    public void expireSession() {
        clearAccessToken();
        notifySessionChanged(null);
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Accepts three payload shapes: the first element of a non-empty rows array, else a nested
     * session object, else the object itself. For example, {rows:[{token:t, refreshToken:r}]} is
     * read from the first row.
     */
    public void storeSession(JsonObjectWrapper objectWrapper) {
        JsonArrayWrapper rows = objectWrapper.getArray("rows");
        if (rows.size() > 0) {
            objectWrapper = rows.getJsonObject(0);
        } else if (objectWrapper.hasKey("session")) {
            objectWrapper = objectWrapper.getObject("session");
        }

        // only override access token if present
        accessToken = objectWrapper.getStringOr("token", accessToken);
        // A payload without refreshToken gives null here, which makes notifySessionChanged clear
        // the stored tokens even though an in-memory access token may remain.
        String refreshToken = objectWrapper.getStringOr("refreshToken", null);

        notifySessionChanged(refreshToken);
    }

    public boolean hasSession() {
        return accessToken != null && accessToken.length() != 0;
    }

    /**
     * Requires a token store to be set; it reports whether that store holds a refresh token.
     */
    public boolean isTokenStoreReady() {
        return tokenStore.hasRefreshToken();
    }

    /**
     * Queues the callback until a session is available, asking the listener for one
     * when neither a refresh nor a PIN prompt is already in progress
     * @param callback A callback to receive success or failure from the session
     */
    public synchronized void awaitSession(ResponseCallback callback) {
        synchronized (pendingCallbacks) {
            pendingCallbacks.add(callback);


            // The callback stays in pendingCallbacks until a later refresh finishes. A successful
            // refresh then resends its activeRequest.
            if (!pinPending && !refreshing) {
                pinPending = true;
                apiClient.notifySessionRequired();
            }
        }
    }

    public void setSessionAction(String action) {
        sessionAction = action;
    }

    /**
     * A null context does nothing. The default encrypted store is created only when no store was
     * set earlier, so a store passed to setTokenStore first is kept.
     */
    protected void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
            if (tokenStore == null) {
                setTokenStore(new EncryptedTokenStore(context, false));
            }
        }
    }

    /**
     * A non-null store replaces the in-memory access token with the stored one. A null store
     * leaves the current token as it is.
     */
    public void setTokenStore(TokenStore tokenStore) {
        this.tokenStore = tokenStore;

        if (tokenStore != null) {
            this.accessToken = tokenStore.getAccessToken();
        }
    }
}
