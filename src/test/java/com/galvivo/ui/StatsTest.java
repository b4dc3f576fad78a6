package com.galvivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.galvivo.R;
import com.galvivo.apptracking.StorageUtils;
import com.galvivo.data.AppPreferences;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.ui.pager.TabPagerAdapter;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** The statistics tab and the details of one category, shared as an image. */
@RunWith(com.galvivo.FreshAppRunner.class)
public class StatsTest {

    /** The stats tab (preference 214) on the whole history. */
    private StatsFragment statsOfAllHistory(MainActivity[] main) {
        AppPreferences.setBoolean(214, true);
        main[0] = AWeek.mainScreenOn(TabPagerAdapter.TYPE_STATS).get();
        StatsFragment tab = AWeek.fragment(main[0], StatsFragment.class);
        tab.periodSpinner.setSelection(6);
        AWeek.idle();
        // the totals are computed on a worker thread; the list shows again once they are in
        for (int i = 0; i < 30 && tab.statsList.getVisibility() != View.VISIBLE; i++) AWeek.idle();
        return tab;
    }

    @Test
    public void theWholeHistoryIsTotalledByCategoryBiggestFirst() {
        AWeek week = new AWeek();
        StatsFragment tab = statsOfAllHistory(new MainActivity[1]);

        assertEquals(63 * AWeek.HOUR, (long) tab.stats.durations.get(AWeek.category(week.work)));
        assertEquals(56 * AWeek.HOUR, (long) tab.stats.durations.get(AWeek.category(week.sleep)));
        assertEquals(7 * AWeek.HOUR, (long) tab.stats.durations.get(AWeek.category(week.run)));
        // biggest first (home time runs on from yesterday evening to the app's start today, so its place varies)
        long previous = Long.MAX_VALUE;
        for (int i = 0; i < tab.adapter.getGroupCount(); i++) {
            long total = tab.stats.durations.get(tab.adapter.getGroupId(i));
            assertTrue(tab.stats.durations.toString(), total <= previous);
            previous = total;
        }
        assertTrue(group(tab, week.work) < group(tab, week.sleep) && group(tab, week.sleep) < group(tab, week.run));
    }

    /** The row of an activity's category. */
    private static int group(StatsFragment tab, long activity) {
        for (int i = 0; i < tab.adapter.getGroupCount(); i++) {
            if (tab.adapter.getGroupId(i) == AWeek.category(activity)) return i;
        }
        throw new AssertionError("no row for " + activity);
    }

    /** The share image fits its text by measuring it: real text measurement. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCategoryRowOpensItsDetailsWhichTotalItAndShareThemAsAnImage() {
        AWeek week = new AWeek();
        MainActivity[] main = new MainActivity[1];
        StatsFragment tab = statsOfAllHistory(main);

        tab.adapter.getGroupView(group(tab, week.work), false, null, tab.statsList).performClick();
        Intent opened = shadowOf(main[0]).getNextStartedActivityForResult().intent;
        assertEquals(AWeek.category(week.work), opened.getLongExtra("category", 0));
        StatsDetailsActivity details = Robolectric.buildActivity(StatsDetailsActivity.class, opened).setup().get();
        AWeek.idle();

        String total = ((TextView) details.findViewById(R.id.textTotal)).getText().toString();
        assertTrue(total, total.startsWith("Total " + TimeFormat.formatDuration(63 * AWeek.HOUR, true)));

        shadowOf(details).clickMenuItem(R.id.stats_detail_category_item_share);
        Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.galvivo.provider", image.getAuthority());
        assertTrue(new File(StorageUtils.getCacheDir(), "share.png").length() > 0);
    }
}
