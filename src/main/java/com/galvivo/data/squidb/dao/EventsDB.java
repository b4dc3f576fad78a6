/*
 * Stores timed events in the events table and reads them back, either as Event objects or as CSV
 * lines. Inserts reuse one Insert built in the constructor whose values are this instance's
 * AtomicReference fields, so insertEvent fills those references and then executes the same
 * statement. The other methods are static and run plain SQL. The static database is set only by
 * the private constructor, so getInstance must run before any static method.
 */
package com.galvivo.data.squidb.dao;

import com.galvivo.data.AppPreferences;
import com.galvivo.data.squidb.maintenance.GalvivoDatabase;
import com.galvivo.data.squidb.models.EventsRow;
import com.galvivo.place.event.Event;
import com.galvivo.logging2.EventQueue;
import com.galvivo.logging2.StringMathUtil;
import com.yahoo.squidb.data.ICursor;
import com.yahoo.squidb.sql.Insert;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

public final class EventsDB
{
	/**
	 * These holders are read when insertQuery runs; their names do not follow the columns they
	 * fill, as the constructor's pairing shows.
	 */
	private AtomicReference<Long> timestamp = new AtomicReference<>(0L);
	private AtomicReference<Integer> type = new AtomicReference<>(0);
	private AtomicReference<Integer> changesHistory = new AtomicReference<>(0);
	private AtomicReference<String> detail = new AtomicReference<>("");
	private AtomicReference<Integer> dateInt = new AtomicReference<>(0);
	private AtomicReference<Long> nanoTime = new AtomicReference<>(0L);

	private static GalvivoDatabase database;

	private Insert insertQuery;

	private EventsDB()
	{
		database = GalvivoDatabase.getInstance();
		// Columns and values pair by position, so _date_int takes type, _type takes
		// changesHistory, _changes_history takes dateInt, and _timestamp, _detail and _nano_time
		// take their namesakes.
		insertQuery = Insert.into(EventsRow.table).columns(EventsRow.timestamp, EventsRow.dateInt, EventsRow.type, EventsRow.detail, EventsRow.changesHistory, EventsRow.nanoTime).
			values(timestamp, type, changesHistory, detail, dateInt, nanoTime);
	}

	private static EventsDB instance;

	public static synchronized EventsDB getInstance()
	{
		if (instance == null)
			instance = new EventsDB();
		return instance;
	}

	public long insertEvent(Event event, int history)
	{
		// Not timed while profilePerformanceDb is on, unlike the other methods here, which check
		// only profilePerformance.
		long startT = AppPreferences.profilePerformance && !AppPreferences.profilePerformanceDb ? System.nanoTime() : 0;

		// Through that pairing, history lands in _date_int, event.type in _type and the visible
		// flag, as an int, in _changes_history, which is the layout getEvents reads back.
		timestamp.set(event.timestamp);
		type.set(history);
		changesHistory.set(event.type);
		// A null text is stored as an empty string, so _detail never receives null from here.
		if (event.text != null)
			detail.set(event.text);
		else
			detail.set("");
		dateInt.set(StringMathUtil.boolToInt(event.visible));
		nanoTime.set(event.duration);

		long result = database.a(insertQuery);

		if (AppPreferences.profilePerformance && !AppPreferences.profilePerformanceDb)
		{
			long endT = System.nanoTime();
			EventQueue.recordEvent("DBEvents.insertEvent", endT - startT);
		}
		return result;
	}

	public static void clearEventsBefore(long ts)
	{
		long startT = AppPreferences.profilePerformance ? System.nanoTime() : 0;

		// Strict less-than: an event stamped exactly ts is kept.
		String query = "DELETE FROM events WHERE _timestamp<" + ts;
		database.a(query);

		if (AppPreferences.profilePerformance)
		{
			long endT = System.nanoTime();
			EventQueue.recordEvent("DBEvents.clearEvents", endT - startT);
		}
	}

