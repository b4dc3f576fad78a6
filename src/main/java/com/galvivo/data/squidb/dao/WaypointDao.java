/*
 * Stores GPS waypoints in the waypoint table, each tied to a trajectory through _trajectory_id,
 * and reads them back as GeoPoint objects. insert takes a GpsPoint and writes the new row id into
 * that object's dbId. The two read methods select by trajectory, one of them also within a
 * latitude and longitude box, and both drop points lying exactly at 0.0, 0.0. Rows can be deleted
 * per trajectory or all at once, and two COUNT(*) queries report totals. As in the other DAOs,
 * timing goes to EventQueue only when AppPreferences.profilePerformance is set.
 */
package com.galvivo.data.squidb.dao;

import com.galvivo.data.AppPreferences;
import com.galvivo.data.squidb.maintenance.GalvivoDatabase;
import com.galvivo.data.squidb.models.WaypointsRow;
import com.galvivo.logging2.EventQueue;
import com.galvivo.model.GpsPoint;
import com.galvivo.model.GeoPoint;
import com.yahoo.squidb.data.ICursor;
import com.yahoo.squidb.data.MapValuesStorage;
import com.yahoo.squidb.data.ValuesStorage;
import com.yahoo.squidb.sql.Insert;

import java.util.ArrayList;

public final class WaypointDao {

    /**
     * Captured once when the singleton is built, so every method uses the same GalvivoDatabase
     * object.
     */
    private GalvivoDatabase db = GalvivoDatabase.getInstance();
    private static WaypointDao instance;

    /**
     * Synchronized lazy creation, so concurrent first calls still yield one shared instance.
     */
    public static synchronized WaypointDao getInstance() {

        if (instance == null) {
            instance = new WaypointDao();
        }

        return instance;

    }

    /**
     * tripId goes into _trajectory_id, the column that getByTrajectory, getWithinBounds and
     * deleteByTrajectory filter on.
     */
    public final void insert(GpsPoint waypoint, long tripId) {

        long start = AppPreferences.profilePerformance ? System.nanoTime() : 0;

        ValuesStorage values = new MapValuesStorage();
        // GpsPoint fields are reused for these columns: type goes to _date_int, sequence to
        // _move_type, and time to _offset. The read methods rebuild GeoPoint objects from
        // _date_int and _offset.
        values.a("_date_int", Integer.valueOf(waypoint.type));
        values.a("_timestamp_first", Long.valueOf(waypoint.timestamp));
        values.a("_timestamp_last", Long.valueOf(waypoint.lastSavedTime));
        values.a("_latitude", Double.valueOf(waypoint.latitude));
        values.a("_longitude", Double.valueOf(waypoint.longitude));
        values.a("_trajectory_id", Long.valueOf(tripId));
        values.a("_move_type", Integer.valueOf(waypoint.sequence));
        values.a("_offset", Long.valueOf(waypoint.time));

        Insert insertQuery = Insert.into(WaypointsRow.TABLE).fromValues(values);
        long id = db.a(insertQuery);

        // Changes the caller's GpsPoint in place: after this call its dbId holds what db.a
        // returned for the insert.
        waypoint.dbId = id;

        // Log for performance measurement
        if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBWaypoints.insert", System.nanoTime() - start);
    }

    /**
     * Removes every waypoint whose _trajectory_id matches; the trajectory table is not touched by
     * this statement.
     */
    public final void deleteByTrajectory(long trajectoryId) {

        long start = AppPreferences.profilePerformance ? System.nanoTime() : 0;

        // Delete waypoints based on a trip id
        db.a("DELETE FROM waypoint WHERE _trajectory_id=" + trajectoryId);

        // Log for performance measurement
        if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBWaypoints.deleteSameTraj", System.nanoTime() - start);
    }

    /**
     * Has no WHERE clause, so every waypoint row goes whatever trajectory it belongs to.
     */
    public final void clear() {

        long start = AppPreferences.profilePerformance ? System.nanoTime() : 0;

        // Delete all waypoint
        db.a("DELETE FROM waypoint");

        // Log for performance measurement
        if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBWaypoints.clear", System.nanoTime() - start);
    }

