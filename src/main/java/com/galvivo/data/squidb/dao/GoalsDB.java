/*
 * Keeps goal records in the goals table and tracks whether each one has been synchronised.
 * Deletion only sets _deleted, and every edit or delete clears _synchronized, so the row matches
 * getGoalsForSync again. getGoalsForSync stamps the batch it returns with _sync_sent and a
 * timestamp. confirmSynchro, and cleanSentDeleted or cleanUnsentDeleted, then act on rows by that
 * timestamp and flag. Each public method except insertRawGoal records its elapsed nanoseconds to
 * EventQueue when AppPreferences.profilePerformance is set.
 */
package com.galvivo.data.squidb.dao;

import com.galvivo.data.AppPreferences;
import com.galvivo.data.squidb.maintenance.GalvivoDatabase;
import com.galvivo.data.squidb.models.GoalsRow;
import com.galvivo.model.Goal;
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
import com.yahoo.squidb.sql.Field;
import com.yahoo.squidb.sql.Insert;
import com.yahoo.squidb.sql.Order;

import java.util.ArrayList;
import java.util.List;

public final class GoalsDB {

	/**
	 * Created lazily, and getInstance is synchronized, so concurrent first calls still produce one
	 * object.
	 */
	private static GoalsDB instance;
	public static synchronized GoalsDB getInstance() {
		if (instance == null)
			instance = new GoalsDB();
		return instance;
	}
	/**
	 * Obtained once in the constructor; every query in this class goes through this handle.
	 */
	private GalvivoDatabase db;
	
	private GoalsDB() {
		db = GalvivoDatabase.getInstance();
	}
	
	public final long insertGoal(Goal goal) {
		// s stays 0 when profiling is off, and the elapsed time is only computed under the same
		// flag.
		long s = AppPreferences.profilePerformance ? System.nanoTime() : 0;
		ValuesStorage values = new MapValuesStorage();
		values.a("_type", goal.type);
		values.a("_name", goal.name);
		values.a("_activity_id", goal.activityId);
		values.a("_category_id", goal.categoryId);
		// Booleans are stored as ints; getAllGoals turns them back into booleans with a > 0 test.
		values.a("_more", StringMathUtil.boolToInt(goal.more));
		values.a("_target_duration", goal.targetDurationMs);
		values.a("_frequency", goal.frequency);
		values.a("_period", goal.periodCount);
		values.a("_enabled", StringMathUtil.boolToInt(goal.enabled));
		values.a("_notification_enabled", goal.notificationEnabled);
		values.a("_notification_frequency", goal.notificationFrequency);
		values.a("_notification_minutes", goal.notificationMinutes);
		values.a("_last_notif_shown", goal.lastNotificationShown);
		values.a("_notification_days", goal.notificationDays);
		
		// Whatever db.a returns here is passed back unchanged as the result.
		long id = db.a(Insert.into(GoalsRow.TABLE).fromValues(values));

		if (AppPreferences.profilePerformance)
			EventQueue.recordEvent("DBGoals.insertGoal", System.nanoTime() - s);
		return id;
	}

	public final void updateGoal(Goal goal) {
		long s = AppPreferences.profilePerformance ? System.nanoTime() : 0;
		// Rewrites every column of the row whose ID is goal.id; an unknown id changes no row.
		// SYNCHRONIZED and SYNC_TIMESTAMP go back to 0, so a later confirmSynchro for an older
		// batch no longer matches this edited row.
		Update update = Update.table(GoalsRow.TABLE)
				.set(GoalsRow.TYPE, goal.type)
				.set(GoalsRow.NAME, goal.name)
				.set(GoalsRow.ACTIVITY_ID, goal.activityId)
				.set(GoalsRow.CATEGORY_ID, goal.categoryId)
				.set(GoalsRow.MORE, StringMathUtil.boolToInt(goal.more))
				.set(GoalsRow.TARGET_DURATION, goal.targetDurationMs)
				.set(GoalsRow.FREQUENCY, goal.frequency)
				.set(GoalsRow.PERIOD, goal.periodCount)
				.set(GoalsRow.ENABLED, StringMathUtil.boolToInt(goal.enabled))
				.set(GoalsRow.NOTIFICATION_ENABLED, goal.notificationEnabled)
				.set(GoalsRow.NOTIFICATION_FREQUENCY, goal.notificationFrequency)
				.set(GoalsRow.NOTIFICATION_MINUTES, goal.notificationMinutes)
				.set(GoalsRow.LAST_NOTIFICATION_SHOWN, goal.lastNotificationShown)
				.set(GoalsRow.NOTIFICATION_DAYS, goal.notificationDays)
				.set(GoalsRow.SYNCHRONIZED, 0)
				.set(GoalsRow.SYNC_TIMESTAMP, 0)
				.where(GoalsRow.ID.eq(goal.id));
		
		db.a(update);
		if (AppPreferences.profilePerformance)
			EventQueue.recordEvent("DBGoals.updateGoal", System.nanoTime() - s);
	}

