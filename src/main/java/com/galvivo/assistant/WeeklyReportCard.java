/*
 * Card showing a report for the previous week. The refresh task takes the start and end of the
 * week seven days before a_2.today and builds a WeeklyReportData for that span. It then copies the
 * report's top two app totals and its top focus totals into pairs for the getters. The weight
 * depends on preference 240 and on today's weekday.
 */
package com.galvivo.assistant;

import android.support.design.b.a_2;
import com.galvivo.data.AppPreferences;
import com.galvivo.display.WeeklyReportData;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Pair;
import java.util.Calendar;

@SuppressWarnings("WeakerAccess")
public class WeeklyReportCard extends AssistantItem {
  static {
    a_2.crashLogger.a(WeeklyReportCard.class.getSimpleName());
  }

  CalendarDate startDate = new CalendarDate();
  CalendarDate endDate = new CalendarDate();
  WeeklyReportData report;
  Pair<Long, Long> primaryTotals;
  Pair<Long, Long> secondaryTotals;
  Pair<Long, Long> tertiaryTotals;
  /**
   * Filled from the report's focusTime during refresh.
   */
  Long weekId;

  private WeeklyReportCard() {} // disable default constructor

  WeeklyReportCard(AssistantViewModel model, boolean visible) {
    pinned = visible;
    postRefresh();
  }

  @Override
  public final double getWeight() {
    final CalendarDate today = new CalendarDate();
    final CalendarDate reportSeenDate = new CalendarDate(AppPreferences.getLong(240));
    // nothing to show when the stored date falls within the current week
    final CalendarDate startOfWeek = today.startOfWeek();
    final CalendarDate endOfWeek = today.endOfWeek();
    // Compares full dates, so weeks spanning two months or years are handled.
    if (reportSeenDate.toDate().compareTo(startOfWeek.toDate()) >= 0
        && reportSeenDate.toDate().compareTo(endOfWeek.toDate()) <= 0) return 0.0;
    // Checks whether weeks here start on Sunday, so that day becomes 1 for the week's first day
    // and 2 for its second.
    final boolean currentDateIsStartOfWeek = startOfWeek.getDayOfWeek() == Calendar.SUNDAY;
    // With Calendar day numbers (Sunday 1, Monday 2), a Sunday-start week uses the day as it is. A
    // Monday-start week shifts it: Monday gives (2+6)%7 = 1, Tuesday gives 2, and Sunday gives 0.
    final int day = currentDateIsStartOfWeek
        ? today.getDayOfWeek()
        : (today.getDayOfWeek() + 6) % 7;
    // The first day of the week gives 1.0, the second gives 0.25, and every other day gives 0.
    switch (day) {
      case 1:
        return 1.0;
      case 2:
        return 0.25;
      default:
        return 0.0;
    }
  }

  @Override
  public final String getTitle() {
    // Shows the dates set by the last refresh.
    return "Weekly Report : " + TimeFormat.formatDate(startDate.toDate()) + " - " +
        TimeFormat.formatDate(endDate.toDate());
  }

  @Override
  final Runnable createRefreshTask() {
    return new Runnable() {
      @Override
      public void run() {
        setState(2);
        // Going back 7 days before taking the week bounds picks the previous week, whatever day of
        // the current week today is.
        startDate = a_2.today.minusDays(7).startOfWeek();
        endDate = a_2.today.minusDays(7).endOfWeek();
        report = new WeeklyReportData(startDate, endDate);
        // Each pair holds an app id and its time, taken from the report.
        primaryTotals = new Pair<>(report.biggestAppId, report.biggestAppTime);
        secondaryTotals = new Pair<>(report.secondBiggestAppId, report.secondBiggestAppTime);
        tertiaryTotals = new Pair<>(report.topFocusAppId, report.topFocusTime);
        weekId = report.focusTime;
        setState(1);
      }
    };
  }

  public final Pair<Long, Long> getPrimaryTotals() {
    return primaryTotals;
  }

  public final Pair<Long, Long> getSecondaryTotals() {
    return secondaryTotals;
  }

  public final Pair<Long, Long> getTertiaryTotals() {
    return tertiaryTotals;
  }

  public final long getWeekId() {
    return weekId;
  }

  public final WeeklyReportData getReport() {
    return report;
  }

  @Override
  public final int getType() {
    return 16;
  }

  @Override public final boolean isExpandable() {
    return true;
  }
}
