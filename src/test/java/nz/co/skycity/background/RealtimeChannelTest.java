package nz.co.skycity.background;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evdelix.fastpass.FCMService;
import com.evdelix.fastpass.model.user.FPUser;
import com.evdelix.sauce.comm.SauceCommService;

import dropin.sdk.DropinFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** B7: the realtime channel service (SauceCommService over PubNub) joins the user's channel and registers it for push. */
public class RealtimeChannelTest extends BackgroundTest {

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

    @Test
    public void usersChannelIsRegisteredForPush() throws Exception {
        connect();
        assertTrue(backend.pushChannels("fcm-token-1").contains(CHANNEL));
    }

    @Test
    public void leftChannelIsNoLongerRegistered() throws Exception {
        connect();
        SauceCommService.unsubscribe(CHANNEL, RuntimeEnvironment.getApplication());
        runServices(3, "SauceCommService");
        idleUntil(() -> !backend.pushChannels("fcm-token-1").contains(CHANNEL));
        assertFalse(backend.pushChannels("fcm-token-1").contains(CHANNEL));
    }
}
