/*
 * Reads and writes device records in the devices table and tracks their sync state. Deletion is
 * soft: removeDevice sets _deleted, getAllDevices skips those rows, and the clean methods delete
 * them later. Sync runs in rounds keyed by a timestamp. getDevicesForSync hands out pending rows
 * and stamps them as sent, confirmSynchro marks rows with that stamp as synchronized, and
 * updateDevice clears the flags so an edited device is sent again. Every method uses the static
 * database set by the private constructor, so getInstance must have run first.
 */
package com.galvivo.data.squidb.dao;

import com.galvivo.data.AppPreferences;
import com.galvivo.data.squidb.maintenance.GalvivoDatabase;
import com.galvivo.data.squidb.models.DevicesRow;
import com.galvivo.model.Device;
import com.galvivo.logging2.EventQueue;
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
import java.util.HashMap;
import java.util.List;

public final class DevicesDB
{
	/**
	 * Static, but assigned only in the constructor, so it stays null until getInstance first runs.
	 */
	private static GalvivoDatabase database;

	private DevicesDB()
	{
		database = GalvivoDatabase.getInstance();
	}

	private static DevicesDB instance;

	public static synchronized DevicesDB getInstance()
	{
		if (instance == null)
			instance = new DevicesDB();
		return instance;
	}

	public static HashMap<Long, Device> getAllDevices()
	{
		// Zero when profiling is off; the difference is only computed under the same condition
		// below, so that zero is never used.
		long startT = AppPreferences.available && AppPreferences.profilePerformance ? System.nanoTime() : 0;

		ICursor cursor = database.a("SELECT * FROM devices WHERE _deleted=0", null);

		// Sized so every row fits without a resize at HashMap's default 0.75 load factor: 6 rows
		// give ceil(6 / 0.75) + 3 = 11.
		HashMap<Long, Device> response = new HashMap<>((int) Math.ceil(cursor.getCount() / 0.75) + 3);

		while (cursor.moveToNext())
		{
			long id = cursor.getLong(cursor.getColumnIndex("_device_id"));
			String externalId = cursor.getString(cursor.getColumnIndex("_device_external_id"));
			String name = cursor.getString(cursor.getColumnIndex("_device_name"));
			int type = cursor.getInt(cursor.getColumnIndex("_device_type"));
			Device d = new Device(id, externalId, name, type);
			response.put(id, d);
		}

		cursor.close();

		if (AppPreferences.available && AppPreferences.profilePerformance)
		{
			long endT = System.nanoTime();
			EventQueue.recordEvent("DevicesDB.fillCache", endT - startT);
		}

		return response;
	}

	public static long insertDevice(String externalId, String name, int type)
	{
		long startT = AppPreferences.available && AppPreferences.profilePerformance ? System.nanoTime() : 0;

		ValuesStorage contentValues = new MapValuesStorage();
		contentValues.a("_device_external_id", externalId);
		contentValues.a("_device_name", name);
		contentValues.a("_device_type", type);

		Insert query = Insert.into(DevicesRow.table).fromValues(contentValues);

		long id = database.a(query);

		if (AppPreferences.available && AppPreferences.profilePerformance)
		{
			long endT = System.nanoTime();
			EventQueue.recordEvent("DevicesDB.insert", endT - startT);
		}

		return id;
	}

	public static void updateDevice(long id, String externalId, String name, int type)
	{
		long startT = AppPreferences.available && AppPreferences.profilePerformance ? System.nanoTime() : 0;

		// Resetting synchronizedFlag and syncTimestamp to 0 makes the edited row match the
		// synchronizedFlag = 0 test in getDevicesForSync, so the change goes out in the next
		// round.
		Update query = Update.table(DevicesRow.table).set(DevicesRow.deviceExternalId, externalId).set(DevicesRow.deviceName, name).set(DevicesRow.deviceType, type).set(DevicesRow.synchronizedFlag, 0).set(DevicesRow.syncTimestamp, 0).where(DevicesRow.deviceId.eq(id));
		database.a(query);

		if (AppPreferences.available && AppPreferences.profilePerformance)
		{
			long endT = System.nanoTime();
			EventQueue.recordEvent("DevicesDB.update", endT - startT);
		}
	}

	public static void removeDevice(long id)
	{
		long startT = AppPreferences.available && AppPreferences.profilePerformance ? System.nanoTime() : 0;

		// The row stays with _deleted = 1, so getAllDevices stops returning it and
		// cleanUnsentDeleted or cleanSentDeleted can remove it later.
		Update query = Update.table(DevicesRow.table).set(DevicesRow.deleted, 1).where(DevicesRow.deviceId.eq(id));
		database.a(query);


		if (AppPreferences.available && AppPreferences.profilePerformance)
		{
			long endT = System.nanoTime();
			EventQueue.recordEvent("DeviceDB.remove", endT - startT);
		}
	}

