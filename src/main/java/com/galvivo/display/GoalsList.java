/*
 * Holds the shared in-memory goal list and recalculates goal progress. checkAndCalculate scans the
 * enabled goals to learn which periods are in use and loads enough history for them. It then
 * builds per-activity duration maps for each current period and its prior period, and passes the
 * matching pair to each selected goal's updateProgress. Finally it sorts the list by descending
 * orderCoeff. refreshFromStore, GoalEditor and removeMatching all go through checkAndCalculate,
 * which throttles itself and blocks re-entry with a static flag.
 */
package com.galvivo.display;

import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.location.DeviceState;
import com.galvivo.logging2.EventQueue;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Goal;
import com.galvivo.service2.TimeslotHistory;
import com.galvivo.service2.TimeslotMaps;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public final class GoalsList {

  /**
   * The single shared list. getAll returns this same object, so a caller's removals, such as in
   * GoalEditor.delete, change it directly.
   */
  private static ArrayList<Goal> goals;
  /**
   * currentTimeMillis of the last calculation that ran. It starts at 0, so the first call passes
   * the time check.
   */
  private static long lastCheckTime;
  /**
   * Re-entry guard: a call made while a calculation is running returns false at once. It is
   * cleared on both return paths.
   */
  private static boolean calculating;
  private static boolean hasDailyGoals;
  private static boolean hasDailyAlerts;
  private static boolean hasWeeklyGoals;
  private static boolean hasMonthlyGoals;

  static {
    goals = new ArrayList<>(8);
  }

  public static void refreshFromStore() {
    ArrayList<Goal> latestFromStore = android.support.customtabs.CustomTabsBuilder.getAllSegments();

    List<Goal> allGoals = goals;
    List<Long> replaced = new ArrayList<>();
    // A fetched goal is appended only if its id is not yet listed. A listed goal with the same id
    // stays as it is and is not swapped for the fetched copy.
    for (Goal fetchedItem : latestFromStore) {
      for (Goal existingItem : allGoals) {
        if (fetchedItem.id == existingItem.id) {
          replaced.add(fetchedItem.id);
          break;
        }
      }
      if (!replaced.contains(fetchedItem.id)) {
        goals.add(fetchedItem);
      }
    }

    checkAndCalculate(false, 0L);
  }

  public static boolean checkAndCalculate(boolean forAll, long goalId) {
    if (calculating) {
      return false;
    }
    calculating = true;
    // The wait is 10 minutes (600000 ms) with the screen on and 1 hour (3600000 ms) otherwise.
    // Example: with the screen on and the last run 5 minutes ago, checkAndCalculate(false, 0)
    // returns false, while a positive goalId runs at once. An empty list never runs.
    long now = System.currentTimeMillis();
    // throttled unless forced for all goals or a specific goal
    if ((now > (
        DeviceState.screenOn
        ? lastCheckTime + 600000L
        : lastCheckTime + 3600000L
    )
        || forAll || goalId > 0) && !goals.isEmpty()) {
      // Set only when a calculation actually runs, so skipped calls do not push the next window
      // back.
      lastCheckTime = now;

      long ts = AppPreferences.profilePerformance ? System.nanoTime() : 0;

      // Rebuilt on every run from the enabled goals only. Frequency 1 sets the daily-alert flag
      // for rolling-period goals and the daily flag otherwise; frequency 2 sets the weekly flag
      // and 3 the monthly flag.
      hasDailyGoals = false;
      hasDailyAlerts = false;
      hasWeeklyGoals = false;
      hasMonthlyGoals = false;
      for (Goal goal : goals) {
        if (goal.enabled) {
          if (goal.frequency == 1) {
            if (goal.isRollingPeriod()) {
              hasDailyAlerts = true;
            } else {
              hasDailyGoals = true;
            }
          } else if (goal.frequency == 2) {
            hasWeeklyGoals = true;
          } else if (goal.frequency == 3) {
            hasMonthlyGoals = true;
          }
        }
      }
      // Monthly goals need this month and the previous one, so 62 days are loaded when one is
      // enabled and 31 otherwise. With no today value, nothing is loaded.
      if (android.support.design.b.a_2.today != null) {
        if (hasMonthlyGoals) {
          TimeslotHistory.loadDaysBefore(new CalendarDate(
              android.support.design.b.a_2.today.minusDays(62)).toInt());
        } else {
          TimeslotHistory.loadDaysBefore(new CalendarDate(
              android.support.design.b.a_2.today.minusDays(31)).toInt());
        }
      }

      // Profiling times four stages in turn: flags and history load, map building, progress
      // updates, and sorting.
      if (AppPreferences.profilePerformance) {
        EventQueue.recordTimedEvent("GoalsList.checkAndCalculateAll 0", System.nanoTime() - ts);
        ts = System.nanoTime();
      }

      // Each map is built only when an enabled goal needs it and today is known (the 24-hour map
      // checks only its flag). Otherwise it stays null and reaches updateProgress as null.
      LinkedHashMap<Long, Long> activityDurationsToday =
          hasDailyGoals && android.support.design.b.a_2.today != null
              ? TimeslotMaps.getDurationsByActivity(android.support.design.b.a_2.today,
                  android.support.design.b.a_2.today, false)
              : null;
      LinkedHashMap<Long, Long> activityDurations24h =
          hasDailyAlerts
              ? TimeslotMaps.getDurationsByActivitySince(System.currentTimeMillis() - 86400000, false)
              : null;
      // Prior-period baseline for both kinds of daily goal: the seven days from today minus 7
      // through yesterday, excluding today.
      LinkedHashMap<Long, Long> activityDurationsWk =
          (hasDailyGoals || hasDailyAlerts) && android.support.design.b.a_2.today != null
              ? TimeslotMaps.getDurationsByActivityBetween(
              android.support.design.b.a_2.today.minusDays(7).toInt(),
              android.support.design.b.a_2.today.minusDays(1).toInt(), false) : null;
      LinkedHashMap<Long, Long> activityWeeklyDurations =
          hasWeeklyGoals && android.support.design.b.a_2.today != null ? TimeslotMaps.getDurationsByActivityBetween(
              android.support.design.b.a_2.today.startOfWeek().toInt(),
              android.support.design.b.a_2.today.endOfWeek().toInt(), false) : null;
      // The current week's bounds shifted back 7 days, giving the previous week.
      LinkedHashMap<Long, Long> lastWeekWeeklyDurations =
          hasWeeklyGoals && android.support.design.b.a_2.today != null
              ? TimeslotMaps.getDurationsByActivityBetween(android.support.design.b.a_2.today.startOfWeek().minusDays(7).toInt(),
              android.support.design.b.a_2.today.endOfWeek().minusDays(7).toInt(), false)
              : null;
      LinkedHashMap<Long, Long> activityMonthlyDurations =
          hasMonthlyGoals && android.support.design.b.a_2.today != null
              ? TimeslotMaps.getDurationsByActivityBetween(android.support.design.b.a_2.today.startOfMonth().toInt(),
              android.support.design.b.a_2.today.endOfMonth().toInt(), false)
              : null;
      // Start of this month minus one day lands on the last day of the previous month, and that
      // day's own startOfMonth and endOfMonth bound the whole previous month.
      LinkedHashMap<Long, Long> lastMonthMonthlyDurations =
          hasMonthlyGoals && android.support.design.b.a_2.today != null
              ? TimeslotMaps.getDurationsByActivityBetween(android.support.design.b.a_2.today.startOfMonth().minusDays(1).startOfMonth().toInt(),
                  android.support.design.b.a_2.today.startOfMonth().minusDays(1).endOfMonth().toInt(), false)
              : null;

      if (AppPreferences.profilePerformance) {
        EventQueue.recordTimedEvent("GoalsList.checkAndCalculateAll 1", System.nanoTime() - ts);
        ts = System.nanoTime();
      }

      for (Goal goal : goals) {
        // Without forAll, a goalId of 0 selects every goal, while a positive goalId selects only
        // the goal with that id.
        if (forAll || (goalId == 0) || (goal.id == goalId)) {
          if ((goal.type == 2
                  || goal.type == 3)
              && goal.enabled) {
            // Each goal gets its prior-period map first and its current-period map second. Rolling
            // daily goals use the last 24 hours; other daily goals use today.
            if (goal.frequency == 1) {
              if (goal.isRollingPeriod()) {
                goal.updateProgress(activityDurationsWk, activityDurations24h,
                    android.support.design.b.a_2.appNotifier);
              } else {
                goal.updateProgress(activityDurationsWk, activityDurationsToday,
                    android.support.design.b.a_2.appNotifier);
              }
            } else if (goal.frequency == 2) {
              goal.updateProgress(lastWeekWeeklyDurations, activityWeeklyDurations,
                  android.support.design.b.a_2.appNotifier);
            } else if (goal.frequency == 3) {
              goal.updateProgress(lastMonthMonthlyDurations, activityMonthlyDurations,
                  android.support.design.b.a_2.appNotifier);
            }
          }
          // Cleared for every selected goal, including disabled goals and types other than 2 and 3
          // that were not updated.
          goal.toCalculate = false;
        }
      }

      if (AppPreferences.profilePerformance) {
        EventQueue.recordTimedEvent("GoalsList.checkAndCalculateAll 2", System.nanoTime() - ts);
        ts = System.nanoTime();
      }

      // GoalComparator puts higher orderCoeff values first.
      Collections.sort(goals, new GoalComparator());

      if (AppPreferences.profilePerformance) {
        EventQueue.recordTimedEvent("GoalsList.checkAndCalculateAll 3", System.nanoTime() - ts);
      }
      calculating = false;
      return true;
    }
    calculating = false;
    return false;
  }

  public static void onEvent(android.support.v4.content.a.c_2 event) {}

  /**
   * Appends without checking whether a goal with the same id is already listed.
   */
  public static void addGoal(Goal goal) {
    goals.add(goal);
  }

  /**
   * Returns -1, 0 or 1 by comparison rather than subtraction, so extreme int values cannot
   * overflow.
   */
  public static int compareInts(int left, int right) {
    return left < right ? -1 : left == right ? 0 : 1;
  }

  /**
   * Linear scan that returns the first goal with this id, or null when none matches.
   */
  public static Goal findById(long id) {
    for (Goal g : goals) {
      if (g.id == id) {
        return g;
      }
    }
    return null;
  }

  public static ArrayList<Goal> getAll() {
    return goals;
  }

  public static void clearTriggers() {
    for (Goal goal : goals) {
      // Drops each goal's bestDays reference; the goals themselves stay in the list.
      goal.bestDays = null;
    }
  }

  /**
   * Maps both activities to their parent ids. It collects category goals (type 3) that match
   * either parent and activity goals (type 2) that match either activity; zero ids match nothing.
   * The matches only decide the recalculation: two or more force a full pass, exactly one
   * recalculates that goal, and none does nothing.
   */
  public static void removeMatching(long activityId, long activityId2) {
    long categoryId = ActivityCache.getParentId(activityId);
    long categoryId2 = ActivityCache.getParentId(activityId2);
    ArrayList<Long> toRemove = new ArrayList<>();
    for (Goal g : goals) {
      if (g.type == 3) {
        if ((categoryId != 0 && g.categoryId == categoryId) ||
            (categoryId2 != 0 && g.categoryId == categoryId2)) {
          toRemove.add(g.id);
        }
      } else {
        if (
            g.type == 2 &&
            ((activityId != 0 && g.activityId == activityId) ||
             (activityId2 != 0 && g.activityId == activityId2))) {
          toRemove.add(g.id);
        }
      }
    }
    if (toRemove.size() > 1) {
      checkAndCalculate(true, 0);
    } else if (toRemove.size() == 1) {
      checkAndCalculate(false, toRemove.get(0));
    }
  }
}
