// Stand-in for the ASSA ABLOY mobile keys SDK class com.assaabloy.mobilekeys.api.ble.OpeningResult.
package com.assaabloy.mobilekeys.api.ble;

public final class OpeningResult {
    private final OpeningStatus openingStatus;
    private final byte[] statusPayload;

    OpeningResult(OpeningStatus openingStatus, byte[] statusPayload) {
        this.openingStatus = openingStatus;
        this.statusPayload = statusPayload;
    }

    public OpeningStatus getOpeningStatus() {
        return openingStatus;
    }

    /** The lock's status bytes: byte 0 is 1 when the lock opened, byte 1 the lock's status code. */
    public byte[] getStatusPayload() {
        return statusPayload == null ? null : statusPayload.clone();
    }
}
