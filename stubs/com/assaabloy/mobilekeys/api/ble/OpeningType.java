// Stand-in for the ASSA ABLOY mobile keys SDK enum com.assaabloy.mobilekeys.api.ble.OpeningType.
package com.assaabloy.mobilekeys.api.ble;

public enum OpeningType {
    /** The phone was presented (tapped) at the reader. */
    MOTION
}
