/*
 * Computes statistics over the chain of timeslots that starts at TimeslotHistory.current and runs
 * back through each slot's previous link. Most methods walk this chain from newest to oldest and
 * sum slot durations into maps keyed by activity label, day, group, device, place or owner. One
 * method instead measures how many minutes matching past slots overlap a time-of-day window around
 * a given slot. Three methods return the percentage of duration spent in certain off states. A
 * text dump turns the day maps into readable lines, and a last method sums the adjust values of
 * slots in a day range.
 */
package com.galvivo.service2;

import android.arch.lifecycle.v;

import android.support.design.b.a_2;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.PlaceStore;
import com.galvivo.display.Aggregator;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Place;
import com.galvivo.model.TimeSlot;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds only static methods and one static logger, so callers use it without creating an instance;
 * every method reads the shared chain that starts at TimeslotHistory.current.
 */
public final class TimeslotMaps {
    /**
     * Logger tagged "Ts HMaps", created once when the class is initialised and shared by every
     * call.
     */
    private static ErrorLogger log = a_2.crashLogger.getErrorLogger("Ts HMaps");


    /**
     * Sums duration per label for slots whose day lies between d1 and d2, both ends included,
     * skipping off slots and slots with a negative duration. When a slot has a second label, the
     * same duration is also added under that label, so the values can add up to more than the real
     * time: a 30-unit slot with label 5 and second label 9 adds 30 to both keys.
     */
    public static LinkedHashMap<Long, Long> getDurationsByActivity(CalendarDate d1, CalendarDate d2,
                                                                   boolean includeOff) {
        // Called on the newest slot before any duration is read, so the open slot is measured
        // against today's key before the walk sums it.
        TimeslotHistory.current.computeDuration(a_2.todayKey);

        // Converts both dates to day numbers, the same scale as ts.day, so plain int comparisons
        // decide range membership.
        int day1 = d1.toInt();
        int day2 = d2.toInt();

        // Because the walk runs from newest to oldest, the LinkedHashMap keeps labels in the order
        // of their most recent use in the range.
        LinkedHashMap<Long, Long> results = new LinkedHashMap<Long, Long>(32);

        TimeSlot ts = TimeslotHistory.current;
        while (ts != null) {
            // A day before day1 means the walk has passed the start of the range; this slot is not
            // counted, and it ends the loop at the bottom. A day after day2 only skips the slot,
            // and the walk goes on.
            boolean outsideTime = ts.day < day1;
            boolean outsideTime2 = ts.day > day2;
            boolean isOff = ts.isOff();
            if (!isOff) {
                // Negative durations are never added to the totals; such a slot only builds a
                // message string.
                if (ts.duration < 0) {
                    String error = "Error with duration " + ts.duration + " for activity " +
                            ts.labelId + " / " + new Date(ts.start).toString();
                } else if (!outsideTime&& !outsideTime2) {
                    // find or create value for duration of this activity in the map
                    Long l = results.get(ts.labelId);
                    // Adds to an existing total, or starts a new entry with this slot's duration
                    // when the label is missing.
                    if (l != null) {
                        results.put(ts.labelId, l + ts.duration);
                    } else {
                        results.put(ts.labelId, ts.duration);
                    }

                    // add extra durations if second activity defined
                    if (ts.secondLabelId != 0) {
                        // Credits the second label with the full duration of the slot as well, not
                        // a share of it.
                        l = results.get(ts.secondLabelId);
                        if (l != null) {
                            results.put(ts.secondLabelId, l + ts.duration);
                        } else {
                            results.put(ts.secondLabelId, ts.duration);
                        }
                    }
                }
            }

            // go backward in time, stopping after the first timeslot before the range
            ts = outsideTime ? null : ts.previous;
        }

        // Empty when no slot in the range is on or has a non-negative duration.
        return results;
    }

