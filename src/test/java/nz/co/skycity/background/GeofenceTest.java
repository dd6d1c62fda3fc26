/*
 * Builds the intent Play services sends for a geofence transition and broadcasts it to
 * GeofenceBroadcastReceiver. The intent carries an error code, the transition, an empty geofence
 * list and a fused triggering location. event() first forgets earlier service starts, so the
 * intent it returns, or null, is only what this broadcast started. Enter and exit must start
 * AssaServiceWrapper with action "geofence" and the inGeofence flag. An error code or an unhandled
 * transition must start nothing.
 */
package nz.co.skycity.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.location.Location;

import com.evdelix.fastpass.keyless.AssaServiceWrapper;
import com.evdelix.fastpass.util.GeofenceBroadcastReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;

/** Play services' geofence events reach GeofenceBroadcastReceiver, which keeps the fix and tells the keyless service. */
public class GeofenceTest extends BackgroundTest {

    private static Intent event(int transition, int error) {
        Application app = RuntimeEnvironment.getApplication();
        forgetStartedServices();
        Intent intent = new Intent(app, GeofenceBroadcastReceiver.class);
        // The tests pass -1 with the transitions that must start the service, and 1000 where
        // nothing must start.
        intent.putExtra("gms_error_code", error);
        // In the geofencing API, 1 is enter and 2 is exit. The test expects 4 to start nothing.
        intent.putExtra("com.google.android.location.intent.extra.transition", transition);
        intent.putExtra("com.google.android.location.intent.extra.geofence_list", new ArrayList<byte[]>());
        Location fix = new Location("fused");
        fix.setLatitude(-36.8487);
        fix.setLongitude(174.7625);
        fix.setAccuracy(20);
        intent.putExtra("com.google.android.location.intent.extra.triggering_location", fix);
        app.sendBroadcast(intent);
        idle(1);
        return Shadows.shadowOf(app).getNextStartedService();
    }

    @Test
    public void enterAndExitTellTheKeylessService() {
        Intent enter = event(1, -1);
        assertEquals(AssaServiceWrapper.class.getName(), enter.getComponent().getClassName());
        assertEquals("geofence", enter.getStringExtra("action"));
        assertTrue(enter.getBooleanExtra("inGeofence", false));
        // The receiver must have kept the fix under "geofence" in the geofences preferences.
        assertNotNull(RuntimeEnvironment.getApplication().getSharedPreferences("geofences", 0).getString("geofence", null));

        Intent exit = event(2, -1);
        // The default is true, so a missing extra fails the check.
        assertFalse(exit.getBooleanExtra("inGeofence", true));
    }

    @Test
    public void errorOrUnknownEventStartsNothing() {
        assertNull(event(1, 1000));
        assertNull(event(4, -1));
    }
}
