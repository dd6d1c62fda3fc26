/*
 * Calls KeylessStateManager.Companion.startWithoutExtras on every broadcast it receives, whatever
 * the intent's action, skipping only a null context.
 */
package com.evdelix.fastpass.keyless;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class RebootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (context != null) KeylessStateManager.Companion.startWithoutExtras(context);
    }
}