    /**
     * Returns, per label, the milliseconds that past slots of the same kind as ts0 (same appId,
     * titleId and moveType) spent inside a time-of-day window that runs from minLo before to minHi
     * after ts0's start. It looks back `days` days and counts only slots with a non-zero label
     * that are neither phone nor computer slots and whose label ActivityCache reports as
     * available.
     */
    public static LinkedHashMap<Long, Long> getOverlapMinutesByActivity(TimeSlot ts0, int minLo,
                                                                        int minHi, int days) {
        // Called with the day that lies `days` days before today, the same span the walk below
        // covers, before the chain is read.
        TimeslotHistory.loadDaysBefore(a_2.today.minusDays(days).toInt());
        TimeslotHistory.current.computeDuration(a_2.todayKey);

        // Builds the window on a 1440-step day, so the code treats secondsOfDay as minutes of the
        // day. Example: start 600, minLo 30, minHi 60 gives the window 570 to 660.
        int min1 = ts0.secondsOfDay - minLo;
        int min2 = ts0.secondsOfDay + minHi;

        boolean wrapOverMidnight = false;
        // A window that starts before midnight moves its low end into the previous day. Example:
        // start 10 and minLo 30 give -20, which becomes 1420, so min1 is greater than min2.
        if (min1 < 0) {
            min1 += 1440;
            wrapOverMidnight = true;
        }

        // Only values above 1440 wrap; exactly 1440 stays as it is and leaves the window
        // unwrapped.
        if (min2 > 1440 ) {
            min2 -= 1440;
            wrapOverMidnight = true;
        }

        // Oldest start time the walk still counts: `days` whole days of 86400000 ms each before
        // ts0 started.
        long startTime = ts0.start - days * 86400000L;

        LinkedHashMap<Long, Long> results = new LinkedHashMap<Long, Long>(16);

        TimeSlot ts = TimeslotHistory.current;
        while (ts != null) {

            // The rowId test keeps ts0 itself out of its own totals.
            boolean sameActivity = ts.appId == ts0.appId
                    && ts.titleId == ts0.titleId
                    && ts.moveType == ts0.moveType
                    && ts.rowId != ts0.rowId;

            int s1 = ts.secondsOfDay;
            // A slot ends where its newer neighbour begins; the newest slot has no next, so its
            // end time is converted to a minute of the day with its own offset.
            int s2 = ts.next != null ? ts.next.secondsOfDay
                    : TimeFormat.minuteOfDay(ts.getEndTime(a_2.todayKey), ts.offset);

            // overlap in minutes between the timeslot and the window around ts0
            int d = 0;
            // With a wrapped window, a minute is inside unless it falls strictly between min2 and
            // min1. Example: min1 1420 and min2 70, with a slot from 1430 to 100; 1430 is inside
            // and 100 is not, so the next branch runs.
            if (wrapOverMidnight) {
                // the window wraps over midnight: inside means not between min2 and min1
                boolean s1Inside = !(s1 < min1 && s1 > min2);
                boolean s2Inside = !(s2 < min1 && s2 > min2);
                if (s1Inside && s2Inside) {
                    d = s2 - s1;
                } else if (s1Inside) {
                    // Measures from s1 up to the window's end, adding 1440 when that end lies
                    // after midnight. In the example, 70 is less than 1430, so d = 70 - 1430 +
                    // 1440 = 80: ten minutes before midnight plus seventy after.
                    d = min2 >= s1 ? min2 - s1 : min2 - s1 + 1440;
                } else if (s2Inside) {
                    // Mirror case: measures from the window's start up to s2, crossing midnight
                    // when s2 lies before min1.
                    d = s2 >= min1 ? s2 - min1 : s2 - min1 + 1440;
                }
            } else {
                // With an unwrapped window, the ends are compared directly. Example: window 570 to
                // 660 and a slot from 550 to 620; only s2 is inside, so d = 620 - 570 = 50.
                boolean s1Inside = s1 >= min1 && s1 <= min2;
                boolean s2Inside = s2 >= min1 && s2 <= min2;
                if (s1Inside && s2Inside) {
                    d = s2 - s1;
                } else if (s1Inside) {
                    d = min2 - s1;
                } else if (s2Inside) {
                    d = s2 - min1;
                } else if (s1 < min1 && s2 > min2) {
                    // Only this branch handles a slot that covers the whole window on both sides;
                    // it counts the full window length.
                    d = min2 - min1;
                }
            }
            // Converts minutes to milliseconds; the example's 50 minutes becomes 3,000,000.
            long minutes = d * 60000L;

            if (sameActivity && minutes > 0 && ts.labelId != 0) {

                // Only slots that are neither phone nor computer slots count, and only labels that
                // ActivityCache reports as available.
                if (!ts.isPhone && !ts.isComputer && ActivityCache.isAvailable(ts.labelId)) {
                    Long l = results.get(ts.labelId);
                    if (l != null) {
                        results.put(ts.labelId, l + minutes);
                    } else {
                        results.put(ts.labelId, minutes);
                    }
                }
            }

            // go backward in time, stopping after the first timeslot before the start time
            ts = ts.start < startTime ? null : ts.previous;
        }

        // Map of label to overlap milliseconds, in the order each label was first met going back
        // in time.
        return results;
    }


