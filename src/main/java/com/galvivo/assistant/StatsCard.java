/*
 * Builds a per-category duration breakdown for a stats card over a period of 0, 7 or 30 days that
 * ends at dateRange. The refresh task is started from the constructor and from setPeriod. It sums
 * the durations of each group, filters the groups, and stores a map through the synchronized cache
 * accessors. The card's title, expanded state and weight all come from app preferences. Expanding
 * or collapsing the card writes the preference back and refreshes the welcome card.
 */
package com.galvivo.assistant;

import android.support.design.b.a_2;
import com.galvivo.data.AppPreferences;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.model.CalendarDate;
import com.galvivo.service2.TimeslotMaps;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

@SuppressWarnings("WeakerAccess")
public final class StatsCard extends AssistantCard implements ItemCallback {
  private static final ErrorLogger log = a_2.crashLogger.a(StatsCard.class.getSimpleName());

  long totalDuration = 0;
  int longSessionCount = 0;
  CalendarDate dateRange;
  /**
   * setPeriod accepts only 0, 7 or 30.
   */
  int period = 7;
  /**
   * Read and written through the synchronized accessors; the refresh task replaces the whole map
   * instead of editing it.
   */
  private Map<Long, Long> cachedStats = new HashMap<>();
  private boolean ready = true;
  boolean hasStats = true;  // until we know otherwise

  public StatsCard(AssistantViewModel model, CalendarDate dateRange, int period, boolean pinned) {
    this.dateRange = dateRange;
    this.period = 7;
    this.pinned = pinned;
    // Runs last, because the refresh task reads dateRange and period.
    postRefresh();
  }

  public static boolean isSupported() {
    return true;
  }

  public final synchronized Map<Long, Long> getCachedStats() {
    return cachedStats;
  }

  private synchronized void setCachedStats(Map<Long, Long> cachedStats) {
    this.cachedStats = cachedStats;
  }

  private CalendarDate getRange(int rangeInDays) {
    return dateRange.minusDays(rangeInDays);
  }

  public final int getPeriod() {
    return period;
  }

  @Override public final double getWeight() {
    // The weight rises from 0.5 to about 0.7 only when preference 323 holds a positive time at
    // least one day (86,400,000 ms) old. For example, a time stored 25 hours ago gives
    // 0.7000000029802322, while an unset or zero value keeps 0.5.
    final long lastMorningCheck = AppPreferences.getLong(323);
    return lastMorningCheck > 0 && System.currentTimeMillis() - lastMorningCheck >= 86400000L
        ? 0.7000000029802322
        : 0.5;
  }

  @Override protected final long getDelayMillis() {
    // 10,800,000 ms is three hours.
    return 10800000L;
  }

  @Override
  public final String getTitle() {
    // The title names a period only while preference 229, the same flag getExpanded reads, is set.
    // Any period other than 0 or 30 reads as 7 days.
    if (AppPreferences.getBoolean(229)) {
      switch (period) {
        case 0: return "My stats today";
        case 7: return "My last 7 days";
        case 30: return "My last 30 days";
        default: return "My last 7 days";
      }
    }
    return "My activity stats";
  }

  public final int getCount(boolean ofDateRange) {
    // With true, the end date is converted; with false, the start of the window, period days
    // earlier, is converted.
    return (ofDateRange ? dateRange : getRange(period)).toInt();
  }

