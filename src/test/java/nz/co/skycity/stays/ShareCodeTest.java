/*
 * Covers the guest's side of key sharing. A second phone, OtherPhone, owns the seed booking, and
 * this phone asks for a key on AddSharedKeyActivity with a six-digit share code. request fills and
 * submits the form. Each flow then waits for the waiting screen's cancel button, idles while that
 * screen listens, and has the owner phone answer. An approval finishes the activity with result
 * code 244 and marks the booking SHARED in Realm; a refusal brings the form back.
 */
package nz.co.skycity.stays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evdelix.fastpass.model.dao.RealmBookingDAO;
import com.evdelix.fastpass.screens.addkey.AddSharedKeyActivity;

import nz.co.skycity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** Request a key with the share code the stay's owner gave (typed, or from the share link); wait for the owner's answer. */
public class ShareCodeTest extends KeysTest {

    /**
     * A fresh owner for each test that needs one: it registers as "owner-phone" against the test
     * backend and takes BOOKING under the seed user's e-mail.
     */
    private static OtherPhone owner() throws Exception {
        OtherPhone owner = new OtherPhone(backend.url(), "owner-phone");
        owner.own(BOOKING, "alex@skycity.test", backend);
        return owner;
    }

    /** Sends the form and waits on the waiting screen until it listens for the owner's answer. */
    private static void request(AddSharedKeyActivity add, String name, String code) {
        // The form is only sent once the app's SessionHold is released; if it stays held for 10
        // seconds, the assertion fails the test.
        assertTrue(waitFor(() -> !app.util.SessionHold.INSTANCE.isHeld(), 10));
        type(add, R.id.addKeyName, name);
        type(add, R.id.addKeyCode, code);
        click(add, R.id.addKeyRequest);
    }

    @Test
    public void getsKeyOnceOwnerApproves() throws Exception {
        OtherPhone owner = owner();
        AddSharedKeyActivity add = Robolectric.buildActivity(AddSharedKeyActivity.class).setup().get();
        request(add, "Sam Friend", "482913");
        assertTrue(waitFor(() -> shown(add, R.id.shareWaitCancel), 20));
        idle(12); // the waiting screen listens on the device's channel
        owner.answerRequest(true);
        assertTrue(waitFor(add::isFinishing, 20));
        assertEquals(244, Shadows.shadowOf(add).getResultCode());
        assertEquals("SHARED", new RealmBookingDAO().findById(BOOKING).getStatus());
    }

    @Test
    public void shareLinkFillsCode() {
        // The link's uuid query value must appear in the add screen's code field without the user
        // typing it.
        tapLink("skycity://accept_share?uuid=482913");
        AddSharedKeyActivity add = open(AddSharedKeyActivity.class);
        assertEquals("482913", ((android.widget.TextView) add.findViewById(R.id.addKeyCode)).getText().toString());
    }

    @Test
    public void refusesBadInputAndUnknownCodeAndShowsDecline() throws Exception {
        OtherPhone owner = owner();
        AddSharedKeyActivity add = Robolectric.buildActivity(AddSharedKeyActivity.class).setup().get();
        // A one-letter name and a four-digit code are both marked invalid at once. The same
        // activity is then reused for the next two requests.
        request(add, "S", "4829");
        assertTrue(shown(add, R.id.addKeyNameInvalid));
        assertTrue(shown(add, R.id.addKeyCodeInvalid));
        // A well-formed code that no owner gave leads to the "Code not found" text.
        request(add, "Sam Friend", "999999");
        assertTrue(waitFor(() -> find(add.getWindow().getDecorView(), "Code not found") != null, 20));
        request(add, "Sam Friend", "482913");
        assertTrue(waitFor(() -> shown(add, R.id.shareWaitCancel), 20));
        idle(12);
        owner.answerRequest(false);
        assertTrue(waitFor(() -> find(add.getWindow().getDecorView(), "Key request declined") != null, 20));
        // After a decline the request button is visible again, so the user can send another
        // request.
        assertTrue(shown(add, R.id.addKeyRequest));
    }
}
