package com.galvivo.ui;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;

import com.github.mikephil.charting.data.Entry;
import com.galvivo.ActivityRegistry;
import com.galvivo.data.AppPreferences;
import com.galvivo.model.Place;
import com.galvivo.service2.TimeslotHistory;
import com.galvivo.ui.pager.TabPagerAdapter;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 33: the today summary tab (preference 305). */
@RunWith(RobolectricTestRunner.class)
public class TodayTest {
    private static final long MINUTE = 60_000L;

    @Test
    public void pieSplitsTodayByCategoryAndTheNewPlaceIsListed() {
        AppPreferences.setBoolean(305, true);
        AWeek week = new AWeek();
        // today: 70 minutes of work, then a run going on for 20 minutes
        TimeslotHistory.addActivity(week.work, "test");
        SystemClock.sleep(70 * MINUTE);
        TimeslotHistory.addActivity(week.run, "test");
        SystemClock.sleep(20 * MINUTE);

        AWeek.mainScreenOn(TabPagerAdapter.TYPE_TODAY);
        TodayFragment tab = ActivityRegistry.todayFragment;

        Map<Object, Float> slices = new HashMap<>();
        for (Object slice : tab.pieChart.getData().getDataSets().get(0).getEntries()) {
            slices.put(((Entry) slice).getData(), ((Entry) slice).getY());
        }
        assertEquals(70 * MINUTE, slices.get(AWeek.category(week.work)), 0);
        // the running slot is counted up to now
        assertEquals(20 * MINUTE, slices.get(AWeek.category(week.run)), 10_000);

        // the park, a guess of the app first seen this week, waits for a confirmation
        assertEquals(1, tab.listViewNewPlaces.getAdapter().getCount());
        assertEquals(week.park, ((Place) tab.listViewNewPlaces.getAdapter().getItem(0)).id);
    }
}
