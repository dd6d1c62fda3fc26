/*
 * Drives the realtime channel through the app. connect signs in, sends the drop-in command for the
 * current user, hands FCMService a new push token, then runs the queued SauceCommService work
 * until the backend lists the channel under that token. One test has the backend raise an event on
 * the channel and waits for SharedPrefsRegistration to turn ready. The other unsubscribes and
 * waits for the channel to leave the token's list. Both rely on connect's order: sign-in before
 * the command, and the token before the services run.
 */
package nz.co.skycity.background;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evdelix.fastpass.FCMService;
import com.evdelix.fastpass.location.SharedPrefsRegistration;
import com.evdelix.fastpass.model.user.FPUser;
import com.evdelix.sauce.comm.SauceCommService;
import com.google.gson.JsonObject;

import dropin.sdk.DropinFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The realtime channel service (SauceCommService over PubNub) joins the user's channel, receives its events and registers it for push. */
public class RealtimeChannelTest extends BackgroundTest {

    /**
     * Every check compares against this name, so it must equal the channel the app joins for the
     * signed-in user.
     */
    private static final String CHANNEL = "u-1001-alex";

    /** Signed in, the main screen's resume joins the user's channel and Firebase hands over a push token. */
    private void connect() throws Exception {
        signIn();
        Application app = RuntimeEnvironment.getApplication();
        DropinFactory.sendCommand(FPUser.getCurrentUser(), app);
        Robolectric.buildService(FCMService.class).create().get().onNewToken("fcm-token-1");
        runServices(3, "SauceCommService");
        idleUntil(() -> backend.pushChannels("fcm-token-1").contains(CHANNEL));
    }

    /** Registered for push, and an event the backend publishes on the channel reaches the app's receiver (here: the device is registered). */
    @Test
    public void usersChannelIsRegisteredForPushAndDeliversEvents() throws Exception {
        connect();
        assertTrue(backend.pushChannels("fcm-token-1").contains(CHANNEL));
        SharedPrefsRegistration registration = new SharedPrefsRegistration(RuntimeEnvironment.getApplication());
        // Checked before the event, so the later ready state can only come from the delivered
        // event.
        assertFalse(registration.isReady());
        idle(12); // the service's client long-polls the channel
        backend.raiseEvent(CHANNEL, "keyless-device-registered", new JsonObject());
        idleUntil(registration::isReady);
        assertTrue(registration.isReady());
    }

    @Test
    public void leftChannelIsNoLongerRegistered() throws Exception {
        connect();
        // Followed by runServices, so the queued service work runs before the wait reads the
        // backend.
        SauceCommService.unsubscribe(CHANNEL, RuntimeEnvironment.getApplication());
        runServices(3, "SauceCommService");
        idleUntil(() -> !backend.pushChannels("fcm-token-1").contains(CHANNEL));
        assertFalse(backend.pushChannels("fcm-token-1").contains(CHANNEL));
    }
}
