/*
 * Exercises the home screen by laying out views and tapping them by their text. The listed
 * features must show for the default city. Choosing Room Service with no venue selected opens
 * LocationPickerFragment; picking a hotel in the overlay stores it as the selected location and
 * closes the picker, and the next Room Service tap opens SnMHomeFragment. Switching city changes
 * the feature list and leads to that city's hotel menu.
 */
package nz.co.skycity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evdelix.fastpass.location.picker.LocationPickerFragment;
import com.evdelix.fastpass.model.FPLocation;
import com.evdelix.fastpass.screens.main.MainActivity;
import com.evdelix.fastpass.screens.snm.home.SnMHomeFragment;

import org.junit.Test;

import nz.co.skycity.R;

/** Home shows the chosen city's features; ordering asks for a venue first. */
public class HomeTest extends SignedInTest {

    @Test
    public void showsFeaturesOfTheCity() throws Exception {
        MainActivity main = signedInMain();
        View content = main.findViewById(R.id.mainContent);
        assertNotNull(find(content, "Auckland"));
        for (String feature : new String[]{"Room Service", "Eat & Drink", "What's On"}) assertNotNull(find(content, feature));
    }

    @Test
    public void picksVenueBeforeOrdering() throws Exception {
        MainActivity main = signedInMain();
        tap(main.findViewById(R.id.mainContent), "Room Service");
        // The first tap finds no venue chosen, so the picker opens instead of the menu.
        assertNotNull(fragment(main.getSupportFragmentManager(), LocationPickerFragment.class));
        tap(main.findViewById(R.id.mainOverlay), "SkyCity Grand Hotel");
        assertEquals("SkyCity Grand Hotel", FPLocation.findSelectedLocation().getName());
        assertNull(fragment(main.getSupportFragmentManager(), LocationPickerFragment.class));
        tap(main.findViewById(R.id.mainContent), "Room Service");
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainContent) instanceof SnMHomeFragment);
    }

    @Test
    public void picksOtherCityAndItsHotelsMenu() throws Exception {
        MainActivity main = signedInMain();
        tap(main.findViewById(R.id.mainContent), "Auckland");
        tap(main.findViewById(android.R.id.content), "Queenstown");
        assertNotNull(find(main.findViewById(R.id.mainContent), "Queenstown"));
        // Eat & Drink is absent for Queenstown, which shows the feature list was rebuilt for the
        // new city.
        assertNull(find(main.findViewById(R.id.mainContent), "Eat & Drink"));
        tap(main.findViewById(R.id.mainContent), "Room Service");
        tap(main.findViewById(R.id.mainOverlay), "SkyCity Queenstown Hotel");
        tap(main.findViewById(R.id.mainContent), "Room Service");
        // Dinner shows only once the menu of the Queenstown hotel has loaded.
        assertNotNull(find(main.findViewById(R.id.mainContent), "Dinner"));
    }
}
