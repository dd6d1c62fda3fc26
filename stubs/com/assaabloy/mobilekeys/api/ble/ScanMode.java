// Stand-in for the ASSA ABLOY mobile keys SDK enum com.assaabloy.mobilekeys.api.ble.ScanMode.
package com.assaabloy.mobilekeys.api.ble;

public enum ScanMode {
    OPTIMIZE_PERFORMANCE
}
