/*
 * Switches Bluetooth by setting the shadow adapter and broadcasting ACTION_STATE_CHANGED with the
 * new state. The test then watches the keyless entry notification, id 4567, go away and come back.
 * A stay is added and the keyless services run first, so the notification exists before the
 * switch.
 */
package nz.co.skycity.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Bluetooth turned off stops keyless entry; turning it on again starts it. */
public class BluetoothTest extends BackgroundTest {

    private static void bluetooth(int state) {
        Application app = RuntimeEnvironment.getApplication();
        // The adapter is set before the broadcast, so a receiver reading isEnabled sees the new
        // state. Only STATE_ON counts as enabled.
        Shadows.shadowOf(app.getSystemService(android.bluetooth.BluetoothManager.class).getAdapter())
                .setEnabled(state == BluetoothAdapter.STATE_ON);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
    }

    @Test
    public void bluetoothOffAndOnStopsAndStartsKeylessEntry() throws Exception {
        signIn();
        addStay();
        openApp();
        runServices(5);
        assertNotNull(notification(4567));
        bluetooth(BluetoothAdapter.STATE_OFF);
        runServices(2);
        assertNull(notification(4567));
        bluetooth(BluetoothAdapter.STATE_TURNING_ON);
        // The intermediate TURNING_ON state must start no service; only the later STATE_ON does.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
        bluetooth(BluetoothAdapter.STATE_ON);
        runServices(2);
        assertNotNull(notification(4567));
    }
}
