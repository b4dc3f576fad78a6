package com.galvivo.ui.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;

import com.galvivo.R;
import com.galvivo.data.AppPreferences;
import com.galvivo.logging2.Tutorial;
import com.galvivo.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Variant one gets the short tutorial; with every permission on its checklist given, Continue goes straight to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class TutorialShortTest {

    @Before
    public void freshProcess() {
        // The last page keeps its progress in static flags, which a new process starts without.
        TimelineTutorialFragment.permissionsShown = false;
        TimelineTutorialFragment.continueClicked = false;
    }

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
