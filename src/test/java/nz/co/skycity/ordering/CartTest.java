package nz.co.skycity.ordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.evdelix.fastpass.ResourceIds;
import com.evdelix.fastpass.cart.fragment.CartFragment;
import com.evdelix.fastpass.cart.room.RoomSelectFragment;
import com.evdelix.fastpass.components.cells.LineItemCell;
import com.evdelix.fastpass.screens.main.MainActivity;
import com.evdelix.fastpass.screens.paymethod.dialog.PaymentMethodFragment2;
import com.google.gson.JsonObject;

import org.junit.Test;

import app.core.input.ActionBlocker;
import nz.co.skycity.R;

/** O9-O12: the cart sheet, its delivery time, room and payment, and placing the room-service order. */
public class CartTest extends OrderingTest {

    private MainActivity main;

    /** Adds the items (Eggs Benedict with each option) from the hotel's menu and opens the cart from its banner. */
    private View openCart(String... options) throws Exception {
        main = menu();
        for (String option : options) assertTrue(waitFor(addToCart(main, "Eggs Benedict", option)::isFinishing, 20));
        main.findViewById(ResourceIds.mainCart).performClick();
        idle(2);
        assertTrue(shown(main, R.id.mainOverlay) instanceof CartFragment);
        View overlay = main.findViewById(R.id.mainOverlay);
        layout(overlay);
        return overlay;
    }

    /** Presses OK on the date or time picker the cart opened. */
    private void pick(String tag) {
        DialogFragment picker = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, picker);
        picker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        idle(2);
    }

    private void enterRoom(String room) {
        View dialog = main.findViewById(R.id.mainOverlay);
        first(dialog, EditText.class).setText(room);
        tap(dialog, main.getString(R.string.cart_room_done));
        waitFor(() -> !ActionBlocker.isBlocked(), 20);
        idle(1);
    }

    /** O9-O12: place order asks for the time, the room and the payment in turn, then the order is placed. */
    @Test
    public void placesRoomChargeOrder() throws Exception {
        openCart("Bacon").findViewById(R.id.cart_place_order).performClick();
        idle(1);
        button(DialogInterface.BUTTON_NEGATIVE);
        pick("date_picker");
        pick("time_picker");
        assertTrue(shown(main, R.id.mainOverlay) instanceof RoomSelectFragment);
        enterRoom("1203");
        assertTrue(shown(main, R.id.mainOverlay) instanceof PaymentMethodFragment2);
        main.findViewById(R.id.payment_content_room).performClick();
        main.findViewById(R.id.payment_okay).performClick();
        idle(2);
        button(DialogInterface.BUTTON_POSITIVE);
        assertTrue(waitFor(() -> !backend.orders().isEmpty(), 20));
        JsonObject order = backend.orders().get(0);
        assertEquals("DELIVERY", order.get("type").getAsString());
        assertTrue(order.get("chargeToRoom").getAsBoolean());
        assertEquals(500, order.get("WFZoneId").getAsLong());
        assertTrue(shows(main, main.getString(R.string.cart_complete), 10));
    }

    /** O11: an empty or unknown room number is refused with its message; a known one is set on the cart. */
    @Test
    public void checksRoomNumber() throws Exception {
        tap(openCart("Bacon"), main.getString(R.string.cart_sum_area));
        enterRoom("");
        assertTrue(shows(main, main.getString(R.string.cart_room_error_empty), 10));
        enterRoom("999");
        assertTrue(shows(main, main.getString(R.string.cart_room_error), 15));
        enterRoom("1203");
        assertTrue(shown(main, R.id.mainOverlay) instanceof CartFragment);
        assertEquals("1203", cart().getRoom().getName());
    }

    /** O9: a long-pressed line is removed, then the cart is cleared after the confirmation. */
    @Test
    public void removesLineAndClearsCart() throws Exception {
        View overlay = openCart("Bacon", "Smoked salmon");
        first(overlay, LineItemCell.class).getChildAt(0).performLongClick();
        tap(overlay, main.getString(R.string.misc_remove));
        assertTrue(waitFor(() -> cart().getItems().size() == 1, 20));
        overlay.findViewById(R.id.cart_clear).performClick();
        idle(1);
        button(DialogInterface.BUTTON_POSITIVE);
        assertTrue(waitFor(() -> cart() == null, 20));
    }
}
