/*
 * Drives the room-service cart end to end through the UI on a signed-in main screen. Items are
 * added from the menu and the cart overlay is opened from its banner. Place order then walks
 * through an alert, the date and time pickers, the room dialog and the payment dialog. The helpers
 * chain in a fixed order (openCart, toRoom, toPayment, placeRoomChargeOrder), and each asserts the
 * overlay's fragment before the next step runs. Results are checked on screen and against the
 * orders the backend has received.
 */
package nz.co.skycity.ordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evdelix.fastpass.ResourceIds;
import com.evdelix.fastpass.cart.fragment.CartFragment;
import com.evdelix.fastpass.components.FPFormInput;
import com.evdelix.fastpass.components.cells.LineItemCell;
import com.evdelix.fastpass.cart.room.RoomSelectFragment;
import com.evdelix.fastpass.screens.main.MainActivity;
import com.evdelix.fastpass.screens.logsign.LoginSignupActivity;
import com.evdelix.fastpass.screens.paymethod.dialog.PaymentMethodFragment2;
import com.evdelix.fastpass.screens.splash.SplashScreen;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import app.core.input.ActionBlocker;
import nz.co.skycity.R;

/** The cart sheet, its delivery time, room and payment (room charge), and placing the room-service order. */
public class CartTest extends OrderingTest {

    /**
     * Created lazily by openCart through menu(). The test without a saved card sets it itself
     * before the shared helpers run, so openCart then does not sign in again.
     */
    private MainActivity main;

    /** Adds the items (Eggs Benedict with each option) from the hotel's menu and opens the cart from its banner. */
    private View openCart(String... options) throws Exception {
        // Reusing main keeps a second openCart in the same test on the same screen and cart.
        if (main == null) main = menu();
        // Adds Eggs Benedict once per option, and the item screen finishing is taken as the sign
        // it was added. For example, openCart("Bacon", "Smoked salmon") adds it twice.
        for (String option : options) assertTrue(waitFor(addToCart(main, "Eggs Benedict", option)::isFinishing, 20));
        main.findViewById(ResourceIds.mainCart).performClick();
        idle(2);
        assertTrue(shown(main, R.id.mainOverlay) instanceof CartFragment);
        View overlay = main.findViewById(R.id.mainOverlay);
        // Laid out before returning so callers can find the cart's rows by text or by type.
        layout(overlay);
        return overlay;
    }

