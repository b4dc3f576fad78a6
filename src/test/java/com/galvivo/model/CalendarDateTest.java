package com.galvivo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class CalendarDateTest {
    private static TimeZone saved;

    @BeforeClass
    public static void zone() {
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        CalendarDate.resetCalendar();
    }

    @AfterClass
    public static void restore() {
        TimeZone.setDefault(saved);
        CalendarDate.resetCalendar();
    }

    @Test
    public void dayKeysAreYearMonthDayWithZeroBasedMonthFieldAndOrderLikeDays() {
        CalendarDate d = new CalendarDate(5, Calendar.JANUARY, 2024);
        assertEquals(20240105, d.toInt());
        CalendarDate back = new CalendarDate(20241231);
        assertEquals(2024, back.year);
        assertEquals(Calendar.DECEMBER, back.month);
        assertEquals(31, back.day);
        assertTrue(new CalendarDate(20250101).toInt() > back.toInt());
        assertTrue(new CalendarDate(20250101).isAfter(back));
    }

    @Test
    public void dayArithmeticCrossesMonthYearAndLeapDay() {
        CalendarDate newYearsEve = new CalendarDate(20231231);
        assertEquals(20240101, newYearsEve.plusDays(1).toInt());
        assertEquals(20231231, new CalendarDate(20240101).minusDays(1).toInt());
        assertEquals(20240229, new CalendarDate(20240301).minusDays(1).toInt());
        assertEquals(20230301, new CalendarDate(20230228).plusDays(1).toInt());
        assertEquals(20240131, new CalendarDate(20240201).minusDays(1).toInt());
        assertEquals(20240430, new CalendarDate(20240331).plusMonths(1).toInt());
        assertEquals(20230228, new CalendarDate(20240229).plusYears(-1).toInt());
        // the daylight-saving night (31 March 2024 in Paris) still counts as one day
        assertEquals(1, new CalendarDate(20240330).daysUntil(new CalendarDate(20240331)));
        assertEquals(366, CalendarDate.daysBetween(new CalendarDate(20250101), new CalendarDate(20240101)));
        assertEquals(-2, new CalendarDate(20240102).daysUntil(new CalendarDate(20231231)));
    }

    @Test
    public void weeksRunMondayToSundayAndMonthsAndYearsEndRight() {
        CalendarDate wednesday = new CalendarDate(20240103);
        assertEquals(20240101, wednesday.startOfWeek().toInt());
        assertEquals(20240107, wednesday.endOfWeek().toInt());
        CalendarDate sunday = new CalendarDate(20231231);
        assertEquals(Calendar.SUNDAY, sunday.getDayOfWeek());
        assertEquals(20231225, sunday.startOfWeek().toInt());
        assertEquals(20240229, new CalendarDate(20240210).endOfMonth().toInt());
        assertEquals(20240201, new CalendarDate(20240210).startOfMonth().toInt());
        assertEquals(20241231, new CalendarDate(20240210).endOfYear().toInt());
        assertEquals(20240101, new CalendarDate(20240210).startOfYear().toInt());
    }

    @Test
    public void millisAreLocalMidnightsAndTimestampsFallOnTheirLocalDay() {
        CalendarDate d = new CalendarDate(20240105);
        long midnight = d.toMillis();
        assertEquals(20240105, new CalendarDate(midnight).toInt());
        assertEquals(20240104, new CalendarDate(midnight - 1).toInt());
        assertEquals(20240106, new CalendarDate(d.toNextDayDate().getTime()).toInt());
        // 23:30 UTC on 4 January is already 5 January in Paris
        assertEquals(20240105, new CalendarDate(1704411000000L).toInt());
        assertFalse(CalendarDate.areEqual(d, d.plusDays(1)));
        assertTrue(CalendarDate.areEqual(d, new CalendarDate(d)));
    }
}
