/*
 * Represents an inclusive span of calendar days and packs a pair of day integers into one long as
 * start * 100000000 + end. The long constructor unpacks that form, and encodeRange builds it after
 * setRange has checked the order. computeTotals walks day by day from start to end and maps each
 * day's integer to the encoded day, week or month that contains it. Its results are memoized per
 * frequency and endpoints in a static map shared by every caller. getLabel picks a text form from
 * the span length, and frequencyName and periodName turn numeric codes into constant-like names.
 */
package com.galvivo.model;

import com.galvivo.display.StatsList;
import com.galvivo.logging2.TimeFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Range of days; encoded as start * 100000000 + end.
 */
public class DayRange {

    /**
     * Memo for computeTotals. The key is the decimal concatenation of frequency * 10, the start
     * int and the end int; the value is the day-to-period map, handed out as the same instance on
     * every hit.
     */
    private static Map<Long, Map<Integer, Long>> cache;

    private CalendarDate start;
    private CalendarDate end;
    /**
     * Absolute number of days between start and end, so 0 means a one-day range and 7 spans eight
     * calendar days.
     */
    private int dayCount;

    static {
        android.support.design.b.a_2.crashLogger.a(DayRange.class.getSimpleName());
        cache = new HashMap<Long, Map<Integer, Long>>();
    }

    private DayRange(final CalendarDate start, final CalendarDate end) {
        setRange(start, end);
    }

    public DayRange(final long datesRange) {
        // Integer division takes the upper part and subtraction leaves the lower one. For example,
        // 1500000250 gives dayFrom 15 and dayEnd 250. The long literal makes the multiplication
        // run in long, so it does not overflow int.
        final int dayFrom = (int) (datesRange / 100000000L);
        final int dayEnd = (int) (datesRange - dayFrom * 100000000L);
        setRange(new CalendarDate(dayFrom), new CalendarDate(dayEnd));
    }

    /**
     * Chooses the form from dayCount. Zero gives one formatted day. One to seven gives a
     * day-to-day span. Eight or more gives the month name when both ends share a month, or the
     * year when they share a year.
     */
    public final String getLabel() {
        String label = "";
        if (dayCount == 0) {
            label = TimeFormat.formatDay(start.toDate());
        } else if (dayCount < 8) {
            if (start.month == end.month) {
                // Only start's day number is printed, because its month matches end's, which is
                // formatted in full.
                label = start.day + " - " + TimeFormat.formatDay(end.toDate());
            } else {
                label = TimeFormat.formatDay(start.toDate()) + " - " + TimeFormat.formatDay(end.toDate());
            }
        } else {
            if (start.month == end.month) {
                label = StatsList.getMonthName(start.month);
            } else if (start.year == end.year) {
                label = String.format("%s", start.year);
            } else {
                label = "oops";
            }
        }
        return label;
    }

    /**
     * Precondition: both dates are non-null and start is not after end; otherwise a
     * RuntimeException is thrown and no field changes. Math.abs makes dayCount non-negative
     * whatever sign daysUntil returns.
     */
    private void setRange(CalendarDate start, CalendarDate end) {
        if ((start == null || end == null) || start.isAfter(end)) {
            throw new RuntimeException("Day start can not be after end day");
        }
        this.start = start;
        this.end = end;
        dayCount = Math.abs(end.daysUntil(start));
    }

    /**
     * Public entry point; see computeTotals for the null and partial-result cases.
     */
    public static Map<Integer, Long> getDayTotals(final CalendarDate start_, final CalendarDate end_,
                                                  final int frequency) {
        return computeTotals(start_, end_, frequency, false);
    }

    /**
     * Maps each day between start_ and end_ to the encoded period (day, week or month) that contains it.
     */
    private static Map<Integer, Long> computeTotals(CalendarDate start_, final CalendarDate end_,
                                                    final int frequency, final boolean cacheNoResult) {
        Long cacheKey;
        int endInt;
        int startInt;
        Map<Integer, Long> cache;
        try {
            final int start = start_.toInt();
            final int end = end_.toInt();
            // Multiplying by 10 shifts the frequency one decimal place, so frequency 2 with start
            // 15 and end 250 gives the key string "2015250".
            final long freqComp = frequency * 10;

            cacheKey = Long.valueOf(String.format(Locale.ENGLISH, "%d%d%d", freqComp, start, end));
            // A hit returns the stored map itself, so a caller that changes it changes every later
            // result for the same key.
            if (DayRange.cache.containsKey(cacheKey)) {
                return DayRange.cache.get(cacheKey);
            }

            endInt = end_.toInt();
            startInt = start_.toInt();
            cache = new HashMap<Integer, Long>();
        } catch (Exception e) {
            return null;
        }

        try {
            // Steps one day at a time and relies on toInt growing as dates advance. When start_ is
            // after end_, the loop never runs and the empty map leads to a null return.
            while (startInt <= endInt) {
                Long range_;
                // Frequency 3 maps the day to its calendar month, 2 to its week and 1 to itself;
                // any other value throws before anything is stored.
                if (frequency == 3) {
                    range_ = encodeRange(start_.startOfMonth(), start_.endOfMonth());
                }
                else if (frequency == 2) {
                    range_ = encodeRange(start_.startOfWeek(), start_.endOfWeek());
                }
                else if (frequency == 1) {
                    range_ = encodeRange(start_, start_);
                }
                else {
                    throw new RuntimeException(String.format("Frequency %s not supported in periods", frequency));
                }
                // The key is the day's int. With frequency 1, day d maps to d * 100000000 + d.
                cache.put(startInt, range_);
                start_ = start_.plusDays(1);
                startInt = start_.toInt();
            }
            if (cache.isEmpty()) {
                return null;
            }
            // Only complete, non-empty results are memoized. A map cut short by an exception,
            // including the empty one produced by an unsupported frequency, is returned but not
            // stored.
            DayRange.cache.put(cacheKey, cache);
        } catch (Exception e) {
            // the periods collected before the failure are still returned
        }
        return cache;
    }

    /**
     * Goes through the DayRange constructor so the start-not-after-end check applies; a violation
     * throws, and computeTotals catches it.
     */
    private static Long encodeRange(CalendarDate start_, CalendarDate end_) {
        DayRange range = new DayRange(start_, end_);
        return range.start.toInt() * 100000000L + range.end.toInt();
    }

    public final CalendarDate getStart() {
        return start;
    }

    /**
     * Maps codes 1 to 3 to their names and returns "?" for anything else.
     */
    public static String frequencyName(int frequency) {
        String name = "?";
        if (frequency == 1) {
            name = "FREQUENCY_DAILY";
        } else if (frequency == 2) {
            name = "FREQUENCY_WEEKLY";
        } else if (frequency == 3) {
            name = "FREQUENCY_MONTHLY";
        }

        return name;
    }

    /**
     * Maps period codes 1 to 6 to their names and returns "?" for anything else.
     */
    public static String periodName(final int period) {
        String frequencyName = "?";
        if (period == 1) {
            frequencyName = "PERIOD_DAY_24h";
        } else if (period == 2) {
            frequencyName = "PERIOD_DAY_CALENDAR";
        } else if (period == 3) {
            frequencyName = "PERIOD_WEEK_7D";
        } else if (period == 4) {
            frequencyName = "PERIOD_WEEK_CALENDAR";
        } else if (period == 5) {
            frequencyName = "PERIOD_MONTH_30D";
        } else if (period == 6) {
            frequencyName = "PERIOD_MONTH_CALENDAR";
        }
        return frequencyName;
    }
}
