package com.galvivo.aws;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;
import com.galvivo.data.AppPreferences;

/**
 * Periodic task that confirms backed-up data and cleans sent deletions, both keyed to one
 * wall-clock timestamp taken at the start of the run.
 */
public class SendDataSchedulerService extends GcmTaskService {

    private static final boolean logEnabled = AppPreferences.debug;

    @Override
    public int onRunTask(TaskParams taskParams) {
        Long timeStarted = System.nanoTime();
        try {
            long timestamp = System.currentTimeMillis();
            // Confirmation runs before cleanup, and both get the same timestamp so they act on one
            // cut-off.
            BackupHelper.confirmTimestamp(timestamp);
            BackupHelper.cleanSentDeleted(timestamp);
            Long timeFinished = System.nanoTime();
            if (logEnabled) {
                new StringBuilder("finished in ").append((timeFinished.longValue() - timeStarted.longValue()) / 1000L).append("ms");
            }
            return GcmNetworkManager.RESULT_SUCCESS;
        } catch (Error | Exception e) {
            if (logEnabled) {
                new StringBuilder("failed with error/exception ").append(e);
                Long timeFinished = System.nanoTime();
                new StringBuilder("finished in ").append((timeFinished.longValue() - timeStarted.longValue()) / 1000L).append("ms");
            }
            return GcmNetworkManager.RESULT_FAILURE;
        }
    }
}
