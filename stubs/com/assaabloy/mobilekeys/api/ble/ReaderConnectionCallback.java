// Stand-in for the ASSA ABLOY mobile keys SDK class com.assaabloy.mobilekeys.api.ble.ReaderConnectionCallback:
// registers a listener for the reader connection events of the stand-in ReaderConnectionController.
package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;

public class ReaderConnectionCallback {
    public ReaderConnectionCallback(Context context) {
    }

    public void registerReceiver(ReaderConnectionListener listener) {
        ReaderConnectionController.addListener(listener);
    }
}