    /**
     * Returns the trajectory's waypoints in cursor order. The list is empty when the trajectory
     * has none or when all of them lie at 0.0, 0.0.
     */
    public final ArrayList<GeoPoint> getByTrajectory(long tripId) {

        long start = AppPreferences.profilePerformance ? System.nanoTime() : 0;
        boolean firstTime = true;
        int dateIdx = 0, timestampFirstIdx = 0, latitudeIdx = 0, idIdx = 0;
        int longitudeIdx = 0, timestampLastIdx = 0, moveTypeIdx = 0, tjctIdx = 0;
        int offsetIdx = 0;

        String sql = "SELECT * FROM waypoint WHERE _trajectory_id=" + tripId;
        ICursor waypointsCursor = db.a(sql, null);
        // getCount includes rows that the 0.0, 0.0 check later skips, so the list may end up
        // shorter than this capacity.
        ArrayList<GeoPoint> waypoints = new ArrayList<GeoPoint>(waypointsCursor.getCount());

        while (waypointsCursor.moveToNext()) {
            // Column indices are looked up on the first row only and reused; with no rows this
            // block never runs.
            if (firstTime) {
                dateIdx = waypointsCursor.getColumnIndex("_date_int");
                timestampFirstIdx = waypointsCursor.getColumnIndex("_timestamp_first");
                latitudeIdx = waypointsCursor.getColumnIndex("_latitude");
                longitudeIdx = waypointsCursor.getColumnIndex("_longitude");
                idIdx = waypointsCursor.getColumnIndex("_id");
                timestampLastIdx = waypointsCursor.getColumnIndex("_timestamp_last");
                tjctIdx = waypointsCursor.getColumnIndex("_trajectory_id");
                moveTypeIdx = waypointsCursor.getColumnIndex("_move_type");
                offsetIdx = waypointsCursor.getColumnIndex("_offset");
                firstTime = false;
            }
            // Both coordinates are read before the skip test because the test needs them. A point
            // is dropped only when both are exactly 0.0, so latitude 0.0 with longitude 5.0 is
            // kept.
            double latitude = waypointsCursor.getDouble(latitudeIdx);
            double longitude = waypointsCursor.getDouble(longitudeIdx);

            // Skip if it is at 0.0 position
            if (latitude == 0.0 && longitude == 0.0) continue;

            // Only the date, the offset, the first timestamp and the coordinates are copied into
            // the GeoPoint.
            GeoPoint waypoint = new GeoPoint(waypointsCursor.getInt(dateIdx), waypointsCursor.getLong(offsetIdx));
            // These reads of id, last timestamp, trajectory id and move type are discarded, so
            // none of those values reach the GeoPoint.
            waypointsCursor.getLong(idIdx);
            // The first timestamp is kept, while the last timestamp read on the next line is not
            // stored anywhere.
            waypoint.timestamp = waypointsCursor.getLong(timestampFirstIdx);
            waypointsCursor.getLong(timestampLastIdx);
            waypoint.latitude = latitude;
            waypoint.longitude = longitude;
            waypointsCursor.getLong(tjctIdx);
            waypointsCursor.getInt(moveTypeIdx);
            waypoints.add(waypoint);
        }
        waypointsCursor.close();

        // Log for performance measurement
        if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBWaypoints.getWaypointsOfSameTrajectory", System.nanoTime() - start);

        return waypoints;
    }

