/*
 * Aggregates recorded time slots into a weekly report: per-app, per-category and focus totals for
 * a start–end day range, last week's per-app totals for comparison, and per-category totals by
 * week over roughly five weeks. The constructor calls load, which clears every aggregate and loads
 * history back to the start of the week 28 days before startDay. load then walks the slot chain
 * from the current slot through previous links, routing each slot into every bucket whose day
 * range contains it. After the walk it derives week-over-week discrepancies, sorts category and
 * focus totals by descending time, and picks the top focus app. getTopApps reads the per-app
 * totals afterwards, and the static helpers judge readiness from the first-use day stored in
 * preference 207.
 */
package com.galvivo.display;

import android.support.design.b.a_2;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.TimeSlot;
import com.galvivo.service2.TimeslotHistory;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class WeeklyReportData implements Serializable {



    private static String TAG = "WeeklyReportData";

    private static ErrorLogger logger = a_2.crashLogger.a(WeeklyReportData.class.getSimpleName());

    public CalendarDate startDay;
    public CalendarDate endDay;

    /**
     * Activity id to parent id, refreshed on each load; ids not found are treated as category 0.
     */
    private HashMap<Long, Long> categoryByApp;
    public LinkedHashMap<Long, Long> usageByCategory = new LinkedHashMap<>();

    /**
     * biggest* hold the leader of the first-half totals and secondBiggest* the leader of the
     * second-half totals; they are not the first and second apps overall.
     */
    public long biggestAppId = 0;
    public long biggestAppTime = 0;
    public long secondBiggestAppId = 0;
    public long secondBiggestAppTime = 0;
    /**
     * Sum over in-range slots flagged as computer or phone.
     */
    public long focusTime = 0;
    public long topFocusAppId = 0;
    public long topFocusTime = 0;
    public long totalTime = 0;

    /**
     * Per-app totals for the reported range, read later by getTopApps.
     */
    private LinkedHashMap<Long, Long> appTotals = new LinkedHashMap<>();
    private LinkedHashMap<Long, Long> firstHalfTotals = new LinkedHashMap<>();
    private LinkedHashMap<Long, Long> secondHalfTotals = new LinkedHashMap<>();
    private LinkedHashMap<Long, Long> focusTotals = new LinkedHashMap<>();

    /**
     * Category to week index to total; week 4 holds startDay onward and each index below it is 7
     * days earlier. dayLabels maps the same week indices to labels.
     */
    public HashMap<Long, HashMap<Integer, Long>> categoryDayTotals = new HashMap<>();
    public HashMap<Integer, String> dayLabels = new HashMap<>();

    // For app usage discrepancies
    public HashMap<Long, Long> appUsage = new HashMap<>();
    /**
     * Last week's per-app totals; unlike appUsage, these include slots with non-positive labels
     * and slots that are off.
     */
    public HashMap<Long, Long> previousAppTotals = new HashMap<>();
    /**
     * Apps whose this-week and last-week totals differ by at least a minute, stored as the
     * absolute difference.
     */
    public HashMap<Long, Long> appDiscrepancies = new HashMap<>();

    private long loadStartTime = 0;


    public WeeklyReportData(CalendarDate startDay, CalendarDate endDay) {
        loadStartTime = System.nanoTime();
        load(startDay, endDay);
    }

    /**
     * True only when both the reported week and the previous week produced at least one per-app
     * entry.
     */
    public boolean hasData = false;

    private void load(CalendarDate startDay, CalendarDate endDay) {

        this.startDay = startDay;
        this.endDay = endDay;

        // When preference 77 is set, apps whose parent is this category cannot become biggest or
        // second biggest.
        long specialId = a_2.getCategoryIdByCode(7);
        boolean excludeSpecialActivities = AppPreferences.getBoolean(77);

        // Reset existing data
        usageByCategory.clear();
        appTotals.clear();
        firstHalfTotals.clear();
        secondHalfTotals.clear();
        focusTotals.clear();
        categoryDayTotals.clear();
        appUsage.clear();
        previousAppTotals.clear();
        appDiscrepancies.clear();

        categoryByApp = ActivityCache.getParentMap();
        totalTime = 0;
        biggestAppId = 0;
        biggestAppTime = 0;
        secondBiggestAppId = 0;
        secondBiggestAppTime = 0;
        focusTime = 0;
        topFocusAppId = 0;
        topFocusTime = 0;

        // Day bounds as ints. The walk covers the whole week containing startDay - 28 through
        // endDay; dayWithinMiddle is the fifth day of startDay's week and closes the first half.
        int start = this.startDay.toInt();
        int end = this.endDay.toInt();
        int dayBeforeWeekBefore = this.startDay.minusDays(28).startOfWeek().toInt();
        int dayStartLastWeek = this.startDay.minusDays(7).startOfWeek().toInt();
        int dayEndLastWeek = this.startDay.minusDays(7).endOfWeek().toInt();
        int dayWithinMiddle = this.startDay.startOfWeek().plusDays(4).toInt();



        // These are used to organize info for the stacked category multi-week graph
        HashMap<Integer, Integer> dayToWeek = new HashMap<>(35);

        // Load timeslots from recorded history
        TimeslotHistory.loadDaysBefore(dayBeforeWeekBefore);

        TimeSlot t = TimeslotHistory.current;
        // Slots are visited newest to oldest. The first slot older than dayBeforeWeekBefore is
        // still visited, but it falls outside every range tested and then ends the loop.
        while(t != null) {

            boolean inRange = t.day >= start && t.day <= end;
            boolean done = t.day < dayBeforeWeekBefore;
            // True for days from dayBeforeWeekBefore through endDay; it gates the multi-week graph
            // data.
            boolean tooLate = !done && (t.day <= end);
            boolean lastWeek = t.day >= dayStartLastWeek && t.day <= dayEndLastWeek;
            long category = 0;

            if(categoryByApp.containsKey(t.labelId)) {
                category = categoryByApp.get(t.labelId);
            }

            // Data within the current week (the reported week)
            if(inRange && t.labelId > 0 && !t.isOff()) {


                if(appTotals.containsKey(t.labelId)) {
                    appTotals.put(t.labelId, appTotals.get(t.labelId) + t.duration);
                } else {
                    appTotals.put(t.labelId, t.duration);
                }


                // Add to the total category then
                if(usageByCategory.containsKey(category)) {
                    usageByCategory.put(category, usageByCategory.get(category) + t.duration);
                } else {
                    usageByCategory.put(category, t.duration);
                }

                totalTime += t.duration;

                // Leaders update as running totals grow, so the final leader holds the largest
                // total. Example: A reaches 3h, then B goes from 2h to 4h and takes over. Ties
                // keep the earlier leader because the test is a strict >.
                if(t.day >= start && t.day <= dayWithinMiddle) {
                    if(firstHalfTotals.containsKey(t.labelId)) {
                        firstHalfTotals.put(t.labelId, firstHalfTotals.get(t.labelId) + t.duration);
                    } else {
                        firstHalfTotals.put(t.labelId, t.duration);
                    }
                    if(firstHalfTotals.get(t.labelId) > biggestAppTime && !(category == specialId && excludeSpecialActivities)) {
                        biggestAppTime = firstHalfTotals.get(t.labelId);
                        biggestAppId = t.labelId;
                    }
                } else {
                    if(secondHalfTotals.containsKey(t.labelId)) {
                        secondHalfTotals.put(t.labelId, secondHalfTotals.get(t.labelId) + t.duration);
                    } else {
                        secondHalfTotals.put(t.labelId, t.duration);
                    }
                    if(secondHalfTotals.get(t.labelId) > secondBiggestAppTime  && !(category == specialId && excludeSpecialActivities) && t.labelId != 0) {
                        secondBiggestAppTime = secondHalfTotals.get(t.labelId);
                        secondBiggestAppId = t.labelId;
                    }
                }

                // Focus time: slots of computer or phone usage
                if(t.isComputer || t.isPhone) {
                    focusTime += t.duration;
                    if(focusTotals.containsKey(t.labelId)) {
                        focusTotals.put(t.labelId, focusTotals.get(t.labelId) + t.duration);
                    } else {
                        focusTotals.put(t.labelId, t.duration);
                    }
                }

                // Accumulates the same sums as appTotals; this map feeds the discrepancy check and
                // hasData.
                if(appUsage.containsKey(t.labelId)) {
                    appUsage.put(t.labelId, appUsage.get(t.labelId) + t.duration);
                } else {
                    appUsage.put(t.labelId, t.duration);
                }


            }

            // Data within the previous week (for making comparisons)
            if(lastWeek) {
                if(previousAppTotals.containsKey(t.labelId)) {
                    previousAppTotals.put(t.labelId, previousAppTotals.get(t.labelId) + t.duration);
                } else {
                    previousAppTotals.put(t.labelId, t.duration);
                }
            }

            // Also load data for the category day multi-week stacked graph
            if(tooLate) {
                // Steps back from startDay in 7-day jumps until the slot's day is reached.
                // Example: a slot 10 days before startDay fails at -7 (week 3) and matches at -14,
                // giving week 2. Days before startDay - 28 yield week -1.
                int week = 0;
                if(dayToWeek.containsKey(t.day)) {
                    week = dayToWeek.get(t.day);
                } else {
                    boolean found = false;
                    CalendarDate date = this.startDay.copy();
                    week = 4;
                    while(!found) {
                        if(t.day >= date.toInt()) {
                            found = true;
                        } else {
                            date = date.minusDays(7);
                            week--;
                        }
                    }
                }
                // The label comes from the newest slot seen for a week: the start of that week as
                // an int. An 8-digit value keeps digits 5–6 and 7–8 joined by a slash; any other
                // length is kept whole.
                if(!dayLabels.containsKey(week)) {
                    String s = Integer.toString(new CalendarDate(t.day).startOfWeek().toInt());
                    if(s.length() == 8) {
                        s = s.substring(4, 6) + "/" + s.substring(6, 8);
                    }
                    dayLabels.put(week, s);
                }
                if(categoryDayTotals.containsKey(category)) {
                    HashMap<Integer, Long> weekData = categoryDayTotals.get(category);
                    if(weekData.containsKey(week)) {
                        weekData.put(week, weekData.get(week) + t.duration);
                    } else {
                        weekData.put(week, t.duration);
                    }
                } else {
                    HashMap<Integer, Long> weekData = new HashMap<>();
                    categoryDayTotals.put(category, weekData);
                    weekData.put(week, t.duration);
                }
            }

            // Stop once past the earliest day needed by this report
            if(done) {
                // Clearing t ends the walk after the first too-old slot has been processed.
                t = null;
            } else {
                t = t.previous;
            }

        }

        hasData = appUsage.size() > 0 && previousAppTotals.size() > 0 && appUsage != null && previousAppTotals != null;
        // Apps present in only one of the two weeks are never reported. Example: 3,600,000 against
        // 3,540,000 ms gives 60,000, which exactly meets the one-minute threshold.
        if(hasData) {
            // Record apps whose usage this week differs from last week
            // by at least one minute
            for(Map.Entry<Long, Long> entry : appUsage.entrySet()) {
                long id = entry.getKey();
                long time = entry.getValue();
                if(previousAppTotals.containsKey(id)) {
                    long diff = Math.abs(time - previousAppTotals.get(id));
                    if(diff >= 60 * 1000) {
                        appDiscrepancies.put(id, diff);
                    }
                }
            }
        }

        // The sorted map replaces the field, so iteration order follows descending difference.
        appDiscrepancies = StringMathUtil.sortByValueDesc(appDiscrepancies);





        usageByCategory = StringMathUtil.sortByValueDesc(usageByCategory);
        focusTotals = StringMathUtil.sortByValueDesc(focusTotals);

        // Find the dominant focus app after sorting the list
        if(focusTotals != null && focusTotals.size() > 0) {
            // After the descending sort, the first value and the first key belong to the same
            // entry of the LinkedHashMap. When the map is empty, topFocusTime keeps its reset
            // value of 0.
            topFocusTime = (long) focusTotals.values().toArray()[0];
            topFocusAppId = (long) focusTotals.keySet().toArray()[0];
        } else {
            topFocusAppId = 0;
        }





        new StringBuilder().append(TAG).append("load data performance ").append(System.nanoTime() - loadStartTime).append(" ns ");

    }

    /**
     * Re-runs the full walk with the same days, picking up current preferences and history.
     */
    public void reload() {
        load(startDay, endDay);
    }

    // Top three apps of a category, sorted by time
    public TopAppsSummary getTopApps(long category) {
        // Apps with no parent entry belong to category 0. Fewer than three matches leave the
        // remaining summary fields at their defaults, and c keeps counting past 2 with no effect.
        HashMap<Long, Long> relevantApps = new HashMap<Long, Long>();
        for(long key : appTotals.keySet()) {
            long appCategory = 0;
            if(categoryByApp.containsKey(key)) {
                appCategory = categoryByApp.get(key);
            }
            if(appCategory == category) {
                relevantApps.put(key, appTotals.get(key));
            }
        }
        Map<Long, Long> sorted = StringMathUtil.sortByValueDesc(relevantApps);

        TopAppsSummary s = new TopAppsSummary();

        int c = 0;
        for(long key : sorted.keySet()) {
            if(c == 0) {
                s.firstAppId = key;
                s.firstAppTime = sorted.get(key);
            } else if(c == 1) {
                s.secondAppId = key;
                s.secondAppTime = sorted.get(key);
            } else if(c == 2) {
                s.thirdAppId = key;
                s.thirdAppTime = sorted.get(key);
            }

            c++;
        }

        return s;
    }

    /**
     * Sums positive-label durations from the first slot of the first-use day through every later
     * slot via next links. When no slot is found for that day, time stays 0 and the result is
     * false.
     */
    public static boolean isReportReady() {
        CalendarDate veryFirstDay = new CalendarDate(AppPreferences.getInt(207));
        TimeSlot slot = TimeslotHistory.findDay(veryFirstDay.toInt());
        long time = 0;
        while(slot != null) {
            if(slot.labelId > 0) {
                time += slot.duration;
            }
            slot = slot.next;
        }
        // time >= 12 * 60 * 60 * 1000 for checking if it's been a full 12 'active' hours on the app
        return CalendarDate.daysBetween(a_2.today, veryFirstDay) >= 7 && time >= 12 * 60 * 60 * 1000;
    }

    /**
     * The same day test as isReportReady, without the 12-hour usage requirement.
     */
    public static boolean hasSevenDays() {
        CalendarDate veryFirstDay = new CalendarDate(AppPreferences.getInt(207));
        return CalendarDate.daysBetween(a_2.today, veryFirstDay) >= 7;
    }

    /**
     * With a date, the result depends only on the first-use day being at least 15 days before now;
     * dateToUse appears only in the built text. Without a date, the first day in history is
     * compared with the shared today value, and a null today gives false.
     */
    public static boolean shouldShowBiggestChange(CalendarDate dateToUse) {
        boolean result = false;

        // Called from the stats screen with the day it shows
        if (dateToUse != null) {
            CalendarDate veryFirstDay = new CalendarDate(AppPreferences.getInt(207));
            CalendarDate curday = new CalendarDate(); //Today

            result = CalendarDate.daysBetween(veryFirstDay, curday) >= 15;

            new StringBuilder().append(TAG)
                    .append("shouldDisplayBiggestChange display via StatsFragment ")
                    .append(Integer.toString(dateToUse.toInt())).append(" ").append(Integer.toString(veryFirstDay.toInt())).append(" ").append(Integer.toString(curday.toInt()))
                    .append(" getDiffDays  ").append(new CalendarDate(TimeslotHistory.first.day).daysUntil(new CalendarDate(dateToUse.minusDays(15).toInt())))
                    .append(" ").append(CalendarDate.daysBetween(veryFirstDay, curday));
        } else {
            if (a_2.today != null) {
                CalendarDate veryFirstDayInTimelineHistory = new CalendarDate(TimeslotHistory.first.day);
                CalendarDate fifteenDaysAgo = new CalendarDate(veryFirstDayInTimelineHistory.minusDays(15).toInt());

                // Display via notification
                new StringBuilder().append(TAG)
                        .append("shouldDisplayBiggestChange display via notification")
                        .append(veryFirstDayInTimelineHistory.daysUntil(fifteenDaysAgo) >= 15);

                result = CalendarDate.daysBetween(veryFirstDayInTimelineHistory, a_2.today) >= 15;

            } else {
                new StringBuilder().append(TAG)
                        .append("shouldDisplayBiggestChange Error");
            }
        }

        return result;
    }

}
