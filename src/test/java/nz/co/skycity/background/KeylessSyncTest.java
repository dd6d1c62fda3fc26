package nz.co.skycity.background;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.SharedPreferences;

import com.evdelix.fastpass.keyless.KeylessStateManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** B1: the keyless state sync (doors, locations, geofences, SDK start-up) runs in AssaService. */
public class KeylessSyncTest extends BackgroundTest {

    @Test
    public void syncFencesTheHotelOfTheStay() throws Exception {
        signIn();
        addStay();
        Application app = RuntimeEnvironment.getApplication();
        KeylessStateManager.Companion.startRefresh(app);
        runServices(5);
        SharedPreferences fences = app.getSharedPreferences("geofences", 0);
        assertEquals(1, fences.getInt("targetCount", 0));
    }
}
