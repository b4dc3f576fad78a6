/*
 * Reads and writes the timeslots table through one shared instance, mapping table columns to and
 * from TimeSlot objects. Read helpers build SQL, walk the cursor and close it; writes use squidb
 * Update/Delete builders or two statement objects built once in the constructor. removeTimeslot
 * and removeDataBeforeTimestamp only set _deleted=1, most queries filter on _deleted=0, and the
 * clean* methods do the real deletion. Sync needs getSyncJson(T) first, then confirmSynchro(T) and
 * cleanSentDeleted(T) with the same T, since those match rows on the sync timestamp getSyncJson
 * wrote.
 */
package com.galvivo.data.squidb.dao;

import android.arch.lifecycle.v;
import android.support.design.b.a_2;

import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.DataCache;
import com.galvivo.data.PlaceStore;
import com.galvivo.data.RoomCache;
import com.galvivo.data.squidb.maintenance.GalvivoDatabase;
import com.galvivo.data.squidb.models.TimeslotsRow;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.logging2.EventQueue;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.model.TimeSlot;
import com.galvivo.service2.TimeslotHistory;
import com.yahoo.squidb.data.ICursor;
import com.yahoo.squidb.data.ISQLitePreparedStatement;
import com.yahoo.squidb.sql.Query;
import com.yahoo.squidb.sql.Update;
import com.yahoo.squidb.sql.Criterion;
import com.yahoo.squidb.sql.Delete;
import com.yahoo.squidb.sql.Field;
import com.yahoo.squidb.sql.Order;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Every public method times itself the same way: when AppPreferences.profilePerformance is set it
 * takes System.nanoTime() at entry and records the elapsed nanoseconds in EventQueue under a
 * string label; otherwise t stays 0 and nothing is recorded.
 */
public class DBTimeslots {

  private static final Boolean DEBUG = false;
  /**
   * Created lazily by getInstance; the constructor is private, so this is the only way to get the
   * statement objects below.
   */
  private static DBTimeslots instance;
  private static final ErrorLogger LOG = a_2.crashLogger.a(DBTimeslots.class.getSimpleName());

  /**
   * Synchronized so two threads calling at once cannot both see null and build two instances, each
   * with its own pair of statements.
   */
  public static synchronized DBTimeslots getInstance() {
    if (instance == null) {
      instance = new DBTimeslots();
    }
    return instance;
  }

  private GalvivoDatabase database;
  /**
   * Built once and reused by every insert in saveTimeslot, which binds placeholders 1 to 22 in the
   * column order written in the constructor.
   */
  private ISQLitePreparedStatement insertStatement;
  /**
   * Reused by every update in saveTimeslot; placeholders 1 to 24 follow the SET list and 25 is the
   * _id in the WHERE clause.
   */
  private ISQLitePreparedStatement updateStatement;

