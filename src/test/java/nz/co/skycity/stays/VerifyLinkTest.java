/*
 * Follows the e-mailed verification link through MainActivity instead of the direct backend call
 * that addStay uses. The add form is filled as in addStay, then destroyed before the link is
 * tapped, so the stay must be added from the link alone. Success shows "Stay added" and a second
 * pager page. An unknown token shows "Verification failed" and leaves the pager at one page.
 */
package nz.co.skycity.stays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.viewpager2.widget.ViewPager2;

import app.dropdown.DropdownCenter;

import com.evdelix.fastpass.screens.addstay.AddStayActivity;

import nz.co.skycity.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The booking-verification link of the e-mail, tapped on the phone, adds the stay. */
public class VerifyLinkTest extends KeysTest {

    @Before
    public void noEarlierBanners() {
        // Empties the DropdownCenter queue before each test, so the banner checks start from an
        // empty queue.
        DropdownCenter.getQueue().clearAll();
    }

    @Test
    public void emailedLinkAddsStay() throws Exception {
        ActivityController<AddStayActivity> add = Robolectric.buildActivity(AddStayActivity.class).setup();
        type(add.get(), R.id.addStayId, BOOKING);
        type(add.get(), R.id.addStayName, "Alex Guest");
        type(add.get(), R.id.addStayEmail, "alex@skycity.test");
        click(add.get(), R.id.addStayButton);
        assertTrue(waitFor(() -> {
            runKeylessServices();
            return backend.sentMail("alex@skycity.test").size() > 0;
        }, 25));
        // The add screen is paused, stopped and destroyed, so nothing left open on it can add the
        // stay.
        add.pause().stop().destroy();
        Activity main = tapLink(backend.sentMail("alex@skycity.test").get(0).get("link").getAsString());
        assertTrue(waitFor(() -> find(main.getWindow().getDecorView(), "Stay added") != null, 15));
        layout(main);
        assertEquals(2, ((ViewPager2) main.findViewById(R.id.staysPager)).getAdapter().getItemCount());
    }

    @Test
    public void unknownLinkIsRefused() {
        Activity main = tapLink("skycity://booking_verify?token=NOPE");
        assertTrue(waitFor(() -> find(main.getWindow().getDecorView(), "Verification failed") != null, 15));
        // Taking away the page the pager has besides the stays leaves zero stays.
        assertEquals(0, ((ViewPager2) main.findViewById(R.id.staysPager)).getAdapter().getItemCount() - 1);
    }
}
