/*
 * Exposes a single yes-or-no switch for whether a feature is on.
 */
package com.evdelix.fastpass.util;

public interface FeatureToggle {
    boolean isEnabled();
}
