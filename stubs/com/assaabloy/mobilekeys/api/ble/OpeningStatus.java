// Stand-in for the ASSA ABLOY mobile keys SDK enum com.assaabloy.mobilekeys.api.ble.OpeningStatus.
package com.assaabloy.mobilekeys.api.ble;

public enum OpeningStatus {
    SUCCESS
}
