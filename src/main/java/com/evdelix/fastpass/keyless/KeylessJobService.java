/*
 * Runs a scheduled background job that triggers a keyless refresh and stays running until a
 * JOB_COMPLETE broadcast arrives. onStartJob registers the receiver and starts the refresh.
 * JobCompleteSender sends the broadcast through Companion, and finishJob then unregisters the
 * receiver and reports completion. params and stopped are shared by the start, stop and receiver
 * paths, and stopped keeps the job from being finished twice. Companion also schedules the job
 * under the fixed id 1.
 */
package com.evdelix.fastpass.keyless;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.concurrent.TimeUnit;

public final class KeylessJobService extends JobService {

    private final JobCompleteReceiver receiver = new JobCompleteReceiver();

    private JobParameters params;

    private boolean stopped;

    private final class JobCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Handles only the JOB_COMPLETE action; a null intent compares as null and is ignored.
            if(JOB_COMPLETE.equals(intent != null ? intent.getAction() : null)) {

                finishJob();
            }
        }
    }

    private void finishJob() {

        // Guards against a second JOB_COMPLETE, or one arriving after the system already stopped
        // the job.
        if(stopped) {
            log( "Cant stop Job - already stopped");
            return;
        }
        JobParameters params = this.params;
        if(params != null) {
            stopped = true;
            unregisterReceiver(receiver);
            log("Stopping Job");
            // Passing true asks JobScheduler to reschedule the job under its backoff policy.
            jobFinished(params, true);
        }
        else log("Cant stop Job - no params");
    }

    @Override
    public boolean onStartJob(JobParameters params) {

        stopped = false;

        this.params = params;

        registerReceiver(receiver, new IntentFilter(JOB_COMPLETE));

        log( "Job Started");

        KeylessStateManager.Companion.startRefresh(this);

        // Returning true tells the system work continues after this method returns, so the job
        // holds until jobFinished or onStopJob.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {

        unregisterReceiver(receiver);

        // Clearing params and setting stopped make a late JOB_COMPLETE stop at the stopped check
        // in finishJob.
        this.params = null;

        stopped = true;

        log( "Job killed by system");

        // Returning true asks the system to reschedule the interrupted job.
        return true;
    }

    private void log(String message) {
        // Logging is switched off; messages are dropped
    }

    private static final String JOB_COMPLETE = "acmehotels.keyless.JOB_COMPLETE";

    public static final class Companion {

        private Companion(){}

        public final void sendJobCompleteBroadcast(Context context) {

            context.sendBroadcast(new Intent(JOB_COMPLETE));
        }

        public final void scheduleJob(Context context) {

            Object systemService = context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            JobScheduler scheduler = systemService instanceof JobScheduler ? (JobScheduler) systemService : null;

            if(scheduler != null) {

                // Fixed id 1: scheduling again replaces any pending job with that id, so repeated
                // starts keep a single job.
                JobInfo.Builder job = new JobInfo.Builder(1, new ComponentName(context, KeylessJobService.class));

                // The job runs no sooner than 60 minutes after scheduling and needs a network of
                // any type. At 120 minutes it runs even if that constraint is unmet.
                job.setMinimumLatency(TimeUnit.MINUTES.toMillis(60));
                job.setOverrideDeadline(TimeUnit.MINUTES.toMillis(120));
                job.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);

                scheduler.schedule(job.build());
            }
        }
    }

    public static final Companion companion = new Companion();
}
