/*
 * Ranges the casino region with major 30 and checks the visit the backend records. While only
 * minors 3 and 4 are heard, there must be no visit. Once minors 1 and 2 are heard, a visit must
 * open in zone "Entrance" with a welcome. When 3 and 4 return, the zone must become "Bar".
 * visitZone() reads the backend's visits, so the assertions see what the app sent.
 */
package nz.co.skycity.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evdelix.fastpass.model.wayfinding.FPPath;
import com.google.gson.JsonObject;

import io.realm.Realm;

import java.util.function.BooleanSupplier;

import org.junit.Test;

/** In a venue with active wayfinding the visit starts once the user is in an entry zone, and follows the user's zone. */
public class IndoorPositionTest extends BackgroundTest {

    /**
     * A region UUID with no dashes, which beacon() takes as it is.
     */
    private static final String CASINO = "5A4BCFCE174E4BACA814092E77F6B7E5";

    private static void near(int seconds, BooleanSupplier until, int... minors) throws Exception {
        BeaconVisitTest.near(CASINO, 30, seconds, until, minors);
    }

    /** The zone name of the user's open visit on the backend ("" for none), or null when no visit is open. */
    private static String visitZone() {
        for (JsonObject visit : backend.visits()) {
            // The first active visit wins. A JSON null zone gives "", so an open visit with no
            // zone is told apart from no visit.
            if (visit.get("active").getAsBoolean()) return visit.get("zone").isJsonNull() ? "" : visit.getAsJsonObject("zone").get("name").getAsString();
        }
        return null;
    }

    @Test
    public void visitStartsAtTheEntranceAndFollowsTheZone() throws Exception {
        signIn();
        // The user opens the app: its sync stores the venues' wayfinding configs and turns ranging on.
        openApp();
        // No beacons are fed until the wayfinding paths are in Realm.
        idleUntil(() -> Realm.getDefaultInstance().where(FPPath.class).count() > 0);

        // In by the bar's side door: no entry zone yet, so no visit.
        near(20, () -> false, 3, 4);
        assertNull(visitZone());
        assertNull(notification(32));
        // At the entrance, an entry zone: the visit starts there and the user is welcomed.
        near(100, () -> notification(32) != null, 1, 2);
        assertEquals("Welcome to SkyCity Casino", notification(32).extras.getString("android.text"));
        assertEquals("Entrance", visitZone());
        // On to the bar: the visit follows.
        near(100, () -> "Bar".equals(visitZone()), 3, 4);
        assertEquals("Bar", visitZone());
    }
}
