/*
 * Read-only view of a key's validity dates, label and state.
 */
package com.evdelix.fastpass.keyless;

import java.util.Date;

public interface MobileKeyInfo {

    Date getEndDate();
    String getLabel();
    Date getBeginDate();

    KeyState getState();
}
