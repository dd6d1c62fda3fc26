/*
 * Subscription callback that relays realtime messages into in-app broadcasts. For each message
 * whose payload is a JSON object without a data_for_all field, its event string and data object go
 * to SauceCommService.broadcast. Status changes are only logged, and presence events are ignored.
 */
package com.evdelix.sauce.comm;

import android.content.Context;

import com.google.gson.JsonObject;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;

import app.net.Logger;

class PubNubListener extends SubscribeCallback {

    private final Context appContext;

    PubNubListener(Context context) {
        // Keeps the application context rather than the service passed in, and uses it only to
        // send broadcasts.
        appContext = context.getApplicationContext();
    }

    @Override
    public void status(PubNub pubNub, PNStatus status) {

        Logger.debug("STATUS", status.getCategory(), !status.isError());

    }

    @Override
    public void message(PubNub pubNub, PNMessageResult message) {

        Logger.debug("Message received", message.getChannel(), "\n", message.getMessage());

        JsonObject object = message.getMessage().getAsJsonObject();

        if (object == null) return;

        // Payloads carrying data_for_all are left for push handling, so they never reach the
        // broadcast below.
        if (object.has("data_for_all")) {
            Logger.debug("Message is assumed as push, should be handled as such");
            return;
        }

        try {

            if (object.has("data_for_all")) {
                object = object.get("data_for_all").getAsJsonObject();
                object = object.get("data").getAsJsonObject();
            }

            // A JSON null data field becomes {} so receivers get an object. A missing event or
            // non-object data throws, is printed below, and the message is dropped.
            SauceCommService.broadcast(
                object.get("event").getAsString(),
                object.get("data").toString().equals("null") ? "{}" : object.get("data").getAsJsonObject().toString(),
                appContext);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void presence(PubNub pubNub, PNPresenceEventResult presence) {
        // Do Nothing
    }
}
