/*
 * Adds the weekly report card on the day a week begins, at most once per day. refreshTimeWindow
 * compares the time it is given against the last report time kept in long preference 249.
 * setEnabled(true) overwrites that preference with the current time before delegating to the base
 * class.
 */
package com.galvivo.assistant;

import android.support.design.b.a_2;
import com.galvivo.data.AppPreferences;
import com.galvivo.display.WeeklyReportData;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.TimeSlot;
import com.galvivo.service2.TimeslotHistory;

/**
 * Weekly report card: offered on the first day of the week once the weekly report is ready
 */
class WeeklyReportItem extends PreferenceItemHandler {
    static {
        a_2.crashLogger.withTag(WeeklyReportItem.class.getSimpleName());
    }

    WeeklyReportItem(AssistantViewModel assistantViewModel, AssistantSettings assistantSettings) {
        super(assistantViewModel, assistantSettings);
    }

    public final void addCard(boolean loadSync) {
        super.addItem(new WeeklyReportCard(viewModel, loadSync));
    }

    @Override
    public final void setEnabled(boolean enable) {
        if (enable) {
            // store the current time as the last weekly report time
            AppPreferences.setLong(249, System.currentTimeMillis());
        }
        super.setEnabled(enable);
    }

    public static long getLastWeeklyReportTime() {
        return AppPreferences.getLong(249);
    }

    public final void refreshTimeWindow(long now) {
        TimeSlot first = TimeslotHistory.first;
        if (first != null) {
            CalendarDate currentDate = new CalendarDate(now);
            CalendarDate lastReport = new CalendarDate(WeeklyReportItem.getLastWeeklyReportTime());
            // A daysBetween result of 0 means both times fall on the same calendar day; for
            // example, a report stored this morning blocks another card this afternoon.
            boolean lastReportInSameDay = CalendarDate.daysBetween(lastReport, currentDate) == 0;
            boolean currentDayIsWeekBeginning = CalendarDate.daysBetween(currentDate, currentDate.startOfWeek()) == 0;

            // A card is added only when history has a first timeslot, no report was stored today,
            // today is the start of the week and WeeklyReportData reports the report ready.
            if (lastReportInSameDay || !currentDayIsWeekBeginning || !WeeklyReportData.isReportReady()) {
                return;
            }
        } else {
            return;
        }
        addCard(false);
    }

    @Override
    protected final boolean allowsMultiple() {
        return false;
    }

    @Override
    protected final int getItemType() {
        return AssistantItem.TYPE_WEEKLY_REPORT;
    }

    @Override
    protected final int getSettingKey() {
        return 231;
    }
}
