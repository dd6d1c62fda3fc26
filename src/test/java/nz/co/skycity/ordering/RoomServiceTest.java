package nz.co.skycity.ordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evdelix.fastpass.i.q.menu.CategoryFragment;
import com.evdelix.fastpass.model.cart.FPCart;
import com.evdelix.fastpass.screens.main.MainActivity;
import com.evdelix.fastpass.screens.snm.home.SnMHomeFragment;
import com.evdelix.fastpass.screens.snm.menuitem.SnMMenuItemActivity;

import org.junit.Test;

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
}
