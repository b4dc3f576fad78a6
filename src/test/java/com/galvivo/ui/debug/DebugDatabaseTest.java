package com.galvivo.ui.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.support.design.b.a_2;
import android.widget.ListView;

import com.galvivo.R;
import com.galvivo.apptracking.StorageUtils;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.DataCache;
import com.galvivo.data.squidb.dao.DBTimeslots;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.TimeSlot;
import com.galvivo.ui.ExitGuard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/** The debug screen saves the database, loads a saved one, and restores rows from a file. */
@RunWith(RobolectricTestRunner.class)
public class DebugDatabaseTest {
    private static final long HOUR = 3_600_000L;
    private final CalendarDate yesterday = a_2.today.minusDays(1);

    @Before
    public void guard() {
        ExitGuard.install();
    }

    @After
    public void unguard() {
        ExitGuard.remove();
    }

    @Test
    public void theDebugScreenSavesLoadsAndRestoresTheDatabase() throws Exception {
        AppPreferences.debug = true;
        long sleep = ActivityCache.getIdByCode(80), work = ActivityCache.getIdByCode(100);
        slot(yesterday.toMillis(), 8, sleep);
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();

        tap(debug, "Save database");
        assertTrue(new File(StorageUtils.getCacheDir(), "galvivo.sqlite").exists());

        // a restore file holds table rows, one a line; the app restarts after reading it
        String row = "timeslots,900," + (yesterday.toMillis() + 9 * HOUR) + "," + yesterday.toInt()
                + ",0,0,0,0,0,0,0,0,0," + work + "," + 9 * HOUR + ",0,0,0,0,0,0,0," + a_2.zoneOffset + ",0,0,0";
        Files.write(new File(StorageUtils.getCacheDir(), "restore.txt").toPath(), row.getBytes(StandardCharsets.UTF_8));
        try {
            tap(debug, "Restore");
            fail("the app restarts after a restore");
        } catch (SecurityException restart) {
            assertEquals(1, ExitGuard.exits);
        }
        assertEquals(2, rows().size());
        assertEquals(work, rows().get(1).labelId);

        // loading the saved database takes it back to the sleep alone, and restarts
        tap(debug, "Load database");
        ListView files = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        try {
            files.performItemClick(null, 0, 0);
            fail("the app restarts on the loaded database");
        } catch (SecurityException restart) {
            assertEquals(2, ExitGuard.exits);
        }
        assertEquals(1, rows().size());
        assertEquals(sleep, rows().get(0).labelId);
    }

    private static void tap(DebugActivity debug, String entry) {
        ListView list = debug.findViewById(R.id.listViewDebug);
        for (int i = 0; i < list.getCount(); i++) {
            if (entry.equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, 0);
                return;
            }
        }
        throw new AssertionError("no entry " + entry);
    }

    private ArrayList<TimeSlot> rows() {
        return DBTimeslots.getHistoryTimeslots(yesterday.toInt(), yesterday.toInt(), true);
    }

    private void slot(long start, long hours, long activity) {
        TimeSlot slot = new TimeSlot(start, yesterday.toInt(), a_2.zoneOffset);
        slot.labelId = activity;
        slot.duration = hours * HOUR;
        DataCache.saveRow(slot, true);
    }
}