    /**
     * The arguments put longitude before latitude for each bound, while the SQL tests latitude
     * first, so swapping latMin and lngMin at a call site selects a different box. Bounds are
     * inclusive: with latMin 10 and latMax 20, a point at latitude 20 is returned.
     */
    public final ArrayList<GeoPoint> getWithinBounds(long id, double lngMin,
                                                     double latMin, double lngMax, double latMax) {
        long start = AppPreferences.profilePerformance ? System.nanoTime() : 0;
        boolean firstTime = true;
        int dateIdx = 0, timestampFirstIdx = 0, latitudeIdx = 0, idIdx = 0;
        int longitudeIdx = 0, timestampLastIdx = 0, moveTypeIdx = 0, tjctIdx = 0;
        int offsetIdx = 0;

        String sql = "SELECT * FROM waypoint WHERE _trajectory_id=" + id +
                " AND _latitude>=" + latMin + " AND _latitude<=" + latMax +
                " AND _longitude>=" + lngMin + " AND _longitude<=" + lngMax;
        ICursor waypointsCursor = db.a(sql, null);
        ArrayList<GeoPoint> waypoints = new ArrayList<GeoPoint>(waypointsCursor.getCount());

        while (waypointsCursor.moveToNext()) {
            if (firstTime) {
                dateIdx = waypointsCursor.getColumnIndex("_date_int");
                timestampFirstIdx = waypointsCursor.getColumnIndex("_timestamp_first");
                latitudeIdx = waypointsCursor.getColumnIndex("_latitude");
                longitudeIdx = waypointsCursor.getColumnIndex("_longitude");
                idIdx = waypointsCursor.getColumnIndex("_id");
                timestampLastIdx = waypointsCursor.getColumnIndex("_timestamp_last");
                tjctIdx = waypointsCursor.getColumnIndex("_trajectory_id");
                moveTypeIdx = waypointsCursor.getColumnIndex("_move_type");
                offsetIdx = waypointsCursor.getColumnIndex("_offset");
                firstTime = false;
            }
            double latitude = waypointsCursor.getDouble(latitudeIdx);
            double longitude = waypointsCursor.getDouble(longitudeIdx);

            // Skip if it is at 0.0 position
            if (latitude == 0.0 && longitude == 0.0) continue;

            // Built from _date_int and _offset like in getByTrajectory, with timestamp, latitude
            // and longitude assigned afterwards.
            GeoPoint waypoint = new GeoPoint(waypointsCursor.getInt(dateIdx), waypointsCursor.getInt(offsetIdx));
            waypointsCursor.getLong(idIdx);
            waypoint.timestamp = waypointsCursor.getLong(timestampFirstIdx);
            waypointsCursor.getLong(timestampLastIdx);
            waypoint.latitude = latitude;
            waypoint.longitude = longitude;
            waypointsCursor.getLong(tjctIdx);
            waypointsCursor.getInt(moveTypeIdx);
            waypoints.add(waypoint);
        }
        waypointsCursor.close();

        // Log for performance measurement
        if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBWaypoints.getBoundedWaypoints", System.nanoTime() - start);

        return waypoints;
    }

    /**
     * Counts all waypoint rows across every trajectory, including points at 0.0, 0.0 that the read
     * methods skip.
     */
    public final int count() {

        long start = AppPreferences.profilePerformance ? System.nanoTime() : 0;

        ICursor sql = db.a("SELECT COUNT(*) FROM waypoint", null);
        int ret = 0;
        if (sql.moveToFirst()) {
            ret = sql.getInt(0);
        }
        sql.close();

        // Log for performance measurement
        if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBWaypoints.countRecords", System.nanoTime() - start);

        return ret;
    }

    /**
     * Filters on _id, the waypoint's own row id, not on _trajectory_id, so a trajectory id passed
     * here is compared against waypoint row ids.
     */
    public final int countById(long id) {

        long start = AppPreferences.profilePerformance ? System.nanoTime() : 0;

        ICursor sql = db.a("SELECT COUNT(*) FROM waypoint WHERE _id=" + id, null);
        int ret = 0;
        if (sql.moveToFirst()) {
            ret = sql.getInt(0);
        }
        sql.close();

        // Log for performance measurement
        if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBWaypoints.countRecordsOfPath", System.nanoTime() - start);

        return ret;
    }

    private WaypointDao() {
    }
}
