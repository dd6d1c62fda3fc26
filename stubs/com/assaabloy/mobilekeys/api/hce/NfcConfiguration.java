// Stand-in for the ASSA ABLOY mobile keys SDK class com.assaabloy.mobilekeys.api.hce.NfcConfiguration.
package com.assaabloy.mobilekeys.api.hce;

public final class NfcConfiguration {
    /**
     * Never read here, unlike the SDK, which applies it to NFC with the screen off.
     */
    private final boolean attemptNfcWithScreenOff;

    private NfcConfiguration(boolean attemptNfcWithScreenOff) {
        this.attemptNfcWithScreenOff = attemptNfcWithScreenOff;
    }

    public static final class Builder {
        private boolean attemptNfcWithScreenOff;

        public Builder unsafe_setAttemptNfcWithScreenOff(boolean attempt) {
            this.attemptNfcWithScreenOff = attempt;
            return this;
        }

        public NfcConfiguration build() {
            return new NfcConfiguration(attemptNfcWithScreenOff);
        }
    }
}
