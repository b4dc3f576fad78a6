/*
 * Persists typed preference values in the preferences table and runs a batch sync cycle over the
 * same rows. loadPreferences turns every undeleted row into a TypedValue2 keyed by id. insert and
 * update each write one value through a statement prepared once in the constructor, spreading it
 * over _num_value and _string_value according to valueType. For sync, getSyncJson returns the next
 * batch of pending rows and stamps it with a timestamp, confirmSynchro marks the rows carrying
 * that stamp as synchronized, and the two clean methods delete rows flagged as deleted. Every
 * method times itself when AppPreferences.profilePerformance is set.
 */
package com.galvivo.data.squidb.dao;

import com.galvivo.data.AppPreferences;
import com.galvivo.data.squidb.maintenance.GalvivoDatabase;
import com.galvivo.data.squidb.models.PreferencesRow;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.logging2.EventQueue;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.model.TypedValue2;
import com.yahoo.squidb.sql.Query;
import com.yahoo.squidb.sql.Update;
import com.yahoo.squidb.sql.Criterion;
import com.yahoo.squidb.sql.Delete;
import com.yahoo.squidb.sql.Order;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PreferencesDao {

	private static ErrorLogger log  = android.support.design.b.a_2.crashLogger.a(PreferencesDao.class.getSimpleName());
	private final GalvivoDatabase database;

	private com.yahoo.squidb.data.ISQLitePreparedStatement insertStatement;
	private com.yahoo.squidb.data.ISQLitePreparedStatement updateStatement;

	private static PreferencesDao instance;
	public static synchronized PreferencesDao getInstance() {
		if (instance == null)
			instance = new PreferencesDao();
		return instance;
	}

	private PreferencesDao() {
		database = GalvivoDatabase.getInstance();

		insertStatement = database.b("INSERT INTO preferences (_id, _type_save, _type_data, _num_value, _string_value) VALUES (?,?,?,?,?);");
		// The placeholders run in the order _type_save, _type_data, _num_value, _string_value,
		// _synchronized, _sync_timestamp, followed by the _id of the WHERE clause. update fills
		// them with indexes 1 to 7 in that same order.
		updateStatement = database.b("UPDATE preferences SET _type_save=?, _type_data=?, _num_value=?, _string_value=?, _synchronized=?, _sync_timestamp=? WHERE _id= ?");
	}

	public final HashMap<Integer, TypedValue2> loadPreferences() {
		long t = AppPreferences.profilePerformance ? System.nanoTime() : 0;
		com.yahoo.squidb.data.ICursor cursor = database.a("SELECT * FROM preferences WHERE _deleted=0", null);
		// A later row with the same id replaces an earlier one in the map. 128 is only the
		// starting capacity.
		HashMap<Integer, TypedValue2> preferencesMap = new HashMap<Integer, TypedValue2>(128);
		int columnId = 0, columnTypeSave = 0, columnTypeData = 0, columnNumValue = 0, columnStringValue = 0;
		boolean getColumns = true;
		while (cursor.moveToNext()) {
			if (getColumns) {
				columnId = cursor.getColumnIndex("_id");
				columnTypeSave = cursor.getColumnIndex("_type_save");
				columnTypeData = cursor.getColumnIndex("_type_data");
				columnNumValue = cursor.getColumnIndex("_num_value");
				columnStringValue = cursor.getColumnIndex("_string_value");
				getColumns = false;
			}
			TypedValue2 value = new TypedValue2(cursor.getInt(columnId));
			value.group = cursor.getInt(columnTypeSave);
			value.valueType = cursor.getInt(columnTypeData);
			// valueType decides which column is read. Type 1 reads _num_value as a boolean, where
			// any value above 0 is true; 2 reads it as an int and 3 as a long; 4 reads
			// _string_value. For any other type the value carries only id, group and valueType.
			if (value.valueType == 1)
				value.boolValue = cursor.getInt(columnNumValue) > 0;
			else if (value.valueType == 2)
				value.intValue = cursor.getInt(columnNumValue);
			else if (value.valueType == 3)
				value.longValue = cursor.getLong(columnNumValue);
			else if (value.valueType == 4)
				value.stringValue = cursor.getString(columnStringValue);
			preferencesMap.put(value.id, value);
		}
		cursor.close();
		if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBPreferences.loadPreferences", System.nanoTime() - t);
		return preferencesMap;
	}



	/**
	 * The method is synchronized on the instance, as update is, so calls from different threads
	 * can't interleave while they fill the shared statements.
	 */
	public final synchronized void insert(TypedValue2 value) {
		long t = AppPreferences.profilePerformance ? System.nanoTime() : 0;
		insertStatement.a(1, value.id);
		insertStatement.a(2, value.group);
		insertStatement.a(3, value.valueType);
		// The encoding mirrors loadPreferences. Numeric types go to _num_value with "" in
		// _string_value, and a string goes to _string_value with 0 in _num_value. For a valueType
		// outside 1 to 4, nothing is given for positions 4 and 5 in this call.
		if (value.valueType == 1) {
			insertStatement.a(4, StringMathUtil.boolToInt(value.boolValue));
			insertStatement.a(5, "");
		} else if (value.valueType == 2) {
			insertStatement.a(4, value.intValue);
			insertStatement.a(5, "");
		} else if (value.valueType == 3) {
			insertStatement.a(4, value.longValue);
			insertStatement.a(5, "");
		} else if (value.valueType == 4) {
			insertStatement.a(4, 0L);
			insertStatement.a(5, value.stringValue);
		}
		// A failure is logged and the id is handed to AppPreferences.resetToDefault instead of
		// being thrown. The finally block runs b() on both paths.
		try {
			insertStatement.d();
		} catch (Exception e) {
			log.logError(e);
			AppPreferences.resetToDefault(value.id);
		} finally {
			insertStatement.b();
		}

		if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBPreferences.insert", System.nanoTime() - t);
	}



	public final synchronized void update(TypedValue2 value) {
		long t = AppPreferences.profilePerformance ? System.nanoTime() : 0;
		updateStatement.a(1, value.group);
		updateStatement.a(2, value.valueType);
		if (value.valueType == 1) {
			updateStatement.a(3, StringMathUtil.boolToInt(value.boolValue));
			updateStatement.a(4, "");
		} else if (value.valueType == 2) {
			updateStatement.a(3, value.intValue);
			updateStatement.a(4, "");
		} else if (value.valueType == 3) {
			updateStatement.a(3, value.longValue);
			updateStatement.a(4, "");
		} else if (value.valueType == 4) {
			updateStatement.a(3, 0L);
			updateStatement.a(4, value.stringValue);
		}
		// Setting _synchronized and _sync_timestamp to 0 makes the row match SYNCHRONIZED = 0 in
		// getSyncJson, so the change goes out in a later batch.
		updateStatement.a(5, 0L);
		updateStatement.a(6, 0L);
		updateStatement.a(7, value.id);
		try {
			updateStatement.c();
		} catch (Exception e) {
			log.logError(e);
			AppPreferences.resetToDefault(value.id);
		} finally {
			updateStatement.b();
		}
		if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBPreferences.update", System.nanoTime() - t);
	}



	public final void cleanUnsentDeleted() {
		long t = AppPreferences.profilePerformance ? System.nanoTime() : 0;
		// Removes deleted rows that were never part of a sync batch, which are the rows with
		// _sync_sent still 0.
		Delete delete = Delete.from(PreferencesRow.TABLE)
				.where(Criterion.and(
						PreferencesRow.DELETED.eq(1),
						PreferencesRow.SYNC_SENT.eq(0)
				)
				);
		database.a(delete);
		if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBPreferences.cleanUnsentDeleted", System.nanoTime() - t);
	}



	public final void cleanSentDeleted(long syncTimestamp) {
		long t = AppPreferences.profilePerformance ? System.nanoTime() : 0;
		// Removes deleted rows only if they were sent in the batch stamped with syncTimestamp.
		// Deleted rows from other batches, or rows not yet sent, stay in the table.
		Delete delete = Delete.from(PreferencesRow.TABLE)
				.where(Criterion.and(
						PreferencesRow.DELETED.eq(1),
						Criterion.and(
								PreferencesRow.SYNC_SENT.eq(1),
								PreferencesRow.SYNC_TIMESTAMP.eq(syncTimestamp)
						)
				)
				);
		database.a(delete);
		if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBPreferences.cleanSentDeleted", System.nanoTime() - t);
	}



	public final void confirmSynchro(long syncTimestamp) {
		long t = AppPreferences.profilePerformance ? System.nanoTime() : 0;
		// Marks as synchronized every row that getSyncJson stamped with syncTimestamp.
		Update update = Update.table(PreferencesRow.TABLE)
				.set(PreferencesRow.SYNCHRONIZED, 1)
				.where(PreferencesRow.SYNC_TIMESTAMP.eq(syncTimestamp))
				;
		database.a(update);
		if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBPreferences.confirmSynchro", System.nanoTime() - t);
	}

	/**
	 * Returns at most limit rows that are unsynchronized or stamped at or after ts, skipping
	 * _type_save 2, in ascending _id order, and then stamps them. For example, with limit 3 and
	 * matching ids 4, 9, 15 and 20, rows 4, 9 and 15 are returned and lastId is 15. The update
	 * then sets _sync_sent 1 and _sync_timestamp ts on rows with _id up to 15 that are
	 * unsynchronized or stamped at or after ts, which leaves 20 for a later call.
	 */
	public final List<PreferencesRow> getSyncJson(long ts, int limit) {
		long t = AppPreferences.profilePerformance ? System.nanoTime() : 0;
		List<PreferencesRow> json = new ArrayList<>();
		long lastId = 0;
		// j() is reached only after both the query and the update have finished. k() sits in
		// finally, so it runs on every path.
		database.i();
		try {
			Query query = Query.select()
					.where(
							Criterion.and(
									Criterion.or(
											PreferencesRow.SYNCHRONIZED.eq(0),
											PreferencesRow.SYNC_TIMESTAMP.gte(ts)
											),
									PreferencesRow.TYPE_SAVE.neq(2)
									)
							)
					.orderBy(Order.asc(PreferencesRow.ID))
					.limit(limit);
			com.yahoo.squidb.data.SquidCursor c = database.a(PreferencesRow.class, query);
			// row is one object reused for every cursor position, so each list entry is a copy.
			// Adding row itself would fill the list with the same object repeated.
			PreferencesRow row = new PreferencesRow();
			while (c.moveToNext()) {
				row.a(c);
				json.add(row.copy());
				// Rows arrive in ascending _id order, so lastId ends as the largest returned id.
				// With no rows it stays 0, and the update then touches only rows with _id at most
				// 0.
				lastId = row.getId();
			}
			c.close();
			Update update = Update.table(PreferencesRow.TABLE)
					.set(PreferencesRow.SYNC_SENT, 1)
					.set(PreferencesRow.SYNC_TIMESTAMP, ts)
					.where(
							Criterion.and(
									Criterion.or(
											PreferencesRow.SYNCHRONIZED.eq(0),
											PreferencesRow.SYNC_TIMESTAMP.gte(ts)
									),
									PreferencesRow.ID.lte(lastId)
							)
					)
					;
			// The stamped rows now carry _sync_timestamp ts and still match gte(ts). A repeated
			// call with the same ts returns them again, even after confirmSynchro, until a larger
			// ts is passed.
			database.a(update);
			database.j();
		} catch (Exception e) {
			// The exception is printed and rethrown, so the caller still sees it, and the finally
			// block still runs.
			e.printStackTrace();
			throw e;
		} finally {
			database.k();
		}
		if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBPreferences.getSyncJson", System.nanoTime() - t);
		return json;
	}


	/**
	 * The two trailing 1 values fill _synchronized and _sync_sent. key must therefore be
	 * comma-separated SQL text for the first seven listed columns, _id through _sync_timestamp,
	 * and it is concatenated into the statement as is.
	 */
	public final void insertOrReplace(String key) {
		String sql = "INSERT OR REPLACE INTO preferences (_id,_type_save,_type_data,_num_value,_string_value,_deleted,_sync_timestamp,_synchronized,_sync_sent) VALUES ("+key
				+",1"//_synchronized
				+",1)"//_sync_sent
				;
		database.a(sql);
	}
}
