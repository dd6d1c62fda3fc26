// Stand-in for the ASSA ABLOY mobile keys SDK enum com.assaabloy.mobilekeys.api.ble.RssiSensitivity.
package com.assaabloy.mobilekeys.api.ble;

public enum RssiSensitivity {
    HIGH
}
