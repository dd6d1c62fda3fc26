// Stand-in for the ASSA ABLOY mobile keys SDK class com.assaabloy.mobilekeys.api.ble.TapOpeningTrigger: the
// opening trigger that fires when the phone is presented at a reader. Sessions end in onSessionFinished.
package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;

public class TapOpeningTrigger {
    private String lastSessionId;

    public TapOpeningTrigger(Context context) {
    }

    public void onSessionFinished(String sessionId, OpeningStatus openingStatus, OpeningType openingType) {
        lastSessionId = sessionId;
    }
}
