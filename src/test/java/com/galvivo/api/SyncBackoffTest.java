package com.galvivo.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvivo.InstallationId;
import com.galvivo.api.models.CredentialsApp;
import com.galvivo.location.Subscription;
import com.galvivo.logging2.Tutorial;
import com.galvivo.model.LoginProvider;
import com.galvivo.model.SocialLoginData;
import com.galvivo.model.SyncLoginCreds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * The sync throttle: a sync the server refuses doubles the wait before the next unforced one (5,
 * then 10 minutes), and a sync that gets through puts it back to 5 minutes.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncBackoffTest {

    @After
    public void stop() {
        System.clearProperty("galvivo.api.url");
        AppServer.stop();
    }

    @Test
    public void aRefusedSyncBacksOffAndAGoodOneResets() throws Exception {
        Tutorial.finish();
        StartGuestLogin.stop();
        System.setProperty("galvivo.api.url", AppServer.start());
        GalviVoApiClient client = GalviVoApiClient.resetInstance();
        AppServer.addAccount("google", "token-ann", "ann@example.com", "Ann");
        CredentialsApp creds = client.loganApi.getCreds("google token-ann", null, null, InstallationId.getInstallationId()).execute().body();
        Subscription.setSyncSession(new SyncLoginCreds(creds.id, creds.stoken, creds.syncCount,
                new SocialLoginData(LoginProvider.GOOGLE, "", "Ann", "ann@example.com", "token-ann")));

        Subscription.setToken("not-the-token");
        client.syncData(true);
        waitFor(client, GalviVoApiClient.FIVE_MINUTES_MILLIS * 2);

        Thread.sleep(200); // the failed sync clears its flag just after
        Subscription.setToken(creds.stoken);
        client.syncData(true);
        waitFor(client, GalviVoApiClient.FIVE_MINUTES_MILLIS);
        assertEquals((long) Subscription.getNsync(), AppServer.user(creds.id).get("nsync").getAsLong());
    }

    private static void waitFor(GalviVoApiClient client, long interval) throws InterruptedException {
        for (int i = 0; i < 300 && client.syncInterval != interval; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(interval, (long) client.syncInterval);
    }
}
