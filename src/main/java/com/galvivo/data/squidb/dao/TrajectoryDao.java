/*
 * Persists trajectory summaries in the trajectory table, using DaySummary as the carrier. The
 * field mapping is: day to _date_int, minutes to _hour_int, windowStart and windowEnd to the first
 * and last timestamps, duration, distance, moveType and labelId to their own columns, and
 * totalSeconds to _id. Writes go through insert and update. Removal works by DaySummary or by raw
 * id, or clears the whole table. The four read methods repeat one cursor-to-DaySummary mapping and
 * drop rows whose distance and duration are both zero or less. Every method records its timing in
 * EventQueue only when AppPreferences.profilePerformance is set.
 */
package com.galvivo.data.squidb.dao;

import android.support.design.b.a_2;

import com.galvivo.data.AppPreferences;
import com.galvivo.data.squidb.maintenance.GalvivoDatabase;
import com.galvivo.data.squidb.models.TrajectoriesRow;
import com.galvivo.logging2.EventQueue;
import com.galvivo.model.DaySummary;
import com.yahoo.squidb.data.ICursor;
import com.yahoo.squidb.data.MapValuesStorage;
import com.yahoo.squidb.data.ValuesStorage;
import com.yahoo.squidb.sql.Update;
import com.yahoo.squidb.sql.Insert;

import java.util.ArrayList;

public class TrajectoryDao {

    static {
        // Runs once when the class is initialized, which happens before getInstance first returns,
        // and passes the simple name "TrajectoryDao" to a_2.crashLogger.a.
        a_2.crashLogger.a(TrajectoryDao.class.getSimpleName());
    }

    /**
     * Captured when the singleton is built, so all calls share one GalvivoDatabase object.
     */
    private GalvivoDatabase db = GalvivoDatabase.getInstance();
    private static TrajectoryDao instance;

    /**
     * Synchronized lazy creation: concurrent first calls cannot produce two DAOs, and every later
     * call returns the same instance.
     */
    public static synchronized TrajectoryDao getInstance() {

        if (instance == null) {
            instance = new TrajectoryDao();
        }

        return instance;
    }

    /**
     * Returns the id that db.a hands back for the new row. Callers can store it in totalSeconds so that
     * update and delete can find the row later.
     */
    public final long insert(DaySummary trajectory) {

        long start = AppPreferences.profilePerformance ? System.nanoTime() : 0;

        // _id is not among the stored values, so the new row's id is known only from what db.a
        // returns. day, minutes and moveType are boxed as Integer; the timestamps, duration,
        // distance and labelId are boxed as Long.
        ValuesStorage values = new MapValuesStorage();
        values.a("_date_int", Integer.valueOf(trajectory.day));
        // minutes is written to _hour_int, and the read methods put _hour_int back into minutes;
        // both sides must keep the same pairing or values would cross fields on a round trip.
        values.a("_hour_int", Integer.valueOf(trajectory.minutes));
        values.a("_timestamp_first", Long.valueOf(trajectory.windowStart));
        values.a("_timestamp_last", Long.valueOf(trajectory.windowEnd));
        values.a("_duration_int", Long.valueOf(trajectory.duration));
        values.a("_distance", Long.valueOf(trajectory.distance));
        values.a("_move_type", Integer.valueOf(trajectory.moveType));
        values.a("_activity", Long.valueOf(trajectory.labelId));

        Insert insertQuery = Insert.into(TrajectoriesRow.TABLE).fromValues(values);
        long id = db.a(insertQuery);

        // Log for performance measurement
        if (AppPreferences.profilePerformance) {
            EventQueue.recordEvent("DBTrajectories.insert", System.nanoTime() - start);
        }

        return id;
    }

    /**
     * Overwrites every column of the row whose _id equals trajectory.totalSeconds. If no row has that id,
     * nothing changes.
     */
    public final void update(final DaySummary trajectory) {

        long start = AppPreferences.profilePerformance ? System.nanoTime() : 0;

        // The field-to-column pairs here must stay in step with insert and with the read mapping.
        // A column added to only one of them would be dropped on the next update or read. The
        // WHERE clause uses totalSeconds, so that field must already hold the row id, for example
        // from a DaySummary returned by getById.
        Update updateQuery = Update.table(TrajectoriesRow.TABLE)
                .set(TrajectoriesRow.DATE_INT, trajectory.day)
                .set(TrajectoriesRow.HOUR_INT, trajectory.minutes)
                .set(TrajectoriesRow.TIMESTAMP_FIRST, trajectory.windowStart)
                .set(TrajectoriesRow.TIMESTAMP_LAST, trajectory.windowEnd)
                .set(TrajectoriesRow.DURATION_INT, trajectory.duration)
                .set(TrajectoriesRow.DISTANCE, trajectory.distance)
                .set(TrajectoriesRow.MOVE_TYPE, trajectory.moveType)
                .set(TrajectoriesRow.ACTIVITY, trajectory.labelId)
                .where(TrajectoriesRow.ID.eq(trajectory.totalSeconds));

        db.a(updateQuery);

        // Log for performance measurement
        if (AppPreferences.profilePerformance) {
            EventQueue.recordEvent("DBTrajectories.update", System.nanoTime() - start);
        }

    }

