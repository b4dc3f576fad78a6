/*
 * Stores GPS points as rows of gps_debug_positions and reads back the rows whose _date_int falls
 * within a range. A single lazily created instance prepares one INSERT statement in its
 * constructor, and every insert call reuses that statement. Each method starts a nanosecond timer
 * only when AppPreferences.profilePerformance is set, and at the end reports the elapsed time to
 * EventQueue under a fixed name.
 */
package com.galvivo.data.squidb.dao;

import com.galvivo.data.AppPreferences;
import com.galvivo.data.squidb.maintenance.GalvivoDatabase;
import com.galvivo.logging2.EventQueue;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.model.GpsPoint;

import java.util.ArrayList;

public final class GeolocationDao2 {


	private final GalvivoDatabase database;

	private com.yahoo.squidb.data.ISQLitePreparedStatement insertStatement;

	private static GeolocationDao2 instance;
	public synchronized static GeolocationDao2 getInstance() {
		if (instance == null) {
			instance = new GeolocationDao2();
		}
		return instance;
	}

	private GeolocationDao2() {
		database = GalvivoDatabase.getInstance();
		insertStatement = database.b("INSERT INTO gps_debug_positions (_date_int, _timestamp_first, _timestamp_last, _latitude, _longitude, _place_id, _move_type, _discarded, _accuracy, _offset) VALUES (?,?,?,?,?,?,?,?,?,?);");
	}


	/**
	 * The indexes 1 to 10 follow the column order of the INSERT text, so type goes to _date_int,
	 * lastCheck to _place_id, sequence to _move_type and time to _offset. getGeolocations reads
	 * _date_int and _offset back through the GpsPoint constructor, and reads _place_id and
	 * _move_type back into lastCheck and sequence.
	 */
	public final void insert(GpsPoint gpsPoint) {
		long t = AppPreferences.profilePerformance ? System.nanoTime() : 0;
		insertStatement.a(1, gpsPoint.type);
		insertStatement.a(2, gpsPoint.timestamp);
		insertStatement.a(3, gpsPoint.lastSavedTime);
		insertStatement.a(4, gpsPoint.latitude);
		insertStatement.a(5, gpsPoint.longitude);
		insertStatement.a(6, gpsPoint.lastCheck);
		insertStatement.a(7, gpsPoint.sequence);
		insertStatement.a(8, StringMathUtil.boolToInt(gpsPoint.flagged));//_discarded
		// The cast truncates toward zero before the floor at 0 is applied, so 12.9 is stored as
		// 12, while -3.7 becomes -3 and then 0.
		insertStatement.a(9, Math.max(0, (int) gpsPoint.accuracy));//_accuracy
		insertStatement.a(10, gpsPoint.time);

		// dbId takes the result of d(). getGeolocations fills the same field from _id.
		gpsPoint.dbId = insertStatement.d();
		insertStatement.b();
		if (AppPreferences.profilePerformance) EventQueue.recordEvent("GeolocationDB.insert", System.nanoTime() - t

		);
	}



	public final ArrayList<GpsPoint> getGeolocations(int dateIntMinimum, int dateIntMaximum) {
		long t = AppPreferences.profilePerformance ? System.nanoTime() : 0;
		// Both bounds are inclusive, and only rows with _deleted=0 qualify. The two ints are
		// appended as plain digits, so 20 and 25 give "_date_int >= 20 AND _date_int <= 25".
		String where = "SELECT * FROM gps_debug_positions WHERE _date_int >= "+dateIntMinimum+" AND _date_int <= "+dateIntMaximum+" AND _deleted=0";
		com.yahoo.squidb.data.ICursor cursor = database.a(where, null);
		ArrayList<GpsPoint> geolocations = new ArrayList<GpsPoint>(cursor.getCount());
		boolean getColumns = true;
		int columnDateInt = 0, columnTimestampFirst = 0, columnLatitude = 0, columnLongitude = 0, columnId = 0,
		columnTimestampLast = 0, columnPlaceId = 0, columnMoveType = 0, columnDiscarded = 0, columnAccuracy = 0,
		columnOffset = 0;
		while (cursor.moveToNext()) {
			// Column indexes are looked up once, on the first row, and reused for every later row.
			// With no rows the loop never runs and the list comes back empty.
			if (getColumns) {
				columnDateInt = cursor.getColumnIndex("_date_int");
				columnTimestampFirst = cursor.getColumnIndex("_timestamp_first");
				columnLatitude = cursor.getColumnIndex("_latitude");
				columnLongitude = cursor.getColumnIndex("_longitude");
				columnId = cursor.getColumnIndex("_id");
				columnTimestampLast = cursor.getColumnIndex("_timestamp_last");
				columnPlaceId = cursor.getColumnIndex("_place_id");
				columnMoveType = cursor.getColumnIndex("_move_type");
				columnDiscarded = cursor.getColumnIndex("_discarded");
				columnAccuracy = cursor.getColumnIndex("_accuracy");
				columnOffset = cursor.getColumnIndex("_offset");
				getColumns = false;
			}
			double lat = cursor.getDouble(columnLatitude);
			double lng = cursor.getDouble(columnLongitude);
			// A point is dropped only when both coordinates are exactly 0, so (0, 12.5) is still
			// returned. Dropped rows leave unused capacity in the list.
			if (lat != 0 || lng != 0) {// points at 0,0 are skipped
				GpsPoint geoloc = new GpsPoint(cursor.getInt(columnDateInt), cursor.getInt(columnOffset));
				geoloc.dbId = cursor.getLong(columnId);
				geoloc.timestamp = cursor.getLong(columnTimestampFirst);
				geoloc.lastSavedTime = cursor.getLong(columnTimestampLast);
				geoloc.latitude = lat;
				geoloc.longitude = lng;
				geoloc.lastCheck = cursor.getLong(columnPlaceId);
				geoloc.sequence = cursor.getInt(columnMoveType);
				geoloc.flagged = cursor.getInt(columnDiscarded) > 0;
				geoloc.accuracy = cursor.getDouble(columnAccuracy);
				geolocations.add(geoloc);
			}
		}
		cursor.close();
		if (AppPreferences.profilePerformance) EventQueue.recordEvent("GeolocationDB.getGeoloc", System.nanoTime() - t);
		return geolocations;
	}


}
