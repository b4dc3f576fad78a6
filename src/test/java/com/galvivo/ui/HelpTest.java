package com.galvivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galvivo.R;
import com.galvivo.data.AppPreferences;
import com.galvivo.logging2.Tutorial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Help opens from the drawer; its image turns the drawer's debug row on and off (the row
 * flips the debug flag and restarts the app through the launcher); "replay the tutorial" resets
 * the stored tutorial status and restarts the app into MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Test
    public void helpOpensFromTheDrawerTogglesTheDebugRowAndReplaysTheTutorial() {
        Tutorial.finish();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View debugRow = main.get().findViewById(R.id.drawerDebugLayout);
        assertEquals(View.GONE, debugRow.getVisibility());

        main.get().findViewById(R.id.drawerHelp).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), next.getComponent().getClassName());
        main.pause().stop();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, next).setup().get();

        help.findViewById(R.id.imageViewHelp).performClick();
        assertTrue(AppPreferences.getBoolean(114));
        main.restart().resume();
        assertEquals(View.VISIBLE, debugRow.getVisibility());
        main.get().findViewById(R.id.drawerDebug).performClick();
        assertTrue(AppPreferences.debug);
        assertEquals(StartActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.get().isFinishing());

        help.findViewById(R.id.imageViewHelp).performClick();
        assertFalse(AppPreferences.getBoolean(114));

        ExitGuard.install();
        try {
            help.findViewById(R.id.layoutTutorial).performClick();
        } catch (SecurityException restart) {
            // the process ends here on a phone
        } finally {
            ExitGuard.remove();
        }
        assertEquals(1, ExitGuard.exits);
        assertEquals(0, AppPreferences.getInt(153));
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        boolean comeback = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent start = shadowOf(alarm.operation).getSavedIntent();
            comeback |= shadowOf(alarm.operation).isActivityIntent() && start.getComponent().getClassName().equals(MainActivity.class.getName());
        }
        assertTrue(comeback);
    }
}
