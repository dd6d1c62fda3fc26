/*
 * Robolectric tests of adding a card from the profile. open walks through profile, cards and add,
 * and keeps the AddCardActivity and its CreditCardFormView in fields; type then fills and submits
 * that form, so open must come first. A typed card must be saved in Realm with its last four
 * digits. A card.io scan must fill number, expiry and CVV in their display formats. A bad number,
 * a past expiry, a short CVV or month 00 must each show its error and store no card.
 */
package nz.co.skycity.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evdelix.fastpass.model.FPPaymentMethod;
import com.evdelix.fastpass.screens.paymethod.components.CreditCardFormView;
import com.evdelix.fastpass.screens.profile.ProfileActivity;
import com.evdelix.fastpass.screens.setup.card.AddCardActivity;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;
import io.realm.Realm;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import nz.co.skycity.R;

/** P1: add a card by the typed form (card checks, payment host session, form post, save) or by a card.io scan. */
public class AddCardTest extends SignedInTest {

    /**
     * Both fields are set by open and used by type and the assertions.
     */
    private AddCardActivity activity;
    private CreditCardFormView form;

    /** Profile -> cards -> add. */
    private void open() throws Exception {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.profile_cards).performClick();
        idle(1);
        profile.findViewById(R.id.paymethod_add).performClick();
        activity = (AddCardActivity) startNext();
        form = activity.findViewById(R.id.card_add_form);
    }

    private void type(String number, String expiry, String cvv) {
        // Every field is rewritten on each call, so one test can retype a corrected form. Holder
        // and nickname are always the same values.
        form.numberInput.getEditText().setText(number);
        form.holderInput.getEditText().setText("Alex Guest");
        form.expiryInput.getEditText().setText(expiry);
        form.cvvInput.getEditText().setText(cvv);
        form.nicknameInput.getEditText().setText("Work card");
        activity.findViewById(R.id.card_add_button).performClick();
        idle(1);
    }

    /**
     * Counts stored payment methods not flagged isRoom, the count the refusal tests compare before
     * and after.
     */
    private static long cards() {
        return Realm.getDefaultInstance().where(FPPaymentMethod.class).equalTo("isRoom", false).count();
    }

    @Test
    public void typedCardIsSaved() throws Exception {
        open();
        type("4242424242424242", "0830", "123");
        idle(2);
        assertTrue(activity.isFinishing());
        FPPaymentMethod saved = Realm.getDefaultInstance().where(FPPaymentMethod.class).equalTo("label", "Work card").findFirst();
        // The reference text is 4242, the last four digits of the typed number.
        assertEquals("4242", saved.getReferenceText());
    }

    @Test
    public void scannedCardFillsNumberExpiryAndCvv() throws Exception {
        open();
        // Child 1 of the number input is clicked as the scan button, and it must start
        // CardIOActivity for a result.
        form.numberInput.getChildAt(1).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CardIOActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The CreditCard arguments are the number, expiry month 8, year 2030 and CVV 321.
        Intent result = new Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT, new CreditCard("4242424242424242", 8, 2030, "321", null, null));
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, result);
        assertEquals("4242 4242 4242 4242", form.numberInput.getValue());
        // Month 8 and year 2030 are shown as 08/30, and the number above is grouped in fours.
        assertEquals("08/30", form.expiryInput.getValue());
        assertEquals("321", form.cvvInput.getValue());
    }

    @Test
    public void refusesBadNumberExpiryAndCvv() throws Exception {
        long before = cards();
        open();
        // This number differs from the accepted one only in its last digit and must be refused as
        // an invalid card.
        type("4242424242424241", "0830", "123");
        assertTrue(shows(activity, R.string.setup_invalid_card, 1));
        // An expiry whose month has already passed must be refused.
        type("4242424242424242", "0120", "123");
        assertTrue(shows(activity, R.string.setup_invalid_expiry, 1));
        // A two-digit CVV is too short.
        type("4242424242424242", "0830", "12");
        assertTrue(shows(activity, R.string.setup_invalid_cvv, 1));
        idle(2);
        assertFalse(activity.isFinishing());
        // None of the three refused attempts stored a card.
        assertEquals(before, cards());
    }

    @Test
    public void refusesExpiryMonthZero() throws Exception {
        long before = cards();
        open();
        type("4242424242424242", "0030", "123"); // shown as 00/30
        // Month 00 lies outside 01 to 12 and must be refused like a past expiry.
        assertTrue(shows(activity, R.string.setup_invalid_expiry, 1));
        idle(2);
        assertFalse(activity.isFinishing());
        assertEquals(before, cards());
    }
}
