/*
 * Reads and writes rows of the phone_stats table, each holding a typed time span with an activity
 * id, a device id and a details string. The chart queries select non-deleted rows of one type
 * lying wholly inside a time window: getByTimestamp returns those rows and countByTimestamp
 * returns how many there are. insert and update write single rows, and update also clears the sync
 * flags so the row is sent again. fetchForSync stamps a sync code onto the rows it returns and
 * marks them sent, and confirmSynchro and deleteSentDeleted then act on rows carrying that code.
 * insertOrReplaceById writes a row from a prebuilt value list as already synchronized and sent.
 */
package com.galvivo.data.squidb.dao;

import com.galvivo.data.AppPreferences;
import com.galvivo.data.squidb.maintenance.GalvivoDatabase;
import com.galvivo.data.squidb.models.DetailedStatsRow;
import com.galvivo.model.DetailedStatsItem;
import com.galvivo.logging2.EventQueue;
import com.galvivo.logging2.StringMathUtil;
import com.yahoo.squidb.data.ICursor;
import com.yahoo.squidb.data.MapValuesStorage;
import com.yahoo.squidb.data.SquidCursor;
import com.yahoo.squidb.data.ValuesStorage;
import com.yahoo.squidb.sql.Query;
import com.yahoo.squidb.sql.Update;
import com.yahoo.squidb.sql.Criterion;
import com.yahoo.squidb.sql.Delete;
import com.yahoo.squidb.sql.Insert;
import com.yahoo.squidb.sql.Order;

import java.util.ArrayList;
import java.util.List;

public final class DetailedStatsDao {
	private static DetailedStatsDao instance;
	
	/**
	 * Synchronized, so concurrent first calls still create only one instance, which keeps the
	 * GalvivoDatabase obtained at construction.
	 */
	public static synchronized DetailedStatsDao getInstance() {
		if (instance == null) {
			instance = new DetailedStatsDao();
		}
		return instance;
	}

	private GalvivoDatabase database;

	private DetailedStatsDao() {
		database = GalvivoDatabase.getInstance();
	}

    /**
     * Lists each distinct _activity_id in phone_stats, counting rows flagged deleted as well. The
     * result is an empty list when the query yields no cursor or no rows.
     */
    public List<Long> getActivityIdsUsed() {
        long startSqlTime = 0;
        if ((AppPreferences.available) && (AppPreferences.profilePerformance)) {
            startSqlTime = System.nanoTime();
        }

        final List<Long> chartItems = new ArrayList<>();

        String query = "SELECT DISTINCT _activity_id  FROM phone_stats";
        ICursor cursor = database.a(query, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 0 is the only column the query selects.
                chartItems.add(cursor.getLong(0));
            }
            cursor.close();
        }

        if ((AppPreferences.available) && (AppPreferences.profilePerformance)) {
            EventQueue.recordEvent("DBDetailsStats.getActivitiesUsedByDetailedStats", System.nanoTime() - startSqlTime);
        }

