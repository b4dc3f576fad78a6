/*
 * Builds an assistant card of phone-usage statistics and drives the usage-limit and focus-reminder
 * notifications. The refresh task first rebuilds three kinds of data from DetailedStats: session
 * counts per day, durations per day, and duration and session count per activity id. It then runs
 * the two notification checks, which read AppPreferences values and the focus and exclusion id
 * lists. The daily maps cover 31 days on their first fill and afterwards only update today's key.
 * clear() empties them, so the next refresh rebuilds the whole window.
 */
package com.galvivo.assistant;

import android.arch.lifecycle.t;
import android.arch.lifecycle.v;
import android.support.design.b.a_2;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.DetailedStats;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.Activity2;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.DetailedStatsItem;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UsageTracker
    extends AssistantItem {

  /**
   * Keyed by CalendarDate.toInt(). The value is DetailedStats.countStatsForDay for that day.
   */
  private HashMap<Integer, Integer> dailyTotals = new HashMap<>();
  /**
   * Same keys as dailyTotals. Each value sums session lengths, skipping ids in v.loadDeviceIds().
   */
  private HashMap<Integer, Long> dailyDurations = new HashMap<>();
  /**
   * Keyed by activity id. Both app maps are rebuilt from scratch on every refreshAppTotals call.
   */
  private Map<Long, Long> appDurations = new HashMap<>();
  private Map<Long, Integer> appCounts = new HashMap<>();

  static {
    a_2.crashLogger.log(UsageTracker.class.getSimpleName());
  }
  private UsageTracker() {
  }

  /**
   * The constructor queues the first refresh as soon as pinned is set.
   */
  public UsageTracker(boolean pinned) {
    this.pinned = pinned;
    postRefresh();
  }

  /**
   * A strict greater-than keeps the first of several equal maxima in the map's iteration order. An
   * empty map returns null.
   */
  public static Map.Entry<Long, Long> findMaxEntry(Map<Long, Long> map) {
    Map.Entry<Long, Long> maxEntry = null;
    for (Map.Entry<Long, Long> entry : map.entrySet()) {
      if (maxEntry == null || entry.getValue().compareTo(maxEntry.getValue()) > 0) {
        maxEntry = entry;
      }
    }
    return maxEntry;
  }

  /**
   * Returns false when preference 350 is off, when the id is in any of the three lists, or when
   * the duration is under 30 minutes. For example, a 20-minute entry is rejected.
   */
  public static boolean isTrackable(Map.Entry<Long, Long> entry) {
    if (!AppPreferences.getBoolean(350)) {
      return false;
    }
    long activityId = entry.getKey().longValue();
    long duration = entry.getValue().longValue();
    boolean inFocusList = t.loadIdList().contains(activityId);
    boolean inBlackList = v.loadDeviceIds().contains(activityId);
    boolean inExcludedList = a_2.getBlacklist().contains(activityId);
    // Entries shorter than 30 minutes are not worth reporting
    boolean tooShort = false;
    if (duration < TimeFormat.MINUTE * 30L) {
      tooShort = true;
    }
    return (inFocusList || inBlackList || inExcludedList || tooShort) ? false : true;
  }

  @Override
  final Runnable createRefreshTask() {
    return new Runnable() {
      @Override
      public final void run() {
        // The data refreshes run before the two notification checks.
        refreshDailyTotals();
        refreshDailyDurations();
        refreshAppTotals();
        checkUsageLimit();
        checkFocusReminder();
      }
    };
  }

  /** Updates the usage notification from today's usage and the configured daily limit. */
  private void checkUsageLimit() {
    // Nothing happens unless preference 320 is positive and preference 311 is on.
    if (AppPreferences.getInt(320) > 0) {
      if (AppPreferences.getBoolean(311)) {
        Activity2 currentApp = ActivityCache.findActivityByNumber(a_2.deviceProvider.getForegroundPackage());
        // When the foreground app is in the focus list, the notification is cleared and the method
        // returns early. This also skips the weekly alarm below.
        if (currentApp != null && currentApp.id != 0) {
          for (Long focusId : t.loadIdList()) {
            if (focusId.longValue() == currentApp.id) {
              a_2.appNotifier.displayPhoneTimeNotification(null);
              return;
            }
          }
        }
        long limitDuration = AppPreferences.getLong(319);
        long dailyLimitSet = AppPreferences.getLong(324);
        // Limit messages stay hidden until two hours after the time stored in preference 324.
        Long notifyGrace = TimeFormat.HOUR * 2L;
        long usage = UsageTracker.getTodayUsage();
        if (limitDuration > 0) {
          // Limits of at least an hour also get a warning once half of it is used
          if (limitDuration >= TimeFormat.HOUR) {
            // Example: with a 4-hour limit and the grace period passed, 2.5 hours of use gives the
            // "already spent" message and 4.5 hours gives the over-limit message.
            if (usage >= limitDuration / 2 && usage < limitDuration && System.currentTimeMillis() > dailyLimitSet + notifyGrace) {
              a_2.appNotifier.displayPhoneTimeNotification("You have already spent " + TimeFormat.formatDuration(usage) + " on your phone today!");
            } else if (usage < limitDuration || System.currentTimeMillis() <= dailyLimitSet + notifyGrace) {
              a_2.appNotifier.displayPhoneTimeNotification(null);
            } else {
              a_2.appNotifier.displayPhoneTimeNotification("You have spent " + TimeFormat.formatDuration(usage) + " on your phone today, over your limit!");
            }
          } else if (usage < limitDuration || System.currentTimeMillis() <= dailyLimitSet + notifyGrace) {
            a_2.appNotifier.displayPhoneTimeNotification(null);
          } else {
            a_2.appNotifier.displayPhoneTimeNotification("You have spent " + TimeFormat.formatDuration(usage) + " on your phone today, over your limit!");
          }
        } else {
          a_2.appNotifier.displayPhoneTimeNotification(null);
        }
        // Mode 2 also raises the alarm once usage reaches the limit and 30 minutes have passed
        // since the time in preference 326.
        if (AppPreferences.getInt(320) == 2) {
          Long weekLimitSet = AppPreferences.getLong(326);
          Long weekLimitGrace = TimeFormat.MINUTE * 30L;
          boolean gracePassed = System.currentTimeMillis() > weekLimitSet + weekLimitGrace;
          if (usage >= limitDuration && gracePassed) {
            a_2.appNotifier.alarmPhoneTimeMax();
          }
        }
      }
    }
  }

  private void checkFocusReminder() {
    long now = System.currentTimeMillis();
    long focusEnd = AppPreferences.getLong(341);
    Long focusGrace = TimeFormat.HOUR * 2L;
    // The chat head appears only when the focus list has ids and at least two hours have passed
    // since the time in preference 341.
    if (!t.loadIdList().isEmpty() && now >= focusEnd + focusGrace) {
      a_2.appNotifier.displayWatchlistChatHead();
    }
  }

  public final HashMap<Integer, Integer> getDailyTotals() {
    return dailyTotals;
  }

  public final int getTodayTotal() {
    // Returns 0 when today's key has not been filled yet.
    if (dailyTotals.containsKey(Integer.valueOf(a_2.todayKey))) {
      return dailyTotals.get(Integer.valueOf(a_2.todayKey)).intValue();
    }
    return 0;
  }

  public final HashMap<Integer, Long> getDailyDurations() {
    return this.dailyDurations;
  }

  public final Map<Long, Long> getAppDurations() {
    return this.appDurations;
  }

  public final Map<Long, Integer> getAppCounts() {
    return appCounts;
  }

  public final void refreshDailyTotals() {
    // The first fill covers 31 days, from 30 days ago through today. Later calls update only
    // today's key, so older days keep their first counts.
    if (this.dailyTotals.isEmpty()) {
      CalendarDate dayInt = a_2.today.minusDays(30);
      for (int i = 0; i < 31; i++) {
        int dayTotal = DetailedStats.countStatsForDay(dayInt.toInt(), 1);
        this.dailyTotals.put(dayInt.toInt(), dayTotal);
        dayInt = dayInt.plusDays(1);
      }
      return;
    }
    CalendarDate today = a_2.today;
    int todayTotal = DetailedStats.countStatsForDay(today.toInt(), 1);
    this.dailyTotals.put(today.toInt(), todayTotal);
  }

  /**
   * Sums session lengths from the stats including the current session, in the same units as the
   * item times, skipping ids in the device-id list.
   */
  public static long getTodayUsage() {
    ArrayList<Long> blackList = v.loadDeviceIds();
    long total = 0;
    for (DetailedStatsItem item : DetailedStats.getStatsWithCurrent()) {
      if (!blackList.contains(item.activityId)) {
        total += item.endTime - item.startTime;
      }
    }
    return total;
  }

  /**
   * Unlike getTodayUsage, this applies no exclusion list.
   */
  public static long getUsageForApp(long id) {
    long total = 0;
    for (DetailedStatsItem item : DetailedStats.getStatsWithCurrent()) {
      if (item.activityId == id) {
        total += item.endTime - item.startTime;
      }
    }
    return total;
  }

  public final void clear() {
    this.dailyTotals.clear();
    this.dailyDurations.clear();
    this.appDurations.clear();
    this.appCounts.clear();
  }

  public final void refreshAppTotals() {
    // The maps are emptied first so that repeated refreshes do not add the same sessions twice.
    this.appDurations.clear();
    this.appCounts.clear();
    ArrayList<Long> blackList = v.loadDeviceIds();
    for (DetailedStatsItem item : DetailedStats.getStatsWithCurrent()) {
      // Null items are skipped here, and ids in the device-id list are left out.
      if (item != null && !blackList.contains(item.activityId)) {
        // Example: two sessions of 10 and 15 for one id give a duration of 25 and a count of 2.
        long difference = item.endTime - item.startTime;

        Long currentTime = this.appDurations.get(item.activityId);
        if (currentTime != null) {
          this.appDurations.put(item.activityId, currentTime + difference);
        } else {
          this.appDurations.put(item.activityId, difference);
        }

        Integer currentCount = this.appCounts.get(item.activityId);
        if (currentCount != null) {
          this.appCounts.put(item.activityId, currentCount + 1);
        } else {
          this.appCounts.put(item.activityId, 1);
        }
      }
    }
  }

  public final void refreshDailyDurations() {
    ArrayList<Long> blackList = v.loadDeviceIds();
    // Fills the same 31-day window as refreshDailyTotals, but from getCachedStats with a second
    // argument of 0.
    if (dailyDurations.isEmpty()) {
      CalendarDate dayInt = a_2.today.minusDays(30);
      for (int i = 0; i < 31; i++) {
        long duration = 0;
        for (DetailedStatsItem item : DetailedStats.getCachedStats(dayInt.toInt(), 0)) {
          if (!blackList.contains(item.activityId)) {
            duration += item.endTime - item.startTime;
          }
        }
        this.dailyDurations.put(dayInt.toInt(), duration);
        dayInt = dayInt.plusDays(1);
      }
      return;
    }
    CalendarDate today = a_2.today;
    long duration = 0;
    for (DetailedStatsItem item : DetailedStats.getCachedStats(today.toInt(), 0)) {
      if (!blackList.contains(item.activityId)) {
        duration += item.endTime - item.startTime;
      }
    }
    this.dailyDurations.put(today.toInt(), duration);
  }

  @Override
  public final int getType() {
    return 14;
  }

  @Override
  public final double getWeight() {
    // A fixed weight of 1.75, unlike TipCard's 0.25.
    return 1.75;
  }
}
