package com.galvivo.logging2;

import static org.junit.Assert.assertEquals;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class TimeFormatTest {
    private static final long H = TimeFormat.HOUR;
    private static final long M = TimeFormat.MINUTE;
    /** 2024-01-05 13:05:09 UTC, a Friday. */
    private static final long T = 1704459909000L;
    private static Locale savedLocale;
    private static TimeZone savedZone;

    @BeforeClass
    public static void setUp() {
        savedLocale = Locale.getDefault();
        savedZone = TimeZone.getDefault();
        Locale.setDefault(Locale.US);
        TimeFormat.setTimeZone(TimeZone.getTimeZone("Europe/Paris"));
    }

    @AfterClass
    public static void tearDown() {
        Locale.setDefault(savedLocale);
        TimeFormat.setTimeZone(savedZone);
    }

    @Test
    public void durationsReadBackAndLongPeriodsShowRoundedHours() {
        assertEquals("2h 05min", TimeFormat.formatDuration(2 * H + 5 * M));
        assertEquals("45min", TimeFormat.formatDuration(45 * M + 59000, false));
        assertEquals("30s", TimeFormat.formatDuration(30000, false));
        assertEquals("-1h 00min", TimeFormat.formatDuration(-H, false));
        assertEquals("52h", TimeFormat.formatDuration(51 * H + 40 * M, true));
        assertEquals(2 * H + 5 * M, TimeFormat.parseDuration(TimeFormat.formatDuration(2 * H + 5 * M)));
        assertEquals(TimeFormat.DAY + 2 * H + 30000, TimeFormat.parseDuration("1d 2h 30s"));
        assertEquals(2, TimeFormat.hoursPart(2 * H + 5 * M + 7000));
        assertEquals(5, TimeFormat.minutesPart(2 * H + 5 * M + 7000));
        assertEquals("2.5h", TimeFormat.formatHours(2.5f, false));
        assertEquals("3h", TimeFormat.formatHours(3 * H, false));
    }

    @Test
    public void timesAndDaysFollowTheOffsetOrTheZone() {
        long paris = H; // UTC+1 in January
        assertEquals("14:05", TimeFormat.formatTime(T, paris, true));
        assertEquals("2:05 PM", TimeFormat.formatTime(T, paris, false));
        assertEquals("14:05", TimeFormat.formatTime(T));
        assertEquals("5 Jan", TimeFormat.formatDay(T));
        assertEquals("5 Jan 2024", TimeFormat.formatDate(new Date(T)));
        assertEquals("Friday", TimeFormat.dayName(T));
        assertEquals("January 5", TimeFormat.monthDay(T));
        assertEquals("5 Jan 14:05", TimeFormat.format(T, paris, true));
        assertEquals("2024-01-05 14:05:09", TimeFormat.dateFormat.format(T));
        assertEquals("14:05 - 15:05", TimeFormat.formatTimeRange(T, T + H, true));
        // 23:30 UTC is already the next day at UTC+1
        assertEquals("6 Jan", TimeFormat.formatDay(T + 10 * H + 25 * M, paris, false));
    }

    @Test
    public void minuteOfDayWrapsAtLocalMidnight() {
        assertEquals(14 * 60 + 5, TimeFormat.minuteOfDay(T, H));
        assertEquals(5, TimeFormat.minuteOfDay(T, 11 * H));
        assertEquals(23 * 60 + 5, TimeFormat.minuteOfDay(T, -14 * H));
        assertEquals((14 * 60 + 5) * 60 + 9, TimeFormat.secondsOfDay(T, H));
        assertEquals("08:30", TimeFormat.formatMinutes(8 * 60 + 30));
        assertEquals(14, TimeFormat.hourOf(T));
        assertEquals(89, TimeFormat.toMinutes(T + 89 * M + 59000, T));
        assertEquals(TimeFormat.epochDay(T, H) + 1, TimeFormat.epochDay(T + 10 * H + 25 * M, H));
    }
}
