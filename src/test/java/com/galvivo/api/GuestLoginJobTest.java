package com.galvivo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galvivo.data.AppPreferences;
import com.galvivo.location.Subscription;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * The guest sign-in job through the app's API client (okhttp, retrofit, the LoganSquare mapper)
 * against the app's server stand-in on the loopback address.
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

        new GuestLoginJob().onRun();

        assertTrue(Subscription.isLoggedIn());
        JsonObject user = AppServer.user(AppPreferences.getString(57));
        assertNotNull(user);
        assertEquals("guest", user.get("provider").getAsString());
        // the stored token is the one the server issued: it is not refused
        assertFalse(client.checkCredentials());
    }
}
