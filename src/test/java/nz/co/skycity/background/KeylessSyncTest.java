/*
 * After sign-in and an added stay, one app open and five seconds of keyless services must record
 * one geofence target and show the keyless entry notification, id 4567.
 */
package nz.co.skycity.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.SharedPreferences;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The keyless state sync (doors, locations, geofences, SDK start-up, scanning) runs in AssaService. */
public class KeylessSyncTest extends BackgroundTest {

    @Test
    public void syncFencesTheHotelAndStartsKeylessEntry() throws Exception {
        signIn();
        addStay();
        // Service starts asked for while adding the stay are dropped, so only those from openApp
        // and the sync run.
        forgetStartedServices();
        Application app = RuntimeEnvironment.getApplication();
        openApp();
        runServices(5);
        SharedPreferences fences = app.getSharedPreferences("geofences", 0);
        assertEquals(1, fences.getInt("targetCount", 0));
        assertEquals("Keyless Entry", notification(4567).extras.getString("android.title"));
    }
}
