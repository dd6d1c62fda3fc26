// Stand-in for the ASSA ABLOY mobile keys SDK class com.assaabloy.mobilekeys.api.ble.ScanConfiguration.
package com.assaabloy.mobilekeys.api.ble;

public final class ScanConfiguration {
    private final TapOpeningTrigger[] openingTriggers;
    private final int lockServiceCode;

    /**
     * Only the triggers and the lock service code survive build; scan mode, sensitivity, Bluetooth
     * mode and the stop-on-connect flag change nothing here, unlike in the SDK's scanning.
     */
    private ScanConfiguration(Builder builder) {
        this.openingTriggers = builder.openingTriggers.clone();
        this.lockServiceCode = builder.lockServiceCode;
    }

    TapOpeningTrigger[] getOpeningTriggers() {
        return openingTriggers;
    }

    public static final class Builder {
        private final TapOpeningTrigger[] openingTriggers;
        private final int lockServiceCode;
        private ScanMode scanMode;
        private RssiSensitivity rssiSensitivity;
        private BluetoothMode bluetoothMode;
        private boolean connectingToReaderStopsScanning = true;

        public Builder(TapOpeningTrigger[] openingTriggers, int lockServiceCode) {
            this.openingTriggers = openingTriggers;
            this.lockServiceCode = lockServiceCode;
        }

        public Builder setScanMode(ScanMode scanMode) {
            this.scanMode = scanMode;
            return this;
        }

        public Builder setRssiSensitivity(RssiSensitivity rssiSensitivity) {
            this.rssiSensitivity = rssiSensitivity;
            return this;
        }

        public Builder setBluetoothModeIfSupported(BluetoothMode bluetoothMode) {
            this.bluetoothMode = bluetoothMode;
            return this;
        }

        public Builder setConnectingToReaderStopsScanning(boolean stops) {
            this.connectingToReaderStopsScanning = stops;
            return this;
        }

        public ScanConfiguration build() {
            return new ScanConfiguration(this);
        }
    }
}