    /**
     * Matches on totalSeconds, the field the reads fill from _id. deleteById does the same for a
     * bare id, and both record their timing under DBTrajectories.delete.
     */
    public final void delete(DaySummary trajectory) {

        long start = AppPreferences.profilePerformance ? System.nanoTime() : 0;

        // The id is concatenated as a long into the SQL text; an id that matches no row deletes
        // nothing.
        db.a("DELETE FROM trajectory WHERE _id=" + trajectory.totalSeconds);

        // Log for performance measurement
        if (AppPreferences.profilePerformance) {
            EventQueue.recordEvent("DBTrajectories.delete", System.nanoTime() - start);
        }
    }

    /**
     * Lets a caller that holds only the row id, rather than a DaySummary, remove that row.
     */
    public final void deleteById(long id) {

        long start = AppPreferences.profilePerformance ? System.nanoTime() : 0;

        db.a("DELETE FROM trajectory WHERE _id=" + id);

        // Log for performance measurement
        if (AppPreferences.profilePerformance) {
            EventQueue.recordEvent("DBTrajectories.delete", System.nanoTime() - start);
        }
    }

    /**
     * Has no WHERE clause, so every trajectory row goes; waypoint and traj_timeslot rows are not
     * touched by this statement.
     */
    public final void clear() {

        long start = AppPreferences.profilePerformance ? System.nanoTime() : 0;

        db.a("DELETE FROM trajectory");

        // Log for performance measurement
        if (AppPreferences.profilePerformance) {
            EventQueue.recordEvent("DBTrajectories.clear", System.nanoTime() - start);
        }

    }

    /**
     * Selects rows whose _date_int lies between startDate and endDate, both ends included. For
     * example, 20 to 22 matches 20, 21 and 22, while a startDate greater than endDate matches
     * nothing.
     */
    public final ArrayList<DaySummary> getByDateRange(int startDate, int endDate) {

        long start = AppPreferences.profilePerformance ? System.nanoTime() : 0;
        boolean firstTime = true;
        int dateIdx = 0, idIdx = 0, hourIdx = 0, timestampFirstIdx = 0;
        int timestampLastIdx = 0, durationIdx = 0, distanceIdx = 0, moveTypeIdx = 0, activityIdx = 0;

        String sql = "SELECT * FROM trajectory WHERE _date_int >= " + startDate +
                     " AND _date_int <= " + endDate;
        ICursor cursor = db.a(sql, null);
        // getCount counts rows before the zero distance and duration filter, so the list can end
        // up shorter than its initial capacity.
        ArrayList<DaySummary> trajectories = new ArrayList<>(cursor.getCount());

        while (cursor.moveToNext()) {
            // Column indices are resolved on the first row only and reused for the rest; an empty
            // result never reaches here and an empty list is returned.
            if (firstTime) {
                idIdx = cursor.getColumnIndex("_id");
                dateIdx = cursor.getColumnIndex("_date_int");
                hourIdx = cursor.getColumnIndex("_hour_int");
                timestampFirstIdx = cursor.getColumnIndex("_timestamp_first");
                timestampLastIdx = cursor.getColumnIndex("_timestamp_last");
                durationIdx = cursor.getColumnIndex("_duration_int");
                distanceIdx = cursor.getColumnIndex("_distance");
                moveTypeIdx = cursor.getColumnIndex("_move_type");
                activityIdx = cursor.getColumnIndex("_activity");
                firstTime = false;
            }
            // Skip if the trajectory is invalid (0 distance and duration)
            if (cursor.getInt(distanceIdx) <= 0 && cursor.getInt(durationIdx) <= 0) continue;
            // Reached only by rows that passed the check above. For example, distance 0 with
            // duration 30 is kept, while distance 0 with duration 0 is skipped. _date_int goes
            // through the constructor and the remaining columns are set one by one.
            DaySummary trajectory = new DaySummary(cursor.getInt(dateIdx));
            // totalSeconds receives _id, the value update and delete match on.
            trajectory.totalSeconds = cursor.getLong(idIdx);
            trajectory.minutes = cursor.getInt(hourIdx);
            trajectory.windowStart = cursor.getLong(timestampFirstIdx);
            trajectory.windowEnd = cursor.getLong(timestampLastIdx);
            trajectory.distance = cursor.getLong(distanceIdx);
            trajectory.duration = cursor.getLong(durationIdx);
            trajectory.moveType = cursor.getInt(moveTypeIdx);
            trajectory.labelId = cursor.getLong(activityIdx);
            trajectories.add(trajectory);
        }
        cursor.close();

        // Log for performance measurement
        if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBTrajectories.getPaths", System.nanoTime() - start);

        return trajectories;
    }