    /**
     * Same range walk, filters and second-label rule as getDurationsByActivity, but the totals are
     * split per day first. The outer map is keyed by ts.day and each inner map by label; both are
     * HashMaps, so their order carries no meaning.
     */
    @Deprecated
    public static Map<Integer, Map<Long, Long>> getDurationsByDayAndActivity(CalendarDate d1, CalendarDate d2,
                                                                             boolean includeOff) {

        TimeslotHistory.current.computeDuration(a_2.todayKey);

        int day1 = d1.toInt();
        int day2 = d2.toInt();

        Map<Integer, Map<Long, Long>> results = new HashMap<Integer, Map<Long, Long>>(32);

        TimeSlot ts = TimeslotHistory.current;
        while (ts != null) {
            boolean outsideTime = ts.day < day1;
            boolean outsideTime2 = ts.day > day2;
            boolean isOff = ts.isOff();
            if (!isOff) {
                if (ts.duration < 0) {
                    String error = "Error with duration " + ts.duration + " for activity " +
                            ts.labelId + " / " + new Date(ts.start).toString();
                } else if (!outsideTime && !outsideTime2) {
                    // find or create map for this day
                    Map<Long, Long> dayMap = results.get(ts.day);
                    // A day map is created only when a slot on that day passes every filter, so
                    // days with nothing to count are absent from the result, not empty.
                    if (dayMap == null) {
                        dayMap = new HashMap<Long, Long>();
                        results.put(ts.day, dayMap);
                    }


                        // find or create value for duration of this activity in the map
                    Long l = dayMap.get(ts.labelId);
                    // A missing label starts from zero, which gives the same result as the
                    // put-or-add form used in the other methods.
                    if (l == null) { l = 0L; }
                    dayMap.put(ts.labelId, l + ts.duration);

                        // add extra durations if second activity defined
                    if (ts.secondLabelId != 0) {
                        l = dayMap.get(ts.secondLabelId);
                        if (l == null) { l = 0L; }
                        dayMap.put(ts.secondLabelId, l + ts.duration);
                    }
                }
            }

            // go backward in time, stopping after the first timeslot before the range
            ts = outsideTime ? null : ts.previous;
        }

        return results;
    }
    /**
     * Generic form of the per-day, per-label walk. The Aggregator decides what is kept for each
     * label: identity() seeds a new entry and accumulate() folds in the whole slot. A Long sum of
     * durations reproduces getDurationsByDayAndActivity.
     */
    public static <T> Map<Integer, Map<Long, T>> aggregateByDayAndActivity(CalendarDate d1, CalendarDate d2,
                                                               boolean includeOff, Aggregator<T> aggr) {

        TimeslotHistory.current.computeDuration(a_2.todayKey);

        int day1 = d1.toInt();
        int day2 = d2.toInt();

        Map<Integer, Map<Long, T>> results = new HashMap<Integer, Map<Long, T>>(32);

        TimeSlot ts = TimeslotHistory.current;
        while (ts != null) {
            boolean outsideTime = ts.day < day1;
            boolean outsideTime2 = ts.day > day2;
            boolean isOff = ts.isOff();
            if (!isOff) {
                if (ts.duration < 0) {
                    String error = "Error with duration " + ts.duration + " for activity " +
                            ts.labelId + " / " + new Date(ts.start).toString();
                } else if (!outsideTime && !outsideTime2) {
                    // find or create map for this day
                    Map<Long, T> dayMap = results.get(ts.day);
                    if (dayMap == null) {
                        dayMap = new HashMap<Long, T>();
                        results.put(ts.day, dayMap);
                    }


                    // find or create value for duration of this activity in the map
                    T l = dayMap.get(ts.labelId);
                    // identity() is called once per new day and label pair, so it must return a
                    // fresh starting value whenever accumulate might change what it is given.
                    if (l == null) { l = aggr.identity(); }
                    dayMap.put(ts.labelId, aggr.accumulate(l, ts));

                    // add extra durations if second activity defined
                    if (ts.secondLabelId != 0) {
                        l = dayMap.get(ts.secondLabelId);
                        if (l == null) { l = aggr.identity(); }
                        dayMap.put(ts.secondLabelId, aggr.accumulate(l, ts));
                    }

                }
            }

            // go backward in time, stopping after the first timeslot before the range
            ts = outsideTime ? null : ts.previous;
        }

        return results;
    }

