/*
 * Records one classification step for a time slot: a copy of the slot, the activity, secondary
 * activity and calendar chosen for it, and a RESULT_* code naming the rule that chose them.
 * toString writes each change as old > new for the log, resolving ids through the place, room,
 * activity and calendar caches.
 */
package com.galvivo.service2;

import com.galvivo.data.ActivityCache;
import com.galvivo.data.CalendarCache;
import com.galvivo.data.PlaceStore;
import com.galvivo.data.RoomCache;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.TimeSlot;

import java.util.ArrayList;
import java.util.Date;

public final class LogEntry {

	/**
	 * False at creation.
	 */
	public boolean checked;
	public TimeSlot slot; // Current slot classification
	public boolean synced;
	/**
	 * -1 means not classified from another activity; toString then skips that line.
	 */
	public long classifiedFrom = -1;
	/**
	 * Creation time in ms, the first date toString prints.
	 */
	private long createdAt;

	// List of prediction parts
	public ArrayList<ActivityPrediction> history;

	// List of step results as activity id
	public long activityId;
	public long secondaryActivityId;
	public long calendarId;
	public boolean computer;
	/**
	 * One of the RESULT_* codes below; 0 (RESULT_NULL) until a step sets it.
	 */
	public int result;

	public LogEntry(TimeSlot slot) {
		super();
		this.createdAt = System.currentTimeMillis();
		// The entry holds what slot.copy() returns, not the caller's slot, and toString reads the
		// left side of each old > new pair from it.
		this.slot = slot.copy();
		this.checked = false;
		this.synced = slot.synced;
		this.result = 0;
	}

	@Override
	public final String toString() {
		String out = TimeFormat.formatDate(new Date(this.createdAt)) + " : "
				+ TimeFormat.formatDate(new Date(slot.start)) + " " + getResultName();
		// appId is looked up as a place and titleId as a room; each line appears only for a
		// non-zero id.
		if (slot.appId != 0)
			out += "\n   Place : " + PlaceStore.getPlaceName(slot.appId);
		if (slot.titleId != 0)
			out += "\n   Room : " + RoomCache.getRoomName(slot.titleId);
		if (slot.moveType != 0)
			out += "\n   Move : " + TimeSlot.moveTypeKey(slot.moveType);
		if (slot.categoryId != 0)
			out += "\n   Calendar : " + CalendarCache.getCalendarCategory(slot.categoryId);
		out += "\n   Activity : " + ActivityCache.getKey(slot.labelId) + " > "
				+ ActivityCache.getKey(activityId);
		// Secondary activity and calendar lines appear only when the new value differs from the
		// slot's, so a calendar can print twice: once above and once as a change.
		if (secondaryActivityId != slot.secondLabelId) {
			out += "\n   Secondary activity : " + ActivityCache.getKey(slot.secondLabelId) + " > "
					+ ActivityCache.getKey(secondaryActivityId);
		}
		if (calendarId != slot.categoryId)
			out += "\n   Calendar : " + CalendarCache.getCalendarCategory(slot.categoryId)
					+ " > " + CalendarCache.getCalendarCategory(calendarId);
		if (classifiedFrom != -1)
			out += "\n   Classified from " + ActivityCache.getKey(classifiedFrom);

		return out;
	}

	public final boolean isNullResult() {
		return this.result == RESULT_NULL;
	}

