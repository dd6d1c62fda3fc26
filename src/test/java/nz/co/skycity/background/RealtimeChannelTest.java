package nz.co.skycity.background;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evdelix.fastpass.FCMService;
import com.evdelix.fastpass.model.user.FPUser;
import com.evdelix.sauce.comm.SauceCommService;

import dropin.sdk.DropinFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** B7: the realtime channel (SauceCommService over PubNub) carries the backend's order events and registers push. */
public class RealtimeChannelTest extends BackgroundTest {

    private static final String CHANNEL = "u-1001-alex";

    /** Signed in, the main screen's resume joins the user's channel and Firebase hands over a push token. */
    private void connect() throws Exception {
        signIn();
        Application app = RuntimeEnvironment.getApplication();
        DropinFactory.sendCommand(FPUser.getCurrentUser(), app);
        Robolectric.buildService(FCMService.class).create().get().onNewToken("fcm-token-1");
        runServices(3, "SauceCommService");
        idleUntil(() -> backend.pushChannels("fcm-token-1").contains(CHANNEL) && backend.subscribed(CHANNEL));
    }

    @Test
    public void tabOpenedEventArrivesOverTheChannel() throws Exception {
        connect();
        assertTrue(backend.pushChannels("fcm-token-1").contains(CHANNEL));
        assertTrue("subscribed", backend.subscribed(CHANNEL));
        java.util.List<String> events = new java.util.concurrent.CopyOnWriteArrayList<>();
        RuntimeEnvironment.getApplication().registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, android.content.Intent intent) {
                events.add(intent.getStringExtra("type"));
            }
        }, new android.content.IntentFilter("nz.co.skycity.COMMS"), android.content.Context.RECEIVER_NOT_EXPORTED);
        int id = backend.openTab("alex@skycity.test", 10).get("id").getAsInt();
        idleUntil(() -> notification(id) != null);
        assertTrue("events received " + events, notification(id) != null);
        assertTrue(notification(id).extras.getString("android.text").startsWith("Tab opened at The Grill"));
    }

    @Test
    public void leftChannelNoLongerDeliversOrPushes() throws Exception {
        connect();
        SauceCommService.unsubscribe(CHANNEL, RuntimeEnvironment.getApplication());
        runServices(3, "SauceCommService");
        idleUntil(() -> !backend.pushChannels("fcm-token-1").contains(CHANNEL));
        assertFalse(backend.pushChannels("fcm-token-1").contains(CHANNEL));
        int id = backend.openTab("alex@skycity.test", 10).get("id").getAsInt();
        idle(5);
        assertNull(notification(id));
    }
}
