package com.galvivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galvivo.location.FeatureFlags;
import com.galvivo.logging2.Tutorial;
import com.galvivo.ui.tutorial.TutorialActivity;
import com.galvivo.ui.tutorial.TutorialActivityShort;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher hands on to MainActivity, which routes to the tutorial, the secondary screen or the tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenRouteTest {

    @Test
    public void aFreshInstallShowsTheTutorialThenTheTabsOrTheSecondaryScreen() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        assertTrue(start.isFinishing());
        Intent main = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity fresh = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertTrue(fresh.isFinishing());
        String tutorial = shadowOf(fresh).getNextStartedActivity().getComponent().getClassName();
        assertTrue(tutorial, tutorial.equals(TutorialActivity.class.getName()) || tutorial.equals(TutorialActivityShort.class.getName()));

        Tutorial.finish();
        MainActivity tabs = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertFalse(tabs.isFinishing());
        assertNull(shadowOf(tabs).getNextStartedActivity());
        assertEquals(tabs.pagerAdapter.getTabByType(1), tabs.viewPager.getCurrentItem());

        FeatureFlags.setFlag277(false);
        MainActivity secondary = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertTrue(secondary.isFinishing());
        assertEquals(SecondaryActivity.class.getName(), shadowOf(secondary).getNextStartedActivity().getComponent().getClassName());
    }
}
