/*
 * Opens the signed-in main screen and checks its start state and tab switching. mainContent must
 * hold HomeFragment, and no view in the window may show the home error text. Selecting the
 * settings item swaps in SettingsFragment, and selecting home brings HomeFragment back.
 */
package nz.co.skycity.main;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evdelix.fastpass.home.HomeFragment;
import com.evdelix.fastpass.screens.main.MainActivity;
import com.evdelix.fastpass.screens.settings.SettingsFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

import nz.co.skycity.R;

/** The main shell opens on Home without an error, and the bottom tabs switch the content. */
public class MainShellTest extends SignedInTest {

    @Test
    public void opensHomeAndSwitchesTabs() throws Exception {
        MainActivity main = signedInMain();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainContent) instanceof HomeFragment);
        assertNull(find(main.getWindow().getDecorView().getRootView(), main.getString(R.string.home_error)));
        BottomNavigationView nav = main.findViewById(R.id.mainNav);
        nav.setSelectedItemId(R.id.nav_settings);
        // The idle lets the fragment transaction commit before mainContent is read.
        idle(1);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainContent) instanceof SettingsFragment);
        nav.setSelectedItemId(R.id.nav_home);
        idle(1);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainContent) instanceof HomeFragment);
    }
}
