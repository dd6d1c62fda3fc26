/*
 * Checks that a boot-completed broadcast alone brings back the stay's geofences. After sign-in and
 * a stay, started services are forgotten, so only what the broadcast starts gets run. The stored
 * target count must then be 1.
 */
package nz.co.skycity.background;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** After a reboot the keyless state is brought back (geofences of the stay's hotel). */
public class RebootTest extends BackgroundTest {

    @Test
    public void bootCompletedRestoresGeofences() throws Exception {
        signIn();
        addStay();
        forgetStartedServices();
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(1);
        runServices(5);
        assertEquals(1, app.getSharedPreferences("geofences", 0).getInt("targetCount", 0));
    }
}
