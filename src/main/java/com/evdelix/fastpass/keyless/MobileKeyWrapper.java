/*
 * Adapts a mobile-keys API key to MobileKeyInfo. It passes the label through and turns the begin
 * and end values into Date via getTime().
 */
package com.evdelix.fastpass.keyless;

import com.assaabloy.mobilekeys.api.MobileKey;

import java.util.Date;

public final class MobileKeyWrapper implements MobileKeyInfo {

    private final MobileKey key;

    public MobileKeyWrapper(MobileKey key) {
        this.key = key;
    }

    @Override
    public Date getEndDate() {
        return key.getEndDate().getTime();
    }

    @Override
    public String getLabel() {
        return key.getLabel();
    }

    @Override
    public Date getBeginDate() {
        return key.getBeginDate().getTime();
    }

    @Override
    public KeyState getState() {
        // Maps only the activation flag, so this wrapper yields ACTIVE or INACTIVE and never
        // UNKNOWN.
        return key.isActivated() ? KeyState.ACTIVE : KeyState.INACTIVE;
    }
}
