/*
 * Wraps local data as a Response marked unsuccessful, with code zero and no rows.
 */
package com.evdelix.fastpass.api;

public final class LocalResponse extends Response {
    public LocalResponse(String localData) {
        super(false, "local", 0, "", localData, null);
    }
}