    /** Presses OK on the date or time picker the cart opened. */
    private void pick(String tag) {
        // The picker is looked up by the tag the cart shows it under; a missing one fails with the
        // tag as the message.
        DialogFragment picker = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, picker);
        // The OK button id comes from the date-time picker library's own layout.
        picker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        idle(2);
    }

    /**
     * Works on whichever room dialog is in the overlay: its first EditText takes the room number.
     */
    private void enterRoom(String room) {
        View dialog = main.findViewById(R.id.mainOverlay);
        first(dialog, EditText.class).setText(room);
        // Waits for the action blocker to clear before the Done tap, and again after it, so the
        // check the tap starts has finished before the caller asserts; neither wait's result is
        // checked.
        waitFor(() -> !ActionBlocker.isBlocked(), 20);
        tap(dialog, main.getString(R.string.cart_room_done));
        waitFor(() -> !ActionBlocker.isBlocked(), 20);
    }

    /** Place order asks for the time, the room and the payment in turn, then the order is placed. */
    @Test
    public void placesRoomChargeOrder() throws Exception {
        JsonObject order = placeRoomChargeOrder();
        // Room charge goes out as a delivery order with chargeToRoom set and the expected zone id
        // 500.
        assertEquals("DELIVERY", order.get("type").getAsString());
        assertTrue(order.get("chargeToRoom").getAsBoolean());
        assertEquals(500, order.get("WFZoneId").getAsLong());
        assertTrue(shows(main, main.getString(R.string.cart_complete), 10));
    }

    /** A guest who has saved no card picks the room in the payment dialog, and the order is charged to the room. */
    @Test
    public void placesRoomChargeOrderWithoutSavedCard() throws Exception {
        // Registers and verifies a fresh account through the backend hooks, so unlike the seed
        // user it has no saved card.
        hook("user/register", "{\"email\":\"sam@skycity.test\",\"passwordHash\":\"Secret123\",\"firstName\":\"Sam\"}");
        hook("test/verify?email=sam@skycity.test", "{}"); // signed up and verified on the website
        // Signs in through the real sign-in form, since signedInMain signs in only the seed user.
        android.app.Activity signIn = Robolectric.buildActivity(LoginSignupActivity.class).setup().get();
        ((FPFormInput) signIn.findViewById(R.id.signin_email)).getEditText().setText("sam@skycity.test");
        ((FPFormInput) signIn.findViewById(R.id.signin_password)).getEditText().setText("Secret123");
        signIn.findViewById(R.id.signin_button).performClick();
        assertTrue(waitFor(signIn::isFinishing, 20));
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        Robolectric.buildActivity(SplashScreen.class).setup(); // the app opened from the launcher
        idle(3);
        main = (MainActivity) startNext();
        idle(2);
        // Same venue choice as menu(): the first tap asks for a venue, the overlay picks the
        // hotel, and the second tap opens its menu; the alert then shown is accepted if present.
        tap(main.findViewById(R.id.mainContent), "Room Service");
        tap(main.findViewById(R.id.mainOverlay), "SkyCity Grand Hotel");
        tap(main.findViewById(R.id.mainContent), "Room Service");
        button(DialogInterface.BUTTON_POSITIVE);
        // From here the shared flow runs, and openCart finds main already set.
        assertTrue(placeRoomChargeOrder().get("chargeToRoom").getAsBoolean());
    }

    /** Place order with room 1203, the room picked in the payment dialog and confirmed; the order placed. */
    private JsonObject placeRoomChargeOrder() throws Exception {
        toPayment();
        // Choosing the room option and OK raises a confirmation alert.
        main.findViewById(R.id.payment_content_room).performClick();
        main.findViewById(R.id.payment_okay).performClick();
        idle(2);
        // Counting orders before accepting lets the wait spot the new order even when earlier
        // tests left orders behind.
        int before = backend.orders().size();
        button(DialogInterface.BUTTON_POSITIVE);
        assertTrue(waitFor(() -> backend.orders().size() > before, 20));
        return lastOrder();
    }

    /** The order placed last (the stand-in lives for the whole class). */
    private static JsonObject lastOrder() {
        // Relies on the test having just placed an order; the final entry of the backend's list is
        // returned.
        return backend.orders().get(backend.orders().size() - 1);
    }

    /** Place order up to the room dialog. */
    private void toRoom() throws Exception {
        // The place-order button first raises an alert. Declining it leads to the date picker and
        // then the time picker, each accepted with the value shown.
        openCart("Bacon").findViewById(R.id.cart_place_order).performClick();
        idle(1);
        button(DialogInterface.BUTTON_NEGATIVE);
        pick("date_picker");
        pick("time_picker");
        assertTrue(shown(main, R.id.mainOverlay) instanceof RoomSelectFragment);
    }

    /** Place order up to the payment choice, with room 1203. */
    private void toPayment() throws Exception {
        toRoom();
        enterRoom("1203");
        // Room 1203 is accepted, so the payment dialog replaces the room dialog.
        assertTrue(shown(main, R.id.mainOverlay) instanceof PaymentMethodFragment2);
    }

    /** The order is paid with the saved card instead of the room. */
    @Test
    public void placesCardOrder() throws Exception {
        toPayment();
        main.findViewById(R.id.payment_content_card).performClick();
        int before = backend.orders().size();
        long shown = cart().getMaxEndMinute(); // the cart's total: its items and the service charge
        main.findViewById(R.id.payment_okay).performClick();
        assertTrue(waitFor(() -> backend.orders().size() > before, 20));
        // The order must carry the expected method id 700. Both the order total and its single
        // payment must match the figure read from the cart before paying.
        assertEquals(700, lastOrder().get("PYPaymentMethodId").getAsLong());
        assertEquals(shown, lastOrder().get("totalAmount").getAsLong());
        assertEquals(shown, lastOrder().getAsJsonArray("orderPayments").get(0).getAsJsonObject().get("totalAmount").getAsLong());
        assertTrue(shows(main, main.getString(R.string.cart_complete), 10));
    }

    /** An empty room number is refused on the spot, an unknown one after asking the backend. */
    @Test
    public void checksRoomNumber() throws Exception {
        toRoom();
        // An empty number is refused without a backend call.
        enterRoom("");
        String empty = main.getString(R.string.cart_room_error_empty);
        assertTrue(shows(main, empty, 10));
        // Tapping the message dismisses it. Messages wait in a queue, so the next error would not
        // show until this one is gone.
        tap(main.getWindow().getDecorView(), empty);
        assertTrue(waitFor(() -> find(main.getWindow().getDecorView(), empty) == null, 10));
        enterRoom("9999");
        // The unknown-room error names the number, and the room dialog stays up.
        assertTrue(shows(main, main.getString(R.string.cart_room_error, "9999"), 10));
        assertTrue(shown(main, R.id.mainOverlay) instanceof RoomSelectFragment);
    }

    /** Tapping a cart line opens the item; another option is saved to the line. */
    @Test
    public void editsCartLine() throws Exception {
        // Tapping the line reopens the item screen for that line instead of adding a new line.
        tap(openCart("Bacon"), "Eggs Benedict");
        android.app.Activity screen = startNext();
        idle(2);
        tap(screen.findViewById(R.id.menu_item_list), "Smoked salmon");
        screen.findViewById(R.id.menu_item_add).performClick();
        assertTrue(waitFor(screen::isFinishing, 20));
        // Bacon is kept and Smoked salmon is added, which gives two modifiers on the edited line.
        assertTrue(cart().getItems().stream().anyMatch(line -> line.getAppliedModifiers().size() == 2));
    }

    /** A long-pressed line offers Remove; Clear empties the cart after confirming. */
    @Test
    public void removesLineAndClearsCart() throws Exception {
        View overlay = openCart("Bacon", "Smoked salmon");
        int lines = cart().getItems().size();
        // Waits for pending actions to clear before the long press.
        waitFor(() -> !ActionBlocker.isBlocked(), 20);
        LineItemCell line = first(overlay, LineItemCell.class);
        // The long press goes to the cell's first child, and the Remove action then shows inside
        // the cell.
        line.getChildAt(0).performLongClick();
        tap(line, main.getString(R.string.misc_remove));
        assertTrue(waitFor(() -> cart().getItems().size() == lines - 1, 20));
        assertEquals("Clear", ((TextView) overlay.findViewById(R.id.cart_clear)).getText().toString());
        overlay.findViewById(R.id.cart_clear).performClick();
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Remove all items from your cart?"));
        button(DialogInterface.BUTTON_POSITIVE);
        // Clearing drops the stored cart entirely, so cart() returns null rather than an empty
        // cart.
        assertTrue(waitFor(() -> cart() == null, 20));
    }

    /** Remove on the item screen of a cart line takes it out; the item is added again right after. */
    @Test
    public void removesLineOnItemScreenThenAddsItAgain() throws Exception {
        tap(openCart("Bacon"), "Eggs Benedict");
        android.app.Activity screen = startNext();
        idle(2);
        screen.findViewById(R.id.menu_item_remove).performClick();
        assertTrue(waitFor(screen::isFinishing, 20));
        // Either outcome is accepted: the cart is gone, or it is kept with no lines.
        assertTrue(cart() == null || cart().getItems().isEmpty());
        assertTrue(waitFor(addToCart(main, "Eggs Benedict", "Bacon")::isFinishing, 20));
        // Re-adding after the removal leaves exactly one line, not a revived old one next to a new
        // one.
        assertEquals(1, cart().getItems().size());
    }
}