	public final ArrayList<Goal> getAllGoals() {
		long s = AppPreferences.profilePerformance ? System.nanoTime() : 0;
		
		// Rows flagged _deleted are skipped, so a goal passed to removeGoal disappears from this
		// list at once.
		String query = "SELECT * FROM goals WHERE _deleted=0";
		
		ICursor cursor = db.a(query, null);
		
		// Sized from all non-deleted rows, including those of other types that are dropped below.
		ArrayList<Goal> goals = new ArrayList<>(cursor.getCount());
		
		while (cursor.moveToNext()) {
			int type = cursor.getInt(cursor.getColumnIndex("_type"));
			// Only types 2 and 3 become Goal objects. Any other type is soft-deleted during the
			// read, so this read can also write. For example, a type 5 row gets _deleted=1 and
			// _synchronized=0, so the next call skips it and the next sync batch includes it.
			if (type == 2 || type == 3) {
				Goal goal = new Goal(type);
				goal.id = cursor.getLong(cursor.getColumnIndex("_id"));
				goal.name = cursor.getString(cursor.getColumnIndex("_name"));
				goal.activityId = cursor.getLong(cursor.getColumnIndex("_activity_id"));
				goal.categoryId = cursor.getLong(cursor.getColumnIndex("_category_id"));
				goal.more = cursor.getInt(cursor.getColumnIndex("_more")) > 0;
				goal.targetDurationMs = cursor.getLong(cursor.getColumnIndex("_target_duration"));
				goal.frequency = cursor.getInt(cursor.getColumnIndex("_frequency"));
				goal.periodCount = cursor.getInt(cursor.getColumnIndex("_period"));
				goal.enabled = cursor.getInt(cursor.getColumnIndex("_enabled")) > 0;
				goal.notificationEnabled = cursor.getInt(cursor.getColumnIndex("_notification_enabled"));
				goal.notificationFrequency = cursor.getInt(cursor.getColumnIndex("_notification_frequency"));
				goal.notificationMinutes = cursor.getInt(cursor.getColumnIndex("_notification_minutes"));
				goal.lastNotificationShown = cursor.getLong(cursor.getColumnIndex("_last_notif_shown"));
				goal.notificationDays = cursor.getInt(cursor.getColumnIndex("_notification_days"));
				goals.add(goal);
			} else
				removeGoal(cursor.getLong(cursor.getColumnIndex("_id")));	//unknown goal type: mark the row as deleted
		}
		
		cursor.close();

		if (AppPreferences.profilePerformance)
			EventQueue.recordEvent("GoalsDB.getAllGoals", System.nanoTime() - s);
		return goals;
	}

	/**
	 * Returns true only when the update changed at least one row, so an unknown id gives false.
	 */
	public final boolean removeGoal(long id) {
		long s = AppPreferences.profilePerformance ? System.nanoTime() : 0;
		
		boolean done = false;
		
		Update query = Update.table(GoalsRow.TABLE)
				.set(GoalsRow.DELETED, 1)
				.set(GoalsRow.SYNCHRONIZED, 0)
				.where(GoalsRow.ID.eq(id));
		if (db.a(query) > 0)
			done = true;
		
		if (AppPreferences.profilePerformance)
			EventQueue.recordEvent("DBGoals.removeGoal", System.nanoTime() - s);
		return done;
	}

	/**
	 * Deleted rows that were never stamped as sent are removed outright, without waiting for a
	 * sync.
	 */
	public final void cleanUnsentDeleted() {
		long s = AppPreferences.profilePerformance ? System.nanoTime() : 0;
		
		Delete query = Delete.from(GoalsRow.TABLE)
				.where(Criterion.and(GoalsRow.DELETED.eq(1), GoalsRow.SYNC_SENT.eq(0)));
		db.a(query);
		
		if (AppPreferences.profilePerformance)
			EventQueue.recordEvent("DBGoals.cleanUnsentDeleted", System.nanoTime() - s);
	}

