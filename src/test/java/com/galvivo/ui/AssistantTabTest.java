package com.galvivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.Entry;
import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.assistant.AssistantItem;
import com.galvivo.assistant.StatsCard;
import com.galvivo.ui.pager.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The assistant tab's card feed. */
@RunWith(RobolectricTestRunner.class)
public class AssistantTabTest {

    @Test
    public void statsCardAddedFromTheMenuTotalsTheDaysByCategoryAndChartsThem() {
        AWeek week = new AWeek();
        AWeek.mainScreenOn(TabPagerAdapter.TYPE_ASSISTANT);
        AssistantFragment tab = ActivityRegistry.assistantFragment;

        tab.addStatsGenericBtn.performClick();
        AWeek.idle();

        StatsCard card = null;
        for (AssistantItem item : tab.cardManager.getItems()) {
            if (item.getType() == AssistantItem.TYPE_STATS) card = (StatsCard) item;
        }
        // the card covers today and the six days before it, six days of the week
        Map<Long, Long> totals = card.getCachedStats();
        assertEquals(6 * 9 * AWeek.HOUR, (long) totals.get(AWeek.category(week.work)));
        assertEquals(6 * 8 * AWeek.HOUR, (long) totals.get(AWeek.category(week.sleep)));

        // the card, scrolled into view, draws its chart
        int position = tab.cardManager.getItems().indexOf(card);
        tab.recyclerView.scrollToPosition(position);
        AWeek.idle();
        BarChart chart = (BarChart) tab.recyclerView.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.barchart_stats_assistant);
        List<Float> bars = new ArrayList<>();
        for (Object bar : chart.getData().getDataSets().get(0).getEntries()) {
            bars.add(((Entry) bar).getY());
        }
        assertTrue(bars.toString(), bars.contains((float) (6 * 9 * AWeek.HOUR)));
        assertTrue(bars.toString(), bars.contains((float) (6 * 8 * AWeek.HOUR)));
    }
}
