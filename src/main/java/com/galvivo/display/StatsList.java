/*
 * Holds one statistics view: a period mode with a start and end date, a data mode choosing which
 * breakdown to load, and a display mode. loadData fills data with nested maps of outer key to
 * per-key durations for the selected range. processData then derives per-key totals in durations,
 * the maximums, totalDuration, entryCount, empty and dayCount, and sorts each inner map.
 * processData walks data without a null check, so loadData has to run first. Both methods share
 * the loading flag, and setPeriod and shiftPeriod reset loadTick whenever the range moves.
 */
package com.galvivo.display;

import android.support.design.b.a_2;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.DetailedStats;
import com.galvivo.logging2.EventQueue;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.DetailedStatsItem;
import com.galvivo.model.PlaceTransition;
import com.galvivo.model.Pair;
import com.galvivo.service2.TimeslotHistory;
import com.galvivo.service2.TimeslotMaps;

import java.text.DateFormatSymbols;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StatsList {
    /**
     * Display names keyed by period mode 0 to 7. The static block at the end of the class fills
     * them, and buildPeriods and getPeriodLabel read them.
     */
    private static HashMap<Integer, String> periodNames;

    /**
     * Builds one preset entry per period mode 0 to 7 around a_2.today. Mode 6 spans 9999 days back
     * to today, and mode 7 has null dates because its range is chosen separately.
     */
    public static HashMap<Integer, PlaceTransition> buildPeriods() {
        // Sized for the eight period modes.
        HashMap map = new HashMap(8);
        String name = TimeFormat.formatDay(a_2.today.toDate());
        map.put(0, new PlaceTransition(0, a_2.today, a_2.today, periodNames.get(0), name));
        Pair<CalendarDate, CalendarDate> r = weekRange(a_2.today);
        String dates = TimeFormat.formatDay(r.first.toDate()) + " - " + TimeFormat.formatDay(r.second.toDate());
        map.put(1, new PlaceTransition(1, r.first, r.second, periodNames.get(1), dates));
        // start is the day whose getDayOfWeek is 1 in the current week, found by going back dow -
        // 1 days; for example, dow 4 goes back 3 days.
        int dow = a_2.today.getDayOfWeek();
        CalendarDate start = dow == 1 ? new CalendarDate(a_2.today) : a_2.today.minusDays(dow - 1);

        // The work week is the five days after start, and the weekend is the day before start
        // together with start itself.
        CalendarDate workweekStart = start.plusDays(1);
        CalendarDate workweekEnd = start.plusDays(5);
        String workweek = TimeFormat.formatDay(workweekStart.toDate()) + " - " + TimeFormat.formatDay(workweekEnd.toDate());
        map.put(2, new PlaceTransition(2, workweekStart, workweekEnd, periodNames.get(2), workweek));

        CalendarDate weekendStart = start.minusDays(1);
        String weekend = TimeFormat.formatDay(weekendStart.toDate()) + " - " + TimeFormat.formatDay(start.toDate());
        map.put(3, new PlaceTransition(3, weekendStart, start, periodNames.get(3), weekend));

        r = monthRange(a_2.today);
        // The month is an index into the DateFormatSymbols month array, so 0 gives January.
        name = getMonthName(r.first.month);
        map.put(4, new PlaceTransition(4, r.first, r.second, periodNames.get(4), name));
        r = yearRange(a_2.today);
        name = Integer.toString(r.first.year);
        map.put(5, new PlaceTransition(5, r.first, r.second, periodNames.get(5), name));
        map.put(6, new PlaceTransition(6, a_2.today.minusDays(9999), a_2.today, periodNames.get(6), ""));
        map.put(7, new PlaceTransition(7, null, null, periodNames.get(7), ""));
        return map;
    }

    /**
     * Uses US English names whatever the device locale. Valid indexes are 0 to 11, index 12 is the
     * array's trailing empty entry, and anything else throws ArrayIndexOutOfBoundsException.
     */
    public static String getMonthName(int month) {
        String[] months = new DateFormatSymbols(Locale.US).getMonths();
        return months[month];
    }


    private int itemCount;                                 // Number of detailed items
    public int entryCount;                                  // Number of displayed entries
    public int periodMode = 0;                              // 0 for date view, 1 for week, 2 for workweek, 3 for weekend
                                                            //     4 for month, 5 for year, 6 for all history, 7 for custom
    public int dataMode = 0;
    /**
     * 0 to 2, checked by setDisplayMode; chooseTextSize gives mode 2 larger top sizes.
     */
    public int displayMode = 0;
    public CalendarDate startRange = new CalendarDate();        // Beginning of selected period
    public CalendarDate endRange = new CalendarDate();          // End of selected period
    public boolean enabled = true;
    public CalendarDate startLimits = new CalendarDate();       // Beginning of limiting period
    private CalendarDate endLimits = new CalendarDate();        // End of limiting period
    public long loadTick = 0;                               // Reset to 0 whenever the period changes
    /**
     * Only read in data mode 8, where processData keeps only the inner entries under this outer
     * key.
     */
    public long groupId;
    /**
     * Set by processData, as 1 for a single-day range, as hours-as-days for data modes 0 and 2, or
     * as the inclusive day span of the limits.
     */
    public float dayCount;
    public long totalDuration;
    /**
     * Largest per-key total from the last processData, and -1 until some key has been processed.
     */
    public float maxValue = -1;
    /**
     * Largest single inner value seen by processData.
     */
    public long maxDuration = -1;
    /**
     * Set while loadData or processData runs; a call made while it is set returns at once and does
     * nothing.
     */
    private boolean loading;

    /**
     * True when processData found a zero total.
     */
    public boolean empty;

    /**
     * Outer key maps to inner key and duration; data modes 6 and 7 always use the single outer key
     * 0.
     */
    public LinkedHashMap<Long, LinkedHashMap<Long, Long>> data;
    public LinkedHashMap<Long, Long> durations;
    /**
     * Per-activity item counts for data mode 6. Key -4 instead holds the total duration and key -2
     * the place item count.
     */
    public LinkedHashMap<Long, Long> slotCounts;
    /**
     * Per-activity item counts for data mode 7, with key -4 holding the total duration.
     */
    public LinkedHashMap<Long, Long> customCounts;
    /**
     * Written only in data mode 5 and left unchanged by every other mode.
     */
    public long summaryValue;

    /**
     * Modes are stored without the range checks that the setters apply. Period mode 6 ignores
     * start and end and spans 9999 days back to today, matching buildPeriods.
     */
    public StatsList(int pm, int dm, int dispM, CalendarDate start, CalendarDate end) {
        periodMode = pm;
        dataMode = dm;
        displayMode = dispM;
        if (pm == 6) { // All History...
            startRange.copyFrom(a_2.today.minusDays(9999));
            endRange.copyFrom(a_2.today);
        } else {
            startRange.copyFrom(start);
            endRange.copyFrom(end);
        }
    }

    /**
     * Throws for a mode outside 0 to 7 and returns true only when the mode or either date differs.
     * A null start or end leaves that stored date unchanged.
     */
    public final boolean setPeriod(int pm, CalendarDate start, CalendarDate end) {
        boolean changed = false;
        if (pm < 0 || pm > 7) throw new RuntimeException("StatsList setPeriod incorrect period mode " + pm);
        if (periodMode != pm || !CalendarDate.areEqual(startRange, start) || !CalendarDate.areEqual(endRange, end)) {
            changed = true;
            periodMode = pm;
            if (start != null) startRange.copyFrom(start);
            if (end != null) endRange.copyFrom(end);
            loadTick = 0;
        }
        return changed;
    }

    /**
     * Keeps the current period mode and replaces only the dates, with the same change test.
     */
    public final boolean setPeriodRange(CalendarDate start, CalendarDate end) {
        return setPeriod(periodMode, start, end);
    }

    /**
     * Moves the range one unit in the period's own size: a day for mode 0, seven days for modes 1
     * to 3, and a whole calendar month or year for modes 4 and 5. Modes 6 and 7 keep their dates.
     */
    public final void shiftPeriod(boolean backward) {
        int sign = backward ? -1 : 1;
        if (periodMode == 0) {
            startRange.copyFrom(startRange.plusDays(sign));
            endRange.copyFrom(endRange.plusDays(sign));
        } else if (periodMode == 1 || periodMode == 2 || periodMode == 3) {
            startRange.copyFrom(startRange.plusDays(sign * 7));
            endRange.copyFrom(endRange.plusDays(sign * 7));
        } else if (periodMode == 4) {
            // The month is shifted first and then snapped to its bounds, so going backward from
            // Jan 1 to Jan 31 gives Dec 1 to Dec 31 even though the months differ in length.
            Pair<CalendarDate, CalendarDate> r = monthRange(startRange.plusMonths(sign));
            startRange.copyFrom(r.first);
            endRange.copyFrom(r.second);
        } else if (periodMode == 5) {
            Pair<CalendarDate, CalendarDate> r = yearRange(startRange.plusYears(sign));
            startRange.copyFrom(r.first);
            endRange.copyFrom(r.second);
        }
        // Reset even in modes 6 and 7, where the dates did not move.
        loadTick = 0;
    }

    /**
     * Accepts 0 to 8 and throws otherwise. It returns true only on an actual change, which lets
     * DefaultStatsList persist just real changes.
     */
    public boolean setDataMode(int dm) {
        if (dm < 0 || dm > 8) throw new RuntimeException("StatsList setData incorrect data mode " + dm);
        if (dataMode != dm) {
            dataMode = dm;
            return true;
        }
        return false;
    }

    /**
     * Accepts 0 to 2 and throws otherwise, returning true only when the value changed.
     */
    public boolean setDisplayMode(int dm) {
        if (dm < 0 || dm > 2) throw new RuntimeException("StatsList setData incorrect display mode " + dm);
        if (displayMode != dm) {
            displayMode = dm;
            return true;
        }
        return false;
    }

    private static Pair<CalendarDate, CalendarDate> weekRange(CalendarDate date) {
        return new Pair<>(date.startOfWeek(), date.endOfWeek());
    }

    private static Pair<CalendarDate, CalendarDate> monthRange(CalendarDate date) {
        return new Pair<>(date.startOfMonth(), date.endOfMonth());
    }

    private static Pair<CalendarDate, CalendarDate> yearRange(CalendarDate date) {
        return new Pair<>(date.startOfYear(), date.endOfYear());
    }

    /**
     * The loading flag guards against re-entry and is shared with processData, so neither runs
     * while the other is in progress. The limits come from the loaded history and fall back to
     * a_2.today when it is empty.
     */
    public final void loadData() {
        if (loading) return;
        loading = true;
        long startTime = AppPreferences.profilePerformance ? System.nanoTime() : 0;

        // History is loaded for the range start before first and current are read for the limits.
        TimeslotHistory.loadDaysBefore(startRange.toInt());
        if (TimeslotHistory.first != null) startLimits.setFromInt(TimeslotHistory.first.day);
        else startLimits.copyFrom(a_2.today);
        if (TimeslotHistory.current != null) endLimits.setFromInt(TimeslotHistory.current.day);
        else endLimits.copyFrom(a_2.today);
        // Modes 0, 2 and 8 share the group-and-activity breakdown; processData later treats 2 and
        // 8 differently.
        if (dataMode == 0 || dataMode == 2 || dataMode == 8) {
            data = TimeslotMaps.getDurationsByGroupAndActivity(startRange, endRange, true);
        } else if (dataMode == 1) {
            data = TimeslotMaps.getDurationsByOwnerAndActivity(startRange, endRange, true);
        } else if (dataMode == 4) {
            data = TimeslotMaps.getDurationsByDevice(startRange, endRange, true);
        } else if (dataMode == 3) {
            data = TimeslotMaps.getDurationsByDeviceKey(startRange, endRange, true);
        } else if (dataMode == 5) {
            data = TimeslotMaps.getDurationsBySourceAndActivity(startRange, endRange, true);
            // Mode 5 also stores a points total for the same range.
            summaryValue = TimeslotMaps.getTotalPointsBetween(startRange, endRange);
        } else if (dataMode == 6) {
            data = loadChartData(startRange, endRange);
            // In chart and custom modes the limits follow the selected range rather than the
            // history, so dayCount is based on the range itself.
            startLimits.copyFrom(startRange);
            endLimits.copyFrom(endRange);
        } else if (dataMode == 7) {
            data = loadCustomData(startRange, endRange);
            startLimits.copyFrom(startRange);
            endLimits.copyFrom(endRange);
        }
        // startTime is only meaningful when profiling is on, which is the same condition tested
        // here.
        if (AppPreferences.profilePerformance) EventQueue.recordTimedEvent("StatsList.loadData", System.nanoTime() - startTime);
        loading = false;
    }

    /**
     * Sorts with StatsEntryComparator, which puts negative keys first and orders each side by
     * value, highest first. The result is a new LinkedHashMap that keeps that order. For example,
     * {5:10, -4:1, 7:30, -2:0} becomes -4:1, -2:0, 7:30, 5:10.
     */
    private static LinkedHashMap<Long, Long> sortEntries(LinkedHashMap<Long, Long> map) {
        List<Object> entries = new LinkedList<>(map.entrySet());
        Collections.sort(entries, new StatsEntryComparator());
        LinkedHashMap<Long, Long> result = new LinkedHashMap<>(map.size());
        for (Object entry : entries) {
            Map.Entry<Long, Long> e = (Map.Entry<Long, Long>)entry;
            result.put(e.getKey(), e.getValue());
        }
        return result;
    }

    /**
     * Always returns outer key 0. With a null date that entry is an empty map and slotCounts is
     * left as it was. Otherwise items of stats type 0 are summed per activity, and items of type 1
     * are only counted.
     */
    private LinkedHashMap<Long, LinkedHashMap<Long, Long>> loadChartData(CalendarDate start, CalendarDate end) {
        LinkedHashMap<Long, LinkedHashMap<Long, Long>> result = new LinkedHashMap<>();
        result.put(0L, new LinkedHashMap<Long, Long>());
        if (start == null || end == null) return result;
        long startTime = start.toDate().getTime();
        // The end bound is the start of the day after end, so the whole last day is included.
        long endTime = end.toNextDayDate().getTime();
        List<DetailedStatsItem> dbItems = DetailedStats.getStatsBetween(startTime, endTime, 0);
        List<DetailedStatsItem> placeItems = DetailedStats.getStatsBetween(startTime, endTime, 1);

        LinkedHashMap<Long, Long> values = new LinkedHashMap<>();
        slotCounts = new LinkedHashMap<>();
        for (DetailedStatsItem item : dbItems) {
            // For example, two items for activity 3 lasting 60000 and 30000 ms give values 3 =
            // 90000 and slotCounts 3 = 2.
            long duration = item.endTime - item.startTime;
            if (values.containsKey(item.activityId)) duration += values.get(item.activityId);
            long count = 1;
            if (slotCounts.containsKey(item.activityId)) count += slotCounts.get(item.activityId);
            values.put(item.activityId, duration);
            slotCounts.put(item.activityId, count);
        }

        long placeCount = 0;
        for (DetailedStatsItem item : placeItems) ++placeCount;
        long totalDuration = 0;
        for (Map.Entry<Long, Long> e : values.entrySet()) totalDuration += e.getValue();
        // Marker entries are added only when there is something to report. Their negative keys
        // make sortEntries place them ahead of activity entries.
        if (totalDuration > 0) {
            values.put(-4L, 1L);
            slotCounts.put(-4L, totalDuration);
        }
        if (placeCount > 0) {
            values.put(-2L, 0L);
            slotCounts.put(-2L, placeCount);
        }
        result.put(0L, values);
        return result;
    }

    /**
     * Same accumulation as loadChartData but for stats type 2, with counts in customCounts and no
     * place marker.
     */
    private LinkedHashMap<Long, LinkedHashMap<Long, Long>> loadCustomData(CalendarDate start, CalendarDate end) {
        LinkedHashMap<Long, LinkedHashMap<Long, Long>> result = new LinkedHashMap<>();
        result.put(0L, new LinkedHashMap<Long, Long>());
        if (start == null || end == null) return result;
        long startTime = start.toDate().getTime();
        long endTime = end.toNextDayDate().getTime();
        List<DetailedStatsItem> dbItems = DetailedStats.getStatsBetween(startTime, endTime, 2);

        LinkedHashMap<Long, Long> values = new LinkedHashMap<>();
        customCounts = new LinkedHashMap<>();
        for (DetailedStatsItem item : dbItems) {
            long duration = item.endTime - item.startTime;
            if (values.containsKey(item.activityId)) duration += values.get(item.activityId);
            long count = 1;
            if (customCounts.containsKey(item.activityId)) count += customCounts.get(item.activityId);
            values.put(item.activityId, duration);
            customCounts.put(item.activityId, count);
        }
        long totalDuration = 0;
        for (Map.Entry<Long, Long> e : values.entrySet()) totalDuration += e.getValue();
        if (totalDuration > 0) {
            values.put(-4L, 1L);
            customCounts.put(-4L, totalDuration);
        }
        result.put(0L, values);
        return result;
    }

    /**
     * With sort false, the existing durations keys are reused with values zeroed, so the previous
     * order holds and keys absent from data stay at 0. With sort true or no durations yet,
     * durations is rebuilt and then sorted by value.
     */
    public final void processData(boolean sort) {
        if (loading) return;
        loading = true;
        long startTime = AppPreferences.profilePerformance ? System.nanoTime() : 0;
        maxValue = -1;
        maxDuration = -1;
        itemCount = 0;
        totalDuration = 0;
        if (sort || durations == null) durations = new LinkedHashMap<>();
        else for (Map.Entry<Long, Long> entry : durations.entrySet()) entry.setValue(0L);
        LinkedHashMap<Long, Long> groups = null;
        // Modes 2 and 8 collect inner entries into one flat map that later replaces data.
        if (dataMode == 2 || dataMode == 8) groups = new LinkedHashMap<>();
        for (Map.Entry<Long, LinkedHashMap<Long, Long>> e : data.entrySet()) {
            long key = e.getKey();
            long value = 0;
            LinkedHashMap<Long, Long> subList = e.getValue();
            if (subList != null) {
                for (Map.Entry<Long, Long> subE : subList.entrySet()) {
                    long subValue = subE.getValue();
                    if (groups != null) {
                        // Because && binds tighter than ||, mode 2 takes entries from every outer
                        // key and mode 8 only from the outer key equal to groupId. In mode 8 the
                        // other keys therefore total 0.
                        if (dataMode == 2 || dataMode == 8 && key == groupId) {
                            groups.put(subE.getKey(), subValue);
                            value += subValue;
                            if (subValue > maxDuration) maxDuration = subValue;
                        }
                    } else {
                        value += subValue;
                        if (subValue > maxDuration) maxDuration = subValue;
                    }
                }
            } else subList = new LinkedHashMap<>();
            // Chart and custom modes need the marker-first order of sortEntries; all other modes
            // sort by value through StringMathUtil.
            if (dataMode == 6) subList = sortEntries(subList);
            else if (dataMode == 7) subList = sortEntries(subList);
            else subList = StringMathUtil.sortByValueDesc(subList);
            // Replacing the value of an existing key is not a structural change, so the entrySet
            // loop goes on undisturbed and the LinkedHashMap key order is kept.
            data.put(key, subList);
            durations.put(key, value);
            // Counts every inner entry, including the negative marker keys in modes 6 and 7.
            itemCount += subList.size();
            totalDuration += value;
            if (value > maxValue) maxValue = value;
        }
        if (sort) durations = StringMathUtil.sortByValueDesc(durations);
        // Modes 2 and 8 collapse to a single outer key 0 holding the sorted flat map and the
        // overall total. For example, mode 8 with groupId 5 leaves data as {0: group 5's
        // activities} and durations as {0: their sum}.
        if (dataMode == 2 || dataMode == 8) {
            groups = StringMathUtil.sortByValueDesc(groups);
            durations.clear();
            durations.put( 0L, totalDuration);
            data.clear();
            data.put(0L, groups);
        }
        // Always 1 in modes 2 and 8 after the collapse.
        entryCount = durations.size();
        empty = totalDuration == 0;
        // Mode 0 and mode 2 turn total milliseconds into days, so 43200000 ms gives 0.5. Other
        // modes count the limit span with both end days included.
        if (CalendarDate.areEqual(startRange, endRange)) dayCount = 1;
        else if (dataMode == 2 || dataMode == 0) dayCount = totalDuration / 86400000f;
        else dayCount = CalendarDate.daysBetween(startLimits, endLimits) + 1;
        loading = false;
        if (AppPreferences.profilePerformance) EventQueue.recordTimedEvent("StatsList.processData", System.nanoTime() - startTime);
    }

    /**
     * Maps a ratio to a text size in steps of 0.2, 0.15, 0.1 and 0.05, with any lower or negative
     * ratio getting 14. Display mode 2 uses 24 and 21 for the top two steps. For example, 0.12
     * gives 18 in every mode.
     */
    public final float chooseTextSize(float ratio) {
        if (displayMode == 0 || displayMode == 1) {
            if (ratio >= 0.2) return 22f;
            else if (ratio >= 0.15) return 20f;
            else if (ratio >= 0.1) return 18f;
            else if (ratio >= 0.05) return 16f;
            else return 14f;
        } else {
            if (ratio >= 0.2) return 24f;
            else if (ratio >= 0.15) return 21f;
            else if (ratio >= 0.1) return 18f;
            else if (ratio >= 0.05) return 16f;
            else return 14f;
        }
    }

    /**
     * Modes 1 to 3 show the two day numbers and the end month, so days 29 and 4 with end month
     * index 0 give "29-4 January". Mode 4 shows the month name, mode 5 the year, and modes 6 and 7
     * their fixed names.
     */
    public final String getPeriodLabel() {
        if (periodMode == 0) {
            return TimeFormat.formatDate(startRange.toDate());
        }
        if (periodMode == 1) {
            return startRange.day + "-" + endRange.day + " " + getMonthName(endRange.month);
        } else if (periodMode == 2) {
            return startRange.day + "-" + endRange.day + " " + getMonthName(endRange.month);
        } else if (periodMode == 3) {
            return startRange.day + "-" + endRange.day + " " + getMonthName(endRange.month);
        } else if (periodMode == 4) {
            return getMonthName(startRange.month);
        } else if (periodMode == 5) {
            return Integer.toString(startRange.year);
        } else if (periodMode == 6) {
            return periodNames.get(periodMode);
        } else if (periodMode == 7) {
            return periodNames.get(periodMode);
        } else new StringBuilder(" currentMod does not equal an expected value, current value is : ").append(periodMode);
        return null;
    }

    static {
        // The keys follow the period mode numbering; buildPeriods and getPeriodLabel look names up
        // by mode.
        periodNames = new HashMap<>(8);
        periodNames.put(0, "Day");
        periodNames.put(1, "Week");
        periodNames.put(2, "Work week");
        periodNames.put(3, "Week-end");
        periodNames.put(4, "Month");
        periodNames.put(5, "Year");
        periodNames.put(6, "All history");
        periodNames.put(7, "Custom");
    }
}
