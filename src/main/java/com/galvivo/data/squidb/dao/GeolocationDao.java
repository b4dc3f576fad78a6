/*
 * Stores and reads GPS points in the geolocation_positions table through one lazily created shared
 * instance. That instance holds the GalvivoDatabase and two statements that are built once from
 * SQL text and rebound on every insert or update. Removal is a soft delete that sets _deleted; the
 * list and export reads skip those rows, and the two clean methods later drop them for good. Sync
 * runs in a fixed order keyed by one backup timestamp: getSyncJson stamps and marks the rows it
 * returns, confirmSynchro flags those rows synchronized, and cleanSentDeleted removes the deleted
 * ones among them. Most methods time themselves and record the elapsed nanoseconds to EventQueue
 * when profilePerformance is set.
 */
package com.galvivo.data.squidb.dao;

import com.galvivo.data.AppPreferences;
import com.galvivo.data.PlaceStore;
import com.galvivo.data.squidb.maintenance.GalvivoDatabase;
import com.galvivo.data.squidb.models.GeolocationsRow;
import com.galvivo.logging2.EventQueue;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.model.GpsPoint;
import com.galvivo.model.TimeSlot;
import com.yahoo.squidb.sql.Query;
import com.yahoo.squidb.sql.Update;
import com.yahoo.squidb.sql.Criterion;
import com.yahoo.squidb.sql.Order;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class GeolocationDao {
	private GalvivoDatabase database;
	private com.yahoo.squidb.data.ISQLitePreparedStatement insertStatement;
	private com.yahoo.squidb.data.ISQLitePreparedStatement updateStatement;
	/**
	 * Created on the first getInstance call; the method is synchronized so two threads cannot both
	 * create one.
	 */
	private static GeolocationDao instance=null;
	public static synchronized GeolocationDao getInstance()
	{
		if (instance==null)
			instance=new GeolocationDao();
		return instance;
	}

	/**
	 * Placeholders 1 to 10 name the same ten columns in the same order in both statements, so
	 * insert and update bind the same GpsPoint field at each index. The update adds 11 and 12 for
	 * the sync columns and 13 for the WHERE _id.
	 */
	private GeolocationDao() {
		database = GalvivoDatabase.getInstance();
		insertStatement = database
				.b("INSERT INTO geolocation_positions (_date_int, _timestamp_first, "
						+ "_timestamp_last, _latitude, _longitude, "
						+ "_place_id, _move_type, _discarded, _accuracy, _offset) VALUES (?,?,?,?,?,?,?,?,?,?);");
		updateStatement = database
				.b("UPDATE geolocation_positions SET _date_int=?, _timestamp_first=?, _timestamp_last=?, _latitude=?, _longitude=?, _place_id=?, _move_type=?, _discarded=?, _accuracy=?, _offset=?, _synchronized=?, _sync_timestamp=? WHERE _id= ?");

	}

	public final long insert(GpsPoint geo) {
		// startTime is only read when profilePerformance is set, so leaving it at 0 otherwise has
		// no effect; every timed method repeats this pattern.
		long startTime = 0;
		if (AppPreferences.profilePerformance)
			startTime = System.nanoTime();

		// Columns are filled by position: type goes to _date_int, timestamp to _timestamp_first,
		// lastSavedTime to _timestamp_last, lastCheck to _place_id, sequence to _move_type,
		// flagged to _discarded and time to _offset. The read methods map these columns back to
		// the same fields.
		insertStatement.a(1, geo.type);
		insertStatement.a(2, geo.timestamp);
		insertStatement.a(3, geo.lastSavedTime);
		insertStatement.a(4, geo.latitude);
		insertStatement.a(5, geo.longitude);
		insertStatement.a(6, geo.lastCheck);
		insertStatement.a(7, geo.sequence);
		insertStatement.a(8, StringMathUtil.boolToInt(geo.flagged));
		// The cast truncates toward zero and negatives clamp to 0, so an accuracy of 12.9 stores
		// 12 and -3.7 stores 0.
		insertStatement.a(9, Math.max(0, (int) geo.accuracy));
		insertStatement.a(10, geo.time);
		// The long that d() gives is handed back to the caller as the row id.
		long id = insertStatement.d();
		insertStatement.b();
		if (AppPreferences.profilePerformance)
			EventQueue.recordEvent("DBGeolocations.insert", System.nanoTime()
					- startTime);
		return id;
	}

	public final void update(GpsPoint geo) {
		long startTime = 0;
		if (AppPreferences.profilePerformance)
			startTime = System.nanoTime();
		updateStatement.a(1, geo.type);
		updateStatement.a(2, geo.timestamp);
		updateStatement.a(3, geo.lastSavedTime);
		updateStatement.a(4, geo.latitude);
		updateStatement.a(5, geo.longitude);
		updateStatement.a(6, geo.lastCheck);
		updateStatement.a(7, geo.sequence);
		updateStatement.a(8, StringMathUtil.boolToInt(geo.flagged));
		updateStatement.a(9, Math.max(0, (int) geo.accuracy));
		updateStatement.a(10, geo.time);
		// Zeroing _synchronized and _sync_timestamp makes an edited row match getSyncJson's
		// _synchronized=0 condition again, so the change is included in the next sync.
		updateStatement.a(11, 0L);
		updateStatement.a(12, 0L);
		// dbId selects the row; if no row has that _id, nothing is changed.
		updateStatement.a(13, geo.dbId);
		updateStatement.c();
		updateStatement.b();
		if (AppPreferences.profilePerformance)
			EventQueue.recordEvent("DBGeolocations.update", System.nanoTime()
					- startTime);
	}

	public final void delete(GpsPoint geo) {
		long startTime = 0;
		if (AppPreferences.profilePerformance)
			startTime = System.nanoTime();
		// The row stays in the table with _deleted=1, so the reads that require _deleted=0 stop
		// returning it and cleanUnsentDeleted or cleanSentDeleted can purge it later.
		database.a("UPDATE geolocation_positions SET _deleted=1 WHERE _id="
				+ geo.dbId);
		if (AppPreferences.profilePerformance)
			EventQueue.recordEvent("DBGeolocations.delete", System.nanoTime()
					- startTime);
	}
	
	public final int removeDataBeforeTimestamp(long timeStamp) {
		long startTime = 0;
		if (AppPreferences.profilePerformance)
			startTime = System.nanoTime();
		
		// Marks every live row whose span ended at or before timeStamp; the _DELETED=0 condition
		// keeps rows deleted earlier out of the update. With timeStamp 1000, a row whose last
		// timestamp is 1000 is marked, while one ending at 1001 is kept even if it started long
		// before.
		Update query = Update.table(GeolocationsRow.TABLE)
				.set(GeolocationsRow._DELETED, 1)
				.where(Criterion.and(GeolocationsRow._TIMESTAMP_LAST.lte(timeStamp), GeolocationsRow._DELETED
						.eq(0)));
		int count =  database.a(query);
		if (AppPreferences.profilePerformance)
			EventQueue.recordEvent("DBGeolocations.removeDataBeforeTimestamp", System.nanoTime()
					- startTime);
		return count;
	}

	public final void correctPlace(long oldPlaceId, long newPlaceId,
			long fromTimestamp, long toTimestamp) {
		long startTime = 0;
		if (AppPreferences.profilePerformance)
			startTime = System.nanoTime();

		// Matches rows whose [first, last] span overlaps [fromTimestamp, toTimestamp]. With
		// from=100 and to=200, a row spanning 50 to 120 is retagged, but rows spanning 210 to 300
		// or 90 to 95 are not. Soft-deleted rows are not excluded here.
		database.a("UPDATE geolocation_positions SET _place_id="+newPlaceId+" WHERE _place_id="+oldPlaceId+" AND _timestamp_first<="+ toTimestamp +" AND _timestamp_last>=" + fromTimestamp);
		if (AppPreferences.profilePerformance)
			EventQueue.recordEvent("DBGeolocations.correctPlace", System.nanoTime()
					- startTime);
	}

	public final ArrayList<GpsPoint> getGeolocations(int startDateInt, int endDateInt) {
		long startTime = 0;
		if (AppPreferences.profilePerformance)
			startTime = System.nanoTime();
	
		// Equal dates use a single equality test; otherwise both bounds are inclusive, and a start
		// later than the end returns an empty list.
		String query = startDateInt==endDateInt 
				?  
				  "SELECT * FROM geolocation_positions WHERE _date_int = "+startDateInt+" AND _deleted=0"
				: "SELECT * FROM geolocation_positions WHERE _date_int >= "+startDateInt+" AND _date_int <= "+endDateInt+" AND _deleted=0";
		com.yahoo.squidb.data.ICursor c = database.a(query, null);
		// getCount only sizes the list; skipped rows can leave it shorter.
		ArrayList<GpsPoint> geoLocationList = new ArrayList<GpsPoint>(c.getCount());
		boolean firstCall = true;
		int date_int=0;
		int timestamp_first=0;
		int latitude=0;
		int longitude=0;
		int id=0;
		int timestamp_last=0;
		int placeId=0;
		int move_type=0;
		int discarded=0;
		int accuracy=0;
		int utcOffset=0;
		// Column indexes are looked up once, on the first row, because they are the same for every
		// row of one cursor; with no rows they are never needed.
		while (c.moveToNext()) {
			if (firstCall) {
				firstCall = false;
				date_int = c.getColumnIndex("_date_int");
				timestamp_first = c.getColumnIndex("_timestamp_first");
				latitude = c.getColumnIndex("_latitude");
				longitude = c.getColumnIndex("_longitude");
				id = c.getColumnIndex("_id");
				timestamp_last = c.getColumnIndex("_timestamp_last");
				placeId = c.getColumnIndex("_place_id");
				move_type = c.getColumnIndex("_move_type");
				discarded = c.getColumnIndex("_discarded");
				accuracy = c.getColumnIndex("_accuracy");
				utcOffset = c.getColumnIndex("_offset");
			}
			double lat = c.getDouble(latitude);
			double lon = c.getDouble(longitude);
			// A point at exactly 0,0 for both latitude and longitude is skipped rather than
			// returned.
			if (lat==0 && lon==0)
				continue;
			// _date_int and _offset go through the GpsPoint constructor; the other columns are set
			// as fields, reversing the bindings in insert.
			GpsPoint geo = new GpsPoint(c.getInt(date_int), c.getInt(utcOffset));
			geo.dbId = c.getLong(id);
			geo.timestamp = c.getLong(timestamp_first);
			geo.lastSavedTime = c.getLong(timestamp_last);
			geo.latitude = lat;
			geo.longitude = lon;
			geo.lastCheck = c.getLong(placeId);
			geo.sequence = c.getInt(move_type);
			// Any _discarded value above 0 reads as flagged, matching the 0 or 1 written through
			// boolToInt.
			geo.flagged = c.getInt(discarded) > 0;
			geo.accuracy = c.getDouble(accuracy);
			geoLocationList.add(geo);
		}
		c.close();
		if (AppPreferences.profilePerformance)
			EventQueue.recordEvent("DBGeolocations.getGeoloc", System.nanoTime()
					- startTime);
		return geoLocationList;
	}

	public final ArrayList<GpsPoint> getGeolocForGpsMining(long startTimestamp,
			long endTimestamp) {
		long startTime = 0;
		if (AppPreferences.profilePerformance)
			startTime = System.nanoTime();
		// This uses the same overlap test as correctPlace: a row is kept when it ends at or after
		// startTimestamp and starts at or before endTimestamp, so points that straddle either
		// bound are included.
		String query = "SELECT * FROM geolocation_positions WHERE _timestamp_last>="
				+ startTimestamp
				+ " AND _timestamp_first <= "
				+ endTimestamp
				+ " AND _deleted=0";
		com.yahoo.squidb.data.ICursor c = database.a(query, null);
		ArrayList<GpsPoint> geoLocationList = new ArrayList<GpsPoint>(c.getCount());
		boolean firstCall = true;
		int date_int=0;
		int timestamp_first=0;
		int latitude=0;
		int longitude=0;
		int id=0;
		int timestamp_last=0;
		int placeId=0;
		int move_type=0;
		int discarded=0;
		int accuracy=0;
		int utcOffset=0;
		while (c.moveToNext()) {
			if (firstCall) {
				firstCall = false;
				date_int = c.getColumnIndex("_date_int");
				timestamp_first = c.getColumnIndex("_timestamp_first");
				latitude = c.getColumnIndex("_latitude");
				longitude = c.getColumnIndex("_longitude");
				id = c.getColumnIndex("_id");
				timestamp_last = c.getColumnIndex("_timestamp_last");
				placeId = c.getColumnIndex("_place_id");
				move_type = c.getColumnIndex("_move_type");
				discarded = c.getColumnIndex("_discarded");
				accuracy = c.getColumnIndex("_accuracy");
				utcOffset = c.getColumnIndex("_offset");
			}
			double lat = c.getDouble(latitude);
			double lon = c.getDouble(longitude);
			if (lat==0 && lon==0)
				continue;
			GpsPoint geo = new GpsPoint(c.getInt(date_int), c.getInt(utcOffset));
			geo.dbId = c.getLong(id);
			geo.timestamp = c.getLong(timestamp_first);
			geo.lastSavedTime = c.getLong(timestamp_last);
			geo.latitude = lat;
			geo.longitude = lon;
			geo.lastCheck = c.getLong(placeId);
			geo.sequence = c.getInt(move_type);
			geo.flagged = c.getInt(discarded) > 0;
			geo.accuracy = c.getDouble(accuracy);
			geoLocationList.add(geo);
		}
		c.close();
		if (AppPreferences.profilePerformance)
			EventQueue.recordEvent("DBGeolocations.getGeolocForGPSMiningAPI",
					System.nanoTime() - startTime);
		return geoLocationList;
	}
	
	public final ArrayList<GpsPoint> getGeolocBetweenPeriods(long startTimestamp,
			long endTimestamp) {
		long startTime = 0;
		if (AppPreferences.profilePerformance)
			startTime = System.nanoTime();

		// The query and row mapping are identical to getGeolocForGpsMining; only the recorded
		// event name differs.
		String query = "SELECT * FROM geolocation_positions WHERE _timestamp_last>="
				+ startTimestamp
				+ " AND _timestamp_first <= "
				+ endTimestamp
				+ " AND _deleted=0";
		com.yahoo.squidb.data.ICursor c = database.a(query, null);
		ArrayList<GpsPoint> geoLocationList = new ArrayList<GpsPoint>(c.getCount());
		boolean firstCall = true;
		int date_int=0;
		int timestamp_first=0;
		int latitude=0;
		int longitude=0;
		int id=0;
		int timestamp_last=0;
		int placeId=0;
		int move_type=0;
		int discarded=0;
		int accuracy=0;
		int utcOffset=0;
		while (c.moveToNext()) {
			if (firstCall) {
				firstCall = false;
				date_int = c.getColumnIndex("_date_int");
				timestamp_first = c.getColumnIndex("_timestamp_first");
				latitude = c.getColumnIndex("_latitude");
				longitude = c.getColumnIndex("_longitude");
				id = c.getColumnIndex("_id");
				timestamp_last = c.getColumnIndex("_timestamp_last");
				placeId = c.getColumnIndex("_place_id");
				move_type = c.getColumnIndex("_move_type");
				discarded = c.getColumnIndex("_discarded");
				accuracy = c.getColumnIndex("_accuracy");
				utcOffset = c.getColumnIndex("_offset");
			}
			double lat = c.getDouble(latitude);
			double lon = c.getDouble(longitude);
			if (lat==0 && lon==0)
				continue;
			GpsPoint geo = new GpsPoint(c.getInt(date_int), c.getInt(utcOffset));
			geo.dbId = c.getLong(id);
			geo.timestamp = c.getLong(timestamp_first);
			geo.lastSavedTime = c.getLong(timestamp_last);
			geo.latitude = lat;
			geo.longitude = lon;
			geo.lastCheck = c.getLong(placeId);
			geo.sequence = c.getInt(move_type);
			geo.flagged = c.getInt(discarded) > 0;
			geo.accuracy = c.getDouble(accuracy);
			geoLocationList.add(geo);
		}
		c.close();
		if (AppPreferences.profilePerformance)
			EventQueue.recordEvent(
					"GeolocationDB.getGeolocBetweenPeriods", System.nanoTime()
							- startTime);
		return geoLocationList;
	}

	public final void cleanUnsentDeleted() {
		long startTime = 0;
		if (AppPreferences.profilePerformance)
			startTime = System.nanoTime();
		// Permanently removes soft-deleted rows whose _sync_sent is still 0, which are rows that
		// getSyncJson never handed out.
		com.yahoo.squidb.sql.Delete query = com.yahoo.squidb.sql.Delete.from(GeolocationsRow.TABLE)
				.where(Criterion.and(GeolocationsRow._DELETED.eq(1), GeolocationsRow._SYNC_SENT
								.eq(0)));
		database.a(query);
		if (AppPreferences.profilePerformance)
			EventQueue.recordEvent("DBGeolocations.cleanUnsentDeleted", System.nanoTime()
					- startTime);

	}

	public final void cleanSentDeleted(long backupTimestamp) {
		long startTime = 0;
		if (AppPreferences.profilePerformance)
			startTime = System.nanoTime();
		// Only deleted rows that were sent and stamped with exactly this backupTimestamp are
		// removed. A row resent by a later getSyncJson carries the newer stamp, so an older
		// timestamp no longer matches it.
		com.yahoo.squidb.sql.Delete query = com.yahoo.squidb.sql.Delete.from(GeolocationsRow.TABLE)
				.where(Criterion.and(GeolocationsRow._DELETED.eq(1),
						Criterion.and(GeolocationsRow._SYNC_SENT.eq(1),
								GeolocationsRow._SYNC_TIMESTAMP.eq(backupTimestamp))));
		database.a(query);
		if (AppPreferences.profilePerformance)
			EventQueue.recordEvent("DBGeolocations.cleanSentDeleted",
					System.nanoTime() - startTime);
	}

	public final void confirmSynchro(long backupTimestamp) {
		long startTime = 0;
		if (AppPreferences.profilePerformance)
			startTime = System.nanoTime();
		// Flags every row that getSyncJson stamped with this backupTimestamp, which takes those
		// rows out of the _synchronized=0 branch of later sync selects.
		Update query = Update.table(GeolocationsRow.TABLE)
				.set(GeolocationsRow._SYNCHRONIZED, 1)
				.where(GeolocationsRow._SYNC_TIMESTAMP.eq(backupTimestamp));
		database.a(query);
		if (AppPreferences.profilePerformance)
			EventQueue.recordEvent("DBGeolocations.confirmSynchro", System.nanoTime() - startTime);

	}

	public final List<GeolocationsRow> getSyncJson(
			long backupTimestamp, int maxResults) {
		long startTime = 0;
		if (AppPreferences.profilePerformance)
			startTime = System.nanoTime();
		// Selects up to maxResults rows that are unsynchronized or stamped at or after
		// backupTimestamp, in ascending ID order. It then stamps those same rows with
		// backupTimestamp and _sync_sent=1, and returns them.
		List<GeolocationsRow> result = new ArrayList<GeolocationsRow>();
		// The select and the stamping update run between i() and j(). k() runs in finally on every
		// path. j() is reached only when both steps finish, because an exception is printed and
		// rethrown before that point.
		database.i();
		try {
			com.yahoo.squidb.sql.Field[] fields = new com.yahoo.squidb.sql.Field[] {};
			Query query = Query
					.select(fields)
					.where(Criterion.or(GeolocationsRow._SYNCHRONIZED
							.eq(0),
							GeolocationsRow._SYNC_TIMESTAMP.gte(backupTimestamp)))
					.orderBy(Order.asc(GeolocationsRow.ID))
					.limit(maxResults);
			com.yahoo.squidb.data.SquidCursor cursor = database.a(GeolocationsRow.class,
					query);
			// One row object is reused for every cursor row; the list keeps whatever d() returns
			// for each row.
			GeolocationsRow geolocationsRow = new GeolocationsRow();
			// lastId ends as the ID of the last row read. Because the select is ordered by
			// ascending ID and limited, restricting the update to ID ≤ lastId with the same
			// conditions covers exactly the returned rows. For example, with maxResults 2 and
			// matching IDs 4, 9 and 15, lastId is 9 and row 15 stays unstamped. With no rows,
			// lastId stays 0.
			long lastId=0;
			while (cursor.moveToNext()) {
					geolocationsRow.a(cursor);
					result.add(geolocationsRow.d());
					lastId=geolocationsRow.c();
			}
			cursor.close();
			// mark the rows returned above (up to the last id read) as sent
			Update updateQuery = Update.table(GeolocationsRow.TABLE)
					.set(GeolocationsRow._SYNC_SENT, 1)
					.set(GeolocationsRow._SYNC_TIMESTAMP,backupTimestamp)
					.where(Criterion.and(
							Criterion.or(GeolocationsRow._SYNCHRONIZED
									.eq(0),
									GeolocationsRow._SYNC_TIMESTAMP.gte(backupTimestamp)),
							GeolocationsRow.ID.lte(lastId)));
			database.a(updateQuery);
			database.j();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			database.k();
		}

		if (AppPreferences.profilePerformance)
			EventQueue.recordEvent("DBGeolocations.getSyncJson",
					System.nanoTime() - startTime);
		
		return result;
	}

	public final int countRecords() {
		long startTime = 0;
		if (AppPreferences.profilePerformance)
			startTime = System.nanoTime();
		// Counts every row, including soft-deleted ones; if the cursor has no first row, 0 is
		// returned.
		com.yahoo.squidb.data.ICursor cursor = database.a("SELECT COUNT(*) FROM geolocation_positions", null);
		int count = 0;
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		if (AppPreferences.profilePerformance)
			EventQueue.recordEvent("DBGeolocations.countRecords", System.nanoTime()
					- startTime);
		return count;
	}

	public final ArrayList<String> getExportCsvString(String sep) {
		long startTime = 0;
		if (AppPreferences.profilePerformance)
			startTime = System.nanoTime();
		// Only live rows are exported, and no header line is produced.
		String query = "SELECT _date_int,_timestamp_first,_latitude,_longitude,_place_id,_move_type,_accuracy FROM geolocation_positions WHERE _deleted=0";
		com.yahoo.squidb.data.ICursor c = database.a(query, null);
		boolean firstCall = true;
		int date_int=0;
		int timestamp_first=0;
		int latitude=0;
		int longitude=0;
		int placeId=0;
		int move_type=0;
		int accuracy=0;
		ArrayList<String> list = new ArrayList<String>(c.getCount());
		while (c.moveToNext()) {
			if (firstCall) {
				firstCall = false;
				date_int = c.getColumnIndex("_date_int");
				timestamp_first = c.getColumnIndex("_timestamp_first");
				latitude = c.getColumnIndex("_latitude");
				longitude = c.getColumnIndex("_longitude");
				placeId = c.getColumnIndex("_place_id");
				move_type = c.getColumnIndex("_move_type");
				accuracy = c.getColumnIndex("_accuracy");
			}
			
			long timestamp = c.getLong(timestamp_first);
			// Date reads the timestamp as milliseconds since the epoch, and its toString uses the
			// default time zone rather than the row's _offset.
			Date date = new Date(timestamp);
			String placeName = PlaceStore.getPlaceName(c.getLong(placeId));
			
			// Each line holds date_int, timestamp, the quoted date text, latitude, longitude, the
			// quoted place name from PlaceStore, the move-type key and accuracy. With sep ";" a
			// line has the form 20240101;1700000000000;"…";48.1;11.5;"Home";key;12.
			String temp = c.getString(date_int) + sep + timestamp + sep
					+ '"' + date.toString() + '"' + sep
					+ c.getDouble(latitude) + sep + c.getDouble(longitude)
					+ sep + '"' + placeName + '"' + sep +
					TimeSlot.moveTypeKey(c.getInt(move_type))
					+ sep + c.getInt(accuracy);
			list.add(temp);
		}
		c.close();
		if (AppPreferences.profilePerformance)
			EventQueue.recordEvent("DBGeolocations.getExportCsvString", System.nanoTime()
					- startTime);
		return list;
	}
	
	// dB holds the comma-separated values of all columns but the last two, which are set to 1
	public final void insertOrReplace(String dB) {
		// dB must supply exactly twelve values, from _id through _sync_timestamp, in the listed
		// column order. Because _id is given, a row with the same _id is replaced rather than
		// duplicated, and the appended 1,1 stores the row as already synchronized and sent.
		String temp = "INSERT OR REPLACE INTO geolocation_positions (_id,_date_int,_timestamp_first,_timestamp_last,_latitude,_longitude,_accuracy,_place_id,_move_type,_offset,_deleted,_sync_timestamp,_synchronized,_sync_sent) VALUES ("
				+ dB + ",1,1)";
		database.a(temp);
	}}
