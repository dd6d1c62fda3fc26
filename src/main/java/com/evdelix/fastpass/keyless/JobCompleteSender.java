/*
 * Reports the end of keyless work by sending KeylessJobService's JOB_COMPLETE broadcast.
 */
package com.evdelix.fastpass.keyless;

import android.content.Context;

public final class JobCompleteSender implements JobCompleteNotifier {

    private final Context context;

    public JobCompleteSender(Context context) {
        // Keeps only the application context, so the passed service is not retained.
        this.context = context.getApplicationContext();
    }

    @Override
    public void send() {

        KeylessJobService.companion.sendJobCompleteBroadcast(context);
    }
}