    /**
     * Reads the whole table with the same mapping and skip rule as getByDateRange, and records its
     * timing under the same getPaths event name.
     */
    public final ArrayList<DaySummary> getAll() {

        long start = AppPreferences.profilePerformance ? System.nanoTime() : 0;
        boolean firstTime = true;
        int dateIdx = 0, idIdx = 0, hourIdx = 0, timestampFirstIdx = 0;
        int timestampLastIdx = 0, durationIdx = 0, distanceIdx = 0, moveTypeIdx = 0, activityIdx = 0;

        String sql = "SELECT * FROM trajectory";
        ICursor cursor = db.a(sql, null);
        ArrayList<DaySummary> trajectories = new ArrayList<>(cursor.getCount());

        while (cursor.moveToNext()) {
            if (firstTime) {
                idIdx = cursor.getColumnIndex("_id");
                dateIdx = cursor.getColumnIndex("_date_int");
                hourIdx = cursor.getColumnIndex("_hour_int");
                timestampFirstIdx = cursor.getColumnIndex("_timestamp_first");
                timestampLastIdx = cursor.getColumnIndex("_timestamp_last");
                durationIdx = cursor.getColumnIndex("_duration_int");
                distanceIdx = cursor.getColumnIndex("_distance");
                moveTypeIdx = cursor.getColumnIndex("_move_type");
                activityIdx = cursor.getColumnIndex("_activity");
                firstTime = false;
            }
            // Skip if the trajectory is invalid (0 distance and duration)
            if (cursor.getInt(distanceIdx) <= 0 && cursor.getInt(durationIdx) <= 0) continue;
            DaySummary trajectory = new DaySummary(cursor.getInt(dateIdx));
            trajectory.totalSeconds = cursor.getLong(idIdx);
            trajectory.minutes = cursor.getInt(hourIdx);
            trajectory.windowStart = cursor.getLong(timestampFirstIdx);
            trajectory.windowEnd = cursor.getLong(timestampLastIdx);
            trajectory.distance = cursor.getLong(distanceIdx);
            trajectory.duration = cursor.getLong(durationIdx);
            trajectory.moveType = cursor.getInt(moveTypeIdx);
            trajectory.labelId = cursor.getLong(activityIdx);
            trajectories.add(trajectory);
        }
        cursor.close();

        // Log for performance measurement
        if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBTrajectories.getPaths", System.nanoTime() - start);

        return trajectories;
    }

