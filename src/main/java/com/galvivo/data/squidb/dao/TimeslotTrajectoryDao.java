/*
 * Stores and reads links between timeslot ids and trajectory ids in the traj_timeslot table. Each
 * link travels in a TimeSpan: end holds the timeslot id, start holds the trajectory id, and key
 * holds the row _id. Callers get the single instance from getInstance, insert links, read them
 * back by either id, delete one by key, or clear the table. Every method follows the same pattern.
 * It takes a start time only when AppPreferences.profilePerformance is set, passes SQL text or a
 * squidb query to the shared GalvivoDatabase, and records the elapsed nanoseconds under a fixed
 * event name when that same flag is set.
 */
package com.galvivo.data.squidb.dao;

import com.galvivo.data.AppPreferences;
import com.galvivo.data.squidb.maintenance.GalvivoDatabase;
import com.galvivo.data.squidb.models.TimeslotTrajectoryRow;
import com.galvivo.logging2.EventQueue;
import com.galvivo.model.TimeSpan;
import com.yahoo.squidb.data.ICursor;
import com.yahoo.squidb.data.MapValuesStorage;
import com.yahoo.squidb.data.ValuesStorage;
import com.yahoo.squidb.sql.Insert;

import java.util.ArrayList;

/**
 * DAO for the traj_timeslot link table, one instance per process, sharing the GalvivoDatabase
 * singleton. Each row pairs a timeslot id with a trajectory id and is carried in a TimeSpan.
 */
public final class TimeslotTrajectoryDao {
    
    /**
     * Taken once when the singleton is constructed, so every method of this instance works against
     * the same GalvivoDatabase object.
     */
    private GalvivoDatabase db = GalvivoDatabase.getInstance();
    private static TimeslotTrajectoryDao instance;

    /**
     * Synchronized so that two threads calling at once cannot both see null and build separate
     * instances; the first call creates the DAO and later calls return that same object.
     */
    public static synchronized TimeslotTrajectoryDao getInstance() {

        if (instance == null) {
            instance = new TimeslotTrajectoryDao();
        }

        return instance;
    }

    /**
     * Writes one link row and returns whatever db.a gives back for the Insert. The TimeSpan's key
     * is not touched here, so a caller that later wants delete to find this row must set key
     * itself.
     */
    public final long insert(TimeSpan timeslotTrajectory) {

        // Zero when profiling is off; the elapsed time is only computed and recorded under the
        // same flag further down.
        long start = AppPreferences.profilePerformance ? System.nanoTime() : 0;

        ValuesStorage values = new MapValuesStorage();
        values.a("_timeslot_id", Long.valueOf(timeslotTrajectory.end)); // id of the timeslot
        values.a("_trajectory_id", Long.valueOf(timeslotTrajectory.start)); // id of the trajectory

        Insert insertQuery = Insert.into(TimeslotTrajectoryRow.TABLE).fromValues(values);
        long id = db.a(insertQuery);

        // Log for performance measurement
        if (AppPreferences.profilePerformance) {
            EventQueue.recordEvent("DBTimeslotsTrajectories.insert", System.nanoTime() - start);
        }

        return id;
    }

    public final void delete(TimeSpan timeslotTrajectory) {

        long start = AppPreferences.profilePerformance ? System.nanoTime() : 0;

        // Matches on key, which the read methods fill from _id; a key that matches no row removes
        // nothing.
        db.a("DELETE FROM traj_timeslot WHERE _id=" + timeslotTrajectory.key);

        // Log for performance measurement
        if (AppPreferences.profilePerformance) {
            EventQueue.recordEvent("DBTimeslotsTrajectories.delete", System.nanoTime() - start);
        }
    }

    public final void clear() {

        long start = AppPreferences.profilePerformance ? System.nanoTime() : 0;

        // Has no WHERE clause, so every link row goes; rows in the trajectory table are not
        // touched by this statement.
        db.a("DELETE FROM traj_timeslot");

        // Log for performance measurement
        if (AppPreferences.profilePerformance) {
            EventQueue.recordEvent("DBTimeslotsTrajectories.clear", System.nanoTime() - start);
        }

    }

