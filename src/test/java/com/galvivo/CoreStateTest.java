package com.galvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.arch.lifecycle.t;
import android.arch.lifecycle.v;
import android.content.Context;
import android.support.design.b.a_2;

import com.galvivo.data.AppPreferences;
import com.galvivo.data.squidb.core.DatabaseFactory;
import com.galvivo.data.squidb.dao.CategoryDao;
import com.galvivo.data.squidb.dao.DailyStatsDao;
import com.galvivo.data.squidb.dao.DevicesDB;
import com.galvivo.data.squidb.dao.PreferencesDao;
import com.galvivo.data.squidb.maintenance.DatabaseProvider;
import com.galvivo.data.squidb.maintenance.GalvivoDatabase;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.PeriodStats;
import com.galvivo.model.TimeSlot;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The global state's rules that the screens and services rest on (categories, goal notification
 * days, ignore list) and the stores kept in android.arch.lifecycle (day counters, watchlist, last
 * input, devices), on the app's database as AppInitializer opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CoreStateTest {

    @Before
    public void openDatabase() {
        final Context context = RuntimeEnvironment.getApplication();
        a_2.appContext = context;
        a_2.resources = context.getResources();
        a_2.crashLogger = new CrashLogger();
        DatabaseProvider.setInstance(new DatabaseFactory() {
            @Override
            public GalvivoDatabase getDatabase() {
                return new GalvivoDatabase(context);
            }
        });
        AppPreferences.init(PreferencesDao.getInstance(), false, false);
        a_2.setCategoryStore(CategoryDao.getInstance());
        t.setStatsDao(DailyStatsDao.getInstance());
        v.setDeviceDao(DevicesDB.getInstance());
    }

    @Test
    public void categoriesAreFoundByCodeNameAndIdWithTheirColour() {
        a_2.initCategories();
        long sport = a_2.getCategoryIdByCode(9);
        assertTrue(sport > 0);
        assertEquals("sport", a_2.getCategoryName(sport));
        assertEquals(sport, a_2.findCategoryIgnoringCase("  Sport "));
        assertEquals(0L, a_2.findCategoryIgnoringCase("no such category"));
        assertEquals(0xFF8BC34A, a_2.getCategoryColor(sport));

        a_2.setCategoryColor(sport, 0xFF123456);
        a_2.loadCategories();
        assertEquals(0xFF123456, a_2.getCategoryColor(sport));
        assertEquals(a_2.resources.getColor(R.color.category_unknown), a_2.getCategoryColor(-5L));
    }

    @Test
    public void goalNotificationDaysFollowTheMaskSundayFirst() {
        assertEquals(Arrays.asList(1, 64), a_2.getNotificationDays(0b1000001));
        a_2.today = new CalendarDate(20231112); // a Sunday
        assertTrue(a_2.isTodayIn(1));
        assertFalse(a_2.isTodayIn(2));
    }

    @Test
    public void ignoreListKeepsEachIdOnce() {
        a_2.addToBlacklist(12L);
        a_2.addToBlacklist(40L);
        a_2.addToBlacklist(12L);
        assertEquals("12;40;", AppPreferences.getString(342));
        a_2.removeFromBlacklist(12L);
        assertEquals(Arrays.asList(40L), a_2.getBlacklist());
    }

    @Test
    public void dayCountersAreStoredInTheirColumns() {
        int day = 20231114;
        t.incrementCount(day);
        t.incrementCount(day);
        t.a(day, 5000L);
        t.e(day);
        t.b(day, 1000L);
        t.f(day);
        t.c(day, 2000L);

        PeriodStats stats = DailyStatsDao.getInstance().findByDay(day);
        assertEquals(2, stats.appStarts);
        assertEquals(5000L, stats.offTime);
        assertEquals(1, stats.mainActivityStarts);
        assertEquals(1001L, stats.mainActivityTime);
        assertEquals(1, stats.editStarts);
        assertEquals(2000L, stats.editTime);
        assertEquals(1, stats.active);
        a_2.todayKey = day;
        assertEquals(1, t.f());
    }

    @Test
    public void watchlistAndLastInputAreKept() {
        assertTrue(t.c(5L));
        assertFalse(t.c(5L));
        assertEquals(Arrays.asList(5L), t.h());
        assertTrue(t.d(5L));
        assertTrue(t.h().isEmpty());

        TimeSlot entered = new TimeSlot(1_700_000_000_000L, 20231114);
        entered.appId = 3;
        entered.titleId = 8;
        entered.labelId = 21;
        t.a(entered);
        TimeSlot same = new TimeSlot(1_700_000_600_000L, 20231114);
        same.appId = 3;
        same.titleId = 8;
        assertEquals(21L, t.findMatchingSession(same).labelId);
        same.titleId = 9;
        assertNull(t.findMatchingSession(same));
    }

    @Test
    public void devicesAreMatchedByNameAndTypeAndWhitelistKeepsIds() {
        long phone = v.a("pixel-7", "", 0);
        assertEquals("Phone", v.a(phone));
        assertEquals(phone, v.a("PIXEL-7", "Other", 0));
        assertNotEquals(phone, v.a("pixel-7", "", 1));

        assertTrue(v.b(7L));
        assertFalse(v.b(7L));
        assertEquals(Arrays.asList(7L), v.c());
        assertTrue(v.c(7L));
        assertTrue(v.c().isEmpty());
    }
}
