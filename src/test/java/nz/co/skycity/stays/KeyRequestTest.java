/*
 * Plays out a key request between two phones. A second phone built with OtherPhone asks for a key
 * with the stay's share code, and the owner's share screen shows a KeyRequestDialog to decline or
 * approve it. openShare builds the screen from the stored booking's bundle, and request returns
 * the dialog's view only once it shows the request text. After each answer the screen finishes,
 * and the guest phone's shared list confirms the outcome: empty after declining, SHARED after
 * approving.
 */
package nz.co.skycity.stays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.evdelix.fastpass.model.dao.RealmBookingDAO;
import com.evdelix.fastpass.screens.sharekey.KeyRequestDialog;
import com.evdelix.fastpass.screens.sharekey.ShareKeyActivity;

import nz.co.skycity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A guest asks for a key with the stay's share code; the owner, on the share screen, declines or approves. */
public class KeyRequestTest extends StaysTest {

    /** The share screen of the stay, as the stay page opens it. */
    private static ShareKeyActivity openShare() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareKeyActivity.class)
                .putExtras(new RealmBookingDAO().findById(BOOKING).toBundle(null));
        return Robolectric.buildActivity(ShareKeyActivity.class, intent).setup().get();
    }

    /** The request dialog's view once it shows the guest's request, or null. */
    private static View request(ShareKeyActivity share) {
        // The result is null while no dialog is attached, and also while the dialog has no view or
        // shows other text, so callers poll it.
        for (androidx.fragment.app.Fragment f : share.getSupportFragmentManager().getFragments()) {
            if (f instanceof KeyRequestDialog && f.getView() != null && find(f.getView(), "Sam Friend would like a key") != null) {
                return f.getView();
            }
        }
        return null;
    }

    @Test
    public void declinesThenApprovesGuestsKeyRequest() throws Exception {
        openStay();
        OtherPhone guest = new OtherPhone(backend.url(), "guest-phone");
        ShareKeyActivity share = openShare();
        idle(12); // the share screen listens on the device's channel
        guest.requestKey("Sam Friend", "482913");
        assertTrue(waitFor(() -> request(share) != null, 20));
        request(share).findViewById(R.id.keyRequestDecline).performClick();
        assertTrue(waitFor(share::isFinishing, 15));
        // After the decline, the guest's shared list holds no rows.
        assertEquals(0, guest.call("GET", "keyless/booking/shared", null).size());

        // The first screen has finished, so a new one is opened and must listen again before the
        // second request goes out.
        ShareKeyActivity again = openShare();
        idle(12);
        guest.requestKey("Sam Friend", "482913");
        assertTrue(waitFor(() -> request(again) != null, 20));
        request(again).findViewById(R.id.keyRequestShare).performClick();
        assertTrue(waitFor(again::isFinishing, 15));
        assertEquals("SHARED", guest.call("GET", "keyless/booking/shared", null).get(0).getAsJsonObject().get("status").getAsString());
    }
}
