/*
 * Background job that obtains guest credentials when no user is logged in. Once network is
 * available, it calls getCreds with a guest Authorization built from the installation id, an
 * fcm-prefixed push token, the stored invite id and the installation id. It then reloads
 * preferences and stores the returned user id, token and GUEST provider in Subscription. Failures
 * are rethrown, so the job queue retries with exponential backoff up to the retry limit.
 */
package com.galvivo.api;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.galvivo.InstallationId;
import com.galvivo.api.models.CredentialsApp;
import com.galvivo.data.AppPreferences;
import com.galvivo.location.Subscription;
import com.galvivo.model.LoginProvider;
import com.galvivo.service.MyFirebaseInstanceIDService;

public final class GuestLoginJob extends Job {
    public GuestLoginJob() {
        super(new Params(1).requireNetwork());
    }

    @Override
    public final void onAdded() {
        StringBuilder stringBuilder = new StringBuilder("Job added, will have id ");
        stringBuilder.append(getId());
    }

    @Override
    public final void onRun() throws Throwable {
        StringBuilder stringBuilder = new StringBuilder("Job running with id ");
        stringBuilder.append(getId());
        try {
            GalviVoApiClient instance = GalviVoApiClient.getInstance();
            if (!Subscription.isLoggedIn()) {
                String inviteId = AppPreferences.getString(109);
                // a stored value containing "first_call" is not sent as invite id
                if (inviteId != null && inviteId.contains("first_call")) {
                    inviteId = null;
                }
                // execute() runs the request synchronously on the job thread, and body() is the
                // parsed CredentialsApp.
                CredentialsApp credentialsApp = instance.loganApi.getCreds("guest " + InstallationId.getInstallationId(),
                        "fcm " + MyFirebaseInstanceIDService.getFcmToken(), inviteId,
                        InstallationId.getInstallationId()).execute().body();
                // Preferences are reloaded from storage before the credentials are written into
                // Subscription.
                AppPreferences.reload();
                Subscription.setUserId(credentialsApp.id);
                Subscription.setToken(credentialsApp.stoken);
                Subscription.setLoginProvider(LoginProvider.GUEST);
            }
            StringBuilder stringBuilder2 = new StringBuilder("Job finished with id ");
            stringBuilder2.append(getId());
        } catch (Error | Exception e) {
            StringBuilder stringBuilder3 = new StringBuilder("failed with error/exception ");
            stringBuilder3.append(e);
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
        // Backoff is based on 600000 ms (ten minutes) and grows with runCount.
        return RetryConstraint.createExponentialBackoff(runCount, 600000L);
    }

    @Override
    protected final int getRetryLimit() {
        // After three runs have failed, the queue stops retrying and cancels the job.
        return 3;
    }
}
