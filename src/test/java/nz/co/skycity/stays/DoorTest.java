/*
 * Brings a stay to the point where the phone can open its room's door, then checks one opening.
 * checkedInAtTheDoor grants location permissions, enables the Bluetooth adapter and checks in. It
 * then keeps running the keyless services until the stay offers check-out and the reader
 * controller lists a reader. KeysDebugTest reuses both helpers. The test presents the phone at the
 * reader, then checks the vibration and the last unlock values that ReaderTapTrigger keeps.
 */
package nz.co.skycity.stays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Vibrator;
import android.widget.TextView;

import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionController;
import com.evdelix.fastpass.keyless.ReaderTapTrigger;

import nz.co.skycity.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** With the stay checked in and its key on the phone, the phone held at the room's reader opens the door. */
public class DoorTest extends StaysTest {

    /**
     * The controller is fetched from the mobile-keys singleton on every call rather than cached
     * here.
     */
    static ReaderConnectionController reader() {
        return MobileKeysApi.getInstance().getReaderConnectionController();
    }

    /** Bluetooth on, location allowed (the Bluetooth permissions are granted at install); the stay added and checked in; keyless services run until a reader is in range. */
    static Activity checkedInAtTheDoor() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(application).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.BLUETOOTH, android.Manifest.permission.BLUETOOTH_ADMIN);
        // The adapter is switched on through its Robolectric shadow before the stay page opens.
        Shadows.shadowOf(application.getSystemService(android.bluetooth.BluetoothManager.class).getAdapter()).setEnabled(true);
        Activity main = openStay();
        click(main, R.id.stayCheckIn);
        // Each round runs the keyless services again, and both conditions must hold in the same
        // round within 40 seconds.
        assertTrue(waitFor(() -> {
            runKeylessServices();
            return "Check out".equals(((TextView) main.findViewById(R.id.stayCheckInState)).getText().toString())
                    && !reader().listReaders().isEmpty();
        }, 40));
        return main;
    }

    @Test
    public void opensDoorWhenPhoneIsHeldAtReader() throws Exception {
        checkedInAtTheDoor();
        assertTrue(reader().presentAtReader(new byte[]{1, 0}));
        idle(1);
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // The vibrator's shadow records the length in milliseconds of the last vibration, which is
        // how the test sees that the phone buzzed on opening.
        assertEquals(500, Shadows.shadowOf(vibrator).getMilliseconds());
        assertEquals("SUCCESS", ReaderTapTrigger.Companion.getLastUnlockActivity().getValue());
        assertEquals("UL_$0", ReaderTapTrigger.Companion.getLastUnlockCode().getValue());
    }
}
