package com.galvivo.model;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * One calendar day in the device time zone. The month is zero-based, as in java.util.Calendar and
 * DatePicker, and the day key from toInt() is year * 10000 + (month + 1) * 100 + day, so
 * 5 January 2024 is 20240105 and keys of later days are larger.
 */
public class CalendarDate {

    /** Calendar in UTC, used with a time-zone offset added to a timestamp to get local fields. */
    public static Calendar utcCalendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
    /** Calendar in the device time zone. */
    public static Calendar calendar = new GregorianCalendar();

    public int year;
    public int month;
    public int day;

    /** Today. */
    public CalendarDate() {
        this(System.currentTimeMillis());
    }

    /** The day of a day key made by toInt(). */
    public CalendarDate(int dayKey) {
        setFromInt(dayKey);
    }

    /** The day that contains this timestamp in the device time zone. */
    public CalendarDate(long millis) {
        synchronized (CalendarDate.class) {
            calendar.setTimeInMillis(millis);
            readFrom(calendar);
        }
    }

    public CalendarDate(int day, int month, int year) {
        set(day, month, year);
    }

    public CalendarDate(CalendarDate other) {
        copyFrom(other);
    }

    /** After a time-zone change, so later conversions use the new zone. */
    public static synchronized void resetCalendar() {
        calendar = new GregorianCalendar(TimeZone.getDefault());
        utcCalendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
    }

    public static boolean areEqual(CalendarDate a, CalendarDate b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.year == b.year && a.month == b.month && a.day == b.day;
    }

    /** Number of days between the two dates, whichever comes first. */
    public static int daysBetween(CalendarDate a, CalendarDate b) {
        return Math.abs(a.daysUntil(b));
    }

    public final void set(int day, int month, int year) {
        // Out-of-range values roll over, e.g. day 32 of January is 1 February.
        GregorianCalendar c = new GregorianCalendar(year, month, day);
        readFrom(c);
    }

    public final void setFromInt(int dayKey) {
        set(dayKey % 100, (dayKey / 100) % 100 - 1, dayKey / 10000);
    }

    public final void copyFrom(CalendarDate other) {
        this.year = other.year;
        this.month = other.month;
        this.day = other.day;
    }

    public final CalendarDate copy() {
        return new CalendarDate(this);
    }

    public final int toInt() {
        return year * 10000 + (month + 1) * 100 + day;
    }

    /** Local midnight at the start of this day. */
    public final Date toDate() {
        return new Date(toMillis());
    }

    public final long toMillis() {
        synchronized (CalendarDate.class) {
            calendar.clear();
            calendar.set(year, month, day, 0, 0, 0);
            return calendar.getTimeInMillis();
        }
    }

    /** Local midnight at the end of this day, i.e. the start of the next one. */
    public final Date toNextDayDate() {
        return plusDays(1).toDate();
    }

    public final int getDayOfWeek() {
        return toGregorian().get(Calendar.DAY_OF_WEEK);
    }

    public final CalendarDate plusDays(int days) {
        GregorianCalendar c = toGregorian();
        c.add(Calendar.DAY_OF_MONTH, days);
        return from(c);
    }

    public final CalendarDate minusDays(int days) {
        return plusDays(-days);
    }

    /** The same day of the month, clamped to the month's last day (31 March + 1 month = 30 April). */
    public final CalendarDate plusMonths(int months) {
        GregorianCalendar c = toGregorian();
        c.add(Calendar.MONTH, months);
        return from(c);
    }

    public final CalendarDate plusYears(int years) {
        GregorianCalendar c = toGregorian();
        c.add(Calendar.YEAR, years);
        return from(c);
    }

    /** Weeks run Monday to Sunday. */
    public final CalendarDate startOfWeek() {
        int dow = getDayOfWeek();
        int sinceMonday = (dow + 5) % 7;
        return minusDays(sinceMonday);
    }

    public final CalendarDate endOfWeek() {
        return startOfWeek().plusDays(6);
    }

    public final CalendarDate startOfMonth() {
        return new CalendarDate(1, month, year);
    }

    public final CalendarDate endOfMonth() {
        return new CalendarDate(toGregorian().getActualMaximum(Calendar.DAY_OF_MONTH), month, year);
    }

    public final CalendarDate startOfYear() {
        return new CalendarDate(1, Calendar.JANUARY, year);
    }

    public final CalendarDate endOfYear() {
        return new CalendarDate(31, Calendar.DECEMBER, year);
    }

    public final boolean isAfter(CalendarDate other) {
        return toInt() > other.toInt();
    }

    /** Signed number of days from this date to other: positive when other is later. */
    public final int daysUntil(CalendarDate other) {
        // Counted on a UTC calendar so daylight-saving days still count as one day each.
        return (int) (other.epochDay() - epochDay());
    }

    /** Days from this date to today; 0 for today, 1 for yesterday. */
    public final int daysAgo() {
        return daysUntil(new CalendarDate());
    }

    /** For logs: 5/1/2024 for 5 January 2024. */
    public final String toSlashString() {
        return day + "/" + (month + 1) + "/" + year;
    }

    /** The date in the locale's medium style, e.g. Jan 5, 2024. */
    public final String toDisplayString() {
        return java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM).format(toDate());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CalendarDate && areEqual(this, (CalendarDate) o);
    }

    @Override
    public int hashCode() {
        return toInt();
    }

    @Override
    public String toString() {
        return Integer.toString(toInt());
    }

    private long epochDay() {
        GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(year, month, day);
        return Math.floorDiv(c.getTimeInMillis(), 86400000L);
    }

    private GregorianCalendar toGregorian() {
        return new GregorianCalendar(year, month, day);
    }

    private void readFrom(Calendar c) {
        this.year = c.get(Calendar.YEAR);
        this.month = c.get(Calendar.MONTH);
        this.day = c.get(Calendar.DAY_OF_MONTH);
    }

    private static CalendarDate from(Calendar c) {
        return new CalendarDate(c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH), c.get(Calendar.YEAR));
    }
}
