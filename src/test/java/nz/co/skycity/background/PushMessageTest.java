package nz.co.skycity.background;

import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** B6: a push message from Play services is received by FCMService, routed to OrderNotifier and shown as a notification. */
public class PushMessageTest extends BackgroundTest {

    /** A high-priority data message as Play services delivers it: the RECEIVE broadcast to the app's package. */
    private void push(String event, String data) throws Exception {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .addFlags(Intent.FLAG_RECEIVER_FOREGROUND).putExtra("from", "1234567890").putExtra("google.message_id", "0:" + System.nanoTime())
                .putExtra("google.delivered_priority", "high").putExtra("event", event);
        if (data != null) message.putExtra("data", data);
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(message, null);
        runServices(3, "FCMService");
    }

    @Test
    public void tabOpenedPushShowsNotification() throws Exception {
        signIn();
        JsonObject tab = backend.openTab("alex@skycity.test", 10);
        int id = tab.get("id").getAsInt();
        push("order-opened", "{\"orderId\":" + id + "}");
        Notification shown = notification(id);
        assertTrue(shown.extras.getString("android.text"), shown.extras.getString("android.text").startsWith("Tab opened at The Grill"));
    }

    @Test
    public void pushWithoutOrderOrUnknownShowsNothing() throws Exception {
        signIn();
        push("order-opened", null);
        push("order-unknown", "{\"orderId\":1}");
        assertTrue(android.app.NotificationManager.class.cast(org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.app.NotificationManager.class)).getActiveNotifications().length == 0);
    }
}
