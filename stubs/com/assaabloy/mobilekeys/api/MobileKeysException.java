// Stand-in for the ASSA ABLOY mobile keys SDK class com.assaabloy.mobilekeys.api.MobileKeysException.
package com.assaabloy.mobilekeys.api;

public class MobileKeysException extends Exception {
    public MobileKeysException(String message) {
        super(message);
    }

    public MobileKeysException(String message, Throwable cause) {
        super(message, cause);
    }
}
