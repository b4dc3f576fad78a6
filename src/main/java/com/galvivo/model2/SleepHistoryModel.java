/*
 * Lazily built singleton that holds a Long-keyed map computed once from day-by-activity sums for
 * the activity with code 80 over the last 30 days. The constructor also parses the reminder stored
 * in preference 222 and swallows a ParseException. getSleepHistory returns the map built at
 * construction, which is never refreshed, and throws if it is null.
 */
package com.galvivo.model2;

import android.support.design.b.a_2;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.display.LongSumAggregator;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.logging2.StatsHelper;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Reminder;
import com.galvivo.service2.TimeslotMaps;

import java.text.ParseException;
import java.util.Map;

public class SleepHistoryModel extends BaseModel {
    private static ErrorLogger log = a_2.crashLogger.forTag(SleepHistoryModel.class.getSimpleName());
    private static SleepHistoryModel instance;

    private Map<Long, Long> sleepHistory;

    private SleepHistoryModel() {
        super();

        CalendarDate today = new CalendarDate();
        CalendarDate firstDay = today.minusDays(30);

        Long activityId = ActivityCache.getIdByCode(80);
        // The window runs from 30 days before today to today; LongSumAggregator sums the timeslot
        // values per day and activity before StatsHelper reduces them for the one activity id.
        sleepHistory = StatsHelper.computeHistoricalResults(TimeslotMaps.aggregateByDayAndActivity(firstDay, today, false, new LongSumAggregator()), 1, activityId, null);

        try {
            Reminder.parse(AppPreferences.getString(222));
        } catch (ParseException pe) {
            new StringBuilder("Failed to load reminder ").append(pe);
        }
    }

    /**
     * The first call runs the full 30-day computation on the calling thread.
     */
    public static SleepHistoryModel getInstance() {
        if (instance == null)
            instance = new SleepHistoryModel();
        return instance;
    }

    public final Map<Long, Long> getSleepHistory() {
        if (sleepHistory == null)
            throw new RuntimeException("Sleep history not ready!");
        return sleepHistory;
    }

    public static void logChange(String description) {
        new StringBuilder("Start change to ").append(description);
    }
}
