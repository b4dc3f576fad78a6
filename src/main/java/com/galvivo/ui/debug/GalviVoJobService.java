/*
 * Runs work that other code has registered for a scheduled job and reports on the job's timing.
 * When the scheduler starts a job, onStartJob looks up the Runnable stored under the job id in the
 * shared RunnableRegistry and runs it on the calling thread. It then reads latency and
 * schedule-time extras to build formatted timing strings. onStopJob calls jobFinished and removes
 * the id's runnable from the registry.
 */
package com.galvivo.ui.debug;

import android.app.NotificationManager;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.support.design.b.a_2;

import com.galvivo.logging2.TimeFormat;
import com.galvivo.ui.RunnableRegistry;

import java.util.concurrent.TimeUnit;

public class GalviVoJobService extends JobService {
    private static final String TAG_ANDROID = " job " + GalviVoJobService.class.getSimpleName();

    static {
        a_2.crashLogger.a(GalviVoJobService.class.getSimpleName());
    }

    private NotificationManager notificationManager;
    private final RunnableRegistry jobRegistry;

    public GalviVoJobService() {
        // The registry is fetched once; job ids are the key that links a scheduled job to the
        // runnable registered for it.
        jobRegistry = RunnableRegistry.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public boolean bindService(final Intent service, final ServiceConnection conn, final int flags) {
        return super.bindService(service, conn, flags);
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        // A null result means nothing was registered for this id, so no work runs and the method
        // just returns false.
        final Runnable onTriggered = jobRegistry.getRunnable(jobParameters.getJobId());
        if (onTriggered != null) {
            onTriggered.run();

            final long minLatency = jobParameters.getExtras().getLong("BUNDLE_WAIT_AT_LEAST_KEY ", 0);
            final long maxLatency = jobParameters.getExtras().getLong("BUNDLE_MAXIMUM_DEADLY_KEY ", 0);
            final long scheduleTime = jobParameters.getExtras().getLong("BUNDLE_SCHEDULE_TIME_KEY", 0);

            // This is elapsed time only if the schedule-time extra was stored from
            // System.nanoTime; when the extra is missing it defaults to 0 and the difference is
            // the raw nanoTime value.
            final long timeWaited = (System.nanoTime() - scheduleTime);
            // Example: a minLatency of 60000 ms and a wait of 45e9 ns (45000 ms) give 15000 ms;
            // the value turns negative once the job runs later than minLatency.
            final long waitAtLatest = minLatency - TimeUnit.MILLISECONDS.convert(timeWaited, TimeUnit.NANOSECONDS);
            // Example: a minLatency of 60000 and a maxLatency of 300000 give -240000.
            final long maxTimeLeft = minLatency - maxLatency;

            final String max = TimeFormat.formatDuration(jobParameters.getExtras().getLong("BUNDLE_MAXIMUM_DEADLY_KEY ", 0), false);
            final String min = TimeFormat.formatDuration(minLatency, false);
            final String minus = TimeFormat.formatDuration(waitAtLatest, false);
            final String left = TimeFormat.formatDuration(maxTimeLeft, false);

            final String info = String.valueOf(jobParameters.getJobId()) + "   " + minus + " " + left;
            final String report = "\nwait " + min + " \nmaximum " + max;

            final String msgLog = "onStart job: " + info + "\n" + report + " " + min + " " + max + " " + waitAtLatest + " " + maxTimeLeft;
        }

        // The runnable has already completed synchronously, so no work is left running.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // jobFinished is called with needsReschedule false before the mapping is dropped;
        // returning true is what JobService reads as a request to reschedule.
        jobFinished(params, false);
        jobRegistry.removeRunnable(params.getJobId());
        return true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return 1;
    }

}
