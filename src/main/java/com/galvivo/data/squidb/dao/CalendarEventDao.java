/*
 * Stores CalendarEventInstance objects as rows of the calendar events table and keeps the flags
 * that drive a batched two-way sync. Local edits go through insert, update and remove. remove only
 * sets the deleted flag, and getSavedEvents reads back the rows that are not deleted. One sync
 * cycle calls getSyncJson, which stamps the rows it returns as sent with a batch timestamp, and
 * then calls confirmSynchro and cleanSentDeleted with that same timestamp. insertFromSql writes
 * incoming rows that are already marked confirmed and sent. A single shared instance holds the
 * database reference that it takes when it is built.
 */
package com.galvivo.data.squidb.dao;

import android.support.design.b.a_2;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.CalendarCache;
import com.galvivo.data.squidb.maintenance.GalvivoDatabase;
import com.galvivo.data.squidb.models.CalendarEventRow;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.logging2.EventQueue;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.model.CalendarEventInstance;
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
import java.util.List;

public final class CalendarEventDao {

    /**
     * Created on the first getInstance call and then reused for the life of the process.
     */
    private static CalendarEventDao instance;
    private static ErrorLogger log = a_2.crashLogger.a(CategoryDao.class.getSimpleName());
    private GalvivoDatabase database;

    /**
     * The method is synchronized, so two threads making the first call at the same time still
     * build only one instance.
     */
    public static synchronized CalendarEventDao getInstance(){
        if(instance == null){
            instance = new CalendarEventDao();
        }
        return  instance;
    }


    private CalendarEventDao(){
        // Captured once here, and every method below uses this same reference.
        database = GalvivoDatabase.getInstance();
    }

    /**
     * Returns the value that the insert call on the database gives back. The row does not get
     * correctedActivity or the deleted and sync columns, so those start at their table defaults.
     */
    public final long insert(CalendarEventInstance event){
        long time = 0;
        // Timing runs only while profilePerformance is set. time first holds a start mark and
        // later holds the elapsed nanoseconds passed to EventQueue under the label
        // "DBCalendarEvents.insert".
        if (AppPreferences.profilePerformance) {
            time = System.nanoTime();
        }

        // A null description becomes an empty string, and this also changes the caller's event
        // object.
        if (event.description == null) {
            event.description = "";
        }

        ValuesStorage values = new MapValuesStorage();
        // The two timestamps come from separate clock reads, so they can differ by a millisecond.
        values.a("_timestamp_insert", System.currentTimeMillis());
        values.a("_timestamp_update", System.currentTimeMillis());
        values.a("_event_id", event.calendarId);
        // Fields do not pair with columns by name: calendarId goes under _event_id and
        // calendarName under _instance_id. update and getSavedEvents use the same pairing, so all
        // three must change together.
        values.a("_instance_id", event.calendarName);
        values.a("_title", event.eventTitle);
        values.a("_description", event.description);
        values.a("_location", event.location);
        values.a("_begin", event.startTime);
        values.a("_end", event.endTime);
        values.a("_guessed_place", event.localId);
        values.a("_guessed_room", event.remoteId);
        values.a("_guessed_activity", event.activityId);
        // Booleans are stored as ints through boolToInt. getSavedEvents turns them back with a
        // greater-than-zero test.
        values.a("_removed",StringMathUtil.boolToInt(event.hidden));
        values.a("_calendar_id", event.categoryHint);
        // allDay goes under _recurring, accessLevel under _all_day, and recurring under
        // _force_start. getSavedEvents reverses exactly this crossing.
        values.a("_recurring", StringMathUtil.boolToInt(event.allDay));
        values.a("_all_day", event.accessLevel);
        values.a("_availability", event.status);
        values.a("_force_start", StringMathUtil.boolToInt(event.recurring));
        values.a("_force_start_timestamp", event.lastModified);

        Insert baseQuery = Insert.into(CalendarEventRow.table);
        Insert insertEventQuery = baseQuery.fromValues(values);
        long eventId = database.a(insertEventQuery);
        if (AppPreferences.profilePerformance) {
            time = System.nanoTime() - time;
            EventQueue.recordEvent("DBCalendarEvents." + "insert", time);
        }
        return eventId;
    }