    /**
     * Like aggregateByDayAndActivity, but the inner maps are keyed by a group key instead of the
     * label itself. Several labels that share a parent are merged into one entry.
     */
    public static <T> Map<Integer, Map<Long, T>> aggregateByDayAndActivityKey(CalendarDate d1, CalendarDate d2,
                                                                       boolean includeOff, Aggregator<T> aggr) {

        TimeslotHistory.current.computeDuration(a_2.todayKey);

        int day1 = d1.toInt();
        int day2 = d2.toInt();

        Map<Integer, Map<Long, T>> results = new HashMap<Integer, Map<Long, T>>(32);

        TimeSlot ts = TimeslotHistory.current;
        while (ts != null) {
            boolean outsideTime = ts.day < day1;
            boolean outsideTime2 = ts.day > day2;
            boolean isOff = ts.isOff();
            if (!isOff) {
                if (ts.duration < 0) {
                    String error = "Error with duration " + ts.duration + " for activity " +
                            ts.labelId + " / " + new Date(ts.start).toString();
                } else if (!outsideTime && !outsideTime2) {
                    // A non-zero customTime takes the place of the group key; otherwise the
                    // label's parent from ActivityCache is used.
                    long aKey = ts.customTime != 0 ? ts.customTime
                            : ActivityCache.getParentId(ts.labelId);

                    // find or create map for this day
                    Map<Long, T> dayMap = results.get(ts.day);
                    if (dayMap == null) {
                        dayMap = new HashMap<Long, T>();
                        results.put(ts.day, dayMap);
                    }

                    // find or create value for duration of this activity in the map
                    T l = dayMap.get(aKey);
                    if (l == null) { l = aggr.identity(); }
                    dayMap.put(aKey, aggr.accumulate(l, ts));

                    // add extra durations if second activity defined
                    if (ts.secondLabelId != 0) {
                        // The second label is always grouped by its parent id, even when
                        // customTime is set for the slot.
                        aKey = ActivityCache.getParentId(ts.secondLabelId);
                        l = dayMap.get(aKey);
                        if (l == null) { l = aggr.identity(); }
                        dayMap.put(aKey, aggr.accumulate(l, ts));
                    }

                }
            }

            // go backward in time, stopping after the first timeslot before the range
            ts = outsideTime ? null : ts.previous;
        }

        return results;
    }

    /**
     * Renders a day map as text: a "Day N" line for each day, followed by one indented line per
     * entry with the ActivityCache key, the id and the combined value. Long values are shown
     * through TimeFormat.formatDuration and other values through toString, so the map from any
     * Aggregator can be printed. An empty map gives an empty string.
     */
    public static <T> String describeDayMap(Map<Integer,Map<Long,T>> map) {
        String ret = "";
        for (Map.Entry<Integer, Map<Long, T>> mapEntry : map.entrySet()) {
            ret += "Day " + mapEntry.getKey() + "\n";
            Map<Long, T> aMap = mapEntry.getValue();
            for (Map.Entry<Long,T> entry : aMap.entrySet()) {
                long aId = entry.getKey();
                T aggr = entry.getValue();
                // The check happens per value at run time, because the type parameter T is erased
                // and cannot be tested directly.
                String aggregatedView = (aggr instanceof Long)
                        ? TimeFormat.formatDuration(((Long) aggr).longValue(), false)
                        : aggr.toString();
                ret += "    activity " + ActivityCache.getKey(aId) + " with id " + aId +
                        ", combined " + aggregatedView + "\n";
            }
        }
        // Built by repeated string concatenation, so the cost grows with the size of the map.
        return ret;


    }

    /**
     * Walks back from ts through every older slot, with no date limit, and returns the share of
     * total duration, from 0 to 100, that lies in off slots whose offReason equals the given one.
     * All other slots, on or off, form the remainder. The variables named onDuration and
     * offDuration hold these two sums.
     */
    public static double getOnPercentForState(TimeSlot ts, int offReason) {
        TimeslotHistory.current.computeDuration(a_2.todayKey);

        double percent;
        long offDuration = 0L;
        long onDuration = 0L;
        // go backward in time
        while (ts != null) {
            boolean isOff = ts.isOff();
            // Matching off slots go into onDuration, the value that becomes the numerator below.
            if (isOff && ts.offReason == offReason) {
                onDuration += ts.duration;
            } else {
                offDuration += ts.duration;
            }

            ts = ts.previous;
        }
        // The +1 keeps the division defined when every duration is zero: an empty chain gives 0 /
        // 1 = 0. Example: matching 300 and other 700 give 30000 / 1001, about 29.97.
        percent = onDuration * 100.0 / (offDuration + onDuration + 1);
        String strStats = String.format("on=%s;off=%s;res=%s", offDuration, onDuration, percent);
        return percent;
    }

    /**
     * Same walk and formula as getOnPercentForState, but the offReason parameter is not used. The
     * numerator counts off slots whose reason is anything other than 4, and the denominator counts
     * all slots.
     */
    public static double getOnPercentExcludingState(TimeSlot ts, int offReason) {
        TimeslotHistory.current.computeDuration(a_2.todayKey);

        double percent;
        long offDuration = 0L;
        long onDuration = 0L;
        // go backward in time; off state 4 is counted with the rest
        while (ts != null) {
            boolean isOff = ts.isOff();
            // Off slots with reason 4 fall to the else branch and join the on slots in the
            // remainder.
            if (isOff && ts.offReason != 4) {
                onDuration += ts.duration;
            } else {
                offDuration += ts.duration;
            }

            ts = ts.previous;
        }
        percent = onDuration * 100.0 / (offDuration + onDuration + 1);
        String strStats = String.format("on=%s;off=%s;res=%s", offDuration, onDuration, percent);
        return percent;
    }

