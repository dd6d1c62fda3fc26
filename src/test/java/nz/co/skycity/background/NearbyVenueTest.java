/*
 * Fetches the venues into Realm, then hands NearbyLocationChecker last-location results directly
 * through onComplete. A fix about 100 m from the hotel must answer near and select the location
 * whose f() is 20. A fix several kilometres away must leave isNearby false.
 */
package nz.co.skycity.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.location.Location;

import com.evdelix.fastpass.api.AppContainer;
import com.evdelix.fastpass.location.NearbyLocationChecker;
import com.evdelix.fastpass.model.FPLocation;
import com.google.android.gms.tasks.Tasks;

import io.realm.Realm;

import kotlin.Unit;

import org.junit.Test;
import org.robolectric.Robolectric;

/** "am I near a venue?" from the fused provider's last location; a venue within 500 m is selected. */
public class NearbyVenueTest extends BackgroundTest {

    private static Location at(double lat, double lng) {
        Location fix = new Location("fused");
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        return fix;
    }

    @Test
    public void nearTheHotelSelectsItFarAwayDoesNot() {
        signIn();
        boolean[] synced = new boolean[1];
        // idleUntil waits up to 30 idle steps for the fetch callback.
        AppContainer.INSTANCE.locationRepository().fetchLocations(r -> { synced[0] = true; return Unit.INSTANCE; });
        idleUntil(() -> synced[0]);
        NearbyLocationChecker checker = NearbyLocationChecker.getInstance();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] answer = new boolean[1];
        checker.checkProximity(activity, near -> answer[0] = near);
        // The fused provider answers the last location: 100 m from SkyCity Grand Hotel.
        checker.onComplete(Tasks.forResult(at(-36.8478, 174.7625)));
        assertTrue(answer[0]);
        assertEquals(20, FPLocation.querySelectedLocation(Realm.getDefaultInstance()).f());

        // About 0.05 degrees south and 0.04 degrees east, roughly 6 km and 3 km, far beyond 500 m.
        checker.onComplete(Tasks.forResult(at(-36.9, 174.8)));
        assertFalse(checker.isNearby());
    }
}
