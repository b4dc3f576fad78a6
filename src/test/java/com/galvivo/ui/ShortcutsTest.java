package com.galvivo.ui;

import static com.galvivo.ui.TimelineTest.idle;
import static com.galvivo.ui.TimelineTest.mainScreen;
import static com.galvivo.ui.TimelineTest.morning;
import static com.galvivo.ui.TimelineTest.timeline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.galvivo.R;
import com.galvivo.data.ActivityCache;
import com.galvivo.service.GalviVoService;
import com.galvivo.service2.TimeslotHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shortcuts turned on from the timeline menu, an activity started from the bar and ended from the notification. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutsTest {

    @Test
    public void aShortcutStartsItsActivityAndTheNotificationEndsIt() {
        // The tracking service the app starts at launch listens for the notification's actions.
        Intent tracking = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(GalviVoService.class, tracking).create().startCommand(0, 1);
        morning();
        MainActivity main = mainScreen().get();
        shadowOf(main).clickMenuItem(R.id.item_menu_today_current_fragment);
        CurrentFragment timelineTab = (CurrentFragment) main.pagerAdapter.getFragmentAt(main.viewPager, main.viewPager.getCurrentItem());
        ((CheckBox) timelineTab.optionsPopup.getContentView().findViewById(R.id.checkBoxCurrentShortcuts)).setChecked(true);
        timelineTab.optionsPopup.dismiss();
        idle();

        View shortcut = timeline(main).findViewById(R.id.imageViewShortcut1);
        assertEquals(View.VISIBLE, shortcut.getVisibility());
        long activity = ActivityCache.findIdByName(shortcut.getContentDescription().toString().substring("Shortcut: ".length()), 0);
        shortcut.performClick();
        idle();
        assertEquals(activity, TimeslotHistory.current.labelId);

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.galvivo.activity.click").putExtra("activity_id", activity).putExtra("position", 0));
        idle();
        assertNotEquals(activity, TimeslotHistory.current.labelId);
    }
}
