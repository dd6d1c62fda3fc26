/*
 * Checks out of a checked-in stay through the confirmation dialog. It then adds the next stay
 * straight away to show that the app takes taps again; the add only counts once a new mail
 * arrives.
 */
package nz.co.skycity.stays;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.evdelix.fastpass.screens.addstay.AddStayActivity;

import nz.co.skycity.R;

import org.junit.Test;

/** Check out of a checked-in stay after confirming. */
public class CheckOutTest extends KeysTest {

    @Test
    public void checksOut() throws Exception {
        Activity main = checkedIn();
        click(main, R.id.stayCheckIn);
        tap(inDialog(main, "CHECKOUT"));
        assertTrue(waitFor(() -> "Checked out".equals(((TextView) main.findViewById(R.id.stayCheckInState)).getText().toString()), 15));
        // Right after, the user adds the next stay: the check-out no longer holds the app's taps.
        int mails = backend.sentMail("alex@skycity.test").size();
        click(main, R.id.staysAddStay);
        Activity add = open(AddStayActivity.class);
        type(add, R.id.addStayId, "SKY778899");
        type(add, R.id.addStayName, "Alex Guest");
        type(add, R.id.addStayEmail, "alex@skycity.test");
        click(add, R.id.addStayButton);
        assertTrue("check mail for the next stay", waitFor(() -> backend.sentMail("alex@skycity.test").size() > mails, 10));
    }
}
