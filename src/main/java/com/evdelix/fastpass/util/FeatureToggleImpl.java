/*
 * Fixes the toggle at construction to whether SessionHelper reports a cached session, so later
 * session changes are not reflected.
 */
package com.evdelix.fastpass.util;

import app.session.SessionHelper;

public final class FeatureToggleImpl implements FeatureToggle {
    private final boolean enabled;

    public FeatureToggleImpl() {
        super();
        this.enabled = SessionHelper.hasCachedSession();
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }
}
