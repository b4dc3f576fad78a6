package com.galvivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.galvivo.R;
import com.galvivo.background.PhoneClockRunner;
import com.galvivo.data.AppPreferences;
import com.galvivo.logging2.Tutorial;
import com.galvivo.service.GalviVoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Tracking paused from the menu or the settings, resumed from the menu or the notifications' actions. */
@RunWith(PhoneClockRunner.class)
public class TrackingPauseTest {

    @Test
    public void theMenuPausesAndTheNotificationActionOrTheMenuResumes() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(GalviVoService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Tutorial.finish();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MenuItem tracking = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menuTracking);

        shadowOf(main).clickMenuItem(R.id.menuTrackingOff);
        assertEquals(0, AppPreferences.trackMode);
        assertEquals(0, AppPreferences.getInt(5));
        assertTrue(tracking.isVisible());

        app.sendBroadcast(new Intent("com.galvivo.activate.click").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, AppPreferences.trackMode);
        assertFalse(tracking.isVisible());

        shadowOf(main).clickMenuItem(R.id.menuTrackingOff);
        main.updateErrorMessages();
        TextView banner = (TextView) main.findViewById(R.id.errorMessageGeneral);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        assertEquals(2, AppPreferences.trackMode);
        shadowOf(main).clickMenuItem(R.id.menuTrackingOff);
        shadowOf(main).clickMenuItem(R.id.menuTrackingOn);
        assertEquals(2, AppPreferences.trackMode);
    }

    @Test
    public void theOffNotificationReactivatesOrIsDismissed() throws Exception {
        Application app = PlacesWorld.start();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.trackingOff).performClick();
        // "I will restart manually later": the service stops, a reminder in 48 h
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 49 * 3600000L);
        PlacesWorld.later(60);
        Notification off = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(-3);
        assertEquals("Click to reactivate", off.extras.getString(Notification.EXTRA_TEXT));

        off.deleteIntent.send();
        PlacesWorld.idle();
        assertEquals(0L, AppPreferences.getLong(80));
        assertEquals(0, AppPreferences.trackMode);
        off.contentIntent.send();
        PlacesWorld.idle();
        assertEquals(2, AppPreferences.trackMode);
    }
}
