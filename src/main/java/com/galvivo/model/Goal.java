/*
 * A time goal for one activity (type 2) or one category (type 3), with a target duration per day,
 * week or month (frequency 1, 2 or 3) and notification settings. updateProgress is the main path.
 * It sums the durations of the previous and current periods, builds the progress and status texts,
 * and computes currentRatio, achieved and orderCoeff. It then decides whether to show a
 * notification, and when it shows one it records the time and passes the goal to saveSegment.
 * checkNotification, run at most once a day, separately checks whether recent daily attainment
 * averages below half. Other code reads and writes most fields directly.
 */
package com.galvivo.model;

import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.display.GoalEditor;
import com.galvivo.display.LongSumAggregator;
import com.galvivo.display.NotificationDisplay;
import com.galvivo.logging2.StatsHelper;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.service2.TimeslotHistory;
import com.galvivo.service2.TimeslotMaps;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Goal {

    public  String notificationStatus;
    /**
     * Wall-clock time at which updateProgress last finished its computations.
     */
    private long   lastCheck;
    public  long   id;
    public  boolean saved;
    public  int  type;
    public  String name;
    public  long   activityId;
    public  long   categoryId;
    /**
     * True when the goal is a minimum ("more than"), false when it is a maximum ("less than").
     */
    public  boolean more;
    public  long   targetDurationMs;
    public  int  frequency;
    public  boolean enabled;
    /**
     * 0 turns notifications off. 2 relies only on the day set. Any other nonzero value applies the
     * notificationFrequency rules.
     */
    public  int  notificationEnabled;
    public  int  notificationFrequency;
    /**
     * Minute of the day that opens the one-hour notification window; the default 540 is 09:00.
     */
    public  int  notificationMinutes;
    public  long   lastNotificationShown;
    /**
     * Throttle for checkNotification. It is non-zero only after a check found that a notification
     * is needed.
     */
    private long   lastCheckMs;
    public  float  currentRatio;
    private String listStatus;
    public  int    notificationDays;
    public  GoalEditor editController;
    public  boolean deleted;
    public  boolean toCalculate;
    public  boolean achieved;
    public String listStatusText;
    public int periodCount;
    public String progressText;
    public ArrayList<Pair<Integer, Integer>> bestDays;
    /**
     * Sort key set by updateProgress from currentRatio and the goal direction.
     */
    public int orderCoeff;
    private String notificationStatusLabel;

    /**
     * Defaults: a one-hour (3600000 ms) daily minimum goal over 4 periods, with notifications off
     * and the window at 09:00.
     */
    public Goal(int type) {
        this.type = type;
        this.name = "?";
        this.enabled = true;
        this.more = true;
        this.targetDurationMs = 3600000L;
        this.frequency = 1;
        this.periodCount = 4;
        this.listStatus = "?";
        this.notificationStatus = "?";
        this.notificationEnabled = 0;
        this.notificationFrequency = 1;
        this.notificationMinutes = 540;
    }

    /**
     * For type 3 the goal's own category is checked; for type 2 it is the category of the goal's
     * activity. Returns true only when that category exists and its weight is 7. Every other type
     * returns false.
     */
    public final boolean isRollingPeriod() {
        if (this.type == 3) {
            Category category = android.support.design.b.a_2.getCategory(this.categoryId);
            return category != null && category.weight == 7;
        } else {
            if (this.type == 2) {
                Activity2 activity = ActivityCache.getActivity(this.activityId);
                if (activity != null) {
                    Category category = android.support.design.b.a_2.getCategory(activity.category);
                    return category != null && category.weight == 7;
                }
            }

            return false;
        }
    }

    public final void updateProgress(LinkedHashMap<Long, Long> yesterdayDurations,
                                     LinkedHashMap<Long, Long> todayDurations,
                                     NotificationDisplay notificationDisplay) {
        try {
            // Only activity and category goals with both maps present are processed; otherwise the
            // method returns and changes nothing.
            if (this.type != 2 && this.type != 3 || yesterdayDurations == null ||
                todayDurations == null) {
                if (yesterdayDurations != null && todayDurations != null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Incorrect call ");
                    sb.append(this.name);
                    return;
                }

                StringBuilder sb = new StringBuilder();
                sb.append("Incorrect call ");
                sb.append(this.name);
                sb.append(", durationMap null");
                return;
            }

            // yesterdayTotal sums every activity and only decides whether previous-period text is
            // shown, while yesterdayMatch sums just the entries that count toward this goal.
            long yesterdayTotal = 0L;
            long yesterdayMatch = 0L;

            long todayMatch = 0L;

            Iterator<Map.Entry<Long, Long>> iterator = yesterdayDurations.entrySet().iterator();

            Map.Entry<Long, Long> mapEntry;
            while (true) {
                if (!iterator.hasNext()) {
                    // Once the previous-period entries are exhausted, the same iterator variable
                    // is switched to the current-period map for the second loop.
                    iterator = todayDurations.entrySet().iterator();
                    break;
                }

                mapEntry = iterator.next();
                long actId = (Long) mapEntry.getKey();
                long duration = (Long) mapEntry.getValue();
                yesterdayTotal += duration;
                if (this.type == 2 && actId == this.activityId) {
                    yesterdayMatch += duration;
                } else if (this.type == 3) {
                    // For category goals, an activity counts when its parent id in ActivityCache
                    // equals categoryId.
                    long parentId = ActivityCache.getParentId(actId);
                    if (this.categoryId == parentId) {
                        yesterdayMatch += duration;
                    }
                }
            }

            while (iterator.hasNext()) {
                mapEntry = iterator.next();
                long actId = (Long) mapEntry.getKey();
                long duration = (Long) mapEntry.getValue();
                if (this.type == 2 && actId == this.activityId) {
                    todayMatch += duration;
                } else if (this.type == 3) {
                    long parentId = ActivityCache.getParentId(actId);
                    if (this.categoryId == parentId) {
                        todayMatch += duration;
                    }
                }
            }

            this.progressText = null;
            // progressText stays null when nothing was recorded in the previous period.
            if (yesterdayTotal > 0L) {
                if (this.frequency == 1) {
                    this.progressText = "Previous 7 days: " +
                                        TimeFormat.formatDuration(yesterdayMatch, false);
                    // Compared against seven daily targets. For example, 3.5 h over 7 days with a
                    // 1 h target gives 12600000 * 100 / 25200000 = 50%.
                    this.progressText = this.progressText + " (" +
                                        Math.round(yesterdayMatch * 100.0F /
                                                   (this.targetDurationMs * 7L)) +
                                        "% of goal)";
                } else if (this.frequency == 2) {
                    this.progressText = "Previous week: " +
                                        TimeFormat.formatDuration(yesterdayMatch, false);
                    this.progressText = this.progressText + " (" +
                                        Math.round(100.0F * (float) yesterdayMatch /
                                                   (float) this.targetDurationMs) + "% of goal)";
                } else if (this.frequency == 3) {
                    this.progressText = "Previous month: " +
                                        TimeFormat.formatDuration(yesterdayMatch, true);
                    this.progressText = this.progressText + " (" +
                                        Math.round(100.0F * (float) yesterdayMatch /
                                                   (float) this.targetDurationMs) + "% of goal)";
                }
            }

            this.listStatusText = null;
            // A daily goal says "last 24h" instead of "today" when isRollingPeriod holds. Only
            // monthly figures use the long duration format.
            if (this.frequency == 1) {
                if (this.isRollingPeriod()) {
                    this.notificationStatusLabel =
                            TimeFormat.formatDuration(todayMatch, false) + " the last 24h";
                    this.listStatusText = "Last 24h: " +
                                          TimeFormat.formatDuration(todayMatch, false);
                } else {
                    this.notificationStatusLabel =
                            TimeFormat.formatDuration(todayMatch, false) + " today";
                    this.listStatusText = "Today: " +
                                          TimeFormat.formatDuration(todayMatch, false);
                }
            } else if (this.frequency == 2) {
                this.notificationStatusLabel =
                        TimeFormat.formatDuration(todayMatch, false) + " this week";
                this.listStatusText = "This week: " +
                                      TimeFormat.formatDuration(todayMatch, false);
            } else if (this.frequency == 3) {
                this.notificationStatusLabel =
                        TimeFormat.formatDuration(todayMatch, false) + " this month";
                this.listStatusText = "This month: " +
                                      TimeFormat.formatDuration(todayMatch, true);
            }

            // Both status fields take the notification label. For a frequency outside 1 to 3, the
            // label keeps its earlier value, which starts as null.
            this.notificationStatus = this.notificationStatusLabel;
            this.listStatus = this.notificationStatusLabel;
            // Float division does not throw, so a zero target yields Infinity or NaN. For example,
            // 45 min against 1 h gives 0.75 and the text "(75% of goal)".
            this.currentRatio = (float) todayMatch / (float) this.targetDurationMs;
            this.listStatusText = this.listStatusText + " (" +
                                  Math.round(100.0F * this.currentRatio) + "% of goal)";

            // With a ratio of 0.75, orderCoeff is 25 for a minimum goal and -25 for a maximum
            // goal. With a ratio of 2, it is -50 for a minimum goal and 50 for a maximum goal. The
            // int cast truncates toward zero.
            if (this.more) {
                if (this.currentRatio >= 1.0F) {
                    this.achieved = false;
                    this.orderCoeff =
                            (int) (100.0F * (1.0F - this.currentRatio) / this.currentRatio);
                } else {
                    this.achieved = true;
                    this.orderCoeff = (int) (100.0F * (1.0F - this.currentRatio));
                }
            } else if (this.currentRatio >= 1.0F) {
                this.achieved = true;
                this.orderCoeff =
                        (int) ((this.currentRatio - 1.0F) / this.currentRatio * 100.0F);
            } else {
                this.achieved = false;
                this.orderCoeff = (int) (100.0F * (this.currentRatio - 1.0F));
            }

            this.lastCheck = System.currentTimeMillis();
            // Notifications are considered only when a status exists and they are enabled. h is
            // the current minute of the day, and x is the day int of the last notification shown.
            if (this.notificationStatus != null && this.notificationEnabled != 0) {
                long currentTimeMillis = System.currentTimeMillis();
                int h = TimeFormat.minuteOfDay(currentTimeMillis, android.support.design.b.a_2.zoneOffset);
                int x = (new CalendarDate(this.lastNotificationShown)).toInt();
                boolean notify = false;

                // Mode 2 checks only that today is in notificationDays, with no time window and no
                // once-per-day limit.
                if (this.notificationEnabled == 2) {
                    notify = android.support.design.b.a_2.isTodayIn(this.notificationDays);
                } else if (this.notificationFrequency == 1) {
                    // Fires at most once per day key. It fires for a maximum goal with achieved
                    // set, or inside the hour window on an allowed day. With notificationMinutes
                    // 540, that window is minutes 540 to 599.
                    if (android.support.design.b.a_2.todayKey > x && (this.achieved && !this.more ||
                                                                 h >= this.notificationMinutes &&
                        h < this.notificationMinutes + 60 &&
                        android.support.design.b.a_2.isTodayIn(this.notificationDays))) {
                        notify = true;
                    }
                } else if (this.notificationFrequency == 2) {
                    if (android.support.design.b.a_2.todayKey > x && h >= this.notificationMinutes &&
                        h < this.notificationMinutes + 60 &&
                        android.support.design.b.a_2.isTodayIn(this.notificationDays)) {
                        notify = true;
                    }
                } else if (this.notificationFrequency == 3 && android.support.design.b.a_2.todayKey > x &&
                           h >= this.notificationMinutes &&
                           h < this.notificationMinutes + 60 &&
                           android.support.design.b.a_2.isTodayIn(this.notificationDays)) {
                    notify = true;
                }

                if (notify) {
                    notificationDisplay.displayGoalNotification(this, false);
                    // Storing the show time makes the todayKey > x tests fail for the rest of the
                    // day, and clearing saved marks the change for storage.
                    this.lastNotificationShown = currentTimeMillis;
                    this.saved = false;
                    android.support.customtabs.CustomTabsBuilder.saveSegment(this);
                }

                // Returning here means the fallback call below runs only when the status is null
                // or notifications are off.
                return;
            }

            notificationDisplay.displayGoalNotification(this, true);
        } catch (Exception e) {
            // Any exception ends the update without being rethrown, so fields set before the
            // failure keep their new values.
            android.support.design.b.a_2.crashLogger.a(e);
        }
    }

    public static float averagePerDay(int frequency, long durationMs) {
        // cnt starts as the current month's length in days, measured from its first day to the
        // start of the next month; a 31-day month gives 31.
        CalendarDate firstDay = android.support.design.b.a_2.today.startOfMonth();
        long cnt = android.support.design.b.a_2.today.endOfMonth().toNextDayDate().getTime() - firstDay.toDate().getTime();
        cnt /= 86400000L;
        // monthly goals keep the number of recorded days
        if (frequency == 1) {
            cnt = 1L;
        } else if (frequency == 2) {
            cnt = 7L;
        } else if (frequency != 3) {
            cnt = 1L;
        }

        // Converts to hours per day. For example, a weekly 25200000 ms divided by 7 and by 3600000
        // gives 1.0.
        return (float) durationMs / cnt / 3.6E06F;
    }

    /**
     * For example, a 1 h daily minimum gives "> " plus the formatted hour plus " / day". An
     * unknown frequency gets no suffix.
     */
    public final String getTargetLabel() {
        String s1 = "> ";
        if (!this.more) {
            s1 = "< ";
        }

        String s2 = "";
        if (this.frequency == 1) {
            s2 = " / day";
        } else if (this.frequency == 2) {
            s2 = " / week";
        } else if (this.frequency == 3) {
            s2 = " / month";
        }

        return s1 + TimeFormat.formatDuration(this.targetDurationMs, this.isLongPeriod()) + s2;
    }

    /**
     * True for monthly goals and any higher frequency code; this selects the long duration format.
     */
    private boolean isLongPeriod() {
        return this.frequency > 2;
    }

    public final String getRatioText() {
        return Math.round(this.currentRatio * 100.0F) + "%";
    }

    @Override
    public final String toString() {
        return "Goal{idFromDb=" + this.id + ", savedDb=" + this.saved + ", type=" + this.type +
               ", name=\'" + this.name + '\'' + ", activityId=" + this.activityId + ", categoryId=" +
               this.categoryId + ", more=" + this.more + ", targetDurationMs=" + this.targetDurationMs +
               ", frequency=" + this.frequency +
               ", enabled=" + this.enabled + ", notificationEnabled=" + this.notificationEnabled +
               ", notificationFrequency=" + this.notificationFrequency + ", notificationMinutes=" +
               this.notificationMinutes + ", lastNotificationShown=" + this.lastNotificationShown +
               ", lastCheck=" + this.lastCheck + ", currrentRatio=" + this.currentRatio +
               ", listStatus=\'" + this.listStatus + '\'' + ", notificationStatus=\'" + this.notificationStatus +
               '\'' + ", notificationDays=\'" + this.notificationDays + '\'' + ", editController=" +
               this.editController + ", deleted=" + this.deleted + ", toCalculate=" + this.toCalculate +
               ", orderCoeff=" + this.orderCoeff + '}';
    }

    public final String getDescription() {
        String direction = this.more ? "more than" : "less than";
        String period = "day";
        if (this.frequency == 2) {
            period = "week";
        } else if (this.frequency == 3) {
            period = "month";
        }
        return String.format("Goal: %s %s per %s", direction, TimeFormat
                .formatDuration(this.targetDurationMs, this.isLongPeriod()), period);
    }

    /**
     * At most once a day, checks whether the recent average attainment of the goal is below half.
     */
    public final boolean checkNotification() {
        long timeNow = System.currentTimeMillis();
        boolean doCheck = true;
        // A negative result leaves lastCheckMs at 0, and timeNow minus 0 always exceeds a day. So
        // negative results are recomputed on every call, while a positive one is returned again
        // for 24 hours.
        if (timeNow - this.lastCheckMs <= 86400000L) {
            doCheck = this.lastCheckMs > 0L;
        } else {
            this.lastCheckMs = 0L;
            boolean check = false;
            // Only stored goals (non-zero id) with a minimum target are examined. The days since
            // recording started must exceed 7 for weekly goals, 15 for monthly goals and 3
            // otherwise.
            if (this.id != 0L && this.more) {
                CalendarDate start = new CalendarDate();
                CalendarDate startRecords = new CalendarDate(AppPreferences.getLong(323));
                long daysSinceStartRecording = CalendarDate.daysBetween(start, startRecords);
                check = false;
                switch (this.frequency) {
                    case 2:
                        if (daysSinceStartRecording > 7L) {
                            check = true;
                        }
                        break;
                    case 3:
                        if (daysSinceStartRecording > 15L) {
                            check = true;
                        }
                        break;
                    default:
                        if (daysSinceStartRecording > 3L) {
                            check = true;
                        }
                        break;
                }
            }

            boolean needNotification = false;

            if (check) {
                CalendarDate d2 = new CalendarDate();
                // The window reaches back 2, 6 or 14 days before today for daily, weekly and
                // monthly goals.
                int days = 2;
                switch (this.frequency) {
                    case 2:
                        days = 6;
                        break;
                    case 3:
                        days = 14;
                        break;
                }

                CalendarDate d1 = d2.minusDays(days);
                Map timeslotsMap =
                        TimeslotMaps.aggregateByDayAndActivity(d1, d2, false, new LongSumAggregator());
                if (!timeslotsMap.keySet().isEmpty()) {
                    Map<Long, Long> aggregatedDurations =
                            StatsHelper.computeHistoricalResults(timeslotsMap, 1, this.activityId,
                                    this.categoryId);
                    double attainments = 0.0D;
                    // The target is split into a per-day share. A weekly 7 h target gives 1 h, so
                    // a day with 30 min contributes 0.5.
                    double intervals = 1.0D;
                    switch (this.frequency) {
                        case 2:
                            intervals = 7.0D;
                            break;
                        case 3:
                            intervals = 30.0D;
                            break;
                    }

                    for (Long x : aggregatedDurations.values()) {
                        double daily = x.longValue() / (this.targetDurationMs / intervals);
                        attainments += daily;
                    }

                    // For example, a daily goal whose attainments sum to 0.8 gives 0.8 / 2 = 0.4,
                    // which is below 0.5, so a notification is needed.
                    double average = attainments / days;
                    if (0.5D > average) {
                        needNotification = true;
                    }
                }
            }

            if (needNotification) {
                // Stores today's day int in preference 239 and starts the 24-hour reuse window.
                AppPreferences.setInt(239, (new CalendarDate()).toInt());
                this.lastCheckMs = timeNow;
            }

            doCheck = needNotification;
        }

        return doCheck;
    }

    /**
     * True only for minimum activity goals with achieved set, while a current timeslot exists
     * whose pendingEnd differs from the goal's activity id.
     */
    public final boolean isWarningActive() {
        if (this.more) {
            return this.achieved && this.type == 2 && TimeslotHistory.current != null &&
                   TimeslotHistory.current.pendingEnd != this.activityId;
        } else {
            return false;
        }
    }
}
