/*
 * Keeps a single PubNub client, a list of channel names and a push token, and changes them only
 * through onStartCommand actions: setup, push, add and remove. The static helpers send the last
 * three. initPubNub builds the client from subscribe and publish keys and stores those keys
 * encrypted in private preferences, so getPubNub can rebuild the client when the field is empty.
 * After any command other than remove, subscribeChannels resubscribes every tracked channel and,
 * once a push token exists, registers the channels for push. Incoming messages reach the app's
 * CommReceivers through broadcast.
 */
package com.evdelix.sauce.comm;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;

import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.enums.PNPushType;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.push.PNPushAddChannelResult;
import com.pubnub.api.models.consumer.push.PNPushRemoveChannelResult;

import app.net.Logger;
import app.crypto.CrypterFactory;
import com.evdelix.androidble.util.BLEServiceCompat;
import com.evdelix.androidble.util.KeepAliveService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the realtime api connection
 */
public class SauceCommService extends KeepAliveService {

    /**
     * Null until initPubNub runs, either from a setup command or lazily from saved keys in
     * getPubNub.
     */
    private PubNub pubNub;
    /**
     * Hash of the concatenated subscribe and publish keys last used to build the client; an equal
     * hash skips a rebuild.
     */
    private int stateHash = 0;
    /**
     * Held in memory only; nothing here saves it to preferences.
     */
    private final List < String > channels = new ArrayList<> ();
    /**
     * While null, every push registration step is skipped.
     */
    private String pushToken;
    private SharedPreferences prefs     = null;
    /**
     * Created together with prefs in getPrefs, so getPrefs must run before any crypter call.
     */
    private CrypterFactory.Crypter crypter = null;

    private void unsubscribeChannel(String channelName) {
        PubNub pubNub = getPubNub();
        if (pubNub == null) return;

        List < String > names = Arrays.asList(channelName);
        // Stops live messages first; only when a push token is known is push delivery removed for
        // the same channel, asynchronously, with the callback only logging.
        pubNub.unsubscribe().channels(names).execute();

        if (pushToken == null) return;

        pubNub.removePushNotificationsFromChannels()
            .deviceId(pushToken)
            .pushType(PNPushType.GCM)
            .channels(names)
            .async(new PNCallback < PNPushRemoveChannelResult > () {
                @Override
                public void onResponse(PNPushRemoveChannelResult result, PNStatus status) {
                    Logger.debug("Push deregister response", status);
                }
            });
    }

    private void subscribeChannels() {
        PubNub pubNub = getPubNub();
        if (pubNub == null) return;
        // On an empty channel list nothing is subscribed, so push registration waits until a
        // channel is added.
        if (channels.size() == 0) return;
        pubNub.subscribe().channels(channels).execute();
        if (pushToken == null) return;
        Logger.debug("Registering for push with:\n", pushToken);
        pubNub.addPushNotificationsOnChannels()
            .deviceId(pushToken)
            .pushType(PNPushType.GCM)
            .channels(channels)
            .async(new PNCallback < PNPushAddChannelResult > () {
                @Override
                public void onResponse(PNPushAddChannelResult result, PNStatus status) {
                    Logger.debug("Push register response", status);
                }
            });
    }

    private void unsubscribeAll() {
        PubNub pubNub = getPubNub();
        if (pubNub == null) return;
        pubNub.unsubscribeAll();
        if (pushToken == null) return;
        // Deregisters push for the channels still in the list at call time, which is why
        // initPubNub calls this before replacing the client.
        pubNub.removePushNotificationsFromChannels()
            .deviceId(pushToken)
            .pushType(PNPushType.GCM)
            .channels(channels)
            .async(new PNCallback < PNPushRemoveChannelResult > () {
                @Override
                public void onResponse(PNPushRemoveChannelResult result, PNStatus status) {
                    Logger.debug("Push deregister response", status);
                }
            });
    }

    /**
     * Send the push token out to the comms service
     *
     * @param token token string
     */
    public static void sendPushToken(Context context, String token) {
        // Delivers the token as a push command; onStartCommand stores it encrypted and then
        // resubscribes.
        Intent intent = new Intent(context, SauceCommService.class);
        intent.setAction("push");
        intent.putExtra("token", token);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BLEServiceCompat.startServiceWithFallback(context, intent);
    }