	/**
	 * A code outside 0 to 25 gives "?"; RESULT_BEST_VEHICLE prints as RESULT_USUAL_VEHICLE, so the
	 * log text and the constant name differ there.
	 */
	public final String getResultName() {
		String result = "?";
		if (this.result == RESULT_NULL)
			result = "RESULT_NULL";
		else if (this.result == RESULT_USER_INPUT)
			result = "RESULT_USER_INPUT";
		else if (this.result == RESULT_PHONE)
			result = "RESULT_PHONE";
		else if (this.result == RESULT_COMPUTER)
			result = "RESULT_COMPUTER";
		else if (this.result == RESULT_COMPUTER_AFTER_PHONE)
			result = "RESULT_COMPUTER_AFTER_PHONE";
		else if (this.result == RESULT_OFF)
			result = "RESULT_OFF";
		else if (this.result == RESULT_LONG_SLEEP)
			result = "RESULT_LONG_SLEEP";
		else if (this.result == RESULT_CALENDAR_CURRENT)
			result = "RESULT_CALENDAR_CURRENT";
		else if (this.result == RESULT_CALENDAR_SAVED)
			result = "RESULT_CALENDAR_SAVED";
		else if (this.result == RESULT_RECENT_USER_INPUT)
			result = "RESULT_RECENT_USER_INPUT";
		else if (this.result == RESULT_PREVIOUS_TIMESLOT_INPUT)
			result = "RESULT_PREVIOUS_TIMESLOT_INPUT";
		else if (this.result == RESULT_NEURAL_NETWORK_ROOM)
			result = "RESULT_NEURAL_NETWORK_ROOM";
		else if (this.result == RESULT_NEURAL_NETWORK_PLACE)
			result = "RESULT_NEURAL_NETWORK_PLACE";
		else if (this.result == RESULT_TRAJECTORY)
			result = "RESULT_TRAJECTORY";
		else if (this.result == RESULT_BEST_VEHICLE)
			result = "RESULT_USUAL_VEHICLE";
		else if (this.result == RESULT_MOVE_BASE)
			result = "RESULT_MOVE_BASE";
		else if (this.result == RESULT_DATABASE)
			result = "RESULT_DATABASE";
		else if (this.result == RESULT_FOURSQUARE_PLACE)
			result = "RESULT_FOURSQUARE_PLACE";
		else if (this.result == RESULT_LOCATION_NAME)
			result = "RESULT_LOCATION_NAME";
		else if (this.result == RESULT_RECENT_LOCATION)
			result = "RESULT_RECENT_LOCATION";
		else if (this.result == RESULT_NOTHING_FOUND)
			result = "RESULT_NOTHING_FOUND";
		else if (this.result == RESULT_SLEEP_MODEL)
			result = "RESULT_SLEEP_MODEL";
		else if (this.result == RESULT_PLACE_MODEL)
			result = "RESULT_PLACE_MODEL";
		else if (this.result == RESULT_FORCE_ACTIVITY)
			result = "RESULT_FORCE_ACTIVITY";
		else if (this.result == RESULT_DEFAULT_ACTIVITY_FOR_PLACE)
			result = "RESULT_DEFAULT_ACTIVITY_FOR_PLACE";
		else if (this.result == RESULT_GOOGLE_PLACE)
			result = "RESULT_GOOGLE_PLACE";
		return result;
	}
	/**
	 * Codes run from 0 to 25 without gaps; each new code needs its own branch in getResultName, or
	 * it prints "?".
	 */
	public static final int RESULT_NULL = 0;
	public static final int RESULT_USER_INPUT = 1;
	public static final int RESULT_PHONE = 2;
	public static final int RESULT_COMPUTER = 3;
	public static final int RESULT_COMPUTER_AFTER_PHONE = 4;
	public static final int RESULT_OFF = 5;
	public static final int RESULT_LONG_SLEEP = 6;
	public static final int RESULT_CALENDAR_CURRENT = 7;
	public static final int RESULT_CALENDAR_SAVED = 8;
	public static final int RESULT_RECENT_USER_INPUT = 9;
	public static final int RESULT_PREVIOUS_TIMESLOT_INPUT = 10;
	public static final int RESULT_NEURAL_NETWORK_ROOM = 11;
	public static final int RESULT_TRAJECTORY = 12;
	public static final int RESULT_MOVE_BASE = 13;
	public static final int RESULT_DATABASE = 14;
	public static final int RESULT_FOURSQUARE_PLACE = 15;
	public static final int RESULT_LOCATION_NAME = 16;
	public static final int RESULT_RECENT_LOCATION = 17;
	public static final int RESULT_NOTHING_FOUND = 18;
	public static final int RESULT_SLEEP_MODEL = 19;
	public static final int RESULT_PLACE_MODEL = 20;
	public static final int RESULT_FORCE_ACTIVITY = 21;
	public static final int RESULT_BEST_VEHICLE = 22;
	public static final int RESULT_NEURAL_NETWORK_PLACE = 23;
	public static final int RESULT_DEFAULT_ACTIVITY_FOR_PLACE = 24;
	public static final int RESULT_GOOGLE_PLACE = 25;
}
