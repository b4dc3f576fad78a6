/*
 * Keeps one row of usage counters per day in the daily_stats table and tracks which rows have been
 * handed to a sync pass. findByDay reads one day back into a PeriodStats, and insert and update
 * write every counter column. fetchForSync stamps a sync code onto the rows it returns and marks
 * them sent. confirmSynchro, and deleteSentDeleted for rows flagged deleted, then act only on rows
 * carrying that same code, so they follow a fetchForSync called with the same value. When
 * profiling is enabled, each write and sync method reports its elapsed nanoseconds to EventQueue.
 */
package com.galvivo.data.squidb.dao;

import com.galvivo.data.AppPreferences;
import com.galvivo.data.squidb.maintenance.GalvivoDatabase;
import com.galvivo.data.squidb.models.DailyStatsRow;
import com.galvivo.model.PeriodStats;
import com.galvivo.logging2.EventQueue;
import com.yahoo.squidb.data.ICursor;
import com.yahoo.squidb.data.SquidCursor;
import com.yahoo.squidb.sql.Query;
import com.yahoo.squidb.sql.Update;
import com.yahoo.squidb.sql.Criterion;
import com.yahoo.squidb.sql.Delete;
import com.yahoo.squidb.sql.Insert;
import com.yahoo.squidb.sql.Order;

import java.util.ArrayList;
import java.util.List;

public final class DailyStatsDao {
	private static DailyStatsDao instance;
	
	/**
	 * Synchronized, so concurrent first calls still create only one instance; that instance keeps
	 * the GalvivoDatabase obtained when it was built.
	 */
	public static synchronized DailyStatsDao getInstance() {
		if (instance == null) {
			instance = new DailyStatsDao();
		}
		return instance;
	}

	private GalvivoDatabase database;

	private DailyStatsDao() {
		database = GalvivoDatabase.getInstance();
	}

    /**
     * The parameter is matched against the _day column and stored as both the PeriodStats id and
     * dayOffset. The method returns null when no non-deleted row exists for that day.
     */
    public PeriodStats findByDay(int activityId) {
        PeriodStats result = null;
        String query = "SELECT * FROM daily_stats WHERE _day=" + activityId + " AND _deleted=0";
        ICursor cursor = database.a(query, null);
        // Only the first matching row is read; any further rows for the same day are ignored.
        if (cursor.moveToFirst()) {
            result = new PeriodStats(activityId);
            result.dayOffset = activityId;
            result.appStarts = cursor.getInt(cursor.getColumnIndex("_application_starts"));
            result.offTime = cursor.getLong(cursor.getColumnIndex("_off_time"));
            result.mainActivityStarts = cursor.getInt(cursor.getColumnIndex("_main_activity_starts"));
            result.mainActivityTime = cursor.getInt(cursor.getColumnIndex("_main_activity_time"));
            result.editStarts = cursor.getInt(cursor.getColumnIndex("_edit_starts"));
            result.editTime = cursor.getInt(cursor.getColumnIndex("_edit_time"));
            result.version = cursor.getInt(cursor.getColumnIndex("_version"));
            result.firstVersion = cursor.getInt(cursor.getColumnIndex("_first_day"));
            result.daysSinceFirstInstall = cursor.getInt(cursor.getColumnIndex("_install_days"));
            result.engagement = cursor.getInt(cursor.getColumnIndex("_engagement"));
            result.premium = cursor.getInt(cursor.getColumnIndex("_premium"));
            result.active = cursor.getInt(cursor.getColumnIndex("_active"));
        }

        // The cursor is closed on both the found and not-found paths before the result is
        // returned.
        cursor.close();
        return result;
    }

