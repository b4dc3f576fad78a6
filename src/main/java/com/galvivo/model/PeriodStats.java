package com.galvivo.model;

import com.galvivo.data.AppPreferences;

/**
 * Usage statistics of one day (dayOffset is its day key): counters kept by
 * android.arch.lifecycle.t and the columns DailyStatsDao stores.
 */
public class PeriodStats {
    public int dayOffset;
    public int appStarts;
    public long offTime;
    public int mainActivityStarts;
    public long mainActivityTime;
    public int editStarts;
    public long editTime;
    public int version;
    public int firstVersion;
    public int daysSinceFirstInstall;
    public int engagement;
    public int premium;
    public int active;

    public PeriodStats(int day) {
        this.dayOffset = day;
    }

    /**
     * Fills the facts of the day: the first recorded day and the days since it.
     */
    public void computeSummary() {
        int firstDay = AppPreferences.getInt(207);
        this.firstVersion = firstDay;
        if (firstDay > 0 && dayOffset > 0) {
            this.daysSinceFirstInstall = Math.max(0, new CalendarDate(firstDay).daysUntil(new CalendarDate(dayOffset)));
        }
    }
}
