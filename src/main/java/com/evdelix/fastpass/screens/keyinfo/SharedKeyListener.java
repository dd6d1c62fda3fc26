/*
 * Receives taps on shared-person rows; KeyInfoActivity forwards them to the presenter.
 */
package com.evdelix.fastpass.screens.keyinfo;

public interface SharedKeyListener {
    void onSharedKeyClicked(SharedAccessData sharedAccessData);
}
