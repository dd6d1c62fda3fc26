/*
 * Holds the result of one API call in final fields: status flags, HTTP code, message, body and any
 * JSON rows.
 */
package com.evdelix.fastpass.api;

import app.api.json.JsonArrayWrapper;
import app.api.json.JsonObjectWrapper;

import kotlin.collections.CollectionsKt;

import java.util.List;

public class Response {
    private final boolean success;
    /**
     * Always the inverse of success; it is stored so callers can test either flag.
     */
    private final boolean failed;
    private final int code;
    private final String message;
    private final String body;
    private final List<JsonObjectWrapper> rows;

    public Response(boolean success, String requestId, int code, String message, String body, JsonObjectWrapper json) {

        this.success = success;
        this.failed = !success;
        this.code = code;
        // A null message or body becomes an empty string, so these getters never return null.
        this.message = message != null ? message : "";
        this.body = body != null ? body : "";

        if (json == null) {
            JsonObjectWrapper.parse("{}");
        }

        JsonArrayWrapper array;
        Iterable<JsonObjectWrapper> items;
        // Rows come from a JSON array under the key rows; a null json, a missing array or null
        // items all give an empty list, never null.
        List<JsonObjectWrapper> list = json != null && ((array = json.getArray("rows")) != null)
                && ((items = array.items()) != null) ? CollectionsKt.toList(items) : null;

        this.rows = list != null ? list : CollectionsKt.emptyList();
    }

    public final int getCode() {
        return this.code;
    }

    public final String getBody() {
        return this.body;
    }

    public final List<JsonObjectWrapper> getRows() {
        return this.rows;
    }

    public final String getMessage() {
        return this.message;
    }

    public final boolean isFailed() {
        return this.failed;
    }

    public final boolean isSuccess() {
        return this.success;
    }
}
