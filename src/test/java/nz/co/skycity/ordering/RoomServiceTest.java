package nz.co.skycity.ordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evdelix.fastpass.i.q.menu.CategoryFragment;
import com.evdelix.fastpass.model.cart.FPCart;
import com.evdelix.fastpass.screens.main.MainActivity;
import com.evdelix.fastpass.screens.snm.home.SnMHomeFragment;
import com.evdelix.fastpass.screens.snm.menuitem.SnMMenuItemActivity;
import com.google.gson.JsonObject;

import android.view.View;

import com.evdelix.fastpass.components.FPIconView;
import com.evdelix.fastpass.components.cells.LineItemCell;
import com.evdelix.fastpass.model.favourite.FPFavouriteItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import io.realm.Realm;
import nz.co.skycity.R;

/** O6, O7: the room-service menu of the hotel; an item with too few options is refused. */
public class RoomServiceTest extends OrderingTest {

    /** Opens the item from the Breakfast category, picks the options and adds it. */
    private Activity addToCart(MainActivity main, String item, String... options) throws Exception {
        if (shown(main, R.id.mainContent) instanceof SnMHomeFragment) tap(main.findViewById(R.id.mainContent), "Breakfast");
        tap(main.findViewById(R.id.mainContent), item);
        Activity screen = startNext();
        assertTrue(screen instanceof SnMMenuItemActivity);
        idle(2);
        for (String option : options) tap(screen.findViewById(R.id.menu_item_list), option);
        screen.findViewById(R.id.menu_item_add).performClick();
        idle(3);
        return screen;
    }

    private static FPCart cart() {
        return Realm.getDefaultInstance().where(FPCart.class).findFirst();
    }

    @Test
    public void browsesMenuCategory() throws Exception {
        MainActivity main = menu();
        tap(main.findViewById(R.id.mainContent), "Breakfast");
        assertTrue(shown(main, R.id.mainContent) instanceof CategoryFragment);
        layout(main.findViewById(R.id.mainContent));
        assertNotNull(find(main.findViewById(R.id.mainContent), "Eggs Benedict"));
        assertNotNull(find(main.findViewById(R.id.mainContent), "Flat White"));
    }


    @Test
    public void refusesTooFewOptions() throws Exception {
        Activity screen = addToCart(menu(), "Flat White");
        assertTrue(!screen.isFinishing());
        assertNull(cart());
    }




    private static android.view.View editText(android.view.View view) {
        if (view instanceof EditText) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = editText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Presses the cart's place-order button and answers "No thanks" to the drinks question. */
    private static void placeOrder(MainActivity main) {
        main.findViewById(R.id.cart_place_order).performClick();
        idle(1);
        button(DialogInterface.BUTTON_NEGATIVE);
    }

    /** Confirms the date or time picker on screen as shown. */
    private void pick(String tag) {
        idle(1);
        Fragment picker = ((MainActivity) mainController.get()).getSupportFragmentManager().findFragmentByTag(tag);
        ((DialogFragment) picker).getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        idle(2);
    }
}
