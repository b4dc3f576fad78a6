package com.galvivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.data.AppPreferences;
import com.galvivo.ui.pager.TabPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The coach tab's guided tour, which the tutorial's third variant leaves pending, walks the
 * coach tab, its + button and the analytics tab, one tap each, and is then done; a "?" of the
 * settings opens its help popup.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpAndToursTest {

    @Test
    public void theCoachTourTakesThreeTapsAndASettingsHelpButtonExplainsItsSetting() {
        AppPreferences.setBoolean(296, true);
        AppPreferences.setBoolean(347, true);
        MainActivity main = AWeek.mainScreenOn(TabPagerAdapter.TYPE_COACH).get();
        CoachFragment coach = ActivityRegistry.coachFragment;
        for (int step = 0; step < 3; step++) {
            com.getkeepsafe.taptargetview.TapTargetView overlay = coach.tutorialOverlay;
            assertTrue(overlay.isVisible());
            overlay.performClick();
            AWeek.idle();
            if (step < 2) assertNotSame(overlay, coach.tutorialOverlay);
        }
        assertFalse(AppPreferences.getBoolean(347));
        assertEquals(main.pagerAdapter.getTabByType(TabPagerAdapter.TYPE_ANALYTICS), main.viewPager.getCurrentItem());

        main.findViewById(R.id.drawerSettings).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.help_btn_advanced_ampm).performClick();
        AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        assertEquals("Use AM/PM for hours", ((TextView) help.findViewById(R.id.popup_title)).getText().toString());
    }
}
