/*
 * Callbacks that a check-in page reaches through getPageHost on its target fragment.
 */
package com.evdelix.fastpass.checkin;

public interface PageHost {
    void onCheckInChanged();

    void onKeysUpdated();

    void refresh();
}
