package com.galvivo.data.squidb.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.yahoo.squidb.a.g;
import com.yahoo.squidb.a.l;
import com.yahoo.squidb.a.n;
import com.yahoo.squidb.android.AndroidOpenHelper;
import com.yahoo.squidb.b.ai;
import com.yahoo.squidb.b.an;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The row models' tables on SQLite: a row saved with only its required columns gets the defaults
 * the model declares, and a required column without a default refuses the insert.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RowDefaultsTest {

    /** A database file holding the tables of the rows under test, created from their models. */
    private static final class RowsDatabase extends n {
        RowsDatabase(Context context) {
            super(context);
        }

        @Override
        public String b() {
            return "rows-test.db";
        }

        @Override
        protected int getVersion() {
            return 1;
        }

        @Override
        protected an[] d() {
            return new an[]{GoalsRow.table, DetailedStatsRow.table};
        }

        @Override
        protected boolean a(int oldVersion, int newVersion) {
            return true;
        }

        @Override
        protected g a(String name, com.yahoo.squidb.a.p delegate, int version) {
            return new AndroidOpenHelper(getContext(), name, delegate, version);
        }
    }

    private RowsDatabase database;

    @Before
    public void open() {
        database = new RowsDatabase(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        database.close();
    }

    @Test
    public void goalSavedWithOnlyItsNameGetsTheDeclaredDefaults() {
        GoalsRow goal = new GoalsRow();
        goal.set(GoalsRow.name, "read");
        assertTrue(database.persist(goal));

        l<GoalsRow> cursor = database.a(GoalsRow.class, ai.a().a(GoalsRow.rowId.a(goal.getRowId())));
        assertTrue(cursor.moveToFirst());
        GoalsRow stored = new GoalsRow();
        stored.readPropertiesFromCursor(cursor);
        cursor.close();

        assertEquals("read", stored.get(GoalsRow.name));
        assertEquals(Integer.valueOf(1), stored.get(GoalsRow.type));
        assertEquals(Integer.valueOf(1), stored.get(GoalsRow.frequency));
        assertEquals(Integer.valueOf(127), stored.get(GoalsRow.notificationDays));
        assertEquals(Long.valueOf(0), stored.get(GoalsRow.targetDuration));
    }

    @Test
    public void phoneStatRowNeedsItsDetails() {
        DetailedStatsRow row = new DetailedStatsRow();
        row.set(DetailedStatsRow.startTime, 1000L);
        assertFalse(database.persist(row));

        row.set(DetailedStatsRow.details, "");
        assertTrue(database.persist(row));
        assertEquals(Integer.valueOf(0), row.get(DetailedStatsRow.deleted));
    }
}
