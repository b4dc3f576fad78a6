package com.galvivo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvivo.InstallationId;
import com.galvivo.data.AppPreferences;
import com.galvivo.location.Subscription;
import com.galvivo.model.LoginProvider;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import server.AppServer;

/**
 * With no credentials, the app's start checks them and queues the guest sign-in job, which
 * gets guest credentials from the server (its stand-in on loopback, set before the start) through
 * the job queue and keeps them. A guest has credentials but is not a signed-in user (isLoggedIn
 * leaves guests out).
 */
@RunWith(RobolectricTestRunner.class)
public class GuestLoginJobTest {

    @BeforeClass
    public static void server() throws IOException {
        System.setProperty("galvivo.api.url", AppServer.start());
    }

    @AfterClass
    public static void stop() {
        System.clearProperty("galvivo.api.url");
        AppServer.stop();
    }

    @Test
    public void aPlainStartGetsGuestCredentialsFromTheServerAndKeepsThem() throws Throwable {
        // the job stores the provider last
        for (int i = 0; i < 300 && Subscription.getLoginProvider() != LoginProvider.GUEST; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(Subscription.hasCredentials());
        assertEquals(LoginProvider.GUEST, Subscription.getLoginProvider());
        assertFalse(Subscription.isLoggedIn());
        JsonObject user = AppServer.user(AppPreferences.getString(57));
        assertEquals("guest", user.get("provider").getAsString());
        assertEquals(InstallationId.getInstallationId(), user.getAsJsonObject("primary").get("id").getAsString());
        // the stored token is the one the server issued: it is not refused
        assertFalse(GalviVoApiClient.getInstance().checkCredentials());
    }
}