    /**
     * Returns the percentage of the chain's total duration spent in off timeslots.
     * @param ts the most recent timeslot to start from
     * @return A number between 0 and 100.
     */
    public static double getOnPercent(TimeSlot ts) {
        // Walks from ts through every older slot with no date limit. The returned share is
        // offDuration over the whole, matching the doc comment above rather than the method's
        // name.
        TimeslotHistory.current.computeDuration(a_2.todayKey);

        double percent;
        long offDuration = 0L;
        long onDuration = 0L;
        // go backward in time
        while (ts != null) {
            boolean isOff = ts.isOff();
            if (isOff) {
                offDuration += ts.duration;
            } else {
                onDuration += ts.duration;
            }

            ts = ts.previous;
        }
        // Example: on 900 and off 100 give 10000 / 1001, about 9.99; the +1 keeps the result just
        // under the exact share.
        percent = offDuration * 100.0 / (onDuration + offDuration + 1);
        String strStats = String.format("on=%s;off=%s;res=%s", onDuration, offDuration, percent);
        return percent;
    }

    /**
     * Two-level totals for the d1 to d2 range: the outer key is a group key, either the slot's
     * non-zero customTime or its label's parent, and the inner key is the label. When includeOff
     * is true, off slots are counted too.
     */
    public static LinkedHashMap<Long, LinkedHashMap<Long, Long>> getDurationsByGroupAndActivity(
            CalendarDate d1, CalendarDate d2,
            boolean includeOff) {

        TimeslotHistory.current.computeDuration(a_2.todayKey);

        int day1 = d1.toInt();
        int day2 = d2.toInt();

        LinkedHashMap<Long, LinkedHashMap<Long, Long>> results =
                new LinkedHashMap<Long, LinkedHashMap<Long, Long>>(32);

        TimeSlot ts = TimeslotHistory.current;
        while (ts != null) {
            boolean outsideTime = ts.day < day1;
            boolean outsideTime2 = ts.day > day2;
            // includeOff forces isOff to false, so off slots pass the filter instead of being
            // skipped.
            boolean isOff = includeOff ? false : ts.isOff();
            if (!isOff) {
                if (ts.duration < 0) {
                    // A negative duration only reads a flag; the slot adds nothing.
                    boolean logError = TimeslotHistory.LOG_LAST_ERROR;
                } else if (!outsideTime && !outsideTime2) {
                    // Same group-key rule as aggregateByDayAndActivityKey: customTime wins when it
                    // is non-zero.
                    long ancestorId = ts.customTime != 0 ? ts.customTime : ActivityCache.getParentId(ts.labelId);

                    // find or create map for this group
                    LinkedHashMap<Long, Long> groupMap = results.get(ancestorId);
                    if (groupMap == null) {
                        groupMap = new LinkedHashMap<Long, Long>();
                        results.put(ancestorId, groupMap);
                    }

                    // find or create value for duration of this activity in the map
                    Long l = groupMap.get(ts.labelId);
                    if (l != null) {
                        groupMap.put(ts.labelId, l + ts.duration);
                    } else {
                        groupMap.put(ts.labelId, ts.duration);
                    }

                    // add extra durations if second activity defined, in its own group
                    if (ts.secondLabelId != 0) {
                        // The second label is filed under its own parent's group, which may differ
                        // from the first label's group, and customTime is not used for it.
                        ancestorId = ActivityCache.getParentId(ts.secondLabelId);
                        groupMap = results.get(ancestorId);
                        if (groupMap == null) {
                            groupMap = new LinkedHashMap<Long, Long>();
                            results.put(ancestorId, groupMap);
                        }
                        // find or create value for duration of this activity in the map
                        l = groupMap.get(ts.secondLabelId);
                        if (l != null) {
                            groupMap.put(ts.secondLabelId, l + ts.duration);
                        } else {
                            groupMap.put(ts.secondLabelId, ts.duration);
                        }
                    }
                }
            }

            // go backward in time, stopping after the first timeslot before the range
            ts = outsideTime ? null : ts.previous;
        }

        return results;
    }


