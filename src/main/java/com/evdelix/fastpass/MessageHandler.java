/*
 * Callback that receives a keyless event together with its JSON payload.
 */
package com.evdelix.fastpass;

import app.api.json.JsonObjectWrapper;

public interface MessageHandler {
    void onMessage(OrderNotifier.KeylessEvent event, JsonObjectWrapper data);
}
