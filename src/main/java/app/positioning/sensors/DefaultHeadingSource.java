/*
 * A no-op heading source: start and stop do nothing, and isAvailable is always false, so a heading
 * is never used.
 */
package app.positioning.sensors;

import android.content.Context;

import app.positioning.sensors.api.HeadingSource;

/**
 * Used when the config does not say whether a compass may be used: no heading is available.
 */
public class DefaultHeadingSource implements HeadingSource {

    @Override
    public void start(Context context) {
    }

    @Override
    public void stop() {
    }

    @Override
    public boolean isAvailable() {
        return false;
    }
}
