/*
 * Receives keyless events over PubNub and hands them to one listener on the main thread. subscribe
 * builds the client on first use, stores the listener, attaches the shared callback and joins the
 * channel. disconnect unsubscribes from all channels and detaches the callback. Each message is
 * parsed as JSON and unwrapped from a "pn_gcm" → "data" envelope when present. It is then split
 * into an "event" name and a "data" payload, and events that parse to UNKNOWN are dropped.
 */
package com.evdelix.fastpass.location;

import com.google.gson.JsonElement;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;

import app.api.json.JsonObjectWrapper;
import app.util.Logger;
import app.util.MainThreadUtil;
import com.evdelix.fastpass.OrderNotifier;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class PubNubSubscriber implements ChannelSubscriber {
    /**
     * Only the most recent listener gets events. It is read at dispatch time on the main thread,
     * so a listener set between receipt and dispatch is the one called.
     */
    private ResultCallback listener;
    private PubNub pubnub;
    /**
     * Marks that the client has been built, not that a channel is joined. disconnect leaves it
     * true, so a later subscribe reuses the same client.
     */
    private boolean subscribed;
    private final SubscribeCallback callback = new SubscribeCallback() {

        // Status and presence callbacks are ignored; only messages are acted on.
        @Override
        public void status(PubNub pn, PNStatus status) {
        }

        @Override
        public void presence(PubNub pn, PNPresenceEventResult presence) {
        }

        @Override
        public void message(PubNub pn, PNMessageResult message) {
            JsonElement element;
            String str = null;
            // A null message or a null body leaves str as null, which is what parse then receives.
            if (message == null || (element = message.getMessage()) == null) {
                element = null;
            }
            if (element != null) {
                str = element.toString();
            }
            JsonObjectWrapper result = JsonObjectWrapper.parse(str);
            Logger logger = Logger.INSTANCE;
            StringBuilder append = new StringBuilder().append("raw : ");
            logger.logError(append.append(result.toString()).toString());
            // Push-style payloads nest the real object under pn_gcm.data. For example,
            // {"pn_gcm":{"data":{"event":…,"data":{…}}}} is reduced to the inner object before the
            // event and payload are read.
            if (result.hasKey("pn_gcm")) {
                result = result.getObject("pn_gcm").getObject("data");
            }
            final OrderNotifier.KeylessEvent event = OrderNotifier.KeylessEvent.fromString(result.getString("event"));
            final JsonObjectWrapper payload = result.getObject("data");
            logger.logErrorParts("pn event", event, payload);
            if (event != OrderNotifier.KeylessEvent.UNKNOWN) {
                // The event and payload are captured as finals and delivered through a block
                // posted to the main thread, so the listener never runs on PubNub's callback
                // thread.
                MainThreadUtil.postBlock(new Function0<Unit>() {
                    public final void dispatch() {
                        ResultCallback listenerRef = PubNubSubscriber.this.listener;
                        if (listenerRef != null) {
                            OrderNotifier.KeylessEvent keylessEvent = event;
                            JsonObjectWrapper data = payload;
                            listenerRef.onLoaded(keylessEvent, data);
                        }
                    }

                    @Override
                    public Unit invoke() {
                        dispatch();
                        return Unit.INSTANCE;
                    }
                });
            }
        }
    };

    /**
     * Returns early once built, so repeated calls never create a second client.
     */
    private final void initPubNub() {
        if (this.subscribed) {
            return;
        }
        PNConfiguration pNConfiguration = new PNConfiguration();
        (pNConfiguration).setSubscribeKey("YOUR_PUBNUB_SUBSCRIBE_KEY");
        // When the pubnub.origin system property is set, it replaces the client's origin and turns
        // off the secure flag.
        if (System.getProperty("pubnub.origin") != null) pNConfiguration.setOrigin(System.getProperty("pubnub.origin")).setSecure(false);
        this.pubnub = new PubNub(pNConfiguration);
        this.subscribed = true;
    }

    @Override
    public void disconnect() {
        // Does nothing if the client was never built. The client itself is kept for reuse.
        if (!this.subscribed) {
            return;
        }
        PubNub pubNub = this.pubnub;
        if (pubNub != null) {
            pubNub.unsubscribeAll();
            pubNub.removeListener(this.callback);
        }
    }

    @Override
    public void subscribe(String channel, ResultCallback eventListener) {
        if (!this.subscribed) {
            initPubNub();
        }
        // The listener is stored before subscribing, so messages that arrive right after the
        // subscription starts can find it.
        this.listener = eventListener;
        PubNub pnGet = this.pubnub;
        if (pnGet != null) {
            pnGet.addListener(this.callback);
            pnGet.subscribe().channels(CollectionsKt.listOf(channel)).execute();
        }
    }
}