    /**
     * Returns a list rather than a single object. The list is empty when no row has this _id or
     * when the row fails the zero distance and duration check. Its timing shares the
     * getPathsBasedOnMvt event name with getByMoveType.
     */
    public final ArrayList<DaySummary> getById(long id) {

        long start = AppPreferences.profilePerformance ? System.nanoTime() : 0;
        boolean firstTime = true;
        int dateIdx = 0, idIdx = 0, hourIdx = 0, timestampFirstIdx = 0;
        int timestampLastIdx = 0, durationIdx = 0, distanceIdx = 0, moveTypeIdx = 0, activityIdx = 0;

        String sql = "SELECT * FROM trajectory WHERE _id = " + id;
        ICursor cursor = db.a(sql, null);
        ArrayList<DaySummary> trajectories = new ArrayList<>(cursor.getCount());

        while (cursor.moveToNext()) {
            if (firstTime) {
                idIdx = cursor.getColumnIndex("_id");
                dateIdx = cursor.getColumnIndex("_date_int");
                hourIdx = cursor.getColumnIndex("_hour_int");
                timestampFirstIdx = cursor.getColumnIndex("_timestamp_first");
                timestampLastIdx = cursor.getColumnIndex("_timestamp_last");
                durationIdx = cursor.getColumnIndex("_duration_int");
                distanceIdx = cursor.getColumnIndex("_distance");
                moveTypeIdx = cursor.getColumnIndex("_move_type");
                activityIdx = cursor.getColumnIndex("_activity");
                firstTime = false;
            }
            // Skip if the trajectory is invalid (0 distance and duration)
            if (cursor.getInt(distanceIdx) <= 0 && cursor.getInt(durationIdx) <= 0) continue;
            DaySummary trajectory = new DaySummary(cursor.getInt(dateIdx));
            trajectory.totalSeconds = cursor.getLong(idIdx);
            trajectory.minutes = cursor.getInt(hourIdx);
            trajectory.windowStart = cursor.getLong(timestampFirstIdx);
            trajectory.windowEnd = cursor.getLong(timestampLastIdx);
            trajectory.distance = cursor.getLong(distanceIdx);
            trajectory.duration = cursor.getLong(durationIdx);
            trajectory.moveType = cursor.getInt(moveTypeIdx);
            trajectory.labelId = cursor.getLong(activityIdx);
            trajectories.add(trajectory);
        }
        cursor.close();

        // Log for performance measurement
        if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBTrajectories.getPathsBasedOnMvt", System.nanoTime() - start);

        return trajectories;
    }

    /**
     * Requires an exact _move_type match, then applies the same zero distance and zero duration
     * skip as the other reads.
     */
    public final ArrayList<DaySummary> getByMoveType(int moveType) {

        long start = AppPreferences.profilePerformance ? System.nanoTime() : 0;
        boolean firstTime = true;
        int dateIdx = 0, idIdx = 0, hourIdx = 0, timestampFirstIdx = 0;
        int timestampLastIdx = 0, durationIdx = 0, distanceIdx = 0, moveTypeIdx = 0, activityIdx = 0;

        String sql = "SELECT * FROM trajectory WHERE _move_type = " + moveType;
        ICursor cursor = db.a(sql, null);
        ArrayList<DaySummary> trajectories = new ArrayList<>(cursor.getCount());

        while (cursor.moveToNext()) {
            if (firstTime) {
                idIdx = cursor.getColumnIndex("_id");
                dateIdx = cursor.getColumnIndex("_date_int");
                hourIdx = cursor.getColumnIndex("_hour_int");
                timestampFirstIdx = cursor.getColumnIndex("_timestamp_first");
                timestampLastIdx = cursor.getColumnIndex("_timestamp_last");
                durationIdx = cursor.getColumnIndex("_duration_int");
                distanceIdx = cursor.getColumnIndex("_distance");
                moveTypeIdx = cursor.getColumnIndex("_move_type");
                activityIdx = cursor.getColumnIndex("_activity");
                firstTime = false;
            }
            // Skip if the trajectory is invalid (0 distance and duration)
            if (cursor.getInt(distanceIdx) <= 0 && cursor.getInt(durationIdx) <= 0) continue;
            DaySummary trajectory = new DaySummary(cursor.getInt(dateIdx));
            trajectory.totalSeconds = cursor.getLong(idIdx);
            trajectory.minutes = cursor.getInt(hourIdx);
            trajectory.windowStart = cursor.getLong(timestampFirstIdx);
            trajectory.windowEnd = cursor.getLong(timestampLastIdx);
            trajectory.distance = cursor.getLong(distanceIdx);
            trajectory.duration = cursor.getLong(durationIdx);
            trajectory.moveType = cursor.getInt(moveTypeIdx);
            trajectory.labelId = cursor.getLong(activityIdx);
            trajectories.add(trajectory);
        }
        cursor.close();

        // Log for performance measurement
        if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBTrajectories.getPathsBasedOnMvt", System.nanoTime() - start);

        return trajectories;
    }

    /**
     * Counts every row, including those the read methods skip for zero distance and duration, so
     * this total can be larger than getAll().size().
     */
    public final int count() {

        long start = AppPreferences.profilePerformance ? System.nanoTime() : 0;

        ICursor sql = db.a("SELECT COUNT(*) FROM trajectory", null);
        int ret = 0;
        // moveToFirst is false only when no row comes back, which leaves ret at 0.
        if (sql.moveToFirst()) {
            ret = sql.getInt(0);
        }
        sql.close();

        // Log for performance measurement
        if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBTrajectories.countRecords", System.nanoTime() - start);

        return ret;
    }

    private TrajectoryDao() {
    }
}
