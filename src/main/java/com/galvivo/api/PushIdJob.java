/*
 * Persistent job that sends a push registration id to the server. A successful response marks the
 * id as sent. An unsuccessful response marks it pending and the job ends. An exception also marks
 * it pending but is rethrown, so the queue retries with exponential backoff based on 1000 ms, up
 * to 21 runs.
 */
package com.galvivo.api;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.galvivo.api.models.PushNotificationId;
import com.galvivo.service.MyFirebaseInstanceIDService;

public final class PushIdJob extends Job {
    private PushNotificationId pushId;

    public PushIdJob(String regId) {
        // Priority 1, runs only with network, and persistent so the queue stores the job.
        super(new Params(1).requireNetwork().setPersistent(true));
        this.pushId = new PushNotificationId(regId);
    }

    @Override
    public final void onAdded() {
        new StringBuilder("Job added with gcmid ").append(this.pushId);
    }

    @Override
    public final void onRun() throws Throwable {
        StringBuilder stringBuilder = new StringBuilder("Job running with id ");
        stringBuilder.append(getId());
        stringBuilder.append(" and gcmid ");
        stringBuilder.append(this.pushId);
        try {
            // i acts as a flag, set to 1 when the response reports success.
            int i = 0;
            if (GalviVoApiClient.getInstance().savePushNotificationId(this.pushId).isSuccessful()) {
                i = 1;
            }
            if (i != 0) {
                MyFirebaseInstanceIDService.saveTokenSent(this.pushId.regId);
            } else {
                MyFirebaseInstanceIDService.saveTokenPending(this.pushId.regId);
            }
            StringBuilder stringBuilder2 = new StringBuilder("Job finished with id ");
            stringBuilder2.append(getId());
        } catch (Error | Exception e) {
            StringBuilder stringBuilder3 = new StringBuilder("failed with error/exception ");
            stringBuilder3.append(e);
            // Marking the id pending before rethrowing keeps it recorded as unsent while retries
            // run.
            MyFirebaseInstanceIDService.saveTokenPending(this.pushId.regId);
            throw e;
        }
    }

    @Override
    protected final void onCancel(int cancelReason, Throwable throwable) {
        StringBuilder stringBuilder = new StringBuilder("Job cancelled with id ");
        stringBuilder.append(getId());
    }

    @Override
    protected final RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return RetryConstraint.createExponentialBackoff(runCount, 1000L);
    }

    @Override
    protected final int getRetryLimit() {
        return 21;
    }
}