    /**
     * Rewrites every mapped column of the row whose id is event.eventId, including
     * correctedActivity. Unlike insert, a null description is passed through unchanged.
     */
    public final void update(CalendarEventInstance event){

        CalendarEventRow data = new CalendarEventRow();
        data.a(event.eventId);

        data.a(CalendarEventRow.timestampInsert, System.currentTimeMillis());
        data.a(CalendarEventRow.timestampUpdate, System.currentTimeMillis());
        data.a(CalendarEventRow.eventId, event.calendarId);
        data.a(CalendarEventRow.instanceId, event.calendarName);
        data.a(CalendarEventRow.title, event.eventTitle);
        data.a(CalendarEventRow.description, event.description);
        data.a(CalendarEventRow.location, event.location);
        data.a(CalendarEventRow.begin, event.startTime);
        data.a(CalendarEventRow.end, event.endTime);
        data.a(CalendarEventRow.guessedPlace, event.localId);
        data.a(CalendarEventRow.guessedRoom, event.remoteId);
        data.a(CalendarEventRow.guessedActivity, event.activityId);
        data.a(CalendarEventRow.correctedActivity, event.correctedActivityId);
        data.a(CalendarEventRow.removed,StringMathUtil.boolToInt(event.hidden));
        data.a(CalendarEventRow.calendarId, event.categoryHint);
        data.a(CalendarEventRow.recurring, StringMathUtil.boolToInt(event.allDay));
        data.a(CalendarEventRow.allDay, event.accessLevel);
        data.a(CalendarEventRow.availability, event.status);
        data.a(CalendarEventRow.forceStart, StringMathUtil.boolToInt(event.recurring));
        data.a(CalendarEventRow.forceStartTimestamp, event.lastModified);
        // Resetting syncConfirmed to 0 and syncTimestamp to 0 makes the edited row match the
        // unconfirmed criterion of getSyncJson, so it goes out in the next batch.
        data.a(CalendarEventRow.syncConfirmed, 0);
        data.a(CalendarEventRow.syncTimestamp, 0L);
        data = data.withRowId(event.eventId);

        boolean suc = database.a(data);
        if(!suc){
            new StringBuilder("failed to update ").append(event);
        }
    }


    /**
     * Returns every row whose deleted flag is 0, ordered with the most recently updated first. If
     * no row matches, the result is an empty list.
     */
    public final ArrayList<CalendarEventInstance> getSavedEvents() {
        long time = 0;
        if (AppPreferences.profilePerformance) {
            time = System.nanoTime();
        }
        SquidCursor cursor;

        Query savedEventsQuery = Query.select()
                .where(CalendarEventRow.deleted.eq(0))
               .orderBy(Order.desc(CalendarEventRow.timestampUpdate));
        cursor = this.database.a(CalendarEventRow.class, savedEventsQuery );
        ArrayList<CalendarEventInstance> savedEvents = new ArrayList<>(16);
        try {
            // One row object is refilled at each cursor position. A new CalendarEventInstance is
            // built each time, so no list entry shares state with another.
            CalendarEventRow currentEvent = new CalendarEventRow();

            while ((cursor.moveToNext())) {

                currentEvent.a(cursor);
                CalendarEventInstance event = new CalendarEventInstance();
                event.eventId = currentEvent.getRowId();
                event.calendarId = currentEvent.getEventId();
                event.calendarName = currentEvent.getInstanceId();
                event.eventTitle = currentEvent.getTitle();
                event.description = currentEvent.getDescription();
                event.location = currentEvent.getLocation();
                event.startTime = currentEvent.getBegin();
                event.endTime = currentEvent.getEnd();
                event.localId = currentEvent.getGuessedPlace();
                event.remoteId = currentEvent.getGuessedRoom();
                event.activityId = currentEvent.getGuessedActivity();
                event.correctedActivityId = currentEvent.getCorrectedActivity();
                // Any positive stored value reads as true. For example, a stored 2 in removed
                // gives hidden == true.
                event.hidden = currentEvent.getRemoved() > 0;
                event.categoryHint = currentEvent.getCalendarId();
                // These columns are read through the generic accessor. The pairing mirrors insert,
                // so _recurring fills allDay and _force_start fills recurring.
                event.allDay = currentEvent.a(CalendarEventRow.recurring) > 0;
                event.accessLevel = currentEvent.a(CalendarEventRow.allDay);
                event.status = currentEvent.a(CalendarEventRow.availability);
                event.recurring = currentEvent.a(CalendarEventRow.forceStart) > 0;
                event.lastModified = currentEvent.a(CalendarEventRow.forceStartTimestamp);

                savedEvents.add(event);
            }
        }finally{
            // Runs even if mapping a row throws, so the cursor is always closed.
            cursor.close();
        }
        if (AppPreferences.profilePerformance) {
            time = System.nanoTime() - time;
            EventQueue.recordEvent("DBCalendarEvents." + "getSavedEvents", time);
        }
        return savedEvents;
    }

    //----------------------------- synchro stuff

