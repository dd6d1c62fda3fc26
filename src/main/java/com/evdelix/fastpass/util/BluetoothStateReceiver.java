/*
 * Forwards Bluetooth adapter on and off broadcasts to KeylessStateManager as true or false,
 * ignoring any other state.
 */
package com.evdelix.fastpass.util;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evdelix.fastpass.keyless.KeylessStateManager;

public final class BluetoothStateReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Null context or intent ends handling without any call.
        if (context == null || intent == null)
            return;

        // A missing extra gives 0, which matches neither case, so it is ignored just like the
        // turning-on and turning-off states.
        final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
        switch (state)
        {
            case BluetoothAdapter.STATE_ON:
                KeylessStateManager.Companion.startWithBluetooth(context, true);
                break;

            case BluetoothAdapter.STATE_OFF:
                KeylessStateManager.Companion.startWithBluetooth(context, false);
                break;
        }
    }
}
