/*
 * Abstraction over a mobile-keys client: it starts and stops reader scanning, reports scan and
 * connection state, and takes connection and key listeners called with a success flag and a
 * possible exception. It also exposes the session id, device name and key list.
 */
package com.evdelix.fastpass.keyless;

import com.assaabloy.mobilekeys.api.MobileKeysException;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public interface KeyManager {

    void startScanning();

    void stopScanning();

    boolean isScanning();

    boolean isConnected();

    void addConnectionListener(Function2<? super Boolean, ? super MobileKeysException, Unit> listener);

    void addKeyListener(Function2<? super Boolean, ? super MobileKeysException, Unit> listener);

    String getSessionId();

    String getDeviceName();

    List<MobileKeyInfo> getKeys();
}