    public void insert(PeriodStats row) {
        // The start time is taken only when both flags are set, and the recording below checks the
        // same pair, so an elapsed time is never measured from 0.
        long startDbTime = 0;
        if ((AppPreferences.available) && (AppPreferences.profilePerformance)) {
            startDbTime = System.nanoTime();
        }

        // Columns and values are paired by position, so both lists must keep the same
        // thirteen-entry order. The cast on the first value makes the varargs call take every
        // argument as an Object element. The sync columns are not written here.
        database.a(Insert.into(DailyStatsRow.TABLE).columns(DailyStatsRow.ID,
                DailyStatsRow.APPLICATION_STARTS,
                DailyStatsRow.OFF_TIME,
                DailyStatsRow.MAIN_ACTIVITY_STARTS,
                DailyStatsRow.MAIN_ACTIVITY_TIME,
                DailyStatsRow.EDIT_STARTS,
                DailyStatsRow.EDIT_TIME,
                DailyStatsRow.VERSION,
                DailyStatsRow.FIRST_VERSION,
                DailyStatsRow.DAYS_SINCE_FIRST_INSTALL,
                DailyStatsRow.ENGAGEMENT,
                DailyStatsRow.PREMIUM,
                DailyStatsRow.ACTIVE).values((Object) row.dayOffset,
                row.appStarts,
                row.offTime,
                row.mainActivityStarts,
                row.mainActivityTime,
                row.editStarts,
                row.editTime,
                row.version,
                row.firstVersion,
                row.daysSinceFirstInstall,
                row.engagement,
                row.premium,
                row.active));

        if ((AppPreferences.available) && (AppPreferences.profilePerformance)) {
            EventQueue.recordEvent("DBDailyStats.insert", System.nanoTime() - startDbTime);
        }
    }

    /**
     * Rewrites every counter of the row whose ID equals dayOffset; if no such row exists, nothing
     * changes and no row is added. The sync flags are left as they are, so an edited day that was
     * already confirmed is not picked up again through SYNCHRONIZED = 0.
     */
    public void update(PeriodStats row) {
        long startDbTime = 0;
        if ((AppPreferences.available) && (AppPreferences.profilePerformance)) {
            startDbTime = System.nanoTime();
        }

        database.a(Update.table(DailyStatsRow.TABLE).set(DailyStatsRow.ID,
                row.dayOffset).set(DailyStatsRow.APPLICATION_STARTS,
                row.appStarts).set(DailyStatsRow.OFF_TIME,
                row.offTime).set(DailyStatsRow.MAIN_ACTIVITY_STARTS,
                row.mainActivityStarts).set(DailyStatsRow.MAIN_ACTIVITY_TIME,
                row.mainActivityTime).set(DailyStatsRow.EDIT_STARTS,
                row.editStarts).set(DailyStatsRow.EDIT_TIME,
                row.editTime).set(DailyStatsRow.VERSION,
                row.version).set(DailyStatsRow.FIRST_VERSION,
                row.firstVersion).set(DailyStatsRow.DAYS_SINCE_FIRST_INSTALL,
                row.daysSinceFirstInstall).set(DailyStatsRow.ENGAGEMENT,
                row.engagement).set(DailyStatsRow.PREMIUM,
                row.premium).set(DailyStatsRow.ACTIVE,
                row.active).where(DailyStatsRow.ID.eq(row.dayOffset)));

        if ((AppPreferences.available) && (AppPreferences.profilePerformance)) {
            EventQueue.recordEvent("DBDailyStats.insert", System.nanoTime() - startDbTime);
        }
    }

    /**
     * Removes rows flagged deleted that no fetchForSync has marked as sent. Such rows can be
     * dropped without being reported. Only profilePerformance gates timing here, not
     * AppPreferences.available.
     */
    public void deleteUnsentDeleted() {
        long startSyncTime = 0;
        if (AppPreferences.profilePerformance) {
            startSyncTime = System.nanoTime();
        }

        Delete deleter = Delete.from(DailyStatsRow.TABLE).where(Criterion.and(DailyStatsRow.DELETED.eq(1), DailyStatsRow.SYNCHRONIZED_SENT.eq(0)));
        database.a(deleter);

        if (AppPreferences.profilePerformance) {
            EventQueue.recordEvent("DBDailyStats.cleanUnsentDeleted", System.nanoTime() - startSyncTime);
        }
    }

    /**
     * Rows not flagged deleted keep their stamp and stay in the table. Rows stamped by an earlier
     * pass with a different code are left in place.
     */
    public void deleteSentDeleted(long syncCodeCalled) {
        long startSyncTime = 0;
        if (AppPreferences.profilePerformance) {
            startSyncTime = System.nanoTime();
        }

        // Only deleted rows that were sent and whose timestamp column equals syncCodeCalled are
        // purged. fetchForSync writes 1 into sync_sent and the code into the timestamp column.
        Delete deleter = Delete.from(DailyStatsRow.TABLE).where(Criterion.and(Criterion.and(DailyStatsRow.DELETED.eq(1), DailyStatsRow.SYNCHRONIZED_SENT.eq(1)),
                DailyStatsRow.SYNCHRONIZED_TIMESTAMP.eq(syncCodeCalled)));
        database.a(deleter);

        if (AppPreferences.profilePerformance) {
            EventQueue.recordEvent("DBDailyStats.cleanSentDeleted", System.nanoTime() - startSyncTime);
        }
    }

