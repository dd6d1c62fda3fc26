package nz.co.skycity.stays;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import nz.co.skycity.R;

import org.junit.Test;

/** S8: check out of a checked-in stay after confirming. */
public class CheckOutTest extends KeysTest {

    @Test
    public void checksOut() throws Exception {
        Activity main = checkedIn();
        click(main, R.id.stayCheckIn);
        tap(inDialog(main, "CHECKOUT"));
        assertTrue(waitFor(() -> "Checked out".equals(((TextView) main.findViewById(R.id.stayCheckInState)).getText().toString()), 15));
    }
}
