package com.galvivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.galvivo.R;
import com.galvivo.ActivityRegistry;
import com.galvivo.data.AppPreferences;
import com.galvivo.logging2.Tutorial;
import com.galvivo.model.Place;
import com.galvivo.service2.TimeslotHistory;
import com.galvivo.ui.pager.TabPagerAdapter;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The today summary tab (preference 305). */
@RunWith(RobolectricTestRunner.class)
public class TodayTest {

    @Test
    public void pieSplitsTodayByCategoryAndTheNewPlaceIsListed() {
        AppPreferences.setBoolean(305, true);
        AWeek week = new AWeek();
        // today the user started working ten minutes ago; the tutorial was over a week ago, so the pie shows the day as it is
        TimeslotHistory.addActivity(week.work, "test");
        TimeslotHistory.current.start -= 10 * 60_000L;
        long started = TimeslotHistory.current.start;
        Tutorial.finish();
        AppPreferences.setLong(323, System.currentTimeMillis() - 8 * 24 * AWeek.HOUR);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.viewPager.setCurrentItem(main.pagerAdapter.getTabByType(TabPagerAdapter.TYPE_TODAY));
        AWeek.idle();
        TodayFragment tab = ActivityRegistry.todayFragment;

        Map<Object, Float> slices = new HashMap<>();
        for (Object slice : tab.pieChart.getData().getDataSets().get(0).getEntries()) {
            slices.put(((Entry) slice).getData(), ((Entry) slice).getY());
        }
        // the running work slot is counted up to the pie's drawing, none of the week's categories
        float work = slices.get(AWeek.category(week.work));
        assertTrue(String.valueOf(work), work >= 0 && work <= System.currentTimeMillis() - started);
        assertTrue(slices.toString(), !slices.containsKey(AWeek.category(week.sleep)));

        // the park, a guess of the app first seen this week, waits for a confirmation
        assertEquals(1, tab.listViewNewPlaces.getAdapter().getCount());
        assertEquals(week.park, ((Place) tab.listViewNewPlaces.getAdapter().getItem(0)).id);

        // today's grid: the work cell shows the time worked today
        View cell = tab.gridView.getAdapter().getView(1, null, tab.gridView);
        assertEquals("10min", ((TextView) cell.findViewById(R.id.text3)).getText().toString());
    }
}
