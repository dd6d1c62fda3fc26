/*
 * Drives the add-stay screen from end to end. The form is filled in and submitted, the keyless
 * services run, and the retry button is tapped once no action is blocked. The link from the second
 * mail is then followed on the backend, and the screen finishes with a result carrying the booking
 * id. The second test checks that bad input shows all three inline errors, and that an unknown but
 * well-formed id neither shows the id error nor closes the screen.
 */
package nz.co.skycity.stays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evdelix.fastpass.screens.addstay.AddStayActivity;

import nz.co.skycity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** Add a stay by booking id, name and e-mail; the device is registered, then the e-mailed link confirms it. */
public class AddStayTest extends StaysTest {

    @Test
    public void addsStayAfterDeviceRegistrationAndConfirmation() throws Exception {
        AddStayActivity activity = Robolectric.buildActivity(AddStayActivity.class).setup().get();
        type(activity, R.id.addStayId, BOOKING);
        type(activity, R.id.addStayName, "Alex Guest");
        type(activity, R.id.addStayEmail, "alex@skycity.test");
        click(activity, R.id.addStayButton);
        idle(2);
        runKeylessServices();
        // The retry button has to be visible before it can be tapped; waitFor polls until then, up
        // to the given limit.
        assertTrue(waitFor(() -> shown(activity, R.id.tryAgainButton), 20));
        // A tap while a status check is in flight is ignored (ActionBlocker), so tap once none is.
        assertTrue(waitFor(() -> !app.core.input.ActionBlocker.isBlocked(), 10));
        click(activity, R.id.tryAgainButton);
        // The test waits for two mails to that address; the second one, at index 1, holds the link
        // that confirms the stay.
        assertTrue(waitFor(() -> backend.sentMail("alex@skycity.test").size() == 2, 20));
        String link = backend.sentMail("alex@skycity.test").get(1).get("token").getAsString();
        assertTrue(backend.followLink(link));
        // waitFor's answer is ignored here; if the screen has not finished, the result assertions
        // below fail instead.
        waitFor(activity::isFinishing, 10);
        ShadowActivity shadow = Shadows.shadowOf(activity);
        // The result code and the STAY_ID extra are what the caller of this screen receives.
        assertEquals(703, shadow.getResultCode());
        assertEquals(BOOKING, shadow.getResultIntent().getStringExtra("STAY_ID"));
    }

    @Test
    public void refusesInvalidInputAndUnknownStay() {
        AddStayActivity activity = Robolectric.buildActivity(AddStayActivity.class).setup().get();
        type(activity, R.id.addStayId, "123");
        type(activity, R.id.addStayName, "A");
        type(activity, R.id.addStayEmail, "alex@");
        click(activity, R.id.addStayButton);
        assertTrue(shown(activity, R.id.addStayIdInvalid));
        assertTrue(shown(activity, R.id.addStayNameInvalid));
        assertTrue(shown(activity, R.id.addStayEmailInvalid));
        type(activity, R.id.addStayId, "NOPE999");
        type(activity, R.id.addStayName, "Alex Guest");
        type(activity, R.id.addStayEmail, "alex@skycity.test");
        click(activity, R.id.addStayButton);
        idle(3);
        // An id that is well formed but not a known booking passes the field check, so its inline
        // error stays hidden while the screen must stay open.
        assertFalse(shown(activity, R.id.addStayIdInvalid));
        assertFalse(activity.isFinishing());
    }
}
