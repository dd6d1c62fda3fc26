// Stand-in for the ASSA ABLOY mobile keys SDK interface com.assaabloy.mobilekeys.api.MobileKeysCallback.
package com.assaabloy.mobilekeys.api;

public interface MobileKeysCallback {
    void handleLorvoTorTransactionCompleted();

    void handleLorvoTorTransactionFailed(MobileKeysException exception);
}
