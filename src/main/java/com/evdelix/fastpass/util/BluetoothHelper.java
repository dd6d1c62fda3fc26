/*
 * Reports whether the device's Bluetooth adapter is on and, when toggled, switches it on. Both
 * methods look up the Bluetooth service from the application context on every call. A missing
 * manager or adapter counts as off, or as nothing to do.
 */
package com.evdelix.fastpass.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

public final class BluetoothHelper implements ToggleChangeListener {
    /**
     * Keeping the application context means the helper never holds on to an activity.
     */
    private final Context appContext;

    public BluetoothHelper(Context context) {
        Context applicationContext = context.getApplicationContext();
        this.appContext = applicationContext;
    }

    @Override
    public boolean isEnabled() {
        Object systemService = this.appContext.getSystemService("bluetooth");
        if (!(systemService instanceof BluetoothManager)) {
            // Anything that is not a BluetoothManager becomes null, so the cast below cannot fail.
            systemService = null;
        }
        BluetoothManager bluetoothManager = (BluetoothManager) systemService;
        if (bluetoothManager != null) {
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
            if (bluetoothAdapter != null) {
                return bluetoothAdapter.isEnabled();
            }
        }
        // Devices without a Bluetooth manager or adapter report false.
        return false;
    }

    @Override
    public void onToggled() {
        Object systemService = this.appContext.getSystemService("bluetooth");
        if (!(systemService instanceof BluetoothManager)) {
            systemService = null;
        }
        BluetoothManager bluetoothManager = (BluetoothManager) systemService;
        if (bluetoothManager != null) {
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
            if (bluetoothAdapter != null) {
                // onToggled only ever enables the adapter; nothing here turns it off.
                bluetoothAdapter.enable();
            }
        }
    }
}
