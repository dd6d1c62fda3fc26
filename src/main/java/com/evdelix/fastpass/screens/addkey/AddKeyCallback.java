/*
 * Declares a callback that takes two boolean status flags and an enabled toggle.
 */
package com.evdelix.fastpass.screens.addkey;

public interface AddKeyCallback {

    void onStatusChanged(boolean first, boolean second);

    void setEnabled(boolean enabled);
}