    /**
     * Totals per appId for the d1 to d2 range, counting only slots with appId of 0 or more. Off
     * slots are included, because this method never checks isOff. When PlaceStore has a place for
     * the appId with a non-zero rooms value, the inner map is keyed by titleId; otherwise all of
     * that appId's time is pooled under the key -1.
     */
    public static LinkedHashMap<Long, LinkedHashMap<Long, Long>> getDurationsByDevice(CalendarDate d1, CalendarDate d2,
            boolean includeOff) {

        TimeslotHistory.current.computeDuration(a_2.todayKey);

        int day1 = d1.toInt();
        int day2 = d2.toInt();

        LinkedHashMap<Long, LinkedHashMap<Long, Long>> results =
                new LinkedHashMap<Long, LinkedHashMap<Long, Long>>(32);

        TimeSlot ts = TimeslotHistory.current;
        while (ts != null) {
            boolean outsideTime = ts.day < day1;
            boolean outsideTime2 = ts.day > day2;

            if (ts.duration < 0) {
                boolean logError = TimeslotHistory.LOG_LAST_ERROR;
            } else if (!outsideTime && !outsideTime2 && ts.appId >= 0) {
                // The place is looked up on every counted slot, so whether the inner key is
                // titleId or -1 is decided slot by slot.
                Place room = PlaceStore.getPlace(ts.appId);
                // A missing place and a place whose rooms value is 0 take the same branch.
                if (room != null && room.rooms != 0) {
                    // find or create map for this group
                    LinkedHashMap<Long, Long> groupMap = results.get(ts.appId);
                    if (groupMap == null) {
                        groupMap = new LinkedHashMap<Long, Long>();
                        results.put(ts.appId, groupMap);
                    }

                    // find or create value for duration of this activity in the map
                    Long l = groupMap.get(ts.titleId);
                    if (l != null) {
                        groupMap.put(ts.titleId, l + ts.duration);
                    } else {
                        groupMap.put(ts.titleId, ts.duration);
                    }
                } else {
                    // -1 collects the durations of devices without rooms
                    LinkedHashMap<Long, Long> groupMap = results.get(ts.appId);
                    if (groupMap == null) {
                        groupMap = new LinkedHashMap<Long, Long>();
                        results.put(ts.appId, groupMap);
                    }

                    Long l = groupMap.get(-1L);
                    if (l != null) {
                        groupMap.put(-1L, l + ts.duration);
                    } else {
                        groupMap.put(-1L, ts.duration);
                    }
                }
            }

            // go backward in time, stopping after the first timeslot before the range
            ts = outsideTime ? null : ts.previous;
        }

        return results;
    }
    /**
     * Totals per appId and then per label for the d1 to d2 range, with no filter on appId values
     * or places and no isOff check. The second label gets the same duration inside the same appId
     * map.
     */
    public static LinkedHashMap<Long, LinkedHashMap<Long, Long>> getDurationsByDeviceKey(CalendarDate d1, CalendarDate d2,
                                                                                  boolean includeOff) {

        TimeslotHistory.current.computeDuration(a_2.todayKey);

        int day1 = d1.toInt();
        int day2 = d2.toInt();

        LinkedHashMap<Long, LinkedHashMap<Long, Long>> results =
                new LinkedHashMap<Long, LinkedHashMap<Long, Long>>(32);

        TimeSlot ts = TimeslotHistory.current;
        while (ts != null) {
            boolean outsideTime = ts.day < day1;
            boolean outsideTime2 = ts.day > day2;

            if (ts.duration < 0) {
                boolean logError = TimeslotHistory.LOG_LAST_ERROR;
            } else if (!outsideTime && !outsideTime2) {
                // The appId itself is the outer key, so negative appIds get groups of their own
                // here, unlike in getDurationsByDevice.
                long key = ts.appId;

                // find or create map for this group
                LinkedHashMap<Long, Long> groupMap = results.get(key);
                if (groupMap == null) {
                    groupMap = new LinkedHashMap<Long, Long>();
                    results.put(key, groupMap);
                }

                // find or create value for duration of this activity in the map
                Long l = groupMap.get(ts.labelId);
                if (l != null) {
                    groupMap.put(ts.labelId, l + ts.duration);
                } else {
                    groupMap.put(ts.labelId, ts.duration);
                }

                // add extra durations if second activity defined
                if (ts.secondLabelId != 0) {
                    l = groupMap.get(ts.secondLabelId);
                    if (l != null) {
                        groupMap.put(ts.secondLabelId, l + ts.duration);
                    } else {
                        groupMap.put(ts.secondLabelId, ts.duration);
                    }
                }
            }

            // go backward in time, stopping after the first timeslot before the range
            ts = outsideTime ? null : ts.previous;
        }

        return results;
    }

