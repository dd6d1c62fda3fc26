/*
 * Turns a ResultHandler outcome into a Response for a Kotlin function: success, the request id,
 * code, message and data are passed along with an empty JSON object.
 */
package com.evdelix.fastpass.location;

import com.evdelix.fastpass.api.Response;
import com.evdelix.fastpass.util.ResultHandler;

import app.api.json.JsonObjectWrapper;

import kotlin.jvm.functions.Function1;

public final class LocationFetchCallback extends ResultHandler {
    final Function1 callback;
    LocationFetchCallback(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(boolean success, int code, String message, String data) {
        callback.invoke(new Response(success, getRequestId(), code, message, data, JsonObjectWrapper.parse("{}")));
    }
}
