package nz.co.skycity.ordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evdelix.fastpass.i.q.menu.CategoryFragment;
import android.view.View;

import com.evdelix.fastpass.ResourceIds;
import com.evdelix.fastpass.components.FPIconView;
import com.evdelix.fastpass.components.cells.LineItemCell;
import com.evdelix.fastpass.model.favourite.FPFavouriteItem;
import com.evdelix.fastpass.screens.main.MainActivity;
import com.evdelix.fastpass.screens.snm.home.SnMHomeFragment;
import com.evdelix.fastpass.screens.snm.menuitem.SnMMenuItemActivity;

import org.junit.Test;

import io.realm.Realm;
import nz.co.skycity.R;

/** The room-service menu of the hotel; adding, changing, removing and starring an item; an item with too few options is refused. */
public class RoomServiceTest extends OrderingTest {

    @Test
    public void browsesMenuCategory() throws Exception {
        MainActivity main = menu();
        tap(main.findViewById(R.id.mainContent), "Breakfast");
        assertTrue(shown(main, R.id.mainContent) instanceof CategoryFragment);
        layout(main.findViewById(R.id.mainContent));
        assertNotNull(find(main.findViewById(R.id.mainContent), "Eggs Benedict"));
        assertNotNull(find(main.findViewById(R.id.mainContent), "Flat White"));
    }

    /** An item with a chosen option is added to the cart and the item screen closes. */
    @Test
    public void addsItemWithOption() throws Exception {
        Activity screen = addToCart(menu(), "Eggs Benedict", "Bacon");
        assertTrue(waitFor(screen::isFinishing, 20));
        assertEquals("Bacon", cart().getItems().get(cart().getItems().size() - 1).getAppliedModifiers().iterator().next().getName());
    }

    /** Adds a Flat White with oat milk, opens the cart and taps the line's heart: the item is starred. Returns the cart overlay. */
    private static View starFromCart(MainActivity main) throws Exception {
        assertTrue(waitFor(addToCart(main, "Flat White", "Oat")::isFinishing, 20));
        main.findViewById(ResourceIds.mainCart).performClick();
        idle(2);
        View overlay = main.findViewById(R.id.mainOverlay);
        layout(overlay);
        first(first(overlay, LineItemCell.class), FPIconView.class).performClick();
        assertTrue(waitFor(() -> Realm.getDefaultInstance().where(FPFavouriteItem.class).count() == 1, 20));
        return overlay;
    }

    /** The heart of a cart line stars the item for the hotel, a second tap unstars it. */
    @Test
    public void starsAndUnstarsItem() throws Exception {
        View overlay = starFromCart(menu());
        layout(overlay);
        first(first(overlay, LineItemCell.class), FPIconView.class).performClick();
        assertTrue(waitFor(() -> Realm.getDefaultInstance().where(FPFavouriteItem.class).count() == 0, 20));
    }

    /** A star given at the Grand stays when the Queenstown hotel's menu loads its own favourites. */
    @Test
    public void starStaysWhenOtherHotelsMenuOpens() throws Exception {
        MainActivity main = menu();
        starFromCart(main);
        main.onBackPressed();
        idle(2);
        ((com.google.android.material.bottomnavigation.BottomNavigationView) main.findViewById(R.id.mainNav)).setSelectedItemId(R.id.nav_home);
        idle(2);
        tap(main.findViewById(R.id.mainContent), "Room Service");
        // The menu's location icon opens the venue picker.
        first(first(main.findViewById(R.id.mainContent), com.evdelix.fastpass.components.header.TitleHeaderView.class), androidx.appcompat.widget.AppCompatImageView.class).performClick();
        idle(1);
        tap(main.findViewById(R.id.mainOverlay), "SkyCity Queenstown Hotel");
        idle(5);
        assertEquals(1, Realm.getDefaultInstance().where(FPFavouriteItem.class).count());
    }

    @Test
    public void refusesTooFewOptions() throws Exception {
        Activity screen = addToCart(menu(), "Flat White");
        idle(2);
        assertTrue(!screen.isFinishing());
        assertNull(cart());
    }
}
