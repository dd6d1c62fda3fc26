/*
 * Callbacks for Bluetooth adapter state changes, which pass the new state, and for location
 * provider changes.
 */
package com.evdelix.fastpass.util;

public interface StateListener {
    void onBluetoothStateChanged(final int state);

    void onLocationProvidersChanged();

    public final class DefaultListener {
        public static void noOp(final StateListener listener) {
        }
    }
}
