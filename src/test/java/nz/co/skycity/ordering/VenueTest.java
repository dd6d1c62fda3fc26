/*
 * From the signed-in home, Eat & Drink opens the venue list and then a venue's page, which is
 * checked by its title and its hours text.
 */
package nz.co.skycity.ordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.evdelix.fastpass.screens.dnd.landing.DnDHomeFragment;
import com.evdelix.fastpass.screens.dnd.location.FPLocationFragment;
import com.evdelix.fastpass.screens.main.MainActivity;

import org.junit.Test;

import nz.co.skycity.R;

/** From Home, Eat & Drink lists the city's venues; tapping one shows its page. */
public class VenueTest extends OrderingTest {

    @Test
    public void browsesVenuesAndViewsOne() throws Exception {
        MainActivity main = signedInMain();
        tap(main.findViewById(R.id.mainContent), "Eat & Drink");
        assertTrue(shown(main, R.id.mainContent) instanceof DnDHomeFragment);
        tap(main.findViewById(R.id.mainContent), "The Grill");
        // Assigned straight to the venue fragment type, so any other fragment in the container
        // fails here with a ClassCastException.
        FPLocationFragment venue = shown(main, R.id.mainContent);
        assertEquals("The Grill", ((TextView) venue.getView().findViewById(R.id.location_title)).getText().toString());
        // Only the hours view is searched, so the text must be inside it.
        assertNotNull(find(venue.getView().findViewById(R.id.location_hours), "Mon-Sun"));
    }
}