	public static void clearNonHistoryEvents()
	{
		long startT = AppPreferences.profilePerformance ? System.nanoTime() : 0;

		// _changes_history holds the visible flag written by insertEvent, so this removes rows
		// whose event was not visible.
		String query = "DELETE FROM events WHERE _changes_history=0";
		database.a(query);

		if (AppPreferences.profilePerformance)
		{
			long endT = System.nanoTime();
			EventQueue.recordEvent("DBEvents.clearNonHistoryEvents", endT - startT);
		}
	}

	/**
	 * The events stored from one time up to another, oldest first, as insertEvent wrote them: the
	 * event's type, text and duration, visible when the _changes_history column is set.
	 */
	public static ArrayList<Event> getEvents(long from, long to)
	{
		// from is inclusive and to exclusive, so adjacent ranges never return the same event
		// twice.
		ICursor cursor = database.a("SELECT * FROM events WHERE _timestamp>=? AND _timestamp<? ORDER BY _timestamp ASC", new Object[]{from, to});
		ArrayList<Event> events = new ArrayList<>(cursor.getCount());
		while (cursor.moveToNext())
		{
			Event event = new Event();
			event.timestamp = cursor.getLong(cursor.getColumnIndex("_timestamp"));
			event.type = cursor.getInt(cursor.getColumnIndex("_type"));
			event.text = cursor.getString(cursor.getColumnIndex("_detail"));
			event.visible = cursor.getInt(cursor.getColumnIndex("_changes_history")) != 0;
			event.duration = cursor.getLong(cursor.getColumnIndex("_nano_time"));
			events.add(event);
		}
		cursor.close();
		return events;
	}

	public static ArrayList<String> getExportCsv(String separator)
	{
		long startT = AppPreferences.profilePerformance ? System.nanoTime() : 0;

		String query = "SELECT * FROM events ORDER BY _timestamp ASC";

		ICursor cursor = database.a(query, null);

		ArrayList<String> exportCsv = new ArrayList<>(cursor.getCount());

		boolean firstLine = true;
		int _dateIntIndex = 0;
		int _timestampIndex = 0;
		int _typeIndex = 0;
		int _detailIndex = 0;
		int _changesHistoryIndex = 0;
		int _nanoTimeIndex = 0;

		while (cursor.moveToNext())
		{
			// Column indexes are looked up once, on the first row; an empty table never enters the
			// loop and yields an empty list.
			if (firstLine)
			{
				_dateIntIndex = cursor.getColumnIndex("_date_int");
				_timestampIndex = cursor.getColumnIndex("_timestamp");
				_typeIndex = cursor.getColumnIndex("_type");
				_detailIndex = cursor.getColumnIndex("_detail");
				_changesHistoryIndex = cursor.getColumnIndex("_changes_history");
				_nanoTimeIndex = cursor.getColumnIndex("_nano_time");
				firstLine = false;
			}

			StringBuilder builder = new StringBuilder();
			// Fields go in the order _date_int, _timestamp, _type, quoted detail,
			// _changes_history, _nano_time; with separator "," and values 7, 1000, 2, x, 1, 50 the
			// line is 7,1000,2,"x",1,50.
			builder.append(cursor.getString(_dateIntIndex)).append(separator).
				append(cursor.getLong(_timestampIndex)).append(separator).
				append(cursor.getInt(_typeIndex)).append(separator).
				append("\"").append(cursor.getString(_detailIndex)).append("\"").append(separator).
				append(cursor.getLong(_changesHistoryIndex)).append(separator).
				append(cursor.getLong(_nanoTimeIndex));
			exportCsv.add(builder.toString());
		}
		cursor.close();

		if (AppPreferences.profilePerformance)
		{
			long endT = System.nanoTime();
			EventQueue.recordEvent("DBEvents.getExportCsvString", endT - startT);
		}

		return exportCsv;
	}
}