    public final void cleanUnsentDeleted() {
        long time = 0;
        if (AppPreferences.profilePerformance) {
            time = System.nanoTime();
        }
        // Drops rows that were deleted locally and never marked sent. Rows already sent keep their
        // deleted flag until cleanSentDeleted matches their batch.
        Delete deleteQuery = Delete.from(CalendarEventRow.table).where(Criterion.and(CalendarEventRow.deleted.eq(1), CalendarEventRow.syncSent.eq(0)));
        database.a(deleteQuery);
        if (AppPreferences.profilePerformance) {
            time = System.nanoTime() - time;
            EventQueue.recordEvent("DBCalendarEvents." + "cleanUnsentDeleted", time);
        }
    }

    /**
     * Hard-deletes rows that are flagged deleted, are marked sent, and have a syncTimestamp
     * exactly equal to the argument. The argument must be the timestamp that getSyncJson stamped
     * on that batch.
     */
    public final void cleanSentDeleted(long timestamp) {
        long time = 0;
        if (AppPreferences.profilePerformance) {
            time = System.nanoTime();
        }
        Delete deleteQuery = Delete.from(CalendarEventRow.table).where(Criterion.and(Criterion.and(CalendarEventRow.deleted.eq(1), CalendarEventRow.syncSent.eq(1)), CalendarEventRow.syncTimestamp.eq(timestamp)));
        database.a(deleteQuery);
        if (AppPreferences.profilePerformance) {
            time = System.nanoTime() - time;
            EventQueue.recordEvent("DBCalendarEvents." + "cleanSentDeleted", time);
        }
    }

    /**
     * Sets syncConfirmed to 1 only on rows whose syncTimestamp equals the batch timestamp. Rows
     * from other batches stay unconfirmed.
     */
    public final void confirmSynchro(long timestamp) {
        long time = 0;
        if (AppPreferences.profilePerformance) {
            time = System.nanoTime();
        }
        Update updateQuery = Update.table(CalendarEventRow.table).set(CalendarEventRow.syncConfirmed, 1).where(CalendarEventRow.syncTimestamp.eq(timestamp));
        database.a(updateQuery);
        if (AppPreferences.profilePerformance) {
            time = System.nanoTime() - time;
            EventQueue.recordEvent("DBCalendarEvents." + "confirmSynchro", time);
        }
    }

    /**
     * Selects up to limit rows that are unconfirmed or have syncTimestamp >= timestamp, in
     * ascending rowId order. It then marks those same rows as sent and stamps them with timestamp.
     * Both steps sit between i() and j(), with k() always run in finally.
     */
    public final List<CalendarEventRow> getSyncJson(long timestamp, int limit) {
        long time = 0;
        if (AppPreferences.profilePerformance) {
            time = System.nanoTime();
        }
        List<CalendarEventRow> list = new ArrayList<>();
        database.i();
        try {
            Query select = Query.select().where(Criterion.or(CalendarEventRow.syncConfirmed.eq(0), CalendarEventRow.syncTimestamp.gte(timestamp))).orderBy(Order.asc(CalendarEventRow.rowId)).limit(limit);
            SquidCursor cursor = database.a(CalendarEventRow.class, select);
            CalendarEventRow perf = new CalendarEventRow();
            // Stays 0 when nothing is selected. The later update then needs rowId <= 0 and touches
            // no row with a positive id.
            long index = 0;
            while (cursor.moveToNext()) {
                perf.a(cursor);
                // A copy is needed because perf is refilled on the next moveToNext. Without it,
                // every list entry would show the last row.
                list.add(perf.copy());
                index = perf.getRowId();
            }
            cursor.close();
            // The update repeats the select criterion and adds rowId <= index. Because the select
            // was ascending, this covers exactly the rows returned. For example, with limit 2 and
            // candidates 3, 5 and 9, the list holds 3 and 5, index is 5, and row 9 is left for the
            // next call.
            Update update = Update.table(CalendarEventRow.table).set(CalendarEventRow.syncSent, 1).set(CalendarEventRow.syncTimestamp, timestamp).where(Criterion.and(Criterion.or(CalendarEventRow.syncConfirmed.eq(0), CalendarEventRow.syncTimestamp.gte(timestamp)), CalendarEventRow.rowId.lte(index)));
            database.a(update);
            database.j();
        } catch (Exception e) {
            e.printStackTrace();
            // The exception is printed and rethrown. The finally block still calls k(), and j() is
            // skipped.
            throw e;
        } finally {
            database.k();
        }
        if (AppPreferences.profilePerformance) {
            time = System.nanoTime() - time;
            EventQueue.recordEvent("DBCalendarEvents." + "getSyncJson", time);
        }
        return list;
    }

