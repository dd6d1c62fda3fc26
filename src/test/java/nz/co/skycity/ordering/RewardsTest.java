/*
 * Checks the rewards tab. With no rewards location saved it first asks for one, and the page its
 * WebView loads depends on the location chosen there or in Settings.
 */
package nz.co.skycity.ordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.evdelix.fastpass.ResourceIds;
import com.evdelix.fastpass.rewards.RewardSettingsFragment;
import com.evdelix.fastpass.screens.main.MainActivity;

import org.junit.Test;
import org.robolectric.Shadows;

import nz.co.skycity.R;

/** The rewards tab asks for a rewards location, then shows its page; Settings changes the location. */
public class RewardsTest extends OrderingTest {

    /**
     * Opens the rewards tab and returns the URL its WebView last loaded, read through
     * Robolectric's shadow, so no page is fetched.
     */
    private static String rewardsPage(MainActivity main) {
        main.findViewById(R.id.nav_myPremier).performClick();
        idle(2);
        return Shadows.shadowOf((WebView) main.findViewById(ResourceIds.rewardsWebview)).getLastLoadedUrl();
    }

    @Test
    public void choosesLocationThenShowsItsRewardsPage() throws Exception {
        MainActivity main = signedInMain();
        // The first visit asks for a location before any page is shown.
        main.findViewById(R.id.nav_myPremier).performClick();
        idle(2);
        tap(main.findViewById(ResourceIds.rewardLocationRecycler), "Auckland");
        main.findViewById(ResourceIds.selectLocationButton).performClick();
        idle(1);
        assertEquals("https://rewards.example/auckland", rewardsPage(main));
    }

    @Test
    public void choosesLocationInSettings() throws Exception {
        MainActivity main = signedInMain();
        main.findViewById(R.id.nav_settings).performClick();
        idle(2);
        main.findViewById(ResourceIds.settingsRewardsLocation).performClick();
        idle(2);
        tap(main.findViewById(ResourceIds.rewardSettingsRecycler), "Queenstown");
        // Backing out of settings keeps the choice, so the rewards tab then loads that location's
        // page without asking.
        main.findViewById(ResourceIds.backButton).performClick();
        idle(1);
        assertEquals("https://rewards.example/queenstown", rewardsPage(main));
    }
}