  @Override final Runnable createRefreshTask() {
    return new Runnable() {
      @Override public void run() {
        Map<Long, Long> durationsMap = new HashMap<>();
        // setState(2) comes here and setState(1) comes at the end, so the two calls bracket the
        // whole computation.
        setState(2);
        if (!durationsMap.isEmpty()) durationsMap.clear();

        CalendarDate dbRange = getRange(period);
        // longSessionCount is reset here, so each refresh counts long sessions from zero for the
        // displayAll test.
        totalDuration = 0;
        longSessionCount = 0;
        // Each group id maps to its per-activity durations; a null inner map adds nothing, so that
        // group's total is 0.
        Map<Long, LinkedHashMap<Long, Long>> durations =
            TimeslotMaps.getDurationsByGroupAndActivity(dbRange, dateRange, true);
        durationsMap = new HashMap<>();
        for (Map.Entry<Long, LinkedHashMap<Long, Long>> durationsEntry :
            durations.entrySet()) {
          long groupId = durationsEntry.getKey();
          LinkedHashMap<Long, Long> groupDurations = durationsEntry.getValue();
          long groupDuration = 0;
          if (groupDurations != null) {
            for (Map.Entry<Long, Long> groupDurationsEntry :
                groupDurations.entrySet()) {
              groupDuration += groupDurationsEntry.getValue();
            }
          }
          totalDuration += groupDuration;
          // A group counts as long only above one hour (3,600,000 ms); exactly one hour does not
          // count.
          if (groupDuration > 3600000L) longSessionCount++;
          durationsMap.put(groupId, groupDuration);
        }

        // sort by duration
        Map<Long, Long> resultDailySorted = StringMathUtil.sortLongByValueAsc((HashMap) durationsMap);
        // Long-list mode turns on when at least 9 groups are not long. For example, 12 groups with
        // 3 long ones gives 9 and turns the mode on.
        boolean displayAll = resultDailySorted.size() - longSessionCount >= 9;

        Map<Long, Long> durForAppsMap = new HashMap<>();
        // add all durations but
        // 1) do not add etc if more than 50% of time
        // 2) on a long list, keep at most 9 items of at least an hour each
        final long etcGroupId = a_2.getCategoryIdByCode(0);
        // Starts at 1 and rises only in long-list mode, so the currentCount <= 9 checks let at
        // most 9 entries through.
        int currentCount = 1;
        for (Map.Entry<Long, Long> durForApp : resultDailySorted.entrySet()) {
          Long key = durForApp.getKey();
          Long value = durForApp.getValue();
          boolean clear;
          if (displayAll) {
            if (key == etcGroupId) {
              Long etc = resultDailySorted.get(etcGroupId);
              // In long-list mode, the etc group stays unless it is over half the total. Other
              // groups need at least one hour, so a group of exactly one hour is kept here even
              // though it was not counted as long.
              clear = !isOverHalf(etc, totalDuration) && currentCount <= 9;
            } else {
              clear = value >= 3600000L && currentCount <= 9;
            }
          } else {
            // Outside long-list mode every group is kept, except an etc group that is over half
            // the total.
            if (key == etcGroupId) {
              if (isOverHalf(resultDailySorted.get(etcGroupId), totalDuration)) {
                clear = false;
              } else {
                clear = true;
              }
            } else {
              clear = true;
            }
          }
          if (clear) {
            durForAppsMap.put(key, value);
            if (displayAll) currentCount++;
          } else {
            if (key != 0) new StringBuilder(" clearCategoryDurationHashmap : NOT ADDED ").append(key)
                .append(" ItemStatsGeneric ").append(a_2.getCategoryName(key)).append(" -> ").append(value);
          }
        }
        durForAppsMap = StringMathUtil.sortLongByValueAsc((HashMap) durForAppsMap);

        // If getRemainingMillis() is positive, the filtered map is not used: the cache gets
        // per-category totals for the period instead. Otherwise the filtered map is cached.
        hasStats = getRemainingMillis() > 0;

        if (hasStats) {
          Map<Long, LinkedHashMap<Long, Long>> categoryDateMap;
          switch (period) {
            case 0:
              categoryDateMap = a_2.categoryDurationsToday();
              break;
            case 30:
              categoryDateMap = a_2.categoryDurationsLast30Days();
              break;
            case 7:
              categoryDateMap = a_2.categoryDurationsLast7Days();
              break;
            default:
              // Any other period falls back to the last-7-days data.
              categoryDateMap = a_2.categoryDurationsLast7Days();
              String.format("Shouldn't see period at value %s", period);
              break;
          }
          Map<Long, Long> durForRangedAppsMap = new HashMap<>();

          for (Map.Entry<Long, LinkedHashMap<Long, Long>> entry : categoryDateMap.entrySet()) {
            LinkedHashMap<Long, Long> mSortedDate = entry.getValue();
            long mGroupId = entry.getKey();
            long mGroupDuration = 0;
            if (mSortedDate != null) {
              for (Map.Entry<Long, Long> durationEntry : mSortedDate.entrySet()) {
                mGroupDuration += durationEntry.getValue();
              }
            }
            durForRangedAppsMap.put(mGroupId, mGroupDuration);
          }
          setCachedStats(StringMathUtil.sortLongByValueAsc((HashMap) durForRangedAppsMap));
        } else {
          setCachedStats(durForAppsMap);
        }
        setState(1);
      }
    };
  }

  final boolean isOverHalf(long etc, long totalDuration) {
    // The percentage is truncated to an integer. For example, 5,100 of 10,000 ms gives 51 and
    // counts, while 5,000 gives exactly 50 and does not; a zero total never counts.
    int percentage = totalDuration == 0 ? 0 : (int) (etc * 100 / totalDuration);
    return percentage > 50;
  }

  @Override public final boolean getExpanded() {
    return AppPreferences.getBoolean(229);
  }

  @Override public final int getType() {
    return 2;
  }

  @Override public final boolean isExpandable() {
    return true;
  }

  @Override public final void onDataChanged(CalendarDate newDate) {
    // Changes the end date and empties the cache, but starts no refresh.
    dateRange = newDate;
    cachedStats.clear();
  }

  public final void setPeriod(int period) {
    // Any other value is ignored and no refresh is started.
    if (period == 0 || period == 7 || period == 30) {
      this.period = period;
      postRefresh();
    }
  }

  @Override public final void setExpanded(boolean expanded) {
    super.setExpanded(expanded);
    // Storing the choice in preference 229 also changes what getTitle and getExpanded return.
    AppPreferences.setBoolean(229, expanded);
    AssistantViewModel.refreshWelcome();
  }

  static boolean hasDetailedStatsPref() {
    return AppPreferences.getBoolean(229);
  }
}
