package com.galvivo.ui.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;

import com.galvivo.R;
import com.galvivo.data.AppPreferences;
import com.galvivo.logging2.Tutorial;
import com.galvivo.ui.MainActivity;
import com.galvivo.ui.StartActivity;
import com.galvivo.ui.pager.TabPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A fresh install goes from the launcher through the five tutorial pages to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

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

        // The tutorial started with the second variant, whose last page opens on the permission
        // checklist; Continue without permissions warns and "Maybe later" ends the tutorial.
        assertEquals(2, AppPreferences.getInt(253));
        assertEquals(View.VISIBLE, tutorial.findViewById(R.id.layoutPermissions).getVisibility());
        tutorial.findViewById(R.id.buttonContinue).performClick();
        assertEquals(61, AppPreferences.tutorialStatus);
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
        // The variants open the main screen on the analytics and coach tabs.
        assertTrue(screen.pagerAdapter.getTabByType(TabPagerAdapter.TYPE_COACH) > 0);
    }

    @Test
    public void theLastPageHidesTheIndicatorAfterTheTutorialIsRecreated() {
        ActivityController<TutorialActivity> controller = Robolectric.buildActivity(TutorialActivity.class).setup();
        ViewPager pager = controller.get().findViewById(R.id.tutopager);
        for (int page = 1; page <= 3; page++) {
            pager.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Turned on the review page, then swiped on to the last page.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewPager) controller.get().findViewById(R.id.tutopager)).setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, controller.get().findViewById(R.id.indicator).getVisibility());
    }
}
