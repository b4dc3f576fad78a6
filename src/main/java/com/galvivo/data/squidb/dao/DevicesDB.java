package com.galvivo.data.squidb.dao;

import com.galvivo.data.AppPreferences;
import com.galvivo.data.squidb.maintenance.GalvivoDatabase;
import com.galvivo.data.squidb.models.DevicesRow;
import com.galvivo.model.Device;
import com.galvivo.logging2.EventQueue;
import com.yahoo.squidb.a.e;
import com.yahoo.squidb.a.i;
import com.yahoo.squidb.a.l;
import com.yahoo.squidb.a.w;
import com.yahoo.squidb.b.ai;
import com.yahoo.squidb.b.ar;
import com.yahoo.squidb.b.m;
import com.yahoo.squidb.b.p;
import com.yahoo.squidb.b.t;
import com.yahoo.squidb.b.z;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class DevicesDB
{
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
		long startT = AppPreferences.available && AppPreferences.profilePerformance ? System.nanoTime() : 0;

		e cursor = database.a("SELECT * FROM devices WHERE _deleted=0", null);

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

		w contentValues = new i();
		contentValues.a("_device_external_id", externalId);
		contentValues.a("_device_name", name);
		contentValues.a("_device_type", type);

		t query = t.a(DevicesRow.table).a(contentValues);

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

		ar query = ar.a(DevicesRow.table).a(DevicesRow.deviceExternalId, externalId).a(DevicesRow.deviceName, name).a(DevicesRow.deviceType, type).a(DevicesRow.synchronizedFlag, 0).a(DevicesRow.syncTimestamp, 0).a(DevicesRow.deviceId.a(id));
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

		ar query = ar.a(DevicesRow.table).a(DevicesRow.deleted, 1).a(DevicesRow.deviceId.a(id));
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

		p query = p.a(DevicesRow.table).a(m.a(DevicesRow.deleted.a(1), DevicesRow.syncSent.a(0)));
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

		p query = p.a(DevicesRow.table).a(m.a(DevicesRow.deleted.a(1), m.a(DevicesRow.syncSent.a(1), DevicesRow.syncTimestamp.a(before))));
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

		ar query = ar.a(DevicesRow.table).a(DevicesRow.synchronizedFlag, 1).a(DevicesRow.syncTimestamp.a(timestamp));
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

		database.i();

		try
		{
			long lastRowId = 0;

			ai query = ai.a().a(m.b(DevicesRow.synchronizedFlag.a(0), DevicesRow.syncTimestamp.c(timestamp))).a(z.a(DevicesRow.deviceId)).a(count);

			l cursor = database.a(DevicesRow.class, query);

			DevicesRow row = new DevicesRow();

			while (cursor.moveToNext())
			{
				row.a(cursor);
				response.add(row.copy());
				lastRowId = row.getId();
			}

			cursor.close();

			ar update = ar.a(DevicesRow.table).a(DevicesRow.syncSent, 1).a(DevicesRow.syncTimestamp, timestamp).a(m.a(m.b(DevicesRow.synchronizedFlag.a(0), DevicesRow.syncTimestamp.c(timestamp)), DevicesRow.deviceId.e(lastRowId)));
			database.a(update);

			database.j();

		} catch (Exception e)
		{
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
