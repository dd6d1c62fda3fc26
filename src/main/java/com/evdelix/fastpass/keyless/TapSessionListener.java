/*
 * Callbacks for readers coming into range and for a tap session succeeding or failing.
 */
package com.evdelix.fastpass.keyless;

import com.assaabloy.mobilekeys.api.ble.Reader;

import java.util.List;

public interface TapSessionListener {
    void onReadersFound(List<? extends Reader> readers);

    void onSessionSuccess();
    void onSessionFailure();
}