    /**
     * Totals per moveType and then per label for the d1 to d2 range; off slots are counted only
     * when includeOff is true. Slots with a negative moveType are skipped, and slots with moveType
     * 0 pass every check but are added to no map.
     */
    public static LinkedHashMap<Long, LinkedHashMap<Long, Long>> getDurationsBySourceAndActivity(
            CalendarDate d1, CalendarDate d2,
            boolean includeOff) {

        TimeslotHistory.current.computeDuration(a_2.todayKey);

        int day1 = d1.toInt();
        int day2 = d2.toInt();

        LinkedHashMap<Long, LinkedHashMap<Long, Long>> results =
                new LinkedHashMap<Long, LinkedHashMap<Long, Long>>(32);

        TimeSlot ts = TimeslotHistory.current;
        while (ts != null) {
            boolean outsideTime = ts.day < day1;
            boolean outsideTime2 = ts.day > day2;
            boolean isOff = includeOff ? false : ts.isOff();
            if (!isOff) {
                // This method tests moveType, not duration, for the first branch, so negative
                // durations are summed like any other.
                if (ts.moveType < 0) {
                    boolean logError = TimeslotHistory.LOG_LAST_ERROR;
                } else if (!outsideTime && !outsideTime2) {
                    boolean logError = TimeslotHistory.LOG_LAST_ERROR;
                    // Only positive moveTypes become map keys; zero means the slot has no group
                    // here.
                    if (ts.moveType > 0) {
                        long location = ts.moveType;

                        // find or create map for this location
                        LinkedHashMap<Long, Long> locationMap = results.get(location);
                        if (locationMap == null) {
                            locationMap = new LinkedHashMap<Long, Long>();
                            results.put(location, locationMap);
                        }

                        // find or create value for duration of this activity in the map
                        Long l = locationMap.get(ts.labelId);
                        if (l != null) {
                            locationMap.put(ts.labelId, l + ts.duration);
                        } else {
                            locationMap.put(ts.labelId, ts.duration);
                        }

                        // add extra durations if second activity defined
                        if (ts.secondLabelId != 0) {
                            l = locationMap.get(ts.secondLabelId);
                            if (l != null) {
                                locationMap.put(ts.secondLabelId, l + ts.duration);
                            } else {
                                locationMap.put(ts.secondLabelId, ts.duration);
                            }
                        }
                    }
                }
            }

            // go backward in time, stopping after the first timeslot before the range
            ts = outsideTime ? null : ts.previous;
        }

        return results;
    }

    /**
     * Totals per processId and then per label for the d1 to d2 range, including off slots, with
     * negative durations skipped. The second label is not credited in this method.
     */
    public static LinkedHashMap<Long, LinkedHashMap<Long, Long>> getDurationsByOwnerAndActivity(
            CalendarDate d1, CalendarDate d2, boolean includeOff) {

        TimeslotHistory.current.computeDuration(a_2.todayKey);

        int day1 = d1.toInt();
        int day2 = d2.toInt();

        LinkedHashMap<Long, LinkedHashMap<Long, Long>> results =
                new LinkedHashMap<Long, LinkedHashMap<Long, Long>>(32);

        TimeSlot ts = TimeslotHistory.current;
        while (ts != null) {
            boolean outsideTime = ts.day < day1;
            boolean outsideTime2 = ts.day > day2;

            if (ts.duration < 0) {
                boolean logError = TimeslotHistory.LOG_LAST_ERROR;
            } else if (!outsideTime && !outsideTime2) {
                // online timeslots need a device, offline timeslots must have none
                if (ts.processId != 0 && (ts.isComputer || ts.isPhone) || ts.processId == 0 && !ts.isComputer && !ts.isPhone) {
                    // find or create map for this device
                    LinkedHashMap<Long, Long> locationMap = results.get(ts.processId);
                    // Slots reach this point only when processId is consistent with the flags.
                    // Example: processId 0 with isPhone set fails both halves of the check and
                    // goes to the else branch; processId 7 with isComputer set is counted under 7.
                    if (locationMap == null) {
                        locationMap = new LinkedHashMap<Long, Long>();
                        results.put(ts.processId, locationMap);
                    }

                    // find or create value for duration of this activity in the map
                    Long l = locationMap.get(ts.labelId);
                    if (l != null) {
                        locationMap.put(ts.labelId, l + ts.duration);
                    } else {
                        locationMap.put(ts.labelId, ts.duration);
                    }

                } else {
                    // Inconsistent slots only build a message naming the device and the slot; they
                    // are never added to the totals.
                    if (!ts.isComputer && !ts.isPhone) {
                        String error = "Incorrect device " + v.getDeviceNameById(ts.processId) + " for offline timeslot " +
                                ts.toDebugString();
                    } else {
                        String error = "Incorrect device " + v.getDeviceNameById(ts.processId) + " for online timeslot " +
                                ts.toDebugString();
                    }
                }
            }

            // go backward in time, stopping after the first timeslot before the range
            ts = outsideTime ? null : ts.previous;
        }

        return results;
    }

