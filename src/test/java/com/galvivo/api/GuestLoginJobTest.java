package com.galvivo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvivo.data.AppPreferences;
import com.galvivo.location.Subscription;
import com.galvivo.model.LoginProvider;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * Job 53: with no credentials, the boot check queues the guest sign-in job, which gets guest
 * credentials from the server (its stand-in on loopback) through the job queue and keeps them.
 * A guest has credentials but is not a signed-in user (isLoggedIn leaves guests out).
 */
@RunWith(RobolectricTestRunner.class)
public class GuestLoginJobTest {

    @After
    public void stop() {
        System.clearProperty("galvivo.api.url");
        AppServer.stop();
    }

    @Test
    public void aGuestGetsCredentialsFromTheServerAndKeepsThem() throws Throwable {
        System.setProperty("galvivo.api.url", AppServer.start());
        GalviVoApiClient client = GalviVoApiClient.resetInstance();

        client.checkCredentialsAtBoot();
        for (int i = 0; i < 300 && !Subscription.hasCredentials(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(Subscription.hasCredentials());
        assertEquals(LoginProvider.GUEST, Subscription.getLoginProvider());
        assertFalse(Subscription.isLoggedIn());
        JsonObject user = AppServer.user(AppPreferences.getString(57));
        assertEquals("guest", user.get("provider").getAsString());
        // the stored token is the one the server issued: it is not refused
        assertFalse(client.checkCredentials());
    }
}
