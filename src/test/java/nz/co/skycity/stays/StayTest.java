/*
 * Opens the stays tab on the seed stay and checks its page and the check-in flow. The pager has
 * two pages, with the deep link landing on index 1. The labels show the location, the booking
 * reference and "Check in", and checking in turns the label into "Check out" once the keyless
 * services have run.
 */
package nz.co.skycity.stays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import nz.co.skycity.R;

import org.junit.Test;

/** The stays pager with a page for the added stay, the stay's page, check in. */
public class StayTest extends StaysTest {

    /**
     * Reads a view's text; the id must belong to a TextView, or the cast throws.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsStayPageAndChecksIn() throws Exception {
        Activity main = openStay();
        ViewPager2 pager = main.findViewById(R.id.staysPager);
        assertEquals(2, pager.getAdapter().getItemCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("SkyCity Grand Hotel", text(main, R.id.stayLocation));
        assertEquals("Booking reference GRD-7788", text(main, R.id.stayBookingId));
        assertEquals("Check in", text(main, R.id.stayCheckInState));
        click(main, R.id.stayCheckIn);
        runKeylessServices();
        assertTrue(waitFor(() -> "Check out".equals(text(main, R.id.stayCheckInState)), 15));
    }
}
