/*
 * Feeds links to DeeplinkHandler as ACTION_VIEW intents and follows the activities it starts
 * through startNext. For links that go through the splash, the first activity finishes;
 * openedAfterSplash then steps through the splash and scans the started-activity queue for the
 * target screen. Booking links instead leave a request on DeeplinkQueue, which queuedBookingToken
 * reads and removes, so later tests start with an empty queue. The notification test builds
 * MainActivity from the saved intent behind the notification's content intent.
 */
package nz.co.skycity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import android.app.Notification;
import android.app.NotificationManager;

import com.evdelix.fastpass.screens.logsign.LoginSignupActivity;
import com.evdelix.fastpass.screens.order.OrderActivity;
import com.evdelix.fastpass.screens.main.MainActivity;
import com.evdelix.fastpass.screens.splash.SplashScreen;
import com.evdelix.fastpass.util.deeplink.DeeplinkHandler;
import com.evdelix.fastpass.util.deeplink.DeeplinkQueue;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import nz.co.skycity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Deep links and notification taps open the app at the linked place, through the splash screen where the app asks for it. */
public class DeeplinkTest extends SignedInTest {

    /**
     * setup drives the handler through create and resume, so it acts on the link; the idle then
     * lets its posted work run.
     */
    private static void open(String link) {
        Robolectric.buildActivity(DeeplinkHandler.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        idle(1);
    }

    /** The main screen finishes for the splash; once the splash is done, the app opens the linked screen: its intent. */
    private static Intent openedAfterSplash(Activity main, Class<?> screen) throws Exception {
        assertTrue(main.isFinishing());
        // The finishing screen must have started the splash; after three idle steps, the second
        // startNext starts whatever the splash launched.
        assertEquals(SplashScreen.class, startNext().getClass());
        idle(3);
        startNext();
        idle(1);
        Intent opened;
        // Skips started activities that are not the wanted screen, and returns null if the queue
        // runs out before one matches.
        do {
            opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (opened != null && !String.valueOf(opened.getComponent()).contains(screen.getName()));
        return opened;
    }

    @Test
    public void emailVerifyLinkOpensVerificationAfterSplash() throws Exception {
        open("skycity://email_verify?email=sam@skycity.test");
        // startNext yields the activity the handler started, which must be finishing in favour of
        // the splash.
        Intent verify = openedAfterSplash(startNext(), LoginSignupActivity.class);
        assertEquals("sam@skycity.test", verify.getStringExtra("email"));
    }

    @Test
    public void shareLinkOpensStays() throws Exception {
        open("skycity://accept_share?uuid=abc-123");
        // No splash here: the handler's first started activity is the main screen, already on the
        // stays tab.
        MainActivity main = (MainActivity) startNext();
        assertEquals(R.id.nav_stays, ((BottomNavigationView) main.findViewById(R.id.mainNav)).getSelectedItemId());
    }

    /** The token of the first queued booking-verification request, taken off the queue. */
    private static String queuedBookingToken() {
        DeeplinkQueue.DeeplinkRequest request = DeeplinkQueue.instance.first();
        // Removed so no request leaks into a later test; the cast throws ClassCastException if the
        // first request is of another kind.
        DeeplinkQueue.instance.remove(request);
        return ((DeeplinkQueue.DeeplinkRequest.BookingVerifyRequest) request).getToken();
    }

    @Test
    public void bookingLinkQueuesVerificationAndOpensStays() throws Exception {
        open("https://www.skycity.example/booking_verify?token=tok-123");
        assertEquals("tok-123", queuedBookingToken());
        MainActivity main = (MainActivity) startNext();
        assertEquals(R.id.nav_stays, ((BottomNavigationView) main.findViewById(R.id.mainNav)).getSelectedItemId());
    }

    @Test
    public void bookingLinkWithoutTokenOrOverHttpIsNotRedeemed() throws Exception {
        open("skycity://booking_verify");
        // A link without a token still queues a booking request, which carries "ERR" as its token.
        assertEquals("ERR", queuedBookingToken());
        startNext();
        // Cleared so the null check below only sees what the http link starts.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Plain http is refused: nothing is queued and nothing is started.
        open("http://www.skycity.example/booking_verify?token=tok-123");
        assertNull(DeeplinkQueue.instance.first());
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void tappingOrderNotificationOpensTheOrderAfterSplash() throws Exception {
        signIn();
        int id = backend.openTab("alex@skycity.test", 10).get("id").getAsInt();
        push("order-opened", "{\"orderId\":" + id + "}");
        // The notification is posted under the order id, so it is looked up by that id.
        Notification shown = Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getNotification(id);
        Intent tap = Shadows.shadowOf(shown.contentIntent).getSavedIntent();
        // Cleared so the scan in openedAfterSplash starts with what the tap launches.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Intent order = openedAfterSplash(Robolectric.buildActivity(MainActivity.class, tap).setup().get(), OrderActivity.class);
        assertEquals(id, order.getIntExtra("orderId", 0));
    }
}
