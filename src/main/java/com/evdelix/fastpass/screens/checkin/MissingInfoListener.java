/*
 * Callback fired from a row's click handler with the entry that row is currently bound to.
 */
package com.evdelix.fastpass.screens.checkin;

import com.evdelix.fastpass.model.keyless.MissingInfo;

public interface MissingInfoListener {
    void onMissingInfoSelected(MissingInfo missingInfo);
}
