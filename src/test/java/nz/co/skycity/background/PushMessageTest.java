/*
 * Delivers push messages through push() and checks the notifications that follow. An order-opened
 * message for a tab the backend opened must show a notification under the tab's id. A message
 * without order data, or of an unknown type, must show none.
 */
package nz.co.skycity.background;

import static org.junit.Assert.assertTrue;

import android.app.Notification;

import com.google.gson.JsonObject;

import org.junit.Test;

/** A push message from Play services is received by FCMService, routed to OrderNotifier and shown as a notification. */
public class PushMessageTest extends BackgroundTest {

    @Test
    public void tabOpenedPushShowsNotification() throws Exception {
        signIn();
        JsonObject tab = backend.openTab("alex@skycity.test", 10);
        int id = tab.get("id").getAsInt();
        // The order id in the data is the tab's id, and the notification is looked up under that
        // id.
        push("order-opened", "{\"orderId\":" + id + "}");
        Notification shown = notification(id);
        assertTrue(shown.extras.getString("android.text"), shown.extras.getString("android.text").startsWith("Tab opened at The Grill"));
    }

    @Test
    public void pushWithoutOrderOrUnknownShowsNothing() throws Exception {
        signIn();
        push("order-opened", null);
        push("order-unknown", "{\"orderId\":1}");
        // Counts active notifications of every id, so any notification shown fails the test.
        assertTrue(android.app.NotificationManager.class.cast(org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.app.NotificationManager.class)).getActiveNotifications().length == 0);
    }
}