  private DBTimeslots() {

    database = GalvivoDatabase.getInstance();

    // The column order in this list fixes the bind positions in saveTimeslot, so adding or
    // reordering a column means renumbering every insertStatement.a call there. _deleted and the
    // sync columns are not listed, so an inserted row gets their table defaults.
    insertStatement = database.b(
        "INSERT INTO timeslots ("
            + "_timestamp, "
            + "_date_int, "
            + "_place_id, "
            + "_room_id, "
            + "_is_moving, "
            + "_is_user_input, "
            + "_is_phone, "
            + "_is_computer, "
            + "_is_light_off, "
            + "_is_default, "
            + "_app_off_reason, "
            + "_activity_id, "
            + "_duration, "
            + "_nb_steps, "
            + "_minutes, "
            + "_device_id, "
            + "_offset, "
            + "_checked, "
            + "_resource_id, "
            + "_calendar_event_id, "
            + "_secondary_activity_id, "
            + "_category_id"
            + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");

    // Same 22 columns in the same order as the insert, followed by _synchronized (23) and
    // _sync_timestamp (24). saveTimeslot always binds 0 to both, so any edited row matches
    // SYNCHRONIZED=0 and is picked up again by getSyncJson.
    updateStatement = database.b(
        "UPDATE timeslots SET "
            + "_timestamp=?, "
            + "_date_int=?, "
            + "_place_id=?, "
            + "_room_id=?, "
            + "_is_moving=?, "
            + "_is_user_input=?, "
            + "_is_phone=?, "
            + "_is_computer=?, "
            + "_is_light_off=?, "
            + "_is_default=?, "
            + "_app_off_reason=?, "
            + "_activity_id=?, "
            + "_duration=?, "
            + "_nb_steps=?, "
            + "_minutes=?, "
            + "_device_id=?, "
            + "_offset=?, "
            + "_checked=?, "
            + "_resource_id=?, "
            + "_calendar_event_id=?, "
            + "_secondary_activity_id=?, "
            + "_category_id=?, "
            + "_synchronized=?, "
            + "_sync_timestamp=?"
            + " WHERE _id= ?"
    );
  }

  /**
   * Returns column 0 of each joined row whose calendar event belongs to the given calendar ID.
   * With SELECT * on this join, column 0 is the first column of timeslots. Soft-deleted rows are
   * not filtered out, and the result is an empty list when nothing matches.
   */
  public final List<Long> getTimeslotIdsForCalendar(String id) {
    final long t = AppPreferences.profilePerformance ? System.nanoTime() : 0;

    List<Long> result = new ArrayList<>();

    final ICursor cursor = database.a("SELECT * FROM timeslots JOIN calendar_events"
            + " ON timeslots._calendar_event_id = calendar_events._id"
            + " WHERE calendar_events._calendar_id = ? ",
        new String[] { id });

    // The cursor is checked for null here, so a null cursor yields an empty list rather than an
    // exception.
    if (cursor != null) {
      while (cursor.moveToNext()) {
        result.add(cursor.getLong(0));
      }
      cursor.close();
    }

    if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBTimeslots.isCalendarHaveTimeslots", System.nanoTime() - t);
    return result;
  }

  /**
   * Moves rows from oldId to newId only when their _timestamp is at most interval; later rows keep
   * oldId. Sync flags are reset so the changed rows are sent again by getSyncJson.
   */
  public final void correctPlaceId(long oldId, long newId, long interval) {
    final long t = AppPreferences.profilePerformance ? System.nanoTime() : 0;
    Update query = Update.table(TimeslotsRow.TABLE)
        .set(TimeslotsRow.PLACE_ID, newId)
        .set(TimeslotsRow.SYNCHRONIZED, 0)
        .set(TimeslotsRow.SYNC_TIMESTAMP, 0)
        .where(Criterion.and(TimeslotsRow.PLACE_ID.eq(oldId), TimeslotsRow.TIMESTAMP.lte(interval)));

    database.a(query);
    if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBTimeslots.correctPlaceId", System.nanoTime() - t);
  }

  /**
   * Remaps every row, deleted or not, from oldId to newId with no time limit, and resets
   * _synchronized and _sync_timestamp to 0 so getSyncJson treats the rows as unsent.
   */
  public final void correctRoomId(long oldId, long newId) {
    final long t = AppPreferences.profilePerformance ? System.nanoTime() : 0;
    Update query = Update.table(TimeslotsRow.TABLE)
        .set(TimeslotsRow.ROOM_ID, newId)
        .set(TimeslotsRow.SYNCHRONIZED, 0)
        .set(TimeslotsRow.SYNC_TIMESTAMP, 0)
        .where(TimeslotsRow.ROOM_ID.eq(oldId));

    database.a(query);
    if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBTimeslots.correctRoomId", System.nanoTime() - t);
  }

  /**
   * Same remap as correctRoomId, applied to the primary activity column only;
   * _secondary_activity_id is left unchanged.
   */
  public final void correctActivityId(long oldId, long newId) {
    final long t = AppPreferences.profilePerformance ? System.nanoTime() : 0;
    Update query = Update.table(TimeslotsRow.TABLE)
        .set(TimeslotsRow.ACTIVITY_ID, newId)
        .set(TimeslotsRow.SYNCHRONIZED, 0)
        .set(TimeslotsRow.SYNC_TIMESTAMP, 0)
        .where(TimeslotsRow.ACTIVITY_ID.eq(oldId));

    database.a(query);
    if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBTimeslots.correctActivityId", System.nanoTime() - t);
  }

  /**
   * Same remap-and-reset pattern for the device column.
   */
  public final void correctDeviceId(long oldId, long newId) {
    final long t = AppPreferences.profilePerformance ? System.nanoTime() : 0;
    Update query = Update.table(TimeslotsRow.TABLE)
        .set(TimeslotsRow.DEVICE_ID, newId)
        .set(TimeslotsRow.SYNCHRONIZED, 0)
        .set(TimeslotsRow.SYNC_TIMESTAMP, 0)
        .where(TimeslotsRow.DEVICE_ID.eq(oldId));

    database.a(query);
    if (AppPreferences.profilePerformance)  EventQueue.recordEvent("DBTimeslots.correctDeviceId", System.nanoTime() - t);
  }

  /**
   * Gives newId to the rows at placeId that have no activity (_activity_id=0), marking them
   * unsent.
   */
  public final void fillEmptyActivities(long placeId, long newId) {
    // A zero placeId or newId makes the call do nothing, so rows at place 0 are never filled and
    // rows are never "filled" with activity 0.
    if (placeId != 0 && newId != 0) {
      final long t = AppPreferences.profilePerformance ? System.nanoTime() : 0;
      Update query = Update.table(TimeslotsRow.TABLE)
          .set(TimeslotsRow.ACTIVITY_ID, newId)
          .set(TimeslotsRow.SYNCHRONIZED, 0)
          .set(TimeslotsRow.SYNC_TIMESTAMP, 0)
          .where(Criterion.and(TimeslotsRow.PLACE_ID.eq(placeId), TimeslotsRow.ACTIVITY_ID.eq(0)));

      int count = database.a(query);
      // Caches are cleared only when at least one row changed, judged from the row count
      // database.a returned.
      if (count > 0) DataCache.clearCaches();
      if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBTimeslots.fillEmptyActivities", System.nanoTime() - t);
    }
  }

  /**
   * Soft delete: only _deleted is set to 1, so the row stays in the table, drops out of every
   * _deleted=0 query, and remains until cleanUnsentDeleted or cleanSentDeleted removes it. Returns
   * the count of rows changed, 0 when the ID does not exist, and clears DataCache even then.
   */
  public final int removeTimeslot(long ID) {
    final long t = AppPreferences.profilePerformance ? System.nanoTime() : 0;
    Update query = Update.table(TimeslotsRow.TABLE)
        .set(TimeslotsRow.DELETED, 1)
        .where(TimeslotsRow.ID.eq(ID));

    int result = database.a(query);
    DataCache.clearCaches();
    if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBTimeslots.removeTimeslot", System.nanoTime() - t);
    return result;
  }

  /**
   * Soft-deletes every still-live row with _timestamp at most d, the bound included. The
   * _deleted=0 condition keeps already-deleted rows out of the returned count. Caches are not
   * cleared here.
   */
  public final int removeDataBeforeTimestamp(long d) {
    final long t = AppPreferences.profilePerformance ? System.nanoTime() : 0;

    Update query = Update.table(TimeslotsRow.TABLE)
        .set(TimeslotsRow.DELETED, 1)
        .where(Criterion.and(TimeslotsRow.TIMESTAMP.lte(d), TimeslotsRow.DELETED.eq(0)));

    int result = database.a(query);
    if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBTimeslots.removeDataBeforeTimestamp", System.nanoTime() - t);
    return result;
  }

  /**
   * Static and backed by GalvivoDatabase.getInstance() rather than the instance field, so it can
   * run without a DBTimeslots singleton. Returns live rows whose _date_int lies between d1 and d2,
   * both bounds included; for example d1=d2 returns a single day.
   */
  public static ArrayList<TimeSlot> getHistoryTimeslots(int d1, int d2, boolean asc) {
    final long t = AppPreferences.profilePerformance ? System.nanoTime() : 0;

    Query query = Query.select(new Field[0])
        .from(TimeslotsRow.TABLE)
        .where(Criterion.and(TimeslotsRow.DATE_INT.gte(d1),
            TimeslotsRow.DATE_INT.lte(d2), TimeslotsRow.DELETED.eq(0)));

    // Sort direction only changes the _timestamp order; rows with equal timestamps come in
    // whatever order SQLite returns them.
    if (asc) query = query.orderBy(new Order[] { Order.asc(TimeslotsRow.TIMESTAMP) });
    else     query = query.orderBy(new Order[] { Order.desc(TimeslotsRow.TIMESTAMP) });

    final ICursor cursor = GalvivoDatabase.getInstance().a(query.toString(), null);
    final ArrayList<TimeSlot> result = new ArrayList<>(cursor.getCount());
    TimeSlot slot;
    boolean isFirst = true;
    int timestamp = 0, day = 0;
    int id = 0, roomId = 0;
    int isMoving = 0;
    int minutes = 0, offset = 0, ruleId = 0, calendarId = 0;
    int duration = 0, steps = 0, activityId = 0;
    int deviceId = 0;
    int isUserInput = 0, isPhone = 0, isComputer = 0, isLightOff = 0, isDefault = 0, is_checked = 0, appOffReason = 0;
    int secondaryActivityId = 0, categoryId = 0;
    int placeId = 0;

    while (cursor.moveToNext()) {
      // Column positions are looked up once on the first row and reused for the rest, because
      // every row of this query has the same columns.
      if (isFirst) {
        timestamp = cursor.getColumnIndex("_timestamp");
        day = cursor.getColumnIndex("_date_int");
        id = cursor.getColumnIndex("_id");
        placeId   = cursor.getColumnIndex("_place_id");
        roomId = cursor.getColumnIndex("_room_id");
        isMoving = cursor.getColumnIndex("_is_moving");
        isUserInput = cursor.getColumnIndex("_is_user_input");
        isPhone = cursor.getColumnIndex("_is_phone");
        isComputer = cursor.getColumnIndex("_is_computer");
        isLightOff = cursor.getColumnIndex("_is_light_off");
        isDefault = cursor.getColumnIndex("_is_default");
        appOffReason = cursor.getColumnIndex("_app_off_reason");
        activityId = cursor.getColumnIndex("_activity_id");
        duration = cursor.getColumnIndex("_duration");
        steps = cursor.getColumnIndex("_nb_steps");
        deviceId = cursor.getColumnIndex("_device_id");
        offset   = cursor.getColumnIndex("_offset");
        is_checked = cursor.getColumnIndex("_checked");
        minutes = cursor.getColumnIndex("_minutes");
        ruleId = cursor.getColumnIndex("_resource_id");
        calendarId = cursor.getColumnIndex("_calendar_event_id");
        secondaryActivityId = cursor.getColumnIndex("_secondary_activity_id");
        categoryId = cursor.getColumnIndex("_category_id");
        isFirst = false;
      }

      long ts = cursor.getLong(timestamp);
      int dayLine = cursor.getInt(day);
      slot = new TimeSlot(ts, dayLine);
      slot.rowId = cursor.getLong(id);
      // Fields are filled from columns whose names differ: appId from _place_id, titleId from
      // _room_id, synced from _is_user_input, locked from _is_light_off, unsaved from _is_default,
      // labelId from _activity_id, adjust from _nb_steps, processId from _device_id, needsRecalc
      // from _checked, secondsOfDay from _minutes, ruleId from _resource_id, categoryId from
      // _calendar_event_id, secondLabelId from _secondary_activity_id and customTime from
      // _category_id. saveTimeslot writes them back to the same columns.
      slot.appId = cursor.getLong(placeId);
      slot.titleId = cursor.getLong(roomId);
      slot.moveType = cursor.getInt(isMoving);
      // Flag columns are read as booleans by "greater than zero", so any positive stored value
      // counts as true; saveTimeslot writes them back through StringMathUtil.boolToLong.
      slot.synced = cursor.getInt(isUserInput) > 0;
      slot.isPhone = cursor.getInt(isPhone) > 0;
      slot.isComputer = cursor.getInt(isComputer) > 0;
      slot.locked = cursor.getInt(isLightOff) > 0;
      slot.unsaved = cursor.getInt(isDefault) > 0;
      slot.setOffReason(cursor.getInt(appOffReason));
      slot.labelId = cursor.getLong(activityId);
      slot.duration = cursor.getLong(duration);
      slot.adjust = cursor.getLong(steps);
      slot.processId = cursor.getLong(deviceId);
      slot.offset = cursor.getInt(offset);
      slot.needsRecalc = cursor.getInt(is_checked) > 0;
      slot.secondsOfDay = cursor.getInt(minutes);
      slot.ruleId = cursor.getLong(ruleId);
      slot.categoryId = cursor.getLong(calendarId);
      slot.secondLabelId = cursor.getLong(secondaryActivityId);
      slot.customTime = cursor.getLong(categoryId);

      // durationChanged is set to true on every loaded slot, which is what lets saveHistory skip
      // slots that already have a row and have not been touched since.
      slot.durationChanged = true;
      result.add(slot);
    }
    cursor.close();
    if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBTimeslots.getHistoryTimeslots", System.nanoTime() - t);
    return result;
  }

  /**
   * Looks up one row by _id; unlike the list readers it has no _deleted filter, so a soft-deleted
   * row is still returned. Returns null when no row matches.
   */
  public final TimeSlot getTimeslot(long timeslotId) {
    final long t = AppPreferences.profilePerformance ? System.nanoTime() : 0;

    Query query = Query.select(new Field[0]).from(TimeslotsRow.TABLE).where(TimeslotsRow.ID.eq(timeslotId)).orderBy(new Order[] { Order.desc(TimeslotsRow.TIMESTAMP) });

    final ICursor cursor = database.a(query.toString(), null);
    TimeSlot slot = null;
    boolean isFirst = true;

    // Only the first row is mapped; any later rows are read past but ignored. Because of the
    // descending _timestamp order, that first row is the latest one.
    while (cursor.moveToNext()) {
      if (isFirst) {


        int timestamp = cursor.getColumnIndex("_timestamp");
        int day = cursor.getColumnIndex("_date_int");
        int id = cursor.getColumnIndex("_id");
        int placeId = cursor.getColumnIndex("_place_id");
        int roomId = cursor.getColumnIndex("_room_id");
        int isMoving = cursor.getColumnIndex("_is_moving");
        int isUserInput = cursor.getColumnIndex("_is_user_input");
        int isPhone = cursor.getColumnIndex("_is_phone");
        int isComputer = cursor.getColumnIndex("_is_computer");
        int isLightOff = cursor.getColumnIndex("_is_light_off");
        int isDefault = cursor.getColumnIndex("_is_default");
        int appOffReason = cursor.getColumnIndex("_app_off_reason");
        int activityId = cursor.getColumnIndex("_activity_id");
        int duration = cursor.getColumnIndex("_duration");
        int steps = cursor.getColumnIndex("_nb_steps");
        int deviceId = cursor.getColumnIndex("_device_id");
        int offset = cursor.getColumnIndex("_offset");
        int is_checked = cursor.getColumnIndex("_checked");
        int minutes = cursor.getColumnIndex("_minutes");
        int ruleId = cursor.getColumnIndex("_resource_id");
        int calendarId = cursor.getColumnIndex("_calendar_event_id");
        int secondaryActivityId = cursor.getColumnIndex("_secondary_activity_id");
        int categoryId = cursor.getColumnIndex("_category_id");

        long ts = cursor.getLong(timestamp);
        int dayLine = cursor.getInt(day);
        slot = new TimeSlot(ts, dayLine);
        slot.rowId = cursor.getLong(id);
        slot.appId = cursor.getLong(placeId);
        slot.titleId = cursor.getLong(roomId);
        slot.moveType = cursor.getInt(isMoving);
        slot.synced = cursor.getInt(isUserInput) > 0;
        slot.isPhone = cursor.getInt(isPhone) > 0;
        slot.isComputer = cursor.getInt(isComputer) > 0;
        slot.locked = cursor.getInt(isLightOff) > 0;
        slot.unsaved = cursor.getInt(isDefault) > 0;
        slot.setOffReason(cursor.getInt(appOffReason));
        slot.labelId = cursor.getLong(activityId);
        slot.duration = cursor.getLong(duration);
        slot.adjust = cursor.getLong(steps);
        slot.processId = cursor.getLong(deviceId);
        slot.offset = cursor.getInt(offset);
        slot.needsRecalc = cursor.getInt(is_checked) > 0;
        slot.secondsOfDay = cursor.getInt(minutes);
        slot.ruleId = cursor.getLong(ruleId);
        slot.categoryId = cursor.getLong(calendarId);
        slot.secondLabelId = cursor.getLong(secondaryActivityId);
        slot.customTime = cursor.getLong(categoryId);
        slot.durationChanged = true;

        isFirst = false;
      }
    }

    cursor.close();
    if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBTimeslots.getTimeslot", System.nanoTime() - t);

    return slot;
  }

  /**
   * Counts only live rows whose _date_int equals day, and returns 0 when the cursor yields no row.
   */
  public final int countTimeslotsOfDay( int day) {
    final long t = AppPreferences.profilePerformance ? System.nanoTime() : 0;
    String statement = "SELECT COUNT(*) FROM timeslots WHERE _date_int=" + day + " AND _deleted=0";

    final ICursor cursor = database.a(statement, null);
    int result = 0;
    if (cursor.moveToFirst()) {
      result = cursor.getInt(0);
    }
    cursor.close();
    if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBTimeslots.countTimeslotsOfDay", System.nanoTime() - t);
    return result;
  }

  /**
   * Returns activity IDs used at the given place and room, ordered by total _duration, largest
   * first. Only rows the user entered or marked default count, and phone and computer rows are
   * excluded.
   */
  public final ArrayList<Long> getActivitiesFromLocation(long placeId, long roomId) {
    final long t = AppPreferences.profilePerformance ? System.nanoTime() : 0;
    String query;
    // With placeId 0 the filter also accepts rows with _is_moving>0, so movement slots, which have
    // no place, can count; a nonzero place uses only user-input and default rows.
    if (placeId == 0) {
      query = "SELECT _activity_id, SUM(_duration) FROM timeslots WHERE _place_id=" + placeId + " AND _room_id=" + roomId
          + " AND (_is_user_input=1 OR _is_default=1 OR _is_moving>0) AND _is_phone=0 AND _is_computer=0 AND _deleted=0"
          + " GROUP BY _activity_id ORDER BY SUM(_duration) DESC";
    } else {
      query = "SELECT _activity_id, SUM(_duration) FROM timeslots WHERE _place_id=" + placeId + " AND _room_id=" + roomId
          + " AND (_is_user_input=1 OR _is_default=1) AND _is_phone=0 AND _is_computer=0 AND _deleted=0"
          + " GROUP BY _activity_id ORDER BY SUM(_duration) DESC";
    }
    final ICursor cursor = this.database.a(query, null);
    ArrayList<Long> result = new ArrayList<>(cursor.getCount());
    while (cursor.moveToNext()) {
      long val = cursor.getLong(0);
      // Activity 0 is dropped here in Java rather than in SQL, so its group is still summed but
      // never returned.
      if (val != 0) result.add(val);
    }
    cursor.close();
    if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBTimeslots.getActivitiesFromLocation", System.nanoTime() - t);
    return result;
  }

  /**
   * Lists each distinct activity ID among live rows in no set order, leaving out 0.
   */
  public final ArrayList<Long> getAllActivities() {
    final long t = AppPreferences.profilePerformance ? System.nanoTime() : 0;
    String query = "SELECT _activity_id FROM timeslots WHERE _deleted=0 GROUP BY _activity_id";
    final ICursor cursor = database.a(query, null);
    ArrayList<Long> history = new ArrayList<>(cursor.getCount());
    while (cursor.moveToNext()) {
      long val = cursor.getLong(0);
      if (val != 0) history.add(val);
    }
    cursor.close();
    if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBTimeslots.getAllActivities", System.nanoTime() - t);
    return history;
  }

  /**
   * Returns at most 20 activity IDs ranked by the summed _duration of qualifying rows, with
   * activity 0 excluded in SQL.
   */
  public final ArrayList<Long> getMostFrequentActivity(int maxSize) {
    final long t = AppPreferences.profilePerformance ? System.nanoTime() : 0;
    String query = "SELECT _activity_id, SUM(_duration) As count FROM timeslots WHERE _activity_id<>0 AND (_is_user_input=1 OR _is_default=1) AND _is_phone=0 AND _is_computer=0 AND _deleted=0 GROUP BY _activity_id ORDER BY count DESC LIMIT 0," + 20;
    final ICursor cursor = this.database.a(query, null);
    ArrayList<Long> history = new ArrayList<>(20);
    while (cursor.moveToNext()) {
      long val = cursor.getLong(0);
      history.add(val);
    }
    cursor.close();
    if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBTimeslots.getMostFrequentActivity", System.nanoTime() - t);
    return history;
  }

  /**
   * Ranks activities at one place by summed _duration, leaving out the row active_timeslot_id so
   * the slot being edited does not vote for itself, and returns at most 15 IDs.
   */
  public final ArrayList<Long> getMostFrequentActivityFromPlace(long place, int activity, long active_timeslot_id) {
    final long t = AppPreferences.profilePerformance ? System.nanoTime() : 0;
    String query;
    // Place 0 also accepts moving rows (_is_moving>0), while a real place requires _is_moving=0,
    // the reverse of what place 0 allows.
    if (place == 0) {
      query = "SELECT _activity_id, SUM(_duration) As count FROM timeslots WHERE _place_id=" + place  + " AND _activity_id<>0 AND (_is_user_input=1 OR _is_default=1 OR _is_moving>0) AND _is_phone=0 AND _is_computer=0 AND _deleted=0 "
          + " AND _id<>" + active_timeslot_id + " GROUP BY _activity_id ORDER BY count DESC LIMIT 0,15";
    } else {
      query = "SELECT _activity_id, SUM(_duration) As count FROM timeslots WHERE _place_id=" + place  + " AND _activity_id<>0 AND (_is_user_input=1 OR _is_default=1) AND _is_moving=0 AND _is_phone=0 AND _is_computer=0 AND _deleted=0 "
          + " AND _id<>" + active_timeslot_id + " GROUP BY _activity_id ORDER BY count DESC LIMIT 0,15";
    }
    final ICursor cursor = this.database.a(query, null);
    ArrayList<Long> history = new ArrayList<>(15);
    while (cursor.moveToNext()) {
      long val = cursor.getLong(0);
      history.add(val);
    }
    cursor.close();
    if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBTimeslots.getMostFrequentActivityFromPlace", System.nanoTime() - t);
    return history;
  }

  /**
   * Same ranking as getMostFrequentActivityFromPlace, narrowed to one room of that place, with the
   * same place-0 rule for moving rows and the same limit of 15.
   */
  public final ArrayList<Long> getMostFrequentActivityFromRoom(long place, long room, int activity, long active_timeslot_id) {
    final long t = AppPreferences.profilePerformance ? System.nanoTime() : 0;
    String query;
    if (place == 0) {
      query = "SELECT _activity_id, SUM(_duration) As count FROM timeslots WHERE _place_id=" + place  + " AND _room_id=" + room + " AND _activity_id<>0 AND (_is_user_input=1 OR _is_default=1 OR _is_moving>0) AND _is_phone=0 AND _is_computer=0 AND _deleted=0"
          + " AND _id<>" + active_timeslot_id + " GROUP BY _activity_id ORDER BY count DESC LIMIT 0,15";
    } else {
      query = "SELECT _activity_id, SUM(_duration) As count FROM timeslots WHERE _place_id=" + place  + " AND _room_id=" + room + " AND _activity_id<>0 AND (_is_user_input=1 OR _is_default=1) AND _is_moving=0 AND _is_phone=0 AND _is_computer=0 AND _deleted=0"
          + " AND _id<>" + active_timeslot_id + " GROUP BY _activity_id ORDER BY count DESC LIMIT 0,15";
    }
    final ICursor cursor = this.database.a(query, null);
    ArrayList<Long> history = new ArrayList<>(15);
    while (cursor.moveToNext()) {
      long val = cursor.getLong(0);
      history.add(val);
    }
    cursor.close();
    if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBTimeslots.getMostFrequentActivityFromRoom", System.nanoTime() - t);
    return history;
  }

  /**
   * Same ranking as getMostFrequentActivityFromRoom, limited to rows whose _minutes lie strictly
   * within 60 of minute. The window wraps around midnight on a 1440 scale, so minute must lie
   * between 0 and 1440.
   */
  public final ArrayList<Long> getMostFrequentActivityFromRoomMinutes(long place, long room, int minute, int activity, long active_timeslot_id) {
    final long t = AppPreferences.profilePerformance ? System.nanoTime() : 0;

    // Example without wrap: minute=600 gives 540 and 660, so the filter becomes _minutes > 540 AND
    // _minutes < 660.
    int minuteMin = minute - 60;
    int minuteMax = minute + 60;
    boolean expr = false;
    // Example with wrap: minute=30 gives minuteMin=-30, shifted to 1410, so the window becomes
    // _minutes > 1410 OR _minutes < 90, covering both sides of midnight.
    if (minuteMin < 0){
      minuteMin = minuteMin + 24*60;
      expr = true;
    }
    // Only values above 1440 wrap: minute=1380 gives minuteMax=1440, which stays as is and keeps
    // the AND form.
    if (minuteMax > 24*60){
      minuteMax = minuteMax - 24*60;
      expr = true;
    }
    String minQuery = "";
    // When either end wrapped, the window crosses midnight, so the two bounds must be joined by
    // OR; an AND of them would match nothing.
    if (expr){
      minQuery = "AND (_minutes > " + minuteMin + " OR _minutes < " + minuteMax + ")";
    } else {
      minQuery = "AND _minutes > " + minuteMin + " AND _minutes < " + minuteMax;
    }

    String query;
    if (place == 0) {
      query = "SELECT _activity_id, SUM(_duration) As count FROM timeslots WHERE _place_id=" + place
          + " AND _room_id=" + room + " AND _activity_id<>0 AND (_is_user_input=1 OR _is_default=1 OR _is_moving>0) "
          +  minQuery + " AND _is_phone=0 AND _is_computer=0 AND _deleted=0"
          + " AND _id<>" + active_timeslot_id + " GROUP BY _activity_id ORDER BY count DESC LIMIT 0,15";
    } else {
      query = "SELECT _activity_id, SUM(_duration) As count FROM timeslots WHERE _place_id=" + place
          + " AND _room_id=" + room + " AND _activity_id<>'' AND (_is_user_input=1 OR _is_default=1) AND _is_moving=0 "
          +  minQuery + " AND _is_phone=0 AND _is_computer=0 AND _deleted=0"
          + " AND _id<>" + active_timeslot_id + " GROUP BY _activity_id ORDER BY count DESC LIMIT 0,15";
    }
    final ICursor cursor = this.database.a(query, null);
    ArrayList<Long> history = new ArrayList<>(15);
    while (cursor.moveToNext()) {
      long val = cursor.getLong(0);
      history.add(val);
    }
    cursor.close();
    if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBTimeslots.getMostFrequentActivityFromRoomMinutes", System.nanoTime() - t);
    return history;
  }

  /**
   * Walks the in-memory list that starts at TimeslotHistory.first through each slot's next link
   * and writes slots needing it through saveTimeslot. Returns true if at least one slot was
   * written. Exceptions are printed and rethrown.
   */
  public final boolean saveHistory(int day, boolean fix) {
    final long t = AppPreferences.profilePerformance ? System.nanoTime() : 0;

    boolean result = false;
    // The i/j/k calls bracket the whole loop: j runs only after every slot has been written
    // without an exception, and k runs in finally whatever happens.
    this.database.i();
    try {
      TimeSlot slot = TimeslotHistory.first;

      while (slot != null) {
        // A day of 0 selects slots of every day; otherwise only slots whose day equals it are
        // considered.
        if (day == 0 || slot.day == day) {
          // With fix set, getEndTime is called on each selected slot before the save check and its
          // return value is not used, so whatever it does runs before saveTimeslot reads the slot.
          if (fix) slot.getEndTime(a_2.todayKey);

          // A slot is written when it has never been stored (rowId 0) or its durationChanged flag
          // was cleared; saveTimeslot sets the flag back to true, so a second call skips it.
          if (!slot.durationChanged || slot.rowId == 0) {
            this.saveTimeslot(slot);
            result = true;
          }
        }

        slot = slot.next;
      }
      this.database.j();
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    } finally {
      this.database.k();
    }
    if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBTimeslots.saveHistory", System.nanoTime() - t);
    return result;
  }

  // ***** **** **** **** **** **** **** **** **** **** ****
  // Timeslot
  // ***** **** **** **** **** **** **** **** **** **** ****
  public final int saveTimeslot(final TimeSlot slot) {
    // saveTimeslot updates the row when slot.rowId is positive and inserts otherwise, so a zero or
    // negative rowId takes the insert path. Returns 0 after an update and 1 after an insert, and
    // sets durationChanged to true either way so saveHistory skips the slot next time.
    final long t = AppPreferences.profilePerformance ? System.nanoTime() : 0;
    try {
      int result;

      if (slot.rowId > 0) {
        updateStatement.a(1, slot.start);
        updateStatement.a(2, slot.day);
        updateStatement.a(3, slot.appId);
        updateStatement.a(4, slot.titleId);
        updateStatement.a(5, slot.moveType);
        updateStatement.a(6, StringMathUtil.boolToLong(slot.synced));
        updateStatement.a(7, StringMathUtil.boolToLong(slot.isPhone));
        updateStatement.a(8, StringMathUtil.boolToLong(slot.isComputer));
        updateStatement.a(9, StringMathUtil.boolToLong(slot.locked));
        updateStatement.a(10, StringMathUtil.boolToLong(slot.unsaved));
        updateStatement.a(11, slot.offReason);
        updateStatement.a(12, slot.labelId);
        updateStatement.a(13, slot.duration);
        updateStatement.a(14, slot.adjust);
        updateStatement.a(15, slot.secondsOfDay);
        updateStatement.a(16, slot.processId);
        updateStatement.a(17, slot.offset);
        updateStatement.a(18, StringMathUtil.boolToLong(slot.needsRecalc));
        updateStatement.a(19, slot.ruleId);
        updateStatement.a(20, slot.categoryId);
        updateStatement.a(21, slot.secondLabelId);
        updateStatement.a(22, slot.customTime);
        // Positions 23 and 24 set _synchronized and _sync_timestamp to 0, so any updated row
        // matches getSyncJson's SYNCHRONIZED=0 condition and is sent again.
        updateStatement.a(23, 0L);
        updateStatement.a(24, 0L);
        // Position 25 is the WHERE _id placeholder; an ID that matches no row updates nothing, and
        // no error is raised here.
        updateStatement.a(25, slot.rowId);
        updateStatement.c();
        updateStatement.b();
        if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBTimeslots.saveTimeslot.update", System.nanoTime() - t);
        result = 0;
      } else {
        insertStatement.a(1, slot.start);
        insertStatement.a(2, slot.day);
        insertStatement.a(3, slot.appId);
        insertStatement.a(4, slot.titleId);
        insertStatement.a(5, slot.moveType);
        insertStatement.a(6, StringMathUtil.boolToLong(slot.synced));
        insertStatement.a(7, StringMathUtil.boolToLong(slot.isPhone));
        insertStatement.a(8, StringMathUtil.boolToLong(slot.isComputer));
        insertStatement.a(9, StringMathUtil.boolToLong(slot.locked));
        insertStatement.a(10, StringMathUtil.boolToLong(slot.unsaved));
        insertStatement.a(11, slot.offReason);
        insertStatement.a(12, slot.labelId);
        insertStatement.a(13, slot.duration);
        insertStatement.a(14, slot.adjust);
        insertStatement.a(15, slot.secondsOfDay);
        insertStatement.a(16, slot.processId);
        insertStatement.a(17, slot.offset);
        insertStatement.a(18, StringMathUtil.boolToLong(slot.needsRecalc));
        insertStatement.a(19, slot.ruleId);
        insertStatement.a(20, slot.categoryId);
        insertStatement.a(21, slot.secondLabelId);
        insertStatement.a(22, slot.customTime);
        // The value returned by d() is stored as slot.rowId, so later saves of the same slot take
        // the update branch instead of inserting a duplicate.
        long rowId = insertStatement.d();

        slot.rowId = rowId;
        insertStatement.b();
        if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBTimeslots.saveTimeslot.insert", System.nanoTime() - t);
        result = 1;
      }

      slot.durationChanged = true;

      return result;

    } catch (Error | Exception err) {
      throw err;
    }
  }

  /**
   * Builds one CSV line per live row with _timestamp above 1, oldest first, resolving activity,
   * category, place, room and device IDs to names. Text fields are wrapped in double quotes;
   * numeric fields are not. The caller supplies the separator and any header line.
   */
  public final ArrayList<String> getExportCsvString(String separator){

    final long t = AppPreferences.profilePerformance ? System.nanoTime() : 0;
    String query;
    query = "SELECT "
        + "_timestamp,"
        + "_date_int,"
        + "_place_id,"
        + "_room_id,"
        + "_is_moving,"
        + "_activity_id,"
        + "_secondary_activity_id,"
        + "_duration,"
        + "_nb_steps,"
        + "_device_id FROM timeslots WHERE "
        + "_timestamp>1 AND "
        + "_timestamp<>'' AND "
        + "_deleted=0 ORDER BY "
        + "_timestamp ASC";

    final ICursor cursor = this.database.a(query, null);
    ArrayList<String> history = new ArrayList<>(cursor.getCount());

    boolean isFirst = true;
    int timestamp = 0, day = 0;
    int placeId = 0, roomId = 0, isMoving = 0;
    int duration = 0, steps = 0, activityId = 0, secondActivityId = 0;
    int deviceId = 0;
    while (cursor.moveToNext()) {
      // Column positions are looked up once on the first row, the same way as in
      // getHistoryTimeslots.
      if (isFirst) {
        timestamp = cursor.getColumnIndex("_timestamp");
        day = cursor.getColumnIndex("_date_int");
        placeId = cursor.getColumnIndex("_place_id");
        roomId = cursor.getColumnIndex("_room_id");
        isMoving = cursor.getColumnIndex("_is_moving");
        activityId = cursor.getColumnIndex("_activity_id");
        secondActivityId = cursor.getColumnIndex("_secondary_activity_id");
        duration = cursor.getColumnIndex("_duration");
        steps = cursor.getColumnIndex("_nb_steps");
        deviceId = cursor.getColumnIndex("_device_id");
        isFirst = false;
      }
      long ts = cursor.getLong(timestamp);
      // Date.toString uses the JVM default time zone, so the quoted date column depends on the
      // device's zone while the raw millisecond value before it does not.
      Date d = new Date(ts);
      long id = cursor.getLong(activityId);
      String activity = ActivityCache.getKey(id);
      String parent = a_2.getCategoryName(ActivityCache.getParentId(id));
      String place = PlaceStore.getPlaceName(cursor.getLong(placeId));
      String room = RoomCache.getRoomName(cursor.getLong(roomId));

      String device = v
          .getDeviceNameById(cursor.getLong(deviceId));
      // An unknown device becomes an empty quoted field so the line keeps the same number of
      // fields.
      if (device==null){
        device="";
      }
      // When this preference is on, each line gets two extra quoted fields, secondary activity and
      // its category, placed before duration: 13 fields instead of 11. Lines from one call always
      // share one layout.
      if (AppPreferences.getBoolean(235)) {

        long id2 = cursor.getLong(secondActivityId);
        String secondactivity = ActivityCache.getKey(id2);
        String secondparent = a_2.getCategoryName(ActivityCache.getParentId(id2));

        history.add(cursor.getString(day) + separator + ts + separator
                        + "\"" + d.toString() + "\"" + separator
                        + "\"" + place + "\"" + separator
                        + "\"" + room + "\"" + separator
                        + "\"" + activity + "\"" + separator
                        + "\"" + parent + "\"" + separator
                        + "\"" + secondactivity + "\"" + separator
                        + "\"" + secondparent + "\"" + separator
                        + cursor.getLong(duration) + separator
                        + cursor.getLong(steps) + separator
                        + TimeSlot.moveTypeLabel(cursor.getInt(isMoving)) + separator
                        + "\"" + device + "\""
        );
      }else{
      history.add(cursor.getString(day) + separator + ts + separator
          + "\"" +d.toString() + "\"" +separator
          + "\"" +place + "\"" +separator
          + "\"" +room + "\"" + separator
          + "\"" + activity + "\""+ separator
          + "\"" +parent + "\""+ separator
          + cursor.getLong(duration) + separator
          + cursor.getLong(steps) + separator
          + TimeSlot.moveTypeLabel(cursor.getInt(isMoving)) + separator
          + "\"" + device + "\""
      );
      }
    }
    cursor.close();
    if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBTimeslots.getExportCsvString", System.nanoTime() - t);
    return history;
  }

  /**
   * Decides whether an activity is plausible for a place, or a place and room, from how often it
   * appears there. matchCount leaves out timeslotId but totalCount includes it, so the slot being
   * checked raises only the denominator.
   */
  public final boolean isLocationActivityMatch(long place, long room, long activity, boolean strict, long timeslotId) {
    final long t = AppPreferences.profilePerformance ? System.nanoTime() : 0;
    String query;
    int matchCount = 0;
    int totalCount = 0;
    // Room 0 means the check covers the whole place; any other room narrows both counts to that
    // room.
    if (room != 0) {
      query = "SELECT COUNT(_id) FROM timeslots WHERE _place_id=" + place + " AND _room_id=" + room + " AND _activity_id=" + activity + " AND _deleted=0 AND _is_computer=0 AND _is_computer=0 AND _id<>" + timeslotId;
      ICursor cursor = this.database.a(query, null);
      if (cursor.moveToFirst()) {
        matchCount = cursor.getInt(0);
      }
      cursor.close();

      query = "SELECT COUNT(_id) FROM timeslots WHERE _place_id=" + place + " AND _room_id=" + room + " AND _deleted=0 AND _is_computer=0 AND _is_computer=0";
      cursor = this.database.a(query, null);
      if (cursor.moveToFirst()) {
        totalCount = cursor.getInt(0);
      }
      cursor.close();
    } else {
      query = "SELECT COUNT(_id) FROM timeslots WHERE _place_id=" + place + " AND _activity_id=" + activity + " AND _deleted=0 AND _is_computer=0 AND _is_computer=0 AND _id<>" + timeslotId;
      ICursor cursor = this.database.a(query, null);
      if (cursor.moveToFirst()) {
        matchCount = cursor.getInt(0);
      }
      cursor.close();

      query = "SELECT COUNT(_id) FROM timeslots WHERE _place_id=" + place + " AND _deleted=0 AND _is_computer=0 AND _is_computer=0";
      cursor = this.database.a(query, null);
      if (cursor.moveToFirst()) {
        totalCount = cursor.getInt(0);
      }
      cursor.close();
    }

    // summary text is built but not logged
    new StringBuilder().append(PlaceStore.getPlaceName(place)).append(", ").append(RoomCache.getRoomName(room))
        .append(", ").append(ActivityCache.getKey(activity)).append(" : ").append(matchCount).append(" / ").append(totalCount);
    if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBTimeslots.isLocationActivityMatch", System.nanoTime() - t);
    if (strict) {
      // Strict mode needs at least 10 rows and a share above 4%. Example: 50 rows with 3 matches
      // gives 0.06 and true; with 2 matches it gives 0.04, which is not above 0.04, so false.
      // Fewer than 10 rows returns false before dividing, so 0/0 never happens.
      return totalCount >= 10 && ((float) matchCount / (float) totalCount) > 0.04F;
    }
    // Lenient mode accepts any place with 10 rows or fewer, including none, before dividing. Above
    // that the same 4% share applies, e.g. 200 rows need at least 9 matches.
    return (totalCount <= 10) || ((float) matchCount / (float) totalCount) > 0.04F;
  }


  // ***** **** **** **** **** **** **** **** **** **** ****
  // SYNC
  // ***** **** **** **** **** **** **** **** **** **** ****

  public final int countRecords(boolean withTimestamp) {
    final long t = AppPreferences.profilePerformance ? System.nanoTime() : 0;
    // withTimestamp adds _timestamp>0, so rows with a zero or negative timestamp are left out of
    // the count.
    String query = ("SELECT COUNT(*) FROM timeslots WHERE _deleted=0") + (withTimestamp ? " AND _timestamp>0" : "");

    int result = 0;
    final ICursor cursor = this.database.a(query, null);
    if (cursor.moveToFirst()) {
      result = cursor.getInt(0);
    }
    cursor.close();
    if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBTimeslots.countRecords", System.nanoTime() - t);
    return result;
  }

  /**
   * Counts live rows at or after timestamp; the value is passed as a bound string parameter, not
   * spliced into the SQL.
   */
  public final int countRecordsSince(long timestamp) {
    int result = 0;
    final ICursor cursor = this.database.a("SELECT COUNT(*) FROM timeslots WHERE _deleted=0 AND _timestamp>=?", new String[] { Long.toString(timestamp) });
    if (cursor.moveToFirst()) {
      result = cursor.getInt(0);
    }
    cursor.close();
    return result;
  }

  /**
   * Physically deletes soft-deleted rows that getSyncJson never marked as sent, since there is
   * nothing to report to the other side for them.
   */
  public final void cleanUnsentDeleted() {
    final long t = AppPreferences.profilePerformance ? System.nanoTime() : 0;
    Delete query = Delete.from(TimeslotsRow.TABLE)
        .where(Criterion.and(TimeslotsRow.DELETED.eq(1), TimeslotsRow.SYNC_SENT.eq(0)));

    database.a(query);
    if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBTimeslots.cleanUnsentDeleted", System.nanoTime() - t);
  }

  /**
   * Physically deletes soft-deleted rows that were sent in the batch stamped lastSent; lastSent
   * must be the same value passed to getSyncJson, because that call wrote it into _sync_timestamp.
   */
  public final void cleanSentDeleted(long lastSent) {
    final long t = AppPreferences.profilePerformance ? System.nanoTime() : 0;
    Delete query = Delete.from(TimeslotsRow.TABLE)
        .where(Criterion.and(TimeslotsRow.DELETED.eq(1), TimeslotsRow.SYNC_SENT.eq(1), TimeslotsRow.SYNC_TIMESTAMP.eq(lastSent)));
    database.a(query);
    if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBTimeslots.cleanSentDeleted", System.nanoTime() - t);
  }

  /**
   * Marks as synchronized every row getSyncJson stamped with lastSent; later edits through
   * saveTimeslot or the correct* methods reset the flag to 0.
   */
  public final void confirmSynchro(long lastSent) {
    final long t = AppPreferences.profilePerformance ? System.nanoTime() : 0;
    Update query = Update.table(TimeslotsRow.TABLE)
        .set(TimeslotsRow.SYNCHRONIZED, 1)
        .where(TimeslotsRow.SYNC_TIMESTAMP.eq(lastSent));

    database.a(query);
    if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBTimeslots.confirmSynchro", System.nanoTime() - t);
  }

  /**
   * Selects up to limit rows that are unsynchronized or stamped at or after timeLastSync, in
   * ascending ID order, and stamps them as sent with _sync_timestamp=timeLastSync. It then folds
   * durations of pinned activities into the next row and returns only unpinned rows. Deleted rows
   * are not filtered, so soft deletions are sent too.
   */
  public final List<TimeslotsRow> getSyncJson(long timeLastSync,  int limit) {
    final long t = AppPreferences.profilePerformance ? System.nanoTime() : 0;
    List<Object> result = new ArrayList<>();
    List<TimeslotsRow> timeslots = new ArrayList<>();
    database.i();
    try {
      // Ascending ID order plus the limit lets the mark step below cover exactly this batch with
      // an ID upper bound.
      Query query = Query.select(new Field[0])
          .where(Criterion.or(TimeslotsRow.SYNCHRONIZED
                  .eq(0),
              TimeslotsRow.SYNC_TIMESTAMP.gte(timeLastSync))
          ).orderBy(new Order[] { Order.asc(TimeslotsRow.ID) })
          .limit(limit);
      com.yahoo.squidb.data.SquidCursor cursor = database.a(TimeslotsRow.class, query);
      long lastId = 0;
      TimeslotsRow item = new TimeslotsRow();
      // The same TimeslotsRow object is refilled from the cursor for each row, and what f()
      // returns for it is what ends up in result.
      while (cursor.moveToNext()) {
        item.a(cursor);
        lastId = item.c();
        result.add(item.f());
      }
      cursor.close();

      // The mark update repeats the select filter and adds ID at most lastId, so rows beyond the
      // limit stay untouched for the next batch. With an empty batch lastId stays 0 and nothing is
      // stamped. Both the select and this update run between i() and j().
      Update mark = Update.table(TimeslotsRow.TABLE)
          .set(TimeslotsRow.SYNC_SENT, 1)
          .set(TimeslotsRow.SYNC_TIMESTAMP, timeLastSync)
          .where(Criterion.and(Criterion.or(TimeslotsRow.SYNCHRONIZED.eq(0), TimeslotsRow.SYNC_TIMESTAMP.gte(timeLastSync)), TimeslotsRow.ID.lte(lastId)));

      database.a(mark);
      database.j();

      ArrayList<Long> pinned = ActivityCache.getPinnedIds();

      // On isole la durée des activités ignorées
      // La on va faire une cascade de durée pour les activités ignorées
      long pinnedDuration=0;
      // Entries are cast back to TimeslotsRow, so f() must yield TimeslotsRow objects. Durations
      // of pinned rows accumulate and are added to the next unpinned row, then the sum resets.
      // Example: pinned 100, pinned 50, unpinned 300 gives one returned row with 450. Pinned rows
      // at the end of the batch have no following row, so their duration is dropped.
      for (Object entry : result){
        TimeslotsRow item2 = (TimeslotsRow) entry;
        if (pinned.contains(item2.getActivityId())){
          pinnedDuration = pinnedDuration +  item2.getDuration();
        } else{
          Long Duration2 = item2.getDuration() + pinnedDuration;
          // A negative sum is clamped to 0 before it is written back into the row's DURATION.
          if (Duration2<0) Duration2 =0L;
          item2.a(TimeslotsRow.DURATION, Duration2);
          timeslots.add(item2);
          pinnedDuration = 0;
        }
      }


    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    } finally {
      database.k();
    }

    if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBTimeslots.getSyncJson", System.nanoTime() - t);

    return timeslots;
  }

  /**
   * Maps each activity ID, including 0, to the summed _duration of live rows at the place; an
   * unused place gives an empty map.
   */
  public final HashMap<Long, Long> getActivityDurations(long place) {
    HashMap<Long, Long> slots = new HashMap<Long, Long>(8);
    final long t = AppPreferences.profilePerformance ? System.nanoTime() : 0;
    String query = "SELECT _activity_id, SUM(_duration) FROM timeslots WHERE _place_id=" + place + " AND _deleted=0 GROUP BY _activity_id";
    final ICursor cursor = database.a(query, null);
    while (cursor.moveToNext()) {
      long activity = cursor.getLong(0);
      long duration = cursor.getLong(1);
      slots.put(activity,duration);
    }
    cursor.close();
    if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBTimeslots.hasOtherActivities", System.nanoTime() - t);
    return slots;
  }

  /**
   * True when the place has at least one live row whose _timestamp is before start or after end;
   * rows inside the range, bounds included, do not count.
   */
  public final boolean hasOtherActivities(long place, long start, long end) {
    final long t = AppPreferences.profilePerformance ? System.nanoTime() : 0;
    String query = "SELECT COUNT(*) FROM timeslots WHERE _place_id=" + place + " AND (_timestamp<" + start + " OR _timestamp>" + end + ") AND _deleted=0";
    final ICursor cursor = database.a(query, null);
    boolean result = false;
    if (cursor.moveToFirst()) {
      long n = cursor.getLong(0);
      if (DEBUG) {
        // debug text only; nothing is logged
        new StringBuilder("count = ").append(n);
      }
      result = n > 0;
    }
    cursor.close();
    if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBTimeslots.hasOtherActivities", System.nanoTime() - t);
    return result;
  }

  /**
   * timeslotJson is spliced in as the first 25 values, in the column order listed below (_id
   * first, _sync_timestamp last); the appended 1,1 set _synchronized and _sync_sent. INSERT OR
   * REPLACE overwrites any existing row with the same _id.
   */
  public final void insertRecordWithId(String timeslotJson) {

    // This column order differs from insertStatement's: here _offset and _checked come after
    // _category_id and _deleted is included, so the incoming values must follow this list, not the
    // constructor's.
    String query = "INSERT OR REPLACE INTO timeslots ("
        + "_id,"
        + "_timestamp,"
        + "_date_int,"
        + "_place_id,"
        + "_room_id,"
        + "_is_moving,"
        + "_is_user_input,"
        + "_is_phone,"
        + "_is_computer,"
        + "_is_light_off,"
        + "_is_default,"
        + "_app_off_reason,"
        + "_activity_id,"
        + "_duration,"
        + "_nb_steps,"
        + "_minutes,"
        + "_device_id,"
        + "_resource_id,"
        + "_calendar_event_id,"
        + "_secondary_activity_id,"
        + "_category_id,"
        + "_offset,"
        + "_checked,"
        + "_deleted,"
        + "_sync_timestamp,"
        + "_synchronized,"
        + "_sync_sent"
        + ") VALUES ("+timeslotJson+",1,1)";

    database.a(query);
  }


  /**
   * Sums _duration per activity ID over live rows whose _is_moving equals type and whose
   * _timestamp is at or after minTimestamp, activity 0 included.
   */
  public final HashMap<Long, Long> getActivitiesDurationForMoveType(long type, long minTimestamp) {
    final long t = AppPreferences.profilePerformance ? System.nanoTime() : 0;
    String query = "SELECT _activity_id, SUM(_duration) FROM timeslots WHERE _is_moving=" + type + " AND _timestamp>=" + minTimestamp + " AND _deleted=0 GROUP BY _activity_id";
    final ICursor cursor = this.database.a(query, null);
    HashMap<Long, Long> hashMap = new HashMap<>(cursor.getCount());
    while (cursor.moveToNext()) {
      long act = cursor.getLong(0);
      long val = cursor.getLong(1);
      hashMap.put(act, val);
    }
    cursor.close();
    if (AppPreferences.profilePerformance) EventQueue.recordEvent("DBTimeslots.getActivitiesDurationForMoveType", System.nanoTime() - t);
    return hashMap;
  }


  /**
   * Lists every distinct _secondary_activity_id, including 0 and values from soft-deleted rows,
   * because the query has no filter.
   */
  public final ArrayList<Long> getActivitiesUsedBySecondary() {
    // Profiling here also requires AppPreferences.available; the same two-part check guards the
    // record call at the end, so timing and recording stay paired.
    final long t = AppPreferences.available && AppPreferences.profilePerformance ? System.nanoTime() : 0;

    ArrayList<Long> result = new ArrayList<>();
    String query = "SELECT DISTINCT _secondary_activity_id  FROM timeslots";
    final ICursor cursor = database.a(query, null);
    if (cursor != null) {
      while (cursor.moveToNext()) {
        long activityId = cursor.getLong(0);
        result.add(activityId);
      }
      cursor.close();
    }
    if (AppPreferences.available && AppPreferences.profilePerformance)
      EventQueue.recordEvent("DBTimeslots.getActivitiesUsedBySecondary",
          System.nanoTime() - t);
    return result;

  }
}
