/*
 * Tests removing a card from its detail screen. One test first adds a second card through the same
 * payment-method sync the app uses, then removes a card and expects the list to drop from two rows
 * to one. The other test tries to remove the only card and expects a local refusal with the list
 * unchanged. openCards must run before profile is used, because it creates the activity.
 */
package nz.co.skycity.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.evdelix.fastpass.location.SyncActions;
import com.evdelix.fastpass.screens.profile.ProfileActivity;

import app.session.card.CardAddTask;

import org.junit.Test;
import org.robolectric.Robolectric;

import nz.co.skycity.R;

/** P3: a card is removed from its detail screen; the last card is refused locally. */
public class RemoveCardTest extends SignedInTest {

    private ProfileActivity profile;

    private RecyclerView openCards() {
        profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.profile_cards).performClick();
        idle(2);
        return profile.findViewById(R.id.paymethod_content);
    }

    @Test
    public void secondCardIsRemoved() {
        // The endpoint is built from the payment.host system property, so the card is added on
        // whichever server the test run points at.
        CardAddTask task = new CardAddTask(System.getProperty("payment.host") + "pxmi3/pxfusionauth");
        SyncActions.fetchPaymentMethods(task.setCardNumber("4242424242424242").setExpiry(8, 30).setCvc2("123").setName("Spare"), null);
        idle(2);
        RecyclerView list = openCards();
        assertEquals(2, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        idle(1);
        profile.findViewById(R.id.card_detail_remove).performClick();
        assertTrue(shows(profile, R.string.payment_remove_success, 3));
        idle(2);
        // list is the RecyclerView fetched before the removal, and the same adapter now has to
        // report one row.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void lastCardIsNotRemoved() {
        RecyclerView list = openCards();
        list.getChildAt(0).performClick();
        idle(1);
        profile.findViewById(R.id.card_detail_remove).performClick();
        assertTrue(shows(profile, R.string.payment_remove_error, 1));
        // Back leaves the detail screen so the list can be checked, and the card must still be in
        // it.
        profile.onBackPressed();
        idle(2);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
