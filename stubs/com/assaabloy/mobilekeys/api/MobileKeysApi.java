// Stand-in for the ASSA ABLOY mobile keys SDK class com.assaabloy.mobilekeys.api.MobileKeysApi (the SDK is not served).
// Holds the process-wide configuration, the endpoint (MobileKeys) and the reader connection controller.
package com.assaabloy.mobilekeys.api;

import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.ReaderConnectionController;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;

public final class MobileKeysApi {
    private static final MobileKeysApi INSTANCE = new MobileKeysApi();

    private final MobileKeys mobileKeys = new MobileKeys();
    private final ReaderConnectionController readerConnectionController = new ReaderConnectionController(mobileKeys);
    private boolean initialized;

    private MobileKeysApi() {
    }

    public static MobileKeysApi getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context, ApiConfiguration apiConfiguration, ScanConfiguration scanConfiguration) {
        if (initialized) {
            throw new IllegalStateException("MobileKeysApi is already initialized");
        }
        readerConnectionController.configure(context.getApplicationContext(), scanConfiguration);
        initialized = true;
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    public MobileKeys getLorvoTor() {
        return mobileKeys;
    }

    public ReaderConnectionController getReaderConnectionController() {
        return readerConnectionController;
    }
}
