package com.galvivo.logging2;

import com.galvivo.model.CalendarDate;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time, date and duration texts, and minute-of-day arithmetic. A time-zone offset is the
 * milliseconds to add to a UTC timestamp to get local wall-clock time (TimeZone.getOffset).
 * Durations read "2h 05min", "45min" or "30s"; times are "14:05" or "2:05 PM"; days "5 Jan".
 */
public final class TimeFormat {

    public static final long SECOND = 1000L;
    public static final long MINUTE = 60 * SECOND;
    public static final long HOUR = 60 * MINUTE;
    public static final long DAY = 24 * HOUR;
    public static final long WEEK = 7 * DAY;

    /** Log time stamps, e.g. 2024-01-05 14:05:09. */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    private static TimeZone zone = TimeZone.getDefault();

    private TimeFormat() {
    }

    /** After a time-zone change, so texts without an explicit offset follow the new zone. */
    public static synchronized void setTimeZone(TimeZone timeZone) {
        zone = timeZone;
        dateFormat.setTimeZone(timeZone);
    }

    private static synchronized String pattern(String pattern, long millis, TimeZone tz) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.getDefault());
        f.setTimeZone(tz);
        return f.format(new Date(millis));
    }

    /** Formats the wall-clock time millis + offset as read in UTC. */
    private static String atOffset(String pattern, long millis, long offset) {
        return pattern(pattern, millis + offset, UTC);
    }

    private static String timePattern(boolean is24h) {
        return is24h ? "HH:mm" : "h:mm a";
    }

    // ---- durations

    public static String formatDuration(long millis) {
        return formatDuration(millis, false);
    }

    /**
     * Short form: "2h 05min", "45min", "30s". For long periods (week, month totals) hours are
     * rounded and minutes left out once there is at least one hour: "52h".
     */
    public static String formatDuration(long millis, boolean longPeriod) {
        if (millis < 0) {
            return "-" + formatDuration(-millis, longPeriod);
        }
        long hours = millis / HOUR;
        long minutes = (millis % HOUR) / MINUTE;
        if (longPeriod && hours > 0) {
            return Math.round((double) millis / HOUR) + "h";
        }
        if (hours > 0) {
            return hours + "h " + (minutes < 10 ? "0" : "") + minutes + "min";
        }
        if (minutes > 0) {
            return minutes + "min";
        }
        return (millis / SECOND) + "s";
    }

    /** Reads back a text made by formatDuration ("2h 05min", "45min", "30s", "1d 2h"); 0 if none. */
    public static long parseDuration(String text) {
        if (text == null) {
            return 0;
        }
        long total = 0;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+)\\s*(d|h|min|m|s)").matcher(text);
        while (m.find()) {
            long value = Long.parseLong(m.group(1));
            String unit = m.group(2);
            if (unit.equals("d")) {
                total += value * DAY;
            } else if (unit.equals("h")) {
                total += value * HOUR;
            } else if (unit.equals("s")) {
                total += value * SECOND;
            } else {
                total += value * MINUTE;
            }
        }
        return total;
    }

    public static int hoursPart(long millis) {
        return (int) (millis / HOUR);
    }

    public static int minutesPart(long millis) {
        return (int) ((millis % HOUR) / MINUTE);
    }

    public static int secondsPart(long millis) {
        return (int) ((millis % MINUTE) / SECOND);
    }

    /** Hours as "2.5h", whole hours as "3h". */
    public static String formatHours(float hours, boolean longPeriod) {
        float rounded = Math.round(hours * 10f) / 10f;
        if (longPeriod || rounded == (long) rounded) {
            return Math.round(rounded) + "h";
        }
        return String.format(Locale.US, "%.1fh", rounded);
    }

    public static String formatHours(long millis, boolean longPeriod) {
        return formatHours(millis / (float) HOUR, longPeriod);
    }

    // ---- dates and times

    /** Date and time in the device zone: "5 Jan 2024 14:05". */
    public static String format(Date date) {
        return format(date.getTime());
    }

    public static String format(long millis) {
        return pattern("d MMM yyyy HH:mm", millis, zone);
    }

    /** Date and time at the given offset: "5 Jan 14:05" or "5 Jan 2:05 PM". */
    public static String format(long millis, long offset, boolean is24h) {
        return atOffset("d MMM " + timePattern(is24h), millis, offset);
    }

    /** Date and time in the locale's own style, full or short. */
    public static String format(long millis, Locale locale, boolean full) {
        int style = full ? DateFormat.FULL : DateFormat.SHORT;
        DateFormat f = DateFormat.getDateTimeInstance(style, style, locale);
        f.setTimeZone(zone);
        return f.format(new Date(millis));
    }

    /** "5 Jan 2024". */
    public static String formatDate(Date date) {
        return pattern("d MMM yyyy", date.getTime(), zone);
    }

    public static String formatDate(long millis, long offset, boolean withTime) {
        return atOffset(withTime ? "d MMM yyyy HH:mm" : "d MMM yyyy", millis, offset);
    }

    /** "5 Jan". */
    public static String formatDay(Date date) {
        return formatDay(date.getTime());
    }

    public static String formatDay(long millis) {
        return pattern("d MMM", millis, zone);
    }

    public static String formatDay(long millis, long offset, boolean withYear) {
        return atOffset(withYear ? "d MMM yyyy" : "d MMM", millis, offset);
    }

    /** "Monday". */
    public static String dayName(Date date) {
        return dayName(date.getTime());
    }

    public static String dayName(long millis) {
        return pattern("EEEE", millis, zone);
    }

    /** "January". */
    public static String monthName(Date date) {
        return pattern("MMMM", date.getTime(), zone);
    }

    /** "January 5". */
    public static String monthDay(Date date) {
        return monthDay(date.getTime());
    }

    public static String monthDay(long millis) {
        return pattern("MMMM d", millis, zone);
    }

    /** Time of day in the device zone, 24-hour: "14:05". */
    public static String formatTime(Date date) {
        return formatTime(date.getTime());
    }

    public static String formatTime(long millis) {
        return pattern("HH:mm", millis, zone);
    }

    public static String formatTime(Date date, boolean is24h) {
        return pattern(timePattern(is24h), date.getTime(), zone);
    }

    public static String formatTime(long millis, long offset) {
        return formatTime(millis, offset, true);
    }

    public static String formatTime(long millis, long offset, boolean is24h) {
        return atOffset(timePattern(is24h), millis, offset);
    }

    /** "14:05 - 15:30" in the device zone. */
    public static String formatTimeRange(long start, long end, boolean is24h) {
        return pattern(timePattern(is24h), start, zone) + " - " + pattern(timePattern(is24h), end, zone);
    }

    /** Debug time stamp with seconds: "2024-01-05 14:05:09". */
    public static String formatTimestamp(Date date) {
        return pattern("yyyy-MM-dd HH:mm:ss", date.getTime(), zone);
    }

    /** A minute of the day (0 to 1439) as "08:30". */
    public static String formatMinutes(int minuteOfDay) {
        int m = ((minuteOfDay % 1440) + 1440) % 1440;
        return String.format(Locale.US, "%02d:%02d", m / 60, m % 60);
    }

    // ---- arithmetic

    /** Minutes since local midnight, 0 to 1439. */
    public static int minuteOfDay(long millis, long offset) {
        return (int) (Math.floorMod(millis + offset, DAY) / MINUTE);
    }

    /** Seconds since local midnight, 0 to 86399. */
    public static int secondsOfDay(long millis, long offset) {
        return (int) (Math.floorMod(millis + offset, DAY) / SECOND);
    }

    /** Whole minutes between two times, whichever comes first. */
    public static int toMinutes(long a, long b) {
        return (int) (Math.abs(a - b) / MINUTE);
    }

    public static int minutesSince(long millis, long start) {
        return (int) ((millis - start) / MINUTE);
    }

    /** Hour of the day, 0 to 23, in the device zone. */
    public static int hourOf(long millis) {
        return minuteOfDay(millis, zone.getOffset(millis)) / 60;
    }

    /** Local day number counted from 1 January 1970. */
    public static int epochDay(long millis, long offset) {
        return (int) Math.floorDiv(millis + offset, DAY);
    }

    /** Day key of the first recorded day, set when the preferences are loaded; 0 until then. */
    public static int firstDay;

    /** Earliest date a date picker offers: local midnight of the first recorded day. */
    public static long getMinDate() {
        CalendarDate first = firstDay > 0 ? new CalendarDate(firstDay) : new CalendarDate();
        return first.toMillis();
    }
}
