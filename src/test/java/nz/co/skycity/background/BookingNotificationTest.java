/*
 * Checks what follows a synced checked-in stay. The shown notifications are compared as
 * "title|text" strings. The test finds the alarm whose PendingIntent targets NotificationReceiver,
 * fires it, and expects the check-out reminder. It then opens MainActivity with the room-ready
 * notification's content intent and expects the stays tab to be selected.
 */
package nz.co.skycity.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import com.evdelix.fastpass.notifications.NotificationReceiver;
import com.evdelix.fastpass.screens.main.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import nz.co.skycity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

/** A sync of a checked-in stay shows the room-ready notification (a tap opens the stays tab) and sets the check-out alarm, which shows its reminder. */
public class BookingNotificationTest extends BackgroundTest {

    /**
     * Title and text are joined with "|", so one contains() check matches both, and a failure
     * prints every notification shown.
     */
    private static List<String> shown() {
        List<String> texts = new ArrayList<>();
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        for (Notification n : Shadows.shadowOf(manager).getAllNotifications()) {
            texts.add(n.extras.getString("android.title") + "|" + n.extras.getString("android.text"));
        }
        return texts;
    }

    /** The signed-in user's checked-in stay, synced by the keyless service as the app runs it. */
    private void syncedStay() throws Exception {
        signIn();
        addStay();
        openApp();
        runServices(5);
        openApp();
        runServices(5);
    }

    @Test
    public void roomReadyNotificationOpensTheStayAndCheckOutAlarm() throws Exception {
        syncedStay();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(shown().toString(), shown().contains("Room 1203 is ready|Your room is ready."));

        ShadowAlarmManager alarms = Shadows.shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm checkOut = null;
        // Alarms with no PendingIntent are skipped, and the last alarm that targets
        // NotificationReceiver wins. If none matches, checkOut stays null and the next line throws
        // a NullPointerException.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.operation != null && Shadows.shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(NotificationReceiver.class.getName())) {
                checkOut = alarm;
            }
        }
        assertEquals("CheckedOut", Shadows.shadowOf(checkOut.operation).getSavedIntent().getStringExtra("NOTIFICATION"));
        // Sending the PendingIntent does what the alarm would do at its time, and idle(1) lets the
        // receiver run.
        checkOut.operation.send();
        idle(1);
        assertTrue(shown().toString(), shown().contains("Checked out of room 1203|You have checked out. Thanks for staying with us."));

        // Tapped while the app is not running, the room-ready notification opens the stays tab.
        for (Notification n : Shadows.shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (!"Room 1203 is ready".equals(n.extras.getString("android.title"))) continue;
            // The content intent's saved intent starts MainActivity fresh, as a tap does while the
            // app is not running.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, Shadows.shadowOf(n.contentIntent).getSavedIntent()).setup().get();
            assertEquals(R.id.nav_stays, ((BottomNavigationView) main.findViewById(R.id.mainNav)).getSelectedItemId());
        }
    }
}
