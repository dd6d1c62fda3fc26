/*
 * Drives the profile's saved-card screens through Robolectric: each test opens the only saved
 * card, edits its detail form, and checks both the on-screen result and the card row stored in
 * Realm. openFirstCard must run first, because it sets the profile and form fields that save and
 * the assertions read. seedCard reads the stored card back by methodId 700, so the checks cover
 * what was persisted and not just what the form shows.
 */
package nz.co.skycity.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdelix.fastpass.model.FPPaymentMethod;
import com.evdelix.fastpass.screens.paymethod.components.CreditCardFormView;
import com.evdelix.fastpass.screens.profile.ProfileActivity;

import io.realm.Realm;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import nz.co.skycity.R;

/** P2: the profile lists the saved cards; one opens masked, and its nickname or its card details are saved. */
public class CardListTest extends SignedInTest {

    private ProfileActivity profile;
    private CreditCardFormView form;

    private void openFirstCard() {
        profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.profile_cards).performClick();
        idle(2);
        RecyclerView list = profile.findViewById(R.id.paymethod_content);
        // The signed-in user starts with exactly one card, so child 0 below is that card; any
        // other count fails before the click.
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        idle(1);
        // The form exists only once the detail screen is showing, which is why the idle comes
        // first; save and the tests dereference this field.
        form = profile.findViewById(R.id.card_detail_form);
    }

    private void save(String number, String holder, String cvv) {
        form.numberInput.getEditText().setText(number);
        form.holderInput.getEditText().setText(holder);
        form.cvvInput.getEditText().setText(cvv);
        profile.findViewById(R.id.card_detail_save).performClick();
        idle(1);
    }

    private static FPPaymentMethod seedCard() {
        return Realm.getDefaultInstance().where(FPPaymentMethod.class).equalTo("methodId", 700).findFirst();
    }

    @Test
    public void savedCardIsListedAndRenamed() {
        openFirstCard();
        // The title hides the number, keeping only its last four digits after four spaced bullets.
        assertEquals("\u2022 \u2022 \u2022 \u2022 1111", ((TextView) profile.findViewById(R.id.card_detail_title)).getText().toString());
        assertEquals("My Visa", form.nicknameInput.getValue());
        form.nicknameInput.getEditText().setText("Travel card");
        profile.findViewById(R.id.card_detail_save).performClick();
        idle(2);
        // A successful save closes the detail screen, so its form is no longer in the profile's
        // view tree.
        assertNull(profile.findViewById(R.id.card_detail_form));
        assertEquals("Travel card", seedCard().getName());
    }

    @Test
    public void cardDetailsMustBeReenteredTogetherForTheSameCard() {
        openFirstCard();
        save("4242424242424242", "Alex Guest", "123");
        // A different number typed into an existing card is refused: card details may only be
        // re-entered for the same card.
        assertTrue(shows(profile, R.string.payment_update_error_change, 1));
        // Keeping the same number but leaving holder and CVV at their masked bullet text counts as
        // missing changes rather than a new card.
        save("4111111111111111", "\u2022 \u2022 \u2022 \u2022", "\u2022 \u2022 \u2022 \u2022");
        assertTrue(shows(profile, R.string.payment_update_error_missing_changes, 1));
        // The expiry is typed as four digits, month then year, so 0831 is read back below as
        // 08/31.
        form.expiryInput.getEditText().setText("0831");
        save("4111111111111111", "Alex Guest", "123");
        assertTrue(shows(profile, R.string.payment_update_success, 3));
        SimpleDateFormat month = new SimpleDateFormat("MM/yy");
        // Formatting in UTC keeps the stored expiry on the expected month whatever time zone the
        // test machine uses.
        month.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals("08/31", month.format(seedCard().getExpiryDateValue()));
    }
}
