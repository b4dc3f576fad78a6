package com.galvivo.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galvivo.data.AppPreferences;
import com.galvivo.location.Subscription;
import com.galvivo.logging2.Tutorial;
import com.galvivo.service.GalviVoService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.AppServer;

/**
 * The daily work of the minute batch (the clock's tick) asks the server for the
 * latest version and the main screen offers the update; the app's start reads its own version.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @After
    public void tearDown() {
        Account.stop();
    }

    @Test
    public void aNewerVersionOnTheServerIsOfferedOnTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the app's start keeps its version (the first one seen in 84)
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName, Subscription.versionName);
        assertEquals(Subscription.loginCount, AppPreferences.getInt(84));

        Tutorial.finish();
        Account.server();
        AppServer.publishVersion(Subscription.loginCount + 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent service = shadowOf(app).getNextStartedService();
        while (!service.getComponent().getClassName().equals(GalviVoService.class.getName())) {
            service = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildService(GalviVoService.class, service).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));

        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        Account.waitUntil("version dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        assertEquals("A more recent version is available in the play store : Android 1.099",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
