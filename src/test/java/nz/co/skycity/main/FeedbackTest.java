/*
 * Builds the feedback prompt end to end. A hook creates a room-service order and its id is read,
 * the main screen opens, and a second hook sets the order COMPLETE; the status it returns goes
 * into an order-closed push. The notification posted under the order id is tapped by building
 * MainActivity from its saved intent, and the splash and main screen that follow are started. The
 * fragment tagged feedback is returned, and the tests rate through its views, then read what the
 * backend stored for orderId.
 */
package nz.co.skycity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Notification;
import android.app.NotificationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdelix.fastpass.screens.feedback.FeedbackFragment;
import com.evdelix.fastpass.screens.main.MainActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;


import nz.co.skycity.R;

/** When a room-service order closes, the backend's order-closed event reaches the app, and the user rates the order. */
public class FeedbackTest extends SignedInTest {

    /**
     * Set by promptAfterOrderCloses; the tests use it to look up the stored feedback.
     */
    private int orderId;

    /**
     * A room-service order is open while the app runs; the hotel closes it, the backend's order-closed event reaches the
     * phone as a push (as Play services delivers it), the app posts the feedback notification, the user taps it.
     */
    private FeedbackFragment promptAfterOrderCloses() throws Exception {
        String answer = hook("test/delivery", "{\"email\":\"alex@skycity.test\",\"locationId\":20,\"items\":[{\"menuItemId\":2002,\"count\":1}]}");
        // The new order's id is read from data.rows[0].id of the hook's answer.
        orderId = JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("rows")
                .get(0).getAsJsonObject().get("id").getAsInt();
        signedInMain();
        // The push carries the status the backend reports rather than a literal, so it matches
        // what the hook stored.
        String status = JsonParser.parseString(hook("test/order/" + orderId, "{\"status\":\"COMPLETE\"}")).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonArray("rows").get(0).getAsJsonObject().get("status").getAsString();
        push("order-closed", "{\"orderId\":" + orderId + ",\"status\":\"" + status + "\"}");
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Polls up to 20 idle steps for the notification; if none appears, shown is null on the
        // next line.
        for (int i = 0; i < 20 && Shadows.shadowOf(manager).getNotification(orderId) == null; i++) idle(1);
        Notification shown = Shadows.shadowOf(manager).getNotification(orderId);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Robolectric.buildActivity(MainActivity.class, Shadows.shadowOf(shown.contentIntent).getSavedIntent()).setup();
        startNext();
        idle(3);
        MainActivity main = (MainActivity) startNext();
        idle(3);
        return (FeedbackFragment) main.getSupportFragmentManager().findFragmentByTag("feedback");
    }

    @Test
    public void ratesClosedOrderWithReasonAndComment() throws Exception {
        View prompt = promptAfterOrderCloses().getView();
        ViewGroup stars = prompt.findViewById(R.id.feedback_stars);
        stars.getChildAt(4).performClick();
        // Five stars (child 4) keep the reason selector hidden; the second star (child 1) then
        // gives a rating of 2, which does ask for a reason.
        assertFalse("reasons only for 1 to 3 stars", prompt.findViewById(R.id.feedback_select).isShown());
        stars.getChildAt(1).performClick();
        tap(prompt.findViewById(R.id.feedback_select), "Took too long");
        ((TextView) prompt.findViewById(R.id.feedback_comment)).setText("Forty minutes");
        prompt.findViewById(R.id.feedback_done).performClick();
        // Waits up to 10 idle steps for the submission to reach the backend.
        for (int i = 0; i < 10 && backend.feedback(orderId) == null; i++) idle(1);
        JsonObject stored = backend.feedback(orderId);
        assertEquals(2, stored.get("rating").getAsInt());
        assertEquals("Took too long", stored.get("type").getAsString());
        assertEquals("Forty minutes", stored.get("comment").getAsString());
    }

    /** Done without a star closes the prompt and sends nothing. */
    @Test
    public void doneWithoutStarsSendsNothing() throws Exception {
        FeedbackFragment feedback = promptAfterOrderCloses();
        feedback.getView().findViewById(R.id.feedback_done).performClick();
        idle(3);
        assertFalse(feedback.isAdded());
        assertNull(backend.feedback(orderId));
    }
}