    /**
     * Collects every link row for one timeslot id, in cursor order; an id with no links gives an
     * empty list.
     */
    public final ArrayList<TimeSpan> getTrajectoriesByTimeslot(long id) {

        long start = AppPreferences.profilePerformance ? System.nanoTime() : 0;
        boolean firstTime = true;
        int idIdx = 0, timeslotIdx = 0, trajectoryIdx = 0;

        String sql = "SELECT * FROM traj_timeslot WHERE _timeslot_id = " + id;
        ICursor cursor = db.a(sql, null);
        // getCount sizes the list up front, so adding rows does not have to grow the backing
        // array.
        ArrayList<TimeSpan> timeslotTrajectories = new ArrayList<>(cursor.getCount());

        while (cursor.moveToNext()) {
            // Column positions are looked up on the first row only and reused for the rest; with
            // no rows the loop body never runs and the zero defaults are never used.
            if (firstTime) {
                idIdx = cursor.getColumnIndex("_id");
                timeslotIdx = cursor.getColumnIndex("_timeslot_id");
                trajectoryIdx = cursor.getColumnIndex("_trajectory_id");
                firstTime = false;
            }
            TimeSpan timeslotTrajectory = new TimeSpan();
            timeslotTrajectory.key = cursor.getLong(idIdx);
            // Mirrors insert: _timeslot_id goes back into end and _trajectory_id into start, and
            // key carries _id, so a TimeSpan read here can be passed straight to delete.
            timeslotTrajectory.end = cursor.getLong(timeslotIdx);
            timeslotTrajectory.start = cursor.getLong(trajectoryIdx);
            timeslotTrajectories.add(timeslotTrajectory);
        }
        cursor.close();

        // Log for performance measurement
        if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBTimeslotsTrajectories.getPaths", System.nanoTime() - start);

        return timeslotTrajectories;
    }

    /**
     * Same mapping as getTrajectoriesByTimeslot but filtered on _trajectory_id; both record their
     * timing under the same getPaths event name, so profiles do not separate the two lookups.
     */
    public final ArrayList<TimeSpan> getTimeslotsByTrajectory(long tjct_id) {

        long start = AppPreferences.profilePerformance ? System.nanoTime() : 0;
        boolean firstTime = true;
        int idIdx = 0, timeslotIdx = 0, trajectoryIdx = 0;

        String sql = "SELECT * FROM traj_timeslot WHERE _trajectory_id = " + tjct_id;
        ICursor cursor = db.a(sql, null);
        ArrayList<TimeSpan> timeslotTrajectories = new ArrayList<>(cursor.getCount());

        while (cursor.moveToNext()) {
            if (firstTime) {
                idIdx = cursor.getColumnIndex("_id");
                timeslotIdx = cursor.getColumnIndex("_timeslot_id");
                trajectoryIdx = cursor.getColumnIndex("_trajectory_id");
                firstTime = false;
            }
            TimeSpan timeslotTrajectory = new TimeSpan();
            timeslotTrajectory.key = cursor.getLong(idIdx);
            timeslotTrajectory.end = cursor.getLong(timeslotIdx);
            timeslotTrajectory.start = cursor.getLong(trajectoryIdx);
            timeslotTrajectories.add(timeslotTrajectory);
        }
        cursor.close();

        // Log for performance measurement
        if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBTimeslotsTrajectories.getPaths", System.nanoTime() - start);

        return timeslotTrajectories;
    }

    public final int count() {

        long start = AppPreferences.profilePerformance ? System.nanoTime() : 0;

        // COUNT(*) returns a single row whose column 0 holds the total; ret stays 0 only if
        // moveToFirst finds no row.
        ICursor sql = db.a("SELECT COUNT(*) FROM traj_timeslot", null);
        int ret = 0;
        if (sql.moveToFirst()) {
            ret = sql.getInt(0);
        }
        sql.close();

        // Log for performance measurement
        if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBTimeslotsTrajectories.countRecords", System.nanoTime() - start);

        return ret;
    }

    private TimeslotTrajectoryDao() {
    }
}