	public static void cleanUnsentDeleted()
	{
		long startT = AppPreferences.profilePerformance ? System.nanoTime() : 0;

		// Targets deleted rows that no getDevicesForSync call has stamped as sent.
		Delete query = Delete.from(DevicesRow.table).where(Criterion.and(DevicesRow.deleted.eq(1), DevicesRow.syncSent.eq(0)));
		database.a(query);

		if (AppPreferences.profilePerformance)
		{
			long endT = System.nanoTime();
			EventQueue.recordEvent("DBDailyStats.cleanUnsentDeleted", endT - startT);
		}
	}

	public static void cleanSentDeleted(long before)
	{
		long startT = AppPreferences.profilePerformance ? System.nanoTime() : 0;

		// Matching is by equality: a row stamped 100 is removed only when before is 100.
		Delete query = Delete.from(DevicesRow.table).where(Criterion.and(DevicesRow.deleted.eq(1), Criterion.and(DevicesRow.syncSent.eq(1), DevicesRow.syncTimestamp.eq(before))));
		database.a(query);

		if (AppPreferences.profilePerformance)
		{
			long endT = System.nanoTime();
			EventQueue.recordEvent("DBDailyStats.cleanSentDeleted", endT - startT);
		}
	}

	public static void confirmSynchro(long timestamp)
	{
		long startT = AppPreferences.profilePerformance ? System.nanoTime() : 0;

		// Rows stamped with this timestamp get synchronizedFlag 1, so a later round with a larger
		// timestamp no longer selects them.
		Update query = Update.table(DevicesRow.table).set(DevicesRow.synchronizedFlag, 1).where(DevicesRow.syncTimestamp.eq(timestamp));
		database.a(query);

		if (AppPreferences.profilePerformance)
		{
			long endT = System.nanoTime();
			EventQueue.recordEvent("DBDailyStats.confirmSynchro", endT - startT);
		}
	}

	public static List<DevicesRow> getDevicesForSync(long timestamp, int count)
	{
		long startT = AppPreferences.profilePerformance ? System.nanoTime() : 0;

		List<DevicesRow> response = new ArrayList<>();

		// Selection and stamping run between i and the k in finally; j is reached only when both
		// statements succeed.
		database.i();

		try
		{
			long lastRowId = 0;

			// Rows qualify if never synchronized or stamped at or after timestamp; ascending
			// deviceId order with a limit makes the rows read a prefix of all matching rows.
			Query query = Query.select().where(Criterion.or(DevicesRow.synchronizedFlag.eq(0), DevicesRow.syncTimestamp.gte(timestamp))).orderBy(Order.asc(DevicesRow.deviceId)).limit(count);

			SquidCursor cursor = database.a(DevicesRow.class, query);

			// One row object is reused across iterations, which is why the list receives
			// row.copy() rather than row.
			DevicesRow row = new DevicesRow();

			while (cursor.moveToNext())
			{
				row.a(cursor);
				response.add(row.copy());
				lastRowId = row.getId();
			}

			cursor.close();

			// Same criterion, capped at lastRowId: with count 2 and matching ids 3, 5 and 9,
			// lastRowId ends at 5, so only 3 and 5 get syncSent 1 and this timestamp, and 9 waits
			// for a later call. A retry with the same timestamp selects the stamped rows again,
			// since their stamp meets the gte test.
			Update update = Update.table(DevicesRow.table).set(DevicesRow.syncSent, 1).set(DevicesRow.syncTimestamp, timestamp).where(Criterion.and(Criterion.or(DevicesRow.synchronizedFlag.eq(0), DevicesRow.syncTimestamp.gte(timestamp)), DevicesRow.deviceId.lte(lastRowId)));
			database.a(update);

			database.j();

		} catch (Exception e)
		{
			// The failure is printed and rethrown; k still runs in finally, and no timing event is
			// recorded.
			e.printStackTrace();
			throw e;
		} finally
		{
			database.k();
		}

		if (AppPreferences.profilePerformance)
		{
			long endT = System.nanoTime();
			EventQueue.recordEvent("DBActivities.getSyncJson", endT - startT);
		}

		return response;
	}

	// The caller supplies the first six column values; _synchronized and _sync_sent are set to 1
	public static void insertPlaceholder(String id)
	{

		String query = "INSERT OR REPLACE INTO devices (_device_id,_device_external_id,_device_name,_device_type,_deleted,_sync_timestamp,_synchronized,_sync_sent) VALUES (" + id + ",1,1)";
		database.a(query);
	}

}