	/**
	 * Only deleted rows stamped with this exact sync value are removed; deleted rows from other
	 * batches stay.
	 */
	public final void cleanSentDeleted(long sync) {
		long s = AppPreferences.profilePerformance ? System.nanoTime() : 0;
		
		Delete query = Delete.from(GoalsRow.TABLE)
				.where(Criterion.and(GoalsRow.DELETED.eq(1), GoalsRow.SYNC_SENT.eq(1), GoalsRow.SYNC_TIMESTAMP.eq(sync)));
		db.a(query);
		
		if (AppPreferences.profilePerformance)
			EventQueue.recordEvent("DBGoals.cleanSentDeleted", System.nanoTime() - s);
	}

	/**
	 * Marks every row that still carries the batch timestamp, whether it was deleted or not.
	 */
	public final void confirmSynchro(long sync) {
		long s = AppPreferences.profilePerformance ? System.nanoTime() : 0;
		
		Update query = Update.table(GoalsRow.TABLE)
				.set(GoalsRow.SYNCHRONIZED, 1)
				.where(GoalsRow.SYNC_TIMESTAMP.eq(sync));
		db.a(query);
		
		if (AppPreferences.profilePerformance)
			EventQueue.recordEvent("DBGoals.confirmSynchro", System.nanoTime() - s);
	}
	
	// returns the rows still to synchronize and marks them as sent with the given timestamp
	public final List<GoalsRow> getGoalsForSync(long lastSync, int limit) {
		final boolean isDebug = AppPreferences.profilePerformance;
		final long s = isDebug ? System.nanoTime() : 0;
		// Ends as the ID of the last row read, which is the largest because of the ascending
		// order. It stays 0 when nothing matched, limiting the update to IDs of at most 0.
		long lastId = 0;
		
		List<GoalsRow> list = new ArrayList<>();

		db.i();
		try {
			// Selects with the same condition the update uses below, so with limit 50 the update's
			// ID <= lastId bound stamps the 50 lowest matching IDs that were returned.
			Query query = Query
					.select(new Field[0])
					.where(Criterion.or(
							GoalsRow.SYNCHRONIZED.eq(0),
							GoalsRow.SYNC_TIMESTAMP.gte(lastSync)))
					.orderBy(new Order[]{Order.asc(GoalsRow.ID)})
					.limit(limit);
			
			SquidCursor cursor = db.a(GoalsRow.class, query);
			GoalsRow countryGoal = new GoalsRow();
			
			while (cursor.moveToNext()) {
				countryGoal.a(cursor);
				list.add(countryGoal.d());
				lastId = countryGoal.c();
			}
			cursor.close();
			
			// Stamps the returned rows with lastSync, so that confirmSynchro(lastSync) and
			// cleanSentDeleted(lastSync) can find them later.
			Update update = Update.table(GoalsRow.TABLE)
					.set(GoalsRow.SYNC_SENT, 1)
					.set(GoalsRow.SYNC_TIMESTAMP, lastSync)
					.where(Criterion.and(
							Criterion.or(
									GoalsRow.SYNCHRONIZED.eq(0),
									GoalsRow.SYNC_TIMESTAMP.gte(lastSync)
							),
							GoalsRow.ID.lte(lastId)
					));
			db.a(update);
			
			// Reached only when both the select and the update finished without throwing.
			db.j();
		} catch (Exception e) {
			e.printStackTrace();
			// Rethrown after printing, so the caller still sees the failure; db.k() runs in the
			// finally block either way.
			throw e;
		} finally {
			db.k();
		}


		if (isDebug)
			EventQueue.recordEvent("DBGoals.getSyncJson", System.nanoTime() - s);
		return list;
	}

	/**
	 * sql must supply the first 17 listed columns as comma-separated SQL values, from _id through
	 * _sync_timestamp. The trailing 1,1 sets _synchronized and _sync_sent. A row that conflicts on
	 * a unique key is replaced. No profiling event is recorded here.
	 */
	public final void insertRawGoal(String sql) {
		String query = "INSERT OR REPLACE INTO goals"
				+ " (_id,_type,_name,_activity_id,_category_id,_more,_target_duration,_frequency,_period,_enabled,_notification_enabled,_notification_frequency,_notification_minutes,_last_notif_shown,_notification_days,_deleted,_sync_timestamp,_synchronized,_sync_sent)"
				+ " VALUES (" + sql + ",1,1)";
		db.a(query);
	}
}