    /**
     * data must be a comma-separated list of SQL literals for the twenty listed columns, from
     * rowId through syncTimestamp, in that order. OR REPLACE swaps out any row with the same id,
     * and columns not listed, such as allDay, availability and forceStart, take their defaults.
     */
    public final void insertFromSql(String data) {
        // the two trailing values fill the sync confirmed and sync sent columns
        String q = "INSERT OR REPLACE INTO " + CalendarEventRow.table.e() + " (" + CalendarEventRow.rowId.e() + "," + CalendarEventRow.timestampInsert.e() + "," + CalendarEventRow.timestampUpdate.e() + "," + CalendarEventRow.eventId.e() + "," + CalendarEventRow.instanceId.e() + "," + CalendarEventRow.title.e() + "," + CalendarEventRow.description.e() + "," + CalendarEventRow.location.e() + "," + CalendarEventRow.begin.e() + "," + CalendarEventRow.end.e() + "," + CalendarEventRow.guessedPlace.e() + "," + CalendarEventRow.guessedRoom.e() + "," + CalendarEventRow.guessedActivity.e() + "," + CalendarEventRow.correctedPlace.e() + "," + CalendarEventRow.correctedRoom.e() + "," + CalendarEventRow.correctedActivity.e() + "," + CalendarEventRow.removed.e() + "," + CalendarEventRow.calendarId.e() + "," + CalendarEventRow.deleted.e() + "," + CalendarEventRow.syncTimestamp.e() + "," + CalendarEventRow.syncConfirmed.e() + "," + CalendarEventRow.syncSent.e() + ")" + " VALUES (" + data + ",1,1)";
        database.a(q);
    }

    /**
     * Soft delete: getSavedEvents stops returning the row, and the cleanup methods remove it later
     * depending on whether it was sent.
     */
    public final void remove(long id){
        long time = 0;
        if (AppPreferences.profilePerformance) {
            time = System.nanoTime();
        }

        Update updateQuery = Update.table(CalendarEventRow.table).set(CalendarEventRow.deleted, 1).where(CalendarEventRow.rowId.eq(id));
        database.a(updateQuery);
        if (AppPreferences.profilePerformance) {
            time = System.nanoTime() - time;
            EventQueue.recordEvent("CalendarEventsDB." + "remove", time);
        }

    }

    /**
     * Removes events older than the cutoff that are not deleted and are not linked to any timeslot
     * with a non-zero timestamp.
     */
    public final void cleanUnusedEvents(long timestamp) {

        long time_query = 0;
        if (AppPreferences.profilePerformance) {
            time_query = System.nanoTime();
        }


        // non-deleted events that are linked to no timeslot with a non-zero timestamp
        String query = "SELECT DISTINCT calendar_events._id AS lp, calendar_events._timestamp_update AS lt, timeslots._timestamp AS tt FROM calendar_events LEFT JOIN timeslots ON calendar_events._id=timeslots._calendar_event_id  AND tt <> 0 WHERE tt is null AND calendar_events._deleted=0";
        ICursor cursor = database.a(query, null);
        // The list capacity comes from the cursor's row count, so the list never grows.
        ArrayList<Long> toBeRemoved = new ArrayList<>(cursor.getCount());


        while (cursor.moveToNext()) {
            long localId = cursor.getLong(cursor.getColumnIndex("lp"));
            long eventTimestamp = cursor.getLong(cursor.getColumnIndex("lt"));

            // Keeps only events whose last update is strictly older than the cutoff. With
            // timestamp 1000, an event updated at 900 is removed, while one updated at 1000 is
            // kept. The contains check skips an id that appears twice.
            if (eventTimestamp < timestamp && !toBeRemoved.contains(localId)) {
                toBeRemoved.add(localId);
            }

        }
        cursor.close();
        // The i()/j()/k() sequence runs only when there is at least one id. Each id goes to
        // CalendarCache.deleteCalendar rather than to remove.
        if (!toBeRemoved.isEmpty()) {
            database.i();
            try {
                for (long id : toBeRemoved) {
                    new StringBuilder("Cleaning ").append(id);
                    CalendarCache.deleteCalendar(id);
                }
                database.j();
            } catch (Exception e) {
                e.printStackTrace();
                // Rethrown after printing. k() still runs, and j() is skipped for a partial batch.
                throw e;
            } finally {
                database.k();
            }
        }


        if (AppPreferences.profilePerformance) {
            time_query = System.nanoTime() - time_query;
            EventQueue.recordEvent("CalendarEventsDB." + "cleanUnusedEvents", time_query);
        }
    }
}
