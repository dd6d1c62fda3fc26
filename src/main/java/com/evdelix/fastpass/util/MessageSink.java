/*
 * Receives debug messages and changes to a recording on/off state.
 */
package com.evdelix.fastpass.util;

public interface MessageSink
{
    void showMessage(String message);
    void onStateChanged(boolean recording);
}
