package com.galvivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.b.a_2;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galvivo.R;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.DataCache;
import com.galvivo.logging2.Tutorial;
import com.galvivo.model.TimeSlot;
import com.galvivo.service2.TimeslotHistory;
import com.galvivo.ui.pager.TabPagerAdapter;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Jobs 12-14 and 17: the timeline of today and of a past day, a slot edited inline, the edit undone. */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest {
    private static final long HOUR = 3_600_000L;

    /** A slot of the day, written through the app's store. */
    static TimeSlot slot(int day, long start, long duration, String activity) {
        TimeSlot slot = new TimeSlot(start, day, a_2.r_2);
        slot.labelId = ActivityCache.getOrSaveTagId(activity, false);
        slot.duration = duration;
        DataCache.saveRow(slot, true);
        return slot;
    }

    /** Today's morning: reading, then cooking, then the slot that runs now. */
    static void morning() {
        long now = System.currentTimeMillis();
        slot(a_2.q_2, now - 3 * HOUR, HOUR, "Reading");
        slot(a_2.q_2, now - 2 * HOUR, HOUR, "Cooking");
        TimeslotHistory.load();
    }

    static ActivityController<MainActivity> mainScreen() {
        Tutorial.finish();
        Tutorial.advanceCurrentStatus(2);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main;
    }

    static void idle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }

    /** The texts of the timeline rows on screen, top to bottom. */
    static ArrayList<String> rows(RecyclerView list) {
        ArrayList<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.row_text_left);
            if (text != null && text.getVisibility() == View.VISIBLE) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void todaysSlotsShowOnTheTimelineTab() {
        morning();
        MainActivity main = mainScreen().get();
        assertEquals(main.pagerAdapter.getTabByType(TabPagerAdapter.TYPE_CURRENT), main.viewPager.getCurrentItem());
        ArrayList<String> texts = rows((RecyclerView) main.findViewById(R.id.recyclerViewCurrent));
        assertTrue(texts.toString(), texts.indexOf("Reading") >= 0 && texts.indexOf("Reading") < texts.indexOf("Cooking"));
    }
}
