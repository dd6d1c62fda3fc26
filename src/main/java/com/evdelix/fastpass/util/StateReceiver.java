/*
 * Broadcast receiver that forwards Bluetooth adapter state changes and location provider changes
 * to a StateListener. Callers pair register with unregister on a Context. Each matching broadcast
 * produces one listener call.
 */
package com.evdelix.fastpass.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class StateReceiver extends BroadcastReceiver {
    private static final IntentFilter STATE_FILTER;

    static {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        filter.addAction("android.location.PROVIDERS_CHANGED");
        STATE_FILTER = filter;
    }

    private final StateListener listener;

    public StateReceiver(final StateListener listener) {
        super();
        this.listener = listener;
    }

    public final void register(final Context context) {
        // Registers for both actions in STATE_FILTER; with no handler given, Android delivers them
        // to onReceive on the main thread.
        context.registerReceiver((BroadcastReceiver)this, StateReceiver.STATE_FILTER);
    }

    public final void unregister(final Context context) {
        // Android throws IllegalArgumentException if this receiver is not currently registered
        // with the context.
        context.unregisterReceiver((BroadcastReceiver)this);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        if (action != null) {
            // The hash selects a case and equals confirms the action, so other actions, or a hash
            // collision, fall through with no call.
            switch (action.hashCode()) {
                case -1530327060: {
                    if (action.equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
                        // A missing state extra is reported as 0.
                        this.listener.onBluetoothStateChanged(intent.getIntExtra("android.bluetooth.adapter.extra.STATE", 0));
                        return;
                    }
                    return;
                }
                case -1184851779: {
                    if (action.equals("android.location.PROVIDERS_CHANGED")) {
                        this.listener.onLocationProvidersChanged();
                        return;
                    }
                    return;
                }
            }
        }
    }
}
