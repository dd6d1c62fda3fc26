package nz.co.skycity.background;

import static org.junit.Assert.assertTrue;

import android.app.Notification;

import com.evdelix.fastpass.FCMService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

/** B6: a push message is received by FCMService, routed to OrderNotifier and shown as a notification. */
public class PushMessageTest extends BackgroundTest {

    private static void push(String event, String data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("event", event);
        if (data != null) message.addData("data", data);
        Robolectric.buildService(FCMService.class).create().get().onMessageReceived(message.build());
        idle(3);
    }

    @Test
    public void tabOpenedPushShowsNotification() {
        signIn();
        JsonObject tab = backend.openTab("alex@skycity.test", 10);
        int id = tab.get("id").getAsInt();
        push("order-opened", "{\"orderId\":" + id + "}");
        Notification shown = notification(id);
        assertTrue(shown.extras.getString("android.text"), shown.extras.getString("android.text").startsWith("Tab opened at The Grill"));
    }

    @Test
    public void pushWithoutOrderOrUnknownShowsNothing() {
        signIn();
        push("order-opened", null);
        push("order-unknown", "{\"orderId\":1}");
        assertTrue(android.app.NotificationManager.class.cast(org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.app.NotificationManager.class)).getActiveNotifications().length == 0);
    }
}
