package com.galvivo.ui.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;

import com.galvivo.R;
import com.galvivo.data.AppPreferences;
import com.galvivo.logging2.Tutorial;
import com.galvivo.ui.MainActivity;
import com.galvivo.ui.StartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 5 and 6: the full and the short tutorial, from the launcher to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    @Before
    public void freshProcess() {
        // The last page keeps its progress in static flags, which a new process starts without.
        TimelineTutorialFragment.permissionsShown = false;
        TimelineTutorialFragment.continueClicked = false;
    }

    /** Job 5: a fresh install goes from the launcher through the five pages to the main screen. */
    @Test
    public void aFreshInstallSwipesThroughTheTutorialAndLandsOnTheMainScreen() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        MainActivity fresh = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        Intent tutorialIntent = shadowOf(fresh).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), tutorialIntent.getComponent().getClassName());

        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, tutorialIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, AppPreferences.tutorialStatus);
        ViewPager pager = tutorial.findViewById(R.id.tutopager);
        for (int page = 1; page <= 4; page++) {
            pager.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(50, AppPreferences.tutorialStatus);
        assertTrue(tutorial.isLastPageShown());

        // The review-time box on the last page stores the default review time of 8:00.
        ((CheckBox) tutorial.findViewById(R.id.checkBoxTime)).setChecked(true);
        assertEquals(8 * 3600 * 1000L, AppPreferences.getLong(336));

        // Continue shows the permission checklist, then Continue without permissions warns and
        // "Maybe later" ends the tutorial.
        tutorial.findViewById(R.id.buttonContinue).performClick();
        assertEquals(60, AppPreferences.tutorialStatus);
        tutorial.findViewById(R.id.buttonContinue).performClick();
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(Tutorial.isStatusOver());
        assertTrue(tutorial.isFinishing());
        Intent main = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertFalse(screen.isFinishing());
    }

    /** Job 6: variant one gets the short tutorial; with every permission on its checklist given, Continue goes straight to the main screen. */
    @Test
    public void theShortTutorialEndsWithoutAWarningWhenThePermissionsAreGiven() {
        AppPreferences.setInt(253, 1);
        MainActivity fresh = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent shortIntent = shadowOf(fresh).getNextStartedActivity();
        assertEquals(TutorialActivityShort.class.getName(), shortIntent.getComponent().getClassName());

        // Location is on, location and calendar are granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        TutorialActivityShort tutorial = Robolectric.buildActivity(TutorialActivityShort.class, shortIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewPager) tutorial.findViewById(R.id.tutopager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tutorial.isOnSecondPage());
        assertEquals(50, AppPreferences.tutorialStatus);

        tutorial.findViewById(R.id.buttonContinue).performClick();
        for (int box : new int[] {R.id.checkBoxGeoloc, R.id.checkBoxLocation, R.id.checkBoxCalendar, R.id.checkBoxPhone}) {
            assertTrue(((CheckBox) tutorial.findViewById(box)).isChecked());
        }
        tutorial.findViewById(R.id.buttonContinue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(Tutorial.isStatusOver());
        assertEquals(MainActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
    }
}
