package com.galvivo.data.squidb.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.yahoo.squidb.data.ISQLiteOpenHelper;
import com.yahoo.squidb.data.SquidCursor;
import com.yahoo.squidb.data.SquidDatabase;
import com.yahoo.squidb.android.AndroidOpenHelper;
import com.yahoo.squidb.sql.Query;
import com.yahoo.squidb.sql.Table;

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
    private static final class RowsDatabase extends SquidDatabase {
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
        protected Table[] d() {
            return new Table[]{GoalsRow.table, DetailedStatsRow.table};
        }

        @Override
        protected boolean a(int oldVersion, int newVersion) {
            return true;
        }

        @Override
        protected ISQLiteOpenHelper a(String name, com.yahoo.squidb.data.SquidDatabase.OpenHelperDelegate delegate, int version) {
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

        SquidCursor<GoalsRow> cursor = database.a(GoalsRow.class, Query.select().where(GoalsRow.rowId.eq(goal.getRowId())));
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
