/*
 * Turns OkHttp's callbacks into a single onResult call made on the request's handler. onResponse
 * reads and parses the JSON body, then routes it. The API listener may take over upgrade or
 * maintenance errors. Session-expired and PIN-required failures are handed to the AuthController,
 * which holds the callback until a refresh. Everything else is delivered with the status, message
 * and data from the body. onFailure maps network exceptions to error codes.
 */
package app.api;

import android.util.Log;

import app.api.json.HttpUtils;
import app.api.json.JsonObjectWrapper;
import app.net.Logger;
import app.version.VersionInfo;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

public abstract class ResponseCallback implements Callback {

    /**
     * The request this callback answers. Its handler is the thread onResult runs on, it is unbound
     * after delivery, and the AuthController resends it after a refresh.
     */
    protected ApiRequest activeRequest;
    /**
     * Kept across responses: a body without requestId leaves the previous value in place.
     */
    private String lastRequestId = null;

    @Override
    public final void onResponse(Response response) {
        // When a subclass intercepts the response, onResult is never called for it.
        if (shouldIntercept(response)) {
            Logger.debug("Response has been intercepted, returning");
            if (activeRequest != null) activeRequest.unbind();
            return;
        }

        final int code = response.code();
        String jsonString;

        try {
            jsonString = response.body().string();
        } catch (Exception e) {
            activeRequest.handler.post(new Runnable() {
                @Override
                public void run() {
                    ErrorCode errorCode = ErrorCode.JSON_PARSE_ERROR;
                    onResult(false, errorCode.getCode(), errorCode.toString(), "", HttpUtils.primaryHelper);
                    activeRequest.unbind();
                }
            });
            return;
        }

        final String message = response.message();
        // Any code below 400 counts as success. For example, 304 is a success and 401 is a
        // failure.
        final boolean success = code < 400;

        final JsonObjectWrapper jsonObject = JsonObjectWrapper.parse(jsonString);
        // A body without a status field is reported under this default status.
        final String status = jsonObject.getStringOr("status", "SC_0000L");
        lastRequestId = jsonObject.getStringOr("requestId", lastRequestId);

        // let the listener handle upgrade or maintenance errors
        if (!success && ErrorCode.isUpgradeOrMaintenance(status)) {
            VersionInfo info = new VersionInfo(true, jsonObject.getObject("data"));

            SauceAPI api = SauceAPI.getInstance();
            // If the listener returns true, the caller gets a failure with empty helper data and
            // all further handling stops. If it returns false, handling continues below.
            if (api.notifyError(status, info)) {
                activeRequest.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onResult(false, code, status, message, HttpUtils.primaryHelper);
                        if (activeRequest != null) activeRequest.unbind();
                    }
                });
                return;
            }
        }

        // Requests flagged retryEnabled skip session recovery and report the failure directly.
        if (activeRequest != null && !activeRequest.retryEnabled && !success) {
            if (ErrorCode.SESSION_EXPIRED.matches(status)) {
                // something caused the session to expire
                // queue the request (un fulfilled) and attempt to refresh it
                SauceAPI api = SauceAPI.getInstance();
                // Passing this queues the callback behind a refresh. Nothing is delivered now;
                // after a successful refresh the AuthController resends activeRequest.
                api.getAuthController().refresh(this);
                return;
            } else if (ErrorCode.SESSION_PIN_REQUIRED.matches(status)) {
                SauceAPI.getInstance().getAuthController().awaitSession(this);
                return;
            }
        }

        // The message from the body, when present, replaces the HTTP reason phrase.
        final String realMessage = jsonObject.getStringOr("message", message);
        final JsonObjectWrapper data = jsonObject.getObject("data");

        activeRequest.handler.post(new Runnable() {
            @Override
            public void run() {
                onResult(success, code, status, realMessage, data);
                if (activeRequest != null) activeRequest.unbind();
            }
        });
    }

    @Override
    public final void onFailure(Request request, final IOException e) {
        // The subclass hook runs on OkHttp's thread, before the exception is mapped.
        onRequestFailed(request, e);
        ErrorCode errorCode = ErrorCode.SC_LOCAL;

        if (e instanceof ConnectException) {
            errorCode = ErrorCode.CONNECTION;
        } else if (e instanceof UnknownHostException) {
            errorCode = ErrorCode.REACHABILITY_ERROR;
        } else if (e instanceof SSLHandshakeException) {
            errorCode = ErrorCode.SSL_EXCEPTION;
        } else if (e instanceof SocketTimeoutException) {
            errorCode = ErrorCode.TIMEOUT;
        } else if ("Canceled".equals(e.getMessage())) {
            errorCode = ErrorCode.CANCELED;
        }

        Log.d("CODE", errorCode.toString());

        final ErrorCode finalCode = errorCode;
        activeRequest.handler.post(new Runnable() {
            @Override
            public void run() {
                // The error code's own message is passed on, not the exception's message.
                onResult(false, finalCode.getCode(), finalCode.toString(), finalCode.getMessage(), HttpUtils.primaryHelper);
                activeRequest.unbind();
            }
        });
    }


    /**
     * Determines if this response should be captured or not
     * @param response The response
     * @return True to intercept this response and not pass onto the UI, false to release
     */
    protected boolean shouldIntercept(Response response) {
        return false;
    }

    protected void onRequestFailed(Request request, IOException e) {

    }

    public abstract void onResult(boolean success, int code, String status, String message, JsonObjectWrapper data);

    protected String getRequestId() {
        return lastRequestId;
    }
}
