/*
 * Maintains the rooms table. It loads undeleted rooms into Contact objects keyed by _id, inserts
 * and updates single rooms, flags rooms as deleted by id or by place, and resolves rooms that no
 * timeslot refers to. Sync follows a cycle: an update zeroes _synchronized so getSyncJson picks
 * the row up, getSyncJson stamps each sent batch with a timestamp, confirmSynchro marks that batch
 * as synchronized, and the clean methods delete flagged rows. Statements are either raw SQL or
 * built with squidb's Query, Update, Insert and Delete builders. Each method reports its elapsed
 * time to EventQueue when profiling is on.
 */
package com.galvivo.data.squidb.dao;

import com.galvivo.data.AppPreferences;
import com.galvivo.data.DataMaintenance;
import com.galvivo.data.RoomCache;
import com.galvivo.data.squidb.maintenance.GalvivoDatabase;
import com.galvivo.data.squidb.models.RoomsRow;
import com.galvivo.logging2.EventQueue;
import com.galvivo.model.Contact;
import com.yahoo.squidb.data.ValuesStorage;
import com.yahoo.squidb.sql.Query;
import com.yahoo.squidb.sql.Update;
import com.yahoo.squidb.sql.Criterion;
import com.yahoo.squidb.sql.Delete;
import com.yahoo.squidb.sql.Order;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RoomsDao {

	static {
		android.support.design.b.a_2.crashLogger.a(RoomsDao.class.getSimpleName());
	}
	private final GalvivoDatabase database;

	private static RoomsDao instance;
	public static synchronized RoomsDao getInstance() {
		if (instance == null)
			instance = new RoomsDao();
		return instance;
	}

	private RoomsDao() {
		database = GalvivoDatabase.getInstance();
	}


	public final HashMap<Long, Contact> loadRooms() {
		long t = AppPreferences.profilePerformance ? System.nanoTime() : 0;
		com.yahoo.squidb.data.ICursor cursor = database.a("SELECT * FROM rooms WHERE _deleted=0", null);
		// The capacity is sized so that all rows fit under HashMap's default 0.75 load factor
		// without a resize. For example, 30 rows give ceil(30 / 0.75) + 3 = 43.
		HashMap<Long, Contact> rooms = new HashMap<Long, Contact>((int) Math.ceil(cursor.getCount() / 0.75) + 3);
		int columnId = 0, columnPlaceId = 0, columnRoomName = 0, columnRecentCorrections = 0, columnTimestampWifiUpdate = 0;
		boolean getColumns = true;
		while (cursor.moveToNext()) {
			// Column indexes are looked up once, on the first row, and reused for every later row.
			if (getColumns) {
				columnId = cursor.getColumnIndex("_id");
				columnPlaceId = cursor.getColumnIndex("_place_id");
				columnRoomName = cursor.getColumnIndex("_room_name");
				columnRecentCorrections = cursor.getColumnIndex("_recent_corrections");
				columnTimestampWifiUpdate = cursor.getColumnIndex("_timestamp_wifi_update");
				getColumns = false;
			}
			long id = cursor.getLong(columnId);
			long placeId = cursor.getLong(columnPlaceId);
			String roomName = cursor.getString(columnRoomName);
			int recentCorrections = cursor.getInt(columnRecentCorrections);
			long timestampWifiUpdate = cursor.getLong(columnTimestampWifiUpdate);
			// Contact receives _id, _place_id, _room_name, _recent_corrections and
			// _timestamp_wifi_update in that order. A repeated _id would replace the earlier map
			// entry.
			Contact contact = new Contact(id, placeId, roomName, recentCorrections, timestampWifiUpdate);
			rooms.put(id, contact);
		}
		cursor.close();
		if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBRooms.fillCache", System.nanoTime() - t);
		return rooms;
	}

	public final long insertRoom(long placeId, String roomName) {
		long t = AppPreferences.profilePerformance ? System.nanoTime() : 0;
		// Only _place_id and _room_name are supplied, so every other column takes the table's
		// default value.
		ValuesStorage values = new com.yahoo.squidb.data.MapValuesStorage();
		values.a("_place_id", placeId);
		values.a("_room_name", roomName);
		com.yahoo.squidb.sql.Insert insert = com.yahoo.squidb.sql.Insert.into(RoomsRow.TABLE).fromValues(values);
		long newId = database.a(insert);
		if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBRooms.insert", System.nanoTime() - t);
		return newId;
	}

	public final void updateRoom(Contact room) {
		long t = AppPreferences.profilePerformance ? System.nanoTime() : 0;
		// The row is matched by comparing room.parentId against _id. room.id is written into
		// _place_id, room.count into _recent_corrections and room.lastUsed into
		// _timestamp_wifi_update. Zeroing _synchronized and _sync_timestamp queues the row for the
		// next getSyncJson.
		Update update = Update.table(RoomsRow.TABLE)
				.set(RoomsRow.PLACE_ID, room.id)
				.set(RoomsRow.ROOM_NAME, room.name)
				.set(RoomsRow.RECENT_CORRECTIONS, room.count)
				.set(RoomsRow.TIMESTAMP_WIFI_UPDATE, room.lastUsed)
				.set(RoomsRow.SYNCHRONIZED, 0)
				.set(RoomsRow.SYNC_TIMESTAMP, 0)
				.where(RoomsRow.ID.eq(room.parentId))
				;
		database.a(update);
		if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBRooms.insert", System.nanoTime() - t);
	}


	/**
	 * The row stays in the table but loadRooms skips it because of its _deleted=0 filter.
	 * cleanUnsentDeleted or cleanSentDeleted removes it later.
	 */
	public final void markDeletedById(long roomId) {
		long t = AppPreferences.profilePerformance ? System.nanoTime() : 0;
		Update update = Update.table(RoomsRow.TABLE)
				.set(RoomsRow.DELETED, 1)
				.where(RoomsRow.ID.eq(roomId))
				;
		database.a(update);
		if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBRooms.insert", System.nanoTime() - t);
	}

	/**
	 * Sets the same flag on every room of placeId at once, so a place with three rooms marks all
	 * three.
	 */
	public final void markDeletedByPlaceId(long placeId) {
		long t = AppPreferences.profilePerformance ? System.nanoTime() : 0;
		Update update = Update.table(RoomsRow.TABLE)
				.set(RoomsRow.DELETED, 1)
				.where(RoomsRow.PLACE_ID.eq(placeId))
				;
		database.a(update);
		if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBRooms.insert", System.nanoTime() - t);
	}


	/**
	 * Finds the rooms that no timeslot refers to, hands each of them
	 * to DataMaintenance in one transaction, then reloads the room cache.
	 */
	public final void removeOrphanRooms() {
		long t = AppPreferences.profilePerformance ? System.nanoTime() : 0;
		// The LEFT JOIN leaves tt null when no timeslot with a nonzero _timestamp points to the
		// room. Rooms referenced only by timeslots whose _timestamp is 0 therefore count as
		// orphans too. Rooms already flagged as deleted are excluded.
		com.yahoo.squidb.data.ICursor cursor = database.a("SELECT DISTINCT rooms._id AS lp, timeslots._timestamp AS tt FROM rooms LEFT JOIN timeslots ON rooms._id=timeslots._room_id AND tt <> 0 WHERE tt is null AND rooms._deleted=0", null);

		ArrayList<Long> orphanRooms = new ArrayList<>(cursor.getCount());
		// The contains check keeps each id once, even if the cursor yields it twice.
		while (cursor.moveToNext()) {
			long id = cursor.getLong(cursor.getColumnIndex("lp"));
			if (!orphanRooms.contains(id))
				orphanRooms.add(id);
		}
		cursor.close();

		// When there are no orphans, nothing else runs and the cache is not reloaded.
		if (!orphanRooms.isEmpty()) {
			database.i();
			try {
				// RoomCache.getPlaceId is read before RoomCache.reload, while the cache still
				// holds each orphan room.
				for (long roomId : orphanRooms) {
					DataMaintenance.fuseWifi(RoomCache.getPlaceId(roomId), roomId);
				}
				database.j();
			} catch (Exception e) {
				// A failure is printed and rethrown. k() still runs, and RoomCache.reload is
				// skipped.
				e.printStackTrace();
				throw e;
			} finally {
				database.k();
			}
			RoomCache.reload();
		}
		if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBRooms.insert", System.nanoTime() - t);
	}



	public final void cleanUnsentDeleted() {
		long t = AppPreferences.profilePerformance ? System.nanoTime() : 0;
		// Removes deleted rooms that were never part of a sync batch, which are the rows with
		// _sync_sent still 0.
		Delete delete = Delete.from(RoomsRow.TABLE)
				.where(Criterion.and(
						RoomsRow.DELETED.eq(1),
						RoomsRow.SYNC_SENT.eq(0)
				)
				);
		database.a(delete);
		if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBRooms.cleanUnsentDeleted", System.nanoTime() - t);
	}



	public final void cleanSentDeleted(long syncTimestamp) {
		long t = AppPreferences.profilePerformance ? System.nanoTime() : 0;
		// All three conditions must hold, so only deleted rooms sent in the batch stamped with
		// syncTimestamp are removed.
		Delete delete = Delete.from(RoomsRow.TABLE)
				.where(Criterion.and(
						RoomsRow.DELETED.eq(1),
						RoomsRow.SYNC_SENT.eq(1),
						RoomsRow.SYNC_TIMESTAMP.eq(syncTimestamp)
				)
				);
		database.a(delete);
		if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBRooms.cleanSentDeleted", System.nanoTime() - t);
	}



	public final void confirmSynchro(long syncTimestamp) {
		long t = AppPreferences.profilePerformance ? System.nanoTime() : 0;
		// Marks as synchronized every room that getSyncJson stamped with syncTimestamp.
		Update update = Update.table(RoomsRow.TABLE)
				.set(RoomsRow.SYNCHRONIZED, 1)
				.where(RoomsRow.SYNC_TIMESTAMP.eq(syncTimestamp))
				;
		database.a(update);
		if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBRooms.confirmSynchro", System.nanoTime() - t);
	}

	public final List<RoomsRow> getSyncJson(long ts, int limit) {
		long t = AppPreferences.profilePerformance ? System.nanoTime() : 0;
		List<RoomsRow> json = new ArrayList<>();
		long lastId = 0;
		database.i();
		try {
			// No row type is excluded here. For example, with limit 2 and matching ids 5, 8 and
			// 11, rows 5 and 8 are returned, lastId is 8, and 11 waits for the next call.
			Query query = Query.select()
					.where(
							Criterion.or(
									RoomsRow.SYNCHRONIZED.eq(0),
									RoomsRow.SYNC_TIMESTAMP.gte(ts)
							)
					)
					.orderBy(Order.asc(RoomsRow.ID))
					.limit(limit);
			com.yahoo.squidb.data.SquidCursor c = database.a(RoomsRow.class, query);
			// row is reused for every cursor position, so each list entry must be a copy rather
			// than row itself.
			RoomsRow row = new RoomsRow();
			while (c.moveToNext()) {
				row.a(c);
				json.add(row.copy());
				lastId = row.getId();
			}
			c.close();
			// The update repeats the query's condition and adds _id at most lastId, so only rows
			// up to the last one returned are stamped with ts. Rows stamped this way still match
			// gte(ts) on a later call that passes the same ts.
			Update update = Update.table(RoomsRow.TABLE)
					.set(RoomsRow.SYNC_SENT, 1)
					.set(RoomsRow.SYNC_TIMESTAMP, ts)
					.where(
							Criterion.and(
									Criterion.or(
											RoomsRow.SYNCHRONIZED.eq(0),
											RoomsRow.SYNC_TIMESTAMP.gte(ts)
									),
									RoomsRow.ID.lte(lastId)
							)
					)
					;
			database.a(update);
			database.j();
		} catch (Exception e) {
			e.printStackTrace();
			// The exception is printed and rethrown, so the caller still sees it, and k() in
			// finally still runs.
			throw e;
		} finally {
			database.k();
		}
		if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBRooms.getSyncJson", System.nanoTime() - t);
		return json;
	}

	public final void insertOrReplace(String contact) {
		// The two trailing 1 values fill _synchronized and _sync_sent. contact must supply _id,
		// _place_id, _room_name, _deleted and _sync_timestamp as comma-separated SQL text.
		String sql = "INSERT OR REPLACE INTO rooms (_id,_place_id,_room_name,_deleted,_sync_timestamp,_synchronized,_sync_sent) VALUES ("+contact
				+",1"//_synchronized
				+",1)"//_sync_sent
				;
		database.a(sql);
	}

}
