/*
 * Pairs a query for a current on-or-off state with a callback for toggling.
 */
package com.evdelix.fastpass.util;

public interface ToggleChangeListener {
    boolean isEnabled();

    void onToggled();
}
