package com.galvivo.service2;

import android.support.design.b.a_2;

import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.squidb.dao.DBTimeslots;
import com.galvivo.data.squidb.dao.EventsDB;
import com.galvivo.display.GroupDisplay;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.TimeSlot;
import com.galvivo.place.event.AppListenerEvent;
import com.galvivo.place.event.CalendarActivityEvent;
import com.galvivo.place.event.CompAppEvent;
import com.galvivo.place.event.ContactEvent;
import com.galvivo.place.event.CorrectingSleepEvent;
import com.galvivo.place.event.EnterActivityGuessedEvent;
import com.galvivo.place.event.EnterActivityNowEvent;
import com.galvivo.place.event.Event;
import com.galvivo.place.event.MoveStartEvent;
import com.galvivo.place.event.NewPlaceEvent;
import com.galvivo.place.event.NewRoomEvent;
import com.galvivo.place.event.PhoneAppEvent;
import com.galvivo.session.Session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The timeline held in memory: a doubly linked list of TimeSlots ordered by start, from
 * {@link #first} (the oldest loaded day) to {@link #current}, the open slot that lasts until now.
 * Events open a new current slot at their time; edits split, insert and merge slots; changed slots
 * (durationChanged false, or rowId 0) are written back by the flush methods.
 */
public final class TimeslotHistory {

    /** Largest day key, so loads also take slots dated after today. */
    private static final int LAST_DAY = 99991231;

    public static TimeSlot first;
    public static TimeSlot current;
    /** The slot that was current before the latest one opened. */
    public static TimeSlot lastTimeSlot;
    /** The newest slot that was stored when the history was loaded. */
    public static TimeSlot latest;
    /** The slot being edited in the timeline. */
    public static TimeSlot cached;
    /** Day of the current slot; days before it are read from the database. */
    public static int currentDay;
    /** True once the history is loaded, so lookups can walk memory instead of querying. */
    public static boolean inMemory;
    public static boolean LOG_LAST_ERROR;
    public static Session listener;

    private TimeslotHistory() {
    }

    public static void setListener(Session session) {
        listener = session;
    }

    public static TimeSlot getState() {
        return current;
    }

    private static int dayOf(long time) {
        return new CalendarDate(time).toInt();
    }

    // ---- loading

    /**
     * Loads the newest stored day (and any day after it), or starts the timeline with one slot
     * opened now when nothing is stored.
     */
    public static synchronized void load() {
        int today = a_2.todayKey;
        ArrayList<TimeSlot> slots = DBTimeslots.getHistoryTimeslots(today, LAST_DAY, true);
        if (slots.isEmpty()) {
            ArrayList<TimeSlot> older = DBTimeslots.getHistoryTimeslots(0, today, false);
            if (!older.isEmpty()) {
                int lastDay = older.get(0).day;
                slots = DBTimeslots.getHistoryTimeslots(lastDay, lastDay, true);
            }
        }
        first = null;
        current = null;
        for (TimeSlot slot : slots) {
            append(slot);
        }
        if (current == null) {
            TimeSlot slot = new TimeSlot(System.currentTimeMillis(), today, a_2.zoneOffset);
            slot.durationChanged = false;
            append(slot);
        }
        latest = current;
        lastTimeSlot = current.previous;
        currentDay = current.day;
        inMemory = true;
    }

    private static void append(TimeSlot slot) {
        slot.previous = current;
        slot.next = null;
        if (current != null) {
            current.next = slot;
        } else {
            first = slot;
        }
        current = slot;
    }

    /** Makes sure every stored slot from the given day on is in memory. */
    public static synchronized void loadDaysBefore(int day) {
        if (first == null) {
            return;
        }
        if (day >= first.day) {
            return;
        }
        int lastMissing = new CalendarDate(first.day).minusDays(1).toInt();
        ArrayList<TimeSlot> older = DBTimeslots.getHistoryTimeslots(day, lastMissing, true);
        if (older.isEmpty()) {
            return;
        }
        TimeSlot oldFirst = first;
        TimeSlot prev = null;
        for (TimeSlot slot : older) {
            slot.previous = prev;
            if (prev != null) {
                prev.next = slot;
            } else {
                first = slot;
            }
            prev = slot;
        }
        prev.next = oldFirst;
        oldFirst.previous = prev;
    }

    /** First slot of that day, loading the day when needed; null when the day has none. */
    public static TimeSlot findDay(int day) {
        loadDaysBefore(day);
        for (TimeSlot slot = first; slot != null; slot = slot.next) {
            if (slot.day == day) {
                return slot;
            }
            if (slot.day > day) {
                return null;
            }
        }
        return null;
    }

    public static int countAfterDay(int day) {
        int count = 0;
        for (TimeSlot slot = current; slot != null && slot.day > day; slot = slot.previous) {
            count++;
        }
        return count;
    }

    /** Deletes every slot dated after the day; the newest remaining slot becomes current. */
    public static synchronized void trimDays(int day) {
        while (current != null && current.day > day && current.previous != null) {
            TimeSlot removed = current;
            current = removed.previous;
            current.next = null;
            delete(removed);
        }
        if (current != null) {
            current.durationChanged = false;
            currentDay = current.day;
        }
        flushStorage();
    }

    // ---- events

    /**
     * Records the event and, when apply is set, lets it change the timeline: a place, room, move,
     * activity, app, calendar, sleep, off or time-zone change opens a new current slot. A new
     * place event with apply unset still changes the place but keeps the room.
     */
    public static synchronized void addEvent(Event event, boolean apply) {
        EventsDB.getInstance().insertEvent(event, apply ? 1 : 0);
        if (current == null) {
            return;
        }
        long now = event.timestamp;
        TimeSlot slot;
        switch (event.type) {
            case Event.NEW_PLACE: {
                NewPlaceEvent e = (NewPlaceEvent) event;
                slot = open(e.timestamp4 > 0 ? e.timestamp4 : now);
                slot.appId = e.placeId;
                if (apply) {
                    slot.titleId = 0;
                }
                break;
            }
            case Event.NEW_ROOM: {
                if (!apply) {
                    return;
                }
                NewRoomEvent e = (NewRoomEvent) event;
                slot = open(e.timestamp5 > 0 ? e.timestamp5 : now);
                slot.titleId = e.roomId;
                break;
            }
            default:
                if (!apply) {
                    return;
                }
                slot = applyEvent(event, now);
                if (slot == null) {
                    return;
                }
        }
        commit(slot);
    }

    private static TimeSlot applyEvent(Event event, long now) {
        TimeSlot slot;
        switch (event.type) {
            case Event.MOVE_START:
                slot = open(now);
                slot.moveType = ((MoveStartEvent) event).activityType;
                return slot;
            case Event.MOVE_STOP:
                slot = open(now);
                slot.moveType = 0;
                return slot;
            case Event.ENTER_ACTIVITY_NOW: {
                // Built as (activity, extra activity, linked id) in start, end and duration3.
                EnterActivityNowEvent e = (EnterActivityNowEvent) event;
                slot = open(now);
                slot.labelId = e.startTime;
                slot.secondLabelId = e.endTime;
                slot.synced = true;
                return slot;
            }
            case Event.ENTER_ACTIVITY_GUESSED: {
                // A guess only fills a slot that has no activity yet.
                long activityId = ((EnterActivityGuessedEvent) event).timestamp3;
                if (current.labelId != 0 || activityId == 0) {
                    return null;
                }
                current.labelId = activityId;
                current.durationChanged = false;
                return current;
            }
            case Event.COMP_APP: {
                // Built as (line, activity, device, raw device id).
                CompAppEvent e = (CompAppEvent) event;
                slot = open(now);
                slot.isComputer = true;
                slot.labelId = e.startTime;
                slot.processId = e.endTime;
                return slot;
            }
            case Event.PHONE_APP: {
                // Built as (label, activity, device row, device id, offsets).
                PhoneAppEvent e = (PhoneAppEvent) event;
                slot = open(now);
                slot.isPhone = true;
                slot.labelId = e.startTime;
                slot.processId = e.endTime;
                return slot;
            }
            case Event.COMP_OFF:
                if (!current.isComputer) {
                    return null;
                }
                slot = open(now);
                slot.isComputer = false;
                slot.labelId = 0;
                slot.processId = 0;
                return slot;
            case Event.ACTION_SCREEN_OFF:
                if (!current.isPhone) {
                    return null;
                }
                slot = open(now);
                slot.isPhone = false;
                slot.labelId = 0;
                slot.processId = 0;
                return slot;
            case Event.EVENT_PREVIOUS_OFF: {
                // The app was not running from referenceTime until now: an off slot covers the
                // gap and tracking resumes now with the state it had before.
                long offStart = Math.max(event.referenceTime, current.start);
                TimeSlot before = current;
                TimeSlot off = open(offStart);
                off.setOffReason(2);
                commit(off);
                slot = open(now);
                slot.setOffReason(before.offReason);
                return slot;
            }
            case Event.ST_STOP:
                slot = open(now);
                slot.setOffReason(3);
                return slot;
            case Event.ST_START:
                if (!current.isOff()) {
                    return null;
                }
                slot = open(now);
                slot.setOffReason(0);
                return slot;
            case Event.TIMEZONE_CHANGE:
                slot = open(now);
                slot.offset = a_2.zoneOffset;
                return slot;
            case Event.CALENDAR_ACTIVITY:
                slot = open(now);
                slot.categoryId = ((CalendarActivityEvent) event).calendarTime;
                return slot;
            case Event.START_SLEEP: {
                long start = ((CorrectingSleepEvent) event).referenceTime;
                slot = open(start > 0 ? start : now);
                slot.labelId = ActivityCache.getIdByCode(80);
                return slot;
            }
            case Event.STOP_SLEEP:
                slot = open(now);
                slot.labelId = 0;
                return slot;
            case Event.EVENT_CONTACT: {
                // A finished call: a phone slot with the contact from the call's start to its end,
                // after which the slot before it goes on.
                ContactEvent e = (ContactEvent) event;
                boolean wasPhone = current.isPhone;
                long labelId = current.labelId;
                long processId = current.processId;
                slot = open(e.startTime);
                slot.isPhone = true;
                slot.labelId = e.placeId;
                slot.processId = e.duration2;
                commit(slot);
                slot = open(e.endTime);
                slot.isPhone = wasPhone;
                slot.labelId = labelId;
                slot.processId = processId;
                return slot;
            }
            case Event.APP_L: {
                // An app period seen by the usage listener marks the slots it overlaps as changed.
                AppListenerEvent e = (AppListenerEvent) event;
                markChanged(e.startTime);
                return null;
            }
            default:
                return null;
        }
    }

    /**
     * Closes the current slot at time and returns the new current slot, a copy of the old one
     * starting then. A time at or before the current start changes the current slot in place.
     */
    private static TimeSlot open(long time) {
        return openOn(time, dayOf(time));
    }

    private static TimeSlot openOn(long time, int day) {
        if (time <= current.start) {
            current.durationChanged = false;
            return current;
        }
        TimeSlot old = current;
        TimeSlot slot = new TimeSlot(old, time, day, a_2.zoneOffset);
        slot.durationChanged = false;
        old.computeDuration(day);
        old.durationChanged = false;
        lastTimeSlot = old;
        current = slot;
        currentDay = slot.day;
        return slot;
    }

    /** Merges a new slot back into its predecessor when nothing but the time differs. */
    private static void commit(TimeSlot slot) {
        TimeSlot prev = slot.previous;
        if (slot == current && prev != null && prev == lastTimeSlot && slot.rowId == 0
                && slot.sameSlot(prev) && slot.moveType == prev.moveType && slot.isOff() == prev.isOff()) {
            prev.next = null;
            current = prev;
            lastTimeSlot = prev.previous;
            currentDay = prev.day;
        }
    }

    /**
     * At a day boundary or a late catch-up: the current slot ends at time and a copy of it opens
     * there, dated on the given day.
     */
    public static synchronized void correctActivity(long time, CalendarDate day) {
        if (current == null) {
            return;
        }
        int key = day.toInt();
        if (time <= current.start) {
            current.day = Math.max(current.day, key);
            current.durationChanged = false;
            currentDay = current.day;
            return;
        }
        openOn(time, key);
    }

    /** Gives the activity to the slots of today at the place that have none yet. */
    public static synchronized void correctActivity(long activityId, long placeId) {
        if (activityId == 0) {
            return;
        }
        for (TimeSlot slot = current; slot != null && slot.day == current.day; slot = slot.previous) {
            if (slot.appId == placeId && slot.labelId == 0 && !slot.isOff()) {
                slot.labelId = activityId;
                slot.durationChanged = false;
            }
        }
    }

    /** The user starts an activity now. */
    public static synchronized void addActivity(long activityId, String source) {
        if (current == null) {
            return;
        }
        TimeSlot slot = open(System.currentTimeMillis());
        slot.labelId = activityId;
        slot.synced = true;
        commit(slot);
        new StringBuilder("Activity ").append(activityId).append(" from ").append(source);
    }

    /** The user ends the activity; nothing happens when it is not the current one. */
    public static synchronized void endActivity(long activityId, String source) {
        if (current == null || current.labelId != activityId) {
            return;
        }
        TimeSlot slot = open(System.currentTimeMillis());
        slot.labelId = 0;
        slot.secondLabelId = 0;
        slot.synced = true;
        slot.pendingEnd = 0;
        commit(slot);
        new StringBuilder("End of ").append(activityId).append(" from ").append(source);
    }

    /**
     * Ends the tracked activity once its chosen end time (preference 243 for the activity in 244)
     * has passed, and marks it on the current slot while it runs.
     */
    public static synchronized void processPending() {
        if (current == null) {
            return;
        }
        long activityId = AppPreferences.getLong(244);
        long expire = AppPreferences.getLong(243);
        if (activityId == 0) {
            current.pendingEnd = 0;
            return;
        }
        if (System.currentTimeMillis() > expire) {
            AppPreferences.setLong(243, 0L);
            AppPreferences.setLong(244, 0L);
            current.pendingEnd = 0;
            endActivity(activityId, "pending");
        } else {
            current.pendingEnd = activityId;
        }
    }

    /**
     * Tutorial start: history restarts at start. Slots from start on are dropped, the current one
     * starts at start, and when end lies before now a new slot opens at end.
     */
    public static synchronized void resetCurrent(long now, long start, long end) {
        if (current == null) {
            return;
        }
        while (current.previous != null && current.start >= start) {
            TimeSlot removed = current;
            current = removed.previous;
            current.next = null;
            delete(removed);
        }
        if (current.start < start) {
            open(start);
        }
        if (end > start && end < now) {
            TimeSlot slot = open(end);
            slot.labelId = 0;
        }
    }

    // ---- editing

    /**
     * Slots other than slot that overlap [start, end); end 0 means the slot keeps its own end.
     * With apply set, slot is moved to cover exactly that range: the slots inside are removed,
     * the one running past the end is cut to start there, and the one around the range is split.
     */
    public static synchronized ArrayList<TimeSlot> splitTimeslots(TimeSlot slot, long start, long end, boolean apply) {
        int today = a_2.todayKey;
        if (end <= 0) {
            end = slot.next != null ? slot.next.start : Long.MAX_VALUE;
        }
        ArrayList<TimeSlot> overlapping = new ArrayList<>();
        for (TimeSlot s = first; s != null; s = s.next) {
            if (s == slot) {
                continue;
            }
            long sEnd = s.next != null ? s.next.start : (s.day == today ? Long.MAX_VALUE : s.start + s.duration);
            if (s.start < end && sEnd > start) {
                overlapping.add(s);
            }
        }
        if (!apply) {
            return overlapping;
        }
        unlink(slot);
        TimeSlot around = null;
        for (TimeSlot s : overlapping) {
            long sEnd = s.next != null ? s.next.start : Long.MAX_VALUE;
            if (s.start < start && sEnd > end) {
                around = s;
            } else if (s.start >= start && sEnd > end && end != Long.MAX_VALUE) {
                s.start = end;
                s.durationChanged = false;
            } else if (s.start >= start) {
                unlink(s);
                delete(s);
            }
        }
        if (around != null && end != Long.MAX_VALUE) {
            TimeSlot tail = around.copy();
            tail.rowId = 0;
            tail.start = end;
            tail.durationChanged = false;
            insertSorted(tail, around);
        }
        slot.start = start;
        slot.durationChanged = false;
        insertSorted(slot, around != null ? around : first);
        return overlapping;
    }

    /** Splits the current slot now; the new current slot is returned for editing. */
    public static synchronized TimeSlot splitCurrent() {
        TimeSlot slot = open(System.currentTimeMillis());
        slot.labelId = 0;
        slot.secondLabelId = 0;
        return slot;
    }

    /** A new empty slot from time, placed after ref; for a 1 ms entry to be edited. */
    public static synchronized TimeSlot insertAfter(TimeSlot ref, long time, int day, boolean save, boolean notify) {
        return insert(ref, time, day, save, notify);
    }

    /** A new empty slot from time (the end of ref), placed after ref. */
    public static synchronized TimeSlot insertBefore(TimeSlot ref, long time, int day, boolean save, boolean notify) {
        return insert(ref, time, day, save, notify);
    }

    private static TimeSlot insert(TimeSlot ref, long time, int day, boolean save, boolean notify) {
        if (ref == null) {
            return null;
        }
        TimeSlot slot = ref.copyUnlabeled();
        slot.rowId = 0;
        slot.start = time;
        slot.day = day;
        slot.durationChanged = false;
        insertSorted(slot, ref);
        if (save) {
            DBTimeslots.getInstance().saveTimeslot(slot);
        }
        if (notify) {
            GroupDisplay.refreshFor(slot);
        }
        return slot;
    }

    /** Links slot into the list at its start, searching from near. */
    private static void insertSorted(TimeSlot slot, TimeSlot near) {
        if (first == null) {
            slot.previous = null;
            slot.next = null;
            first = slot;
            current = slot;
            return;
        }
        TimeSlot s = near != null ? near : first;
        while (s.previous != null && s.start > slot.start) {
            s = s.previous;
        }
        while (s.next != null && s.next.start <= slot.start) {
            s = s.next;
        }
        if (s == first && slot.start < s.start) {
            slot.previous = null;
            slot.next = s;
            s.previous = slot;
            first = slot;
            return;
        }
        slot.previous = s;
        slot.next = s.next;
        if (s.next != null) {
            s.next.previous = slot;
        } else {
            current = slot;
            currentDay = slot.day;
        }
        s.next = slot;
    }

    private static void unlink(TimeSlot slot) {
        if (slot.previous != null) {
            slot.previous.next = slot.next;
        } else if (first == slot) {
            first = slot.next;
        }
        if (slot.next != null) {
            slot.next.previous = slot.previous;
        } else if (current == slot) {
            current = slot.previous;
        }
        if (slot.previous != null) {
            slot.previous.durationChanged = false;
        }
        slot.previous = null;
        slot.next = null;
    }

    private static void delete(TimeSlot slot) {
        if (slot.rowId > 0) {
            DBTimeslots.getInstance().removeTimeslot(slot.rowId);
        }
        if (lastTimeSlot == slot) {
            lastTimeSlot = null;
        }
    }

    /**
     * Takes slot out when the editor marked it deleted (sortIndex 62) or merged into the previous
     * slot (64) or the next one (65, which then starts at its start); otherwise merges slot with a
     * neighbour on the same day that reads the same.
     */
    public static synchronized void cleanAround(TimeSlot slot) {
        if ((slot.sortIndex == 62 || slot.sortIndex == 64 || slot.sortIndex == 65) && slot != current) {
            if (slot.sortIndex == 65) {
                slot.next.start = slot.start;
                slot.next.durationChanged = false;
            }
            unlink(slot);
            delete(slot);
            slot.deleted = true;
            flushUpdate(true);
            return;
        }
        TimeSlot next = slot.next;
        if (next != null && next.day == slot.day && next.sameSlot(slot) && next.isOff() == slot.isOff()) {
            unlink(next);
            delete(next);
            slot.durationChanged = false;
        }
        TimeSlot prev = slot.previous;
        if (prev != null && prev.day == slot.day && slot.sameSlot(prev) && prev.isOff() == slot.isOff()) {
            unlink(slot);
            delete(slot);
            prev.durationChanged = false;
        }
    }

    public static void refreshTimeslot(TimeSlot slot, boolean save, int reason) {
        long before = slot.duration;
        slot.computeDuration(a_2.todayKey);
        if (save || slot.duration != before) {
            slot.durationChanged = false;
        }
        notifyTimeslot(slot);
    }

    public static void notifyTimeslot(TimeSlot slot) {
        GroupDisplay.notifyChanged(slot);
    }

    /** Marks the slots from that time on as changed, so the next flush stores them. */
    public static synchronized void markChanged(long since) {
        for (TimeSlot slot = current; slot != null; slot = slot.previous) {
            if (slot.start + slot.duration < since && slot != current) {
                break;
            }
            slot.durationChanged = false;
        }
    }

    /** Slots at the place that have no activity take the activity, as DataCache.splitRange does. */
    public static synchronized void fillActivity(long placeId, long activityId) {
        for (TimeSlot slot = first; slot != null; slot = slot.next) {
            if (slot.appId == placeId && slot.labelId == 0) {
                slot.labelId = activityId;
                slot.durationChanged = false;
            }
        }
    }

    /** Takes out the slots a multiple edit marked for deletion (state 62), then stores the rest. */
    public static void applyPendingChanges() {
        synchronized (TimeslotHistory.class) {
            TimeSlot slot = first;
            while (slot != null) {
                TimeSlot next = slot.next;
                if (slot.state == 62 && slot != current) {
                    unlink(slot);
                    delete(slot);
                    slot.deleted = true;
                }
                slot = next;
            }
        }
        flushUpdate(true);
    }

    // ---- replacements after data maintenance

    public static synchronized void replaceLocation(long fromPlace, long toPlace, int minDay) {
        for (TimeSlot slot = first; slot != null; slot = slot.next) {
            if (slot.appId == fromPlace && slot.day >= minDay) {
                slot.appId = toPlace;
                if (toPlace == 0) {
                    slot.titleId = 0;
                }
                slot.durationChanged = false;
            }
        }
    }

    public static synchronized void replaceRoom(long fromRoom, long toRoom) {
        for (TimeSlot slot = first; slot != null; slot = slot.next) {
            if (slot.titleId == fromRoom) {
                slot.titleId = toRoom;
                slot.durationChanged = false;
            }
        }
    }

    public static synchronized void replaceActivity(long fromActivity, long toActivity) {
        for (TimeSlot slot = first; slot != null; slot = slot.next) {
            if (slot.labelId == fromActivity) {
                slot.labelId = toActivity;
                slot.durationChanged = false;
            }
            if (slot.secondLabelId == fromActivity) {
                slot.secondLabelId = toActivity;
                slot.durationChanged = false;
            }
        }
    }

    /** Slots of the calendar event take its activity and record id. */
    public static synchronized void replaceActivityRange(long calendarEventId, long activityId, long recordId) {
        for (TimeSlot slot = first; slot != null; slot = slot.next) {
            if (slot.categoryId == calendarEventId) {
                slot.labelId = activityId;
                slot.ruleId = recordId;
                slot.durationChanged = false;
            }
        }
    }

    public static synchronized void replacePhone(long fromDevice, long toDevice) {
        for (TimeSlot slot = first; slot != null; slot = slot.next) {
            if (slot.processId == fromDevice) {
                slot.processId = toDevice;
                slot.durationChanged = false;
            }
        }
    }

    /** After an activity moved to another category: its slots are shown again. */
    public static synchronized void cleanActivity(long activityId) {
        for (TimeSlot slot = first; slot != null; slot = slot.next) {
            if (slot.labelId == activityId || slot.secondLabelId == activityId) {
                notifyTimeslot(slot);
            }
        }
    }

    /** After a place got its name: its slots are shown again. */
    public static void cleanUnknown(long placeId) {
        for (TimeSlot slot = first; slot != null; slot = slot.next) {
            if (slot.appId == placeId) {
                notifyTimeslot(slot);
            }
        }
    }

    /** After a device was renamed: its slots are stored and shown again. */
    public static void cleanRecord(long deviceId) {
        for (TimeSlot slot = first; slot != null; slot = slot.next) {
            if (slot.processId == deviceId) {
                slot.durationChanged = false;
                notifyTimeslot(slot);
            }
        }
    }

    // ---- lookups

    private static ArrayList<Long> top(Map<Long, Long> totals, int limit) {
        ArrayList<Map.Entry<Long, Long>> entries = new ArrayList<>(totals.entrySet());
        Collections.sort(entries, (a, b) -> Long.compare(b.getValue(), a.getValue()));
        ArrayList<Long> ids = new ArrayList<>();
        for (Map.Entry<Long, Long> e : entries) {
            if (ids.size() >= limit) {
                break;
            }
            ids.add(e.getKey());
        }
        return ids;
    }

    private static boolean countable(TimeSlot slot, long excludeId) {
        return slot.labelId != 0 && (slot.synced || slot.unsaved) && !slot.isPhone && !slot.isComputer
                && slot.rowId != excludeId && !slot.isOff();
    }

    private static void add(Map<Long, Long> totals, TimeSlot slot) {
        slot.computeDuration(a_2.todayKey);
        Long sum = totals.get(slot.labelId);
        totals.put(slot.labelId, (sum == null ? 0 : sum) + slot.duration);
    }

    /** Activities at the place, longest total first; like DBTimeslots.getMostFrequentActivityFromPlace. */
    public static ArrayList<Long> topActivitiesByRoom(long placeId, int limit, long excludeId) {
        HashMap<Long, Long> totals = new HashMap<>();
        for (TimeSlot slot = first; slot != null; slot = slot.next) {
            if (slot.appId == placeId && countable(slot, excludeId) && (placeId == 0 ? true : slot.moveType == 0)) {
                add(totals, slot);
            }
        }
        return top(totals, limit);
    }

    /** Activities in the room of the place; like DBTimeslots.getMostFrequentActivityFromRoom. */
    public static ArrayList<Long> topActivitiesByPlace(long placeId, long roomId, int limit, long excludeId) {
        HashMap<Long, Long> totals = new HashMap<>();
        for (TimeSlot slot = first; slot != null; slot = slot.next) {
            if (slot.appId == placeId && slot.titleId == roomId && countable(slot, excludeId)
                    && (placeId == 0 ? true : slot.moveType == 0)) {
                add(totals, slot);
            }
        }
        return top(totals, limit);
    }

    /** As topActivitiesByPlace, for slots starting within an hour of the minute of the day. */
    public static ArrayList<Long> topActivitiesAtHour(long placeId, long roomId, int minute, int limit, long excludeId) {
        HashMap<Long, Long> totals = new HashMap<>();
        for (TimeSlot slot = first; slot != null; slot = slot.next) {
            int slotMinute = slot.secondsOfDay / 60;
            int distance = Math.abs(slotMinute - minute);
            distance = Math.min(distance, 1440 - distance);
            if (slot.appId == placeId && slot.titleId == roomId && distance < 60 && countable(slot, excludeId)) {
                add(totals, slot);
            }
        }
        return top(totals, limit);
    }

    public static ArrayList<Long> topActivities(int limit) {
        HashMap<Long, Long> totals = new HashMap<>();
        for (TimeSlot slot = first; slot != null; slot = slot.next) {
            if (countable(slot, -1)) {
                add(totals, slot);
            }
        }
        return top(totals, limit);
    }

    /** Time spent on the activity that day, at the place, or anywhere for placeId -1. */
    public static long getTimeForActivity(int day, long activityId, long placeId) {
        long total = 0;
        for (TimeSlot slot = current; slot != null && slot.day >= day; slot = slot.previous) {
            if (slot.day == day && slot.labelId == activityId && (placeId == -1 || slot.appId == placeId)) {
                total += slot.computeDuration(a_2.todayKey);
            }
        }
        return total;
    }

    // ---- storage and notification

    /** After a change of the current slot: its duration runs to now and the session is told. */
    public static void notifyUpdate(boolean force) {
        if (current == null) {
            return;
        }
        long before = current.duration;
        current.computeDuration(a_2.todayKey);
        if (force || current.duration != before) {
            if (listener != null) {
                listener.notifyChanged();
            }
        }
    }

    /** Stores the changed slots (all days, or only today's) and refreshes the timeline views. */
    public static void flushUpdate(boolean allDays) {
        if (current == null) {
            return;
        }
        DBTimeslots.getInstance().saveHistory(allDays ? 0 : current.day, true);
        GroupDisplay.refreshAll(allDays);
    }

    public static void flushStorage() {
        if (current != null) {
            DBTimeslots.getInstance().saveHistory(0, true);
        }
    }

    /** Stores the changed slots, keeping a failure from stopping the caller. */
    public static void trySave() {
        try {
            flushStorage();
            LOG_LAST_ERROR = false;
        } catch (RuntimeException e) {
            LOG_LAST_ERROR = true;
            a_2.crashLogger.a(e);
        }
    }
}
