package com.galvivo.assistant;

import android.support.design.b.a_2;

import com.galvivo.data.ActivityCache;
import com.galvivo.display.LongSumAggregator;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.logging2.StatsHelper;
import com.galvivo.model.CalendarDate;
import com.galvivo.service2.TimeslotMaps;

import java.util.Map;

public final class SleepCard extends AssistantItem {
    public static final ErrorLogger logger = a_2.crashLogger.withTag(SleepCard.class.getSimpleName());

    Map<Long, Long> sleepHistory;
    int sleepDays;
    CalendarDate sleepDay;


    /**
     * The days argument is ignored; the window is always 7 days.
     */
    public SleepCard(AssistantViewModel relatedViewModel, CalendarDate date, int days, boolean created) {
        new StringBuilder("SleepCard AssistantItemSleep: ").append(date.day).append(" 7");
        sleepDays = 7;
        sleepDay = date;
        pinned = created;
        postRefresh();
    }

    @Override
    public final double getWeight() {
        return 0.5D;
    }

    @Override
    public final int getType() {
        return 0x7;
    }

    @Override
    public final boolean isExpandable() {
        return true;
    }

    @Override
    public final String getTitle() {
        return "Sleep ";
    }


    public final Map<Long, Long> getSleepHistory() {
        // Throws unless a refresh has finished (state 1), so callers must wait until the data is
        // loaded.
        if (getState() != 1)
            throw new RuntimeException("Sleep history not ready!");
        return sleepHistory;
    }

    @Override
    final Runnable createRefreshTask() {
        return new Runnable() {
              public final void run() {
                  setState(2);
                  // Looks up the activity id for code 80 and aggregates it day by day over the 7
                  // days up to sleepDay.
                  Long sleepActivityId = ActivityCache.getIdByCode(80);
                  sleepHistory = StatsHelper.computeHistoricalResults(
                          TimeslotMaps.aggregateByDayAndActivity(
                                  sleepDay.minusDays(sleepDays), sleepDay, false,
                                  new LongSumAggregator()), 1,
                          sleepActivityId,
                          null);
                  new StringBuilder("SleepCard  loadData: sleepHistory size -> ").append(sleepHistory.size());
                  setState(1);
              }
          };
    }
}
