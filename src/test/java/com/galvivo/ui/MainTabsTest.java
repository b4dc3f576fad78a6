package com.galvivo.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.b.a_2;
import android.support.v4.app.Fragment;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.galvivo.R;
import com.galvivo.data.AppPreferences;
import com.galvivo.logging2.Tutorial;
import com.galvivo.ui.customUI.EmptyFragment;
import com.galvivo.ui.pager.TabPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The tab strip and pager, past days to the left of TIMELINE, tabs from the preferences. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Test
    public void pastDaysLieLeftOfTheTimelineAndTheTabStripFollowsThePager() {
        Tutorial.finish();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabPagerAdapter adapter = main.pagerAdapter;
        int timeline = adapter.getTabByType(TabPagerAdapter.TYPE_CURRENT);
        assertEquals(timeline, main.viewPager.getCurrentItem());
        assertEquals(adapter.lastHistoryPosition + 1, timeline);
        assertEquals(adapter.getVisibleTabs(), main.tabLayout.getTabCount());
        assertEquals("TIMELINE", tabTitle(main, 0));
        assertTrue(adapter.getFragmentAt(main.viewPager, timeline) instanceof CurrentFragment);
        Fragment yesterday = adapter.getItem(timeline - 1);
        assertTrue(yesterday instanceof TimelineFragment);
        assertEquals(a_2.today.minusDays(1).toInt(), yesterday.getArguments().getInt("dayInt"));
        assertTrue(adapter.getItem(2) instanceof EmptyFragment);

        main.viewPager.setCurrentItem(timeline - 1);
        assertEquals("HISTORY", tabTitle(main, 0));
        main.tabLayout.getTabAt(0).select();
        assertEquals(timeline, main.viewPager.getCurrentItem());
        assertEquals("TIMELINE", tabTitle(main, 0));

        AppPreferences.setBoolean(305, true);
        AppPreferences.setBoolean(214, true);
        assertArrayEquals(new String[]{"TIMELINE", "TODAY", "ASSISTANT", "STATS"}, tabNames(new TabPagerAdapter(main.getSupportFragmentManager())));
        AppPreferences.setBoolean(296, true);
        assertArrayEquals(new String[]{"TIMELINE", "TODAY", "ANALYTICS", "COACH"}, tabNames(new TabPagerAdapter(main.getSupportFragmentManager())));
    }

    private static String tabTitle(MainActivity main, int tab) {
        TextSwitcher text = (TextSwitcher) main.tabLayout.getTabAt(tab).getCustomView().findViewById(R.id.tabText);
        return ((TextView) text.getCurrentView()).getText().toString();
    }

    private static String[] tabNames(TabPagerAdapter adapter) {
        String[] names = new String[adapter.getVisibleTabs()];
        for (int i = 0; i < names.length; i++) {
            names[i] = adapter.getTabName(i);
        }
        return names;
    }
}