    /**
     * Every row stamped with this code becomes synchronized. For example, rows stamped 500 and
     * confirmed are skipped by a later fetchForSync(600), because 500 >= 600 fails and
     * SYNCHRONIZED is no longer 0. A repeated fetchForSync(500) would still return them.
     */
    public void confirmSynchro(long syncCodeCalled) {
        long startSyncTime = 0;
        if (AppPreferences.profilePerformance) {
            startSyncTime = System.nanoTime();
        }

        Update updater = Update.table(DailyStatsRow.TABLE).set(DailyStatsRow.SYNCHRONIZED, 1).where(DailyStatsRow.SYNCHRONIZED_TIMESTAMP.eq(syncCodeCalled));

        database.a(updater);

        if (AppPreferences.profilePerformance) {
            EventQueue.recordEvent("DBDailyStats.confirmSynchro", System.nanoTime() - startSyncTime);
        }
    }

    /**
     * Returns up to maxRows rows that are either unsynchronized or stamped with a code at or above
     * syncCodeCalled, in ascending ID order. Each returned row is stamped with that code and
     * marked sent. A retry with the same code therefore returns the same rows again until
     * confirmSynchro is called.
     */
    public List<DailyStatsRow> fetchForSync(long syncCodeCalled, int maxRows) {
        long startSyncTime = 0;
        if (AppPreferences.profilePerformance) {
            startSyncTime = System.nanoTime();
        }


        List<DailyStatsRow> chartItems = new ArrayList<>();

        // Fetch and marking run in one transaction, so a row inserted between them cannot be
        // marked as sent without being returned. The transaction is begun through
        // GalvivoDatabase.getInstance(), the same object held in database.
        GalvivoDatabase.getInstance().i();
        try {
            long lastId = 0;
            Query fetcher = Query.select().where(
                    Criterion.or(DailyStatsRow.SYNCHRONIZED.eq(0),
                            DailyStatsRow.SYNCHRONIZED_TIMESTAMP.gte(syncCodeCalled)))
                    .orderBy(Order.asc(DailyStatsRow.ID)).limit(maxRows);
            SquidCursor foundRows = database.a(DailyStatsRow.class, fetcher);
            // One row object is refilled for each cursor position; the list receives what d()
            // returns, not the reused object itself.
            DailyStatsRow detailedRow = new DailyStatsRow();
            while (foundRows.moveToNext()) {
                detailedRow.a(foundRows);
                chartItems.add(detailedRow.d());
                lastId = detailedRow.c();
            }
            foundRows.close();

            //Mark as send pending
            Update updater = Update.table(DailyStatsRow.TABLE).set(DailyStatsRow.SYNCHRONIZED_SENT,
                    1).set(DailyStatsRow.SYNCHRONIZED_TIMESTAMP,
                    syncCodeCalled).where(Criterion.and(Criterion.or(DailyStatsRow.SYNCHRONIZED.eq(0),
                    DailyStatsRow.SYNCHRONIZED_TIMESTAMP.gte(syncCodeCalled)),
                    DailyStatsRow.ID.lte(lastId)));

            // The update repeats the fetch criterion and adds ID <= lastId, so rows beyond the
            // limited fetch are not stamped. If the cursor was empty, lastId stays 0 and only rows
            // with an ID of 0 or less could match.
            database.a(updater);
            // This call is reached only when the fetch and the update both completed without
            // throwing.
            database.j();
        } catch (Exception e) {
            e.printStackTrace();
            // The exception is logged and rethrown. This compiles without a throws clause because
            // the try body throws only unchecked exceptions.
            throw e;
        } finally {
            // Runs on both the success and the exception paths, after j() on success.
            database.k();
        }

        // Timing is recorded only when the method returns normally; a thrown exception skips it.
        if (AppPreferences.profilePerformance) {
            EventQueue.recordEvent("DBDailyStats.getSyncJson", System.nanoTime() - startSyncTime);
        }

        return chartItems;
    }
}
