// Stand-in for the ASSA ABLOY mobile keys SDK enum com.assaabloy.mobilekeys.api.ble.BluetoothMode.
package com.assaabloy.mobilekeys.api.ble;

public enum BluetoothMode {
    DUAL
}
