/*
 * Callback receiving a KeylessEvent and a JSON object when a load completes.
 */
package com.evdelix.fastpass.location;

import com.evdelix.fastpass.OrderNotifier.KeylessEvent;

import app.api.json.JsonObjectWrapper;

public interface ResultCallback {
    void onLoaded(KeylessEvent event, JsonObjectWrapper object);
}
