/*
 * Completion listener that starts a keyless state refresh when notified. It keeps the application
 * context rather than the context passed in, so no shorter-lived context is held.
 */
package com.evdelix.fastpass.location;

import android.content.Context;

import com.evdelix.fastpass.keyless.KeylessStateManager;

public final class KeylessInitializer implements CompletionListener {

    private final Context appContext;

    public KeylessInitializer(Context context) {
        this.appContext = context.getApplicationContext();
    }

    @Override
    public void onComplete() {
        KeylessStateManager.Companion.startRefresh(this.appContext);
    }
}