    /**
     * Label totals for the days beginDay to endDay, both included, given as plain day numbers.
     * Slots outside the range get a duration of 0 and are then dropped by the dur > 0 test, which
     * also drops slots of zero length.
     */
    public static LinkedHashMap<Long, Long> getDurationsByActivityBetween(
            int beginDay, int endDay, boolean includeOff) {

        TimeslotHistory.current.computeDuration(a_2.todayKey);

        LinkedHashMap<Long, Long> results = new LinkedHashMap<Long, Long>(32);

        TimeSlot ts = TimeslotHistory.current;
        while (ts != null) {
            boolean isOff = ts.isOff();
            if (!isOff) {
                // Setting dur to 0 outside the range keeps one set of checks for all slots; a slot
                // on endDay + 1 is skipped but the walk goes on.
                long dur = (ts.day < beginDay || ts.day > endDay) ? 0 : ts.duration;
                if (dur < 0) {
                    String error = "Error with duration " + ts.duration + " for activity " +
                            ts.labelId + " / " + new Date(ts.start).toString();
                } else if (dur > 0) {
                    // find or create value for duration of this activity in the map
                    Long l = results.get(ts.labelId);
                    if (l != null) {
                        results.put(ts.labelId, l + dur);
                    } else {
                        results.put(ts.labelId, dur);
                    }

                    // add extra durations if second activity defined
                    if (ts.secondLabelId != 0) {
                        l = results.get(ts.secondLabelId);
                        if (l != null) {
                            results.put(ts.secondLabelId, l + dur);
                        } else {
                            results.put(ts.secondLabelId, dur);
                        }
                    }
                }
            }

            // go backward in time, stopping after the first timeslot before the range
            ts = ts.day < beginDay ? null : ts.previous;
        }

        // The walk ended after the first slot whose day was before beginDay; that slot had a
        // duration of 0 and added nothing.
        return results;
    }

    /**
     * Label totals for slots that start at or after beginTime, comparing raw start values instead
     * of day numbers, so the cut can fall within a day. Off slots are skipped and the second label
     * gets the same duration.
     */
    public static LinkedHashMap<Long, Long> getDurationsByActivitySince(
            long beginTime, boolean includeOff) {

        TimeslotHistory.current.computeDuration(a_2.todayKey);

        LinkedHashMap<Long, Long> results = new LinkedHashMap<Long, Long>(32);

        TimeSlot ts = TimeslotHistory.current;
        while (ts != null) {
            boolean isOff = ts.isOff();
            if (!isOff) {
                // A slot that starts before beginTime counts 0 even when it runs past beginTime,
                // so only slots starting inside the period add their duration.
                long dur = ts.start < beginTime ? 0 : ts.duration;
                if (dur < 0) {
                    String error = "Error with duration " + ts.duration + " for activity " +
                            ts.labelId + " / " + new Date(ts.start).toString();
                } else if (dur > 0) {
                    // find or create value for duration of this activity in the map
                    Long l = results.get(ts.labelId);
                    if (l != null) {
                        results.put(ts.labelId, l + dur);
                    } else {
                        results.put(ts.labelId, dur);
                    }

                    // add extra durations if second activity defined
                    if (ts.secondLabelId != 0) {
                        l = results.get(ts.secondLabelId);
                        if (l != null) {
                            results.put(ts.secondLabelId, l + dur);
                        } else {
                            results.put(ts.secondLabelId, dur);
                        }
                    }
                }
            }

            // go backward in time, stopping after the first timeslot before the begin time
            ts = ts.start < beginTime ? null : ts.previous;
        }

        return results;
    }

    /**
     * Sums the adjust value of every slot whose day lies between cd1 and cd2, off slots included.
     * Durations are never read here, so there is no computeDuration call first; the result is 0
     * when no slot falls in the range.
     */
    public static long getTotalPointsBetween(
            CalendarDate cd1, CalendarDate cd2) {

        int day1 = cd1.toInt();
        int day2 = cd2.toInt();

        TimeSlot ts = TimeslotHistory.current;
        long results = 0;
        while (ts != null) {
            boolean outsideTime = ts.day < day1;

            // Slots after cd2 are passed over without ending the walk; only a day before cd1 stops
            // it, after that slot is skipped.
            if (!outsideTime && ts.day <= day2) {
                results += ts.adjust;
            }

            // go backward in time, stopping after the first timeslot before the range
            ts = outsideTime ? null : ts.previous;
        }
        // A long sum of adjust values, which may be negative if adjust values are.
        return results;
    }

}
