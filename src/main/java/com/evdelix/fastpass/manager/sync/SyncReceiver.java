/*
 * Turns every broadcast it receives, such as the alarm set by SyncService.scheduleNextSync, into a
 * full sync run.
 */
package com.evdelix.fastpass.manager.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SyncReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SyncService.startSync(SyncService.SyncStep.All, context);
    }
}