    private SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = getSharedPreferences("pn", MODE_PRIVATE);
            crypter = CrypterFactory.createDefault(this);
        }
        return prefs;
    }

    private PubNub getPubNub() {

        // Rebuilds only when no client exists. A decrypt or preference error is logged and null is
        // returned, and callers then return early.
        if (pubNub == null) {
            try {
                SharedPreferences prefs = getPrefs();
                String sub = crypter.decrypt(prefs.getString("s", ""), "sub");
                String pub = crypter.decrypt(prefs.getString("p", ""), "pub");
                // Hashed as in the setup command, e.g. keys a and b give the string ab, hashing to
                // 97*31+98 = 3105; initPubNub runs only when this differs from stateHash.
                int hash = (sub + pub).hashCode();
                if (hash != stateHash) {
                    stateHash = hash;
                    initPubNub(sub, pub);
                }
            } catch (Exception e) {
                Logger.error("Error restoring PN state");
            }
        }

        return pubNub;
    }

    /**
     * Send a PubNub broadcast to all attached communication receives
     *
     * @param message The string to wrap the receiver data
     * @param data    The data string
     */
    public static void broadcast(String message, String data, Context context) {
        // The action matches the filter in registerReceiver and the check in
        // CommReceiver.onReceive, and setPackage limits delivery to this app.
        Intent intent = new Intent(context.getPackageName() + ".COMMS");
        intent.setPackage(context.getPackageName());
        intent.putExtra("type", message);
        intent.putExtra("data", data);
        context.sendBroadcast(intent);
    }

    private void initPubNub(String subscribeKey, String publishKey) {

        // Null keys become empty, and empty keys are left unset on the configuration.
        subscribeKey = subscribeKey == null ? "" : subscribeKey;
        publishKey = publishKey == null ? "" : publishKey;

        // An existing client first drops its subscriptions and push registrations, because a new
        // client replaces it below.
        if (pubNub != null) {
            unsubscribeAll();
        }

        PNConfiguration mPubNubConfig = new PNConfiguration();

        if (subscribeKey.length() != 0) {
            mPubNubConfig.setSubscribeKey(subscribeKey);
        }

        if (publishKey.length() != 0) {
            mPubNubConfig.setPublishKey(publishKey);
        }
        // When the pubnub.origin system property is set, it replaces the default origin and turns
        // TLS off.
        if (System.getProperty("pubnub.origin") != null) mPubNubConfig.setOrigin(System.getProperty("pubnub.origin")).setSecure(false);

        try {
            // Also save the current state before its instantiated
            // so it can be restored later if the system loses its objects
            SharedPreferences prefs = getPrefs();
            // Loads the push token saved by a push command; if this or the key save fails, the
            // error is only logged and the client is still created.
            pushToken = crypter.decrypt(prefs.getString("t", ""), "token");
            prefs.edit()
                .putString("s", crypter.encrypt(subscribeKey, "sub"))
                .putString("p", crypter.encrypt(publishKey, "pub"))
                .apply();
        } catch (Exception e) {
            Logger.error("Unable to save prefs state");
        }
        pubNub = new PubNub(mPubNubConfig);

        // Incoming messages go to PubNubListener, which rebroadcasts them to CommReceivers.
        pubNub.addListener(new PubNubListener(this));
    }

    /**
     * Handy function for registering for receiving broadcasts
     *
     * @param context  the current application context
     * @param receiver an instance of the receiver
     */
    public static void registerReceiver(Context context, CommReceiver receiver) {
        IntentFilter filter = new IntentFilter(context.getPackageName() + ".COMMS");
        // From API 33 the receiver is registered as not exported, so other apps' broadcasts do not
        // reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public static void subscribe(String channel, Context context) {
        Intent intent = new Intent(context, SauceCommService.class);
        intent.setAction("add");
        intent.putExtra("channel", channel);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BLEServiceCompat.startServiceWithFallback(context, intent);
    }

    public static void unsubscribe(String channel, Context context) {
        Intent intent = new Intent(context, SauceCommService.class);
        intent.setAction("remove");
        intent.putExtra("channel", channel);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BLEServiceCompat.startServiceWithFallback(context, intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Intents without an action or extras go straight to the superclass with no effect here.
        if (intent != null && intent.getAction() != null && intent.getExtras() != null) {
            switch (intent.getAction()) {
                case "setup":
                    String sub = intent.getExtras().getString("sub", "");
                    String pub = intent.getExtras().getString("pub", "");
                    int hash = (sub + pub).hashCode();
                    // Rebuilds the client only when the keys changed, by the same hash check as
                    // getPubNub.
                    if (hash != stateHash) {
                        stateHash = hash;
                        initPubNub(sub, pub);
                    }
                    break;
                case "push":
                    pushToken = intent.getExtras().getString("token", null);
                    // A missing token becomes an empty string, which passes the null checks in the
                    // subscribe methods.
                    pushToken = pushToken == null ? "" : pushToken;
                    try {
                        // getPrefs is evaluated before crypter.encrypt, so the crypter exists even
                        // on the first push command.
                        getPrefs().edit().putString("t", crypter.encrypt(pushToken, "token")).apply();
                    } catch (Exception e) {
                        Logger.error("Unable to save prefs state");
                    }
                    break;
                case "add":
                    String channelAdd = intent.getExtras().getString("channel", "");
                    // Empty names are rejected and duplicates ignored, so the channel list holds
                    // no repeats.
                    if (channelAdd.length() == 0) {
                        Logger.error("Invalid channel name on subscribe attempt");
                    } else if (channels.contains(channelAdd)) {
                        Logger.error("Channel", channelAdd, "already connected, ignoring");
                    } else {
                        Logger.info("Connecting to channel", channelAdd);
                        channels.add(channelAdd);
                    }
                    break;
                case "remove":
                    String channelRemove = intent.getExtras().getString("channel", "");
                    if (channelRemove.length() == 0) {
                        Logger.error("Invalid channel name on remove attempt");
                    } else {
                        Logger.info("Removing channel", channelRemove);
                        // Other channels stay subscribed; the early return skips the resubscribe
                        // below.
                        channels.remove(channelRemove);
                        unsubscribeChannel(channelRemove);
                    }
                    return super.onStartCommand(intent, flags, startId);
            }
            // Reached after setup, push, add or an unknown action, so each of those resubscribes
            // every tracked channel.
            subscribeChannels();
        }

        return super.onStartCommand(intent, flags, startId);
    }

}
