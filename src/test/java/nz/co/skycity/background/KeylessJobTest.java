/*
 * Runs the keyless services until the periodic job with id 1 is pending for KeylessJobService. It
 * then creates the job service directly and starts it with bare JobParameters. onStartJob must
 * return true, meaning the work goes on after the call. After five seconds of services, the shadow
 * must report the job finished and asking to be rescheduled.
 */
package nz.co.skycity.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;

import com.evdelix.fastpass.keyless.KeylessJobService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;

/** The keyless service schedules the periodic job; the job runs a sync and finishes when it completes. */
public class KeylessJobTest extends BackgroundTest {

    @Test
    public void periodicJobRunsOneSyncAndAsksToRunAgain() throws Exception {
        signIn();
        Application app = RuntimeEnvironment.getApplication();
        openApp();
        runServices(2);
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(1);
        assertEquals(KeylessJobService.class.getName(), job.getService().getClassName());

        KeylessJobService service = Robolectric.buildService(KeylessJobService.class).create().get();
        // Shadow.newInstanceOf builds JobParameters without calling its constructor, so they carry
        // no job id or extras.
        assertTrue(service.onStartJob(Shadow.newInstanceOf(JobParameters.class)));
        runServices(5);
        assertTrue(Shadows.shadowOf(service).getIsJobFinished());
        assertTrue(Shadows.shadowOf(service).getIsRescheduleNeeded());
    }
}
