package com.galvivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.galvivo.R;
import com.galvivo.data.AppPreferences;
import com.galvivo.logging2.Tutorial;
import com.galvivo.service.GalviVoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 4: tracking paused from the menu, resumed from the menu or the notification's action. */
@RunWith(RobolectricTestRunner.class)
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
}