        return chartItems;
    }

    /**
     * A row matches only if its whole span fits inside the window, with both ends inclusive. For
     * example, with a window from 1000 to 2000, a row from 1000 to 2000 matches, but a row from
     * 1500 to 2100 does not because it ends after the window. The row must also have _type equal
     * to chartType and _deleted = 0.
     */
    public List<DetailedStatsItem> getByTimestamp(long startTimestamp, long endTimestamp, int chartType) {
        long startSqlTime = 0;
        if ((AppPreferences.available) && (AppPreferences.profilePerformance)) {
            startSqlTime = System.nanoTime();
        }

        List<DetailedStatsItem> chartItems = new ArrayList<>();

        String query = "SELECT * FROM phone_stats WHERE _start_time>=" + startTimestamp + " AND _end_time<=" + endTimestamp + " AND _type=" + chartType + "  AND _deleted=0";
        ICursor cursor = database.a(query, null);
        int _idCol = -1;
        int typeCol = -1;
        int start_timeCol = -1;
        int end_timeCol = -1;
        int activityIdCol = -1;
        int deviceIdCol = -1;
        int detailsCol = -1;
        boolean first = true;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column positions are fixed for a cursor, so they are looked up once on the first
                // row and reused for every later row.
                if (first) {
                    _idCol = cursor.getColumnIndex("_id");
                    typeCol = cursor.getColumnIndex("_type");
                    start_timeCol = cursor.getColumnIndex("_start_time");
                    end_timeCol = cursor.getColumnIndex("_end_time");
                    activityIdCol = cursor.getColumnIndex("_activity_id");
                    deviceIdCol = cursor.getColumnIndex("_device_id");
                    detailsCol = cursor.getColumnIndex("_details");
                    first = false;
                }

                DetailedStatsItem customItem = new DetailedStatsItem(cursor.getLong(_idCol));
                customItem.type = cursor.getInt(typeCol);
                customItem.startTime = cursor.getLong(start_timeCol);
                customItem.endTime = cursor.getLong(end_timeCol);
                customItem.activityId = cursor.getLong(activityIdCol);
                customItem.deviceId = cursor.getLong(deviceIdCol);
                customItem.details = cursor.getString(detailsCol);
                chartItems.add(customItem);
            }
            cursor.close();
        }

        if ((AppPreferences.available) && (AppPreferences.profilePerformance)) {
            EventQueue.recordEvent("DBDetailsStats.getDetailedStatsByTimestamp", System.nanoTime() - startSqlTime);
        }

        return chartItems;
    }

    /**
     * Applies the same filter as getByTimestamp, so the count equals the size of the list that
     * method would return for the same arguments. The method returns 0 when there is no cursor or
     * no row.
     */
    public int countByTimestamp(long startTimestamp, long endTimestamp, int chartType) {
        String querySql = "SELECT COUNT(*) FROM phone_stats WHERE _start_time>=" + startTimestamp + " AND _end_time<=" + endTimestamp + " AND _type=" + chartType + "  AND _deleted=0";

        ICursor cursor = database.a(querySql, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                int obtained = cursor.getInt(0);
                cursor.close();
                return obtained;
            }
        }
        return 0;
    }

    /**
     * Writes the six data columns by their raw names; _id and the sync columns are not supplied
     * here. The value returned by the insert call is passed straight back to the caller.
     */
    public long insert(DetailedStatsItem item) {
        long startSqlTime = 0;
        if ((AppPreferences.available) && (AppPreferences.profilePerformance)) {
            startSqlTime = System.nanoTime();
        }

        ValuesStorage rawInsert = new MapValuesStorage();
        rawInsert.a("_type", item.type);
        rawInsert.a("_start_time", item.startTime);
        rawInsert.a("_end_time", item.endTime);
        rawInsert.a("_activity_id", item.activityId);
        rawInsert.a("_device_id", item.deviceId);
        // details goes through StringMathUtil.nullToEmpty before it is stored.
        rawInsert.a("_details", StringMathUtil.nullToEmpty(item.details));

        long newId = database.a(Insert.into(DetailedStatsRow.TABLE).fromValues(rawInsert));

        if ((AppPreferences.available) && (AppPreferences.profilePerformance)) {
            EventQueue.recordEvent("DBDetailsStats.insert", System.nanoTime() - startSqlTime);
        }

        return newId;
    }

    /**
     * Rewrites every data column of the row whose ID equals item.id, and sets SYNCHRONIZED and
     * SYNCHRONIZED_TIMESTAMP to 0. The row then matches SYNCHRONIZED = 0 in the next fetchForSync
     * and is sent again, even if it was confirmed earlier. _deleted and _sync_sent are left
     * untouched.
     */
    public void update(DetailedStatsItem item) {
        long startSqlTime = 0;
        if ((AppPreferences.available) && (AppPreferences.profilePerformance)) {
            startSqlTime = System.nanoTime();
        }

        Update updateQuery = Update.table(DetailedStatsRow.TABLE).set(DetailedStatsRow.TYPE,
                item.type).set(DetailedStatsRow.START_TIME,
                item.startTime).set(DetailedStatsRow.END_TIME,
                item.endTime).set(DetailedStatsRow.ACTIVITY_ID,
                item.activityId).set(DetailedStatsRow.DEVICE_ID,
                item.deviceId).set(DetailedStatsRow.DETAILS,
                StringMathUtil.nullToEmpty(item.details)).set(DetailedStatsRow.SYNCHRONIZED,
                0).set(DetailedStatsRow.SYNCHRONIZED_TIMESTAMP,
                0).where(DetailedStatsRow.ID.eq(item.id));
        database.a(updateQuery);

        if ((AppPreferences.available) && (AppPreferences.profilePerformance)) {
            EventQueue.recordEvent("DBDetailsStats.update", System.nanoTime() - startSqlTime);
        }
    }

    /**
     * Removes rows flagged deleted that no fetchForSync has marked as sent. Timing here depends on
     * profilePerformance alone.
     */
    public void deleteUnsentDeleted() {
        long startSyncTime = 0;
        if (AppPreferences.profilePerformance) {
            startSyncTime = System.nanoTime();
        }

        Delete deleter = Delete.from(DetailedStatsRow.TABLE).where(Criterion.and(DetailedStatsRow.DELETED.eq(1), DetailedStatsRow.SYNCHRONIZED_SENT.eq(0)));

        database.a(deleter);

        if (AppPreferences.profilePerformance) {
            EventQueue.recordEvent("DBDetailsStats.cleanUnsentDeleted", System.nanoTime() - startSyncTime);
        }
    }

    /**
     * Rows not flagged deleted keep their stamp, and deleted rows stamped with another code stay
     * in the table.
     */
    public void deleteSentDeleted(long syncCodeCalled) {
        long startSyncTime = 0;
        if (AppPreferences.profilePerformance) {
            startSyncTime = System.nanoTime();
        }

        // Only deleted rows whose sync timestamp column equals the given code are purged. fetchForSync
        // writes that code into that column.
        Delete deleter = Delete.from(DetailedStatsRow.TABLE).where(Criterion.and(DetailedStatsRow.DELETED.eq(1), DetailedStatsRow.SYNCHRONIZED_TIMESTAMP.eq(syncCodeCalled)));

        database.a(deleter);

        if (AppPreferences.profilePerformance) {
            EventQueue.recordEvent("DBDetailsStats.cleanSentDeleted", System.nanoTime() - startSyncTime);
        }
    }

    /**
     * Every row stamped with this code becomes synchronized. For example, rows stamped 500 and
     * confirmed are skipped by a later fetchForSync(600), but a repeated fetchForSync(500) still
     * returns them because the timestamp test is >=.
     */
    public void confirmSynchro(long syncCodeCalled) {
        long startSyncTime = 0;
        if (AppPreferences.profilePerformance) {
            startSyncTime = System.nanoTime();
        }

        Update updater = Update.table(DetailedStatsRow.TABLE).set(DetailedStatsRow.SYNCHRONIZED, 1).where(DetailedStatsRow.SYNCHRONIZED_TIMESTAMP.eq(syncCodeCalled));

        database.a(updater);

        if (AppPreferences.profilePerformance) {
            EventQueue.recordEvent("DBDetailsStats.confirmSynchro", System.nanoTime() - startSyncTime);
        }
    }

    /**
     * Returns up to maxRows rows in ascending ID order that are unsynchronized or stamped at or
     * above syncCodeCalled. Each returned row is stamped with that code and marked sent, so
     * confirmSynchro and deleteSentDeleted called with the same code act on exactly this batch.
     */
    public List<DetailedStatsRow> fetchForSync(long syncCodeCalled, int maxRows) {
        long startSyncTime = 0;
        if (AppPreferences.profilePerformance) {
            startSyncTime = System.nanoTime();
        }


        List<DetailedStatsRow> chartItems = new ArrayList<>();

        database.i();
        try {
            long lastId = 0;
            Query fetcher = Query.select().where(
                    Criterion.or(DetailedStatsRow.SYNCHRONIZED.eq(0),
                            DetailedStatsRow.SYNCHRONIZED_TIMESTAMP.gte(syncCodeCalled)))
                    .orderBy(Order.asc(DetailedStatsRow.ID)).limit(maxRows);
            SquidCursor foundRows = database.a(DetailedStatsRow.class, fetcher);
            // One row object is refilled for each cursor position; the list receives what d()
            // returns for each row.
            DetailedStatsRow detailedRow = new DetailedStatsRow();
            while (foundRows.moveToNext()) {
                detailedRow.a(foundRows);
                chartItems.add(detailedRow.d());
                lastId = detailedRow.c();
            }
            foundRows.close();

            //Mark as send pending
            Update updater = Update.table(DetailedStatsRow.TABLE).set(DetailedStatsRow.SYNCHRONIZED_SENT,
                    1).set(DetailedStatsRow.SYNCHRONIZED_TIMESTAMP,
                    syncCodeCalled).where(Criterion.and(Criterion.or(DetailedStatsRow.SYNCHRONIZED.eq(0),
                    DetailedStatsRow.SYNCHRONIZED_TIMESTAMP.gte(syncCodeCalled)),
                    DetailedStatsRow.ID.lte(lastId)));

            // The criterion is repeated with ID <= lastId added, so rows past the maxRows limit
            // are not stamped. If nothing was read, lastId stays 0.
            database.a(updater);
            // This call is reached only after both the fetch and the update completed without
            // throwing.
            database.j();
        } catch (Exception e) {
            e.printStackTrace();
            // The exception is logged and rethrown; the finally block still runs, and the timing
            // below is skipped.
            throw e;
        } finally {
            database.k();
        }

        if (AppPreferences.profilePerformance) {
            EventQueue.recordEvent("DBDetailsStats.getSyncJson", System.nanoTime() - startSyncTime);
        }

        return chartItems;
    }

    /**
     * Because of OR REPLACE, an existing row with the same _id is replaced rather than causing a
     * failure. That lets the same backup line be applied more than once.
     */
    public void insertOrReplaceById(String id) {
        // id is the rest of a "phone_stats," backup line: the row's nine values, _id to
        // _synctimestamp, as SQL literals (ApiMapper.detailedStatsJson); the two sync flags follow.
        String query = "INSERT OR REPLACE INTO phone_stats " +
                "(" +
                "_id," +
                "_type," +
                "_start_time," +
                "_end_time," +
                "_activity_id," +
                "_device_id," +
                "_details," +
                "_deleted," +
                "_synctimestamp," +
                "_synchronized," +
                "_sync_sent" +
                ") " +
                "VALUES (" +
                "" + id + "," +
                "1," +
                "1" +
                ")";
        // The closing 1,1 writes _synchronized and _sync_sent as 1. A restored row therefore never
        // matches SYNCHRONIZED = 0 in fetchForSync; it is picked up only if its _synctimestamp is
        // at or above the code passed in.
        database.a(query);
    }
}
