/*
 * Keeps a lazily loaded, process-wide list of calendar event instances read through the
 * CalendarEventDao passed to setStore, which must be set before any method that touches the store.
 * The list is loaded once on first need; lookups, scans and in-place updates then use that same
 * list, while cleanup and sync calls go straight to the DAO. A second map tracks the eventTitle of
 * hidden instances by calendarId for matchesCategory. getMostFrequentCategory scans the list to
 * pick the parent activity that dominates events sharing a categoryHint.
 */
package com.galvivo.data;

import com.galvivo.data.squidb.dao.CalendarEventDao;
import com.galvivo.data.squidb.models.CalendarEventRow;
import com.galvivo.logging.LogCategories;
import com.galvivo.model.CalendarEventInstance;
import com.galvivo.logging2.StringMathUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CalendarCache {
    private static CalendarEventDao store;
    /**
     * Null until the first getCalendars call; afterwards the same list object is handed to callers
     * and changed in place, and it is never reloaded from the store.
     */
    private static ArrayList<CalendarEventInstance> calendars;
    /**
     * Maps calendarId to eventTitle for hidden instances; filled on first load and kept in step
     * only by updateCalendar, not by removeCalendar or reassignCalendar, which set hidden
     * directly.
     */
    private static HashMap<String, String> calendarCategories = new HashMap<>();

    public static void setStore(CalendarEventDao calendarStore) {
        store = calendarStore;
    }

    public static ArrayList<CalendarEventInstance> getCalendars() {
        if (calendars != null) {
            return calendars;
        }
        calendars = store.getSavedEvents();
        // If several hidden instances share a calendarId, the last one in load order supplies the
        // title.
        for (CalendarEventInstance calendarEvent : calendars) {
            if (calendarEvent.hidden) {
                calendarCategories.put(calendarEvent.calendarId, calendarEvent.eventTitle);
            }
        }
        return calendars;
    }

    public static void addCalendar(CalendarEventInstance calendarEventInstance) {
        if (calendarEventInstance.eventTitle == null) {
            calendarEventInstance.eventTitle = "";
        }
        if (calendarEventInstance.instanceTitle == null) {
            calendarEventInstance.instanceTitle = "";
        }
        // The id returned by insert becomes eventId, which the id-based lookups below match on.
        calendarEventInstance.eventId = store.insert(calendarEventInstance);
        // When the list is not loaded yet the instance is only inserted; the list is filled from
        // getSavedEvents on first use.
        if (calendars != null) {
            calendars.add(calendarEventInstance);
        }
    }

    public static void updateCalendar(CalendarEventInstance calendarEventInstance) {
        store.update(calendarEventInstance);
        // An existing entry keeps its first title, so a new eventTitle on a still-hidden instance
        // is not recorded; unhiding drops the key for the whole calendarId even if other hidden
        // instances share it.
        if (calendarEventInstance.hidden && !calendarCategories.containsKey(calendarEventInstance.calendarId)) {
            calendarCategories.put(calendarEventInstance.calendarId, calendarEventInstance.eventTitle);
        } else if (!calendarEventInstance.hidden && calendarCategories.containsKey(calendarEventInstance.calendarId)) {
            calendarCategories.remove(calendarEventInstance.calendarId);
        }
    }

    public static boolean matchesCategory(String calendarId, String title) {
        // Called only for its side effect: the first load fills calendarCategories, without which
        // this would return false.
        getCalendars();
        if (calendarCategories.containsKey(calendarId)) {
            return StringMathUtil.equalsIgnoreCaseNullable(calendarCategories.get(calendarId), title);
        }
        return false;
    }

    public static void removeCalendar(long id) {
        LogCategories.calendarLog.log("Remove calendar id " + id);
        getCalendars();
        if (calendars != null) {
            for (CalendarEventInstance calendarEventInstance : calendars) {
                // Every instance with this eventId is hidden and saved, not only the first.
                if (calendarEventInstance.eventId == id) {
                    calendarEventInstance.hidden = true;
                    store.update(calendarEventInstance);
                }
            }
        }
    }

    public static void reassignCalendar(long activityId, long newActivityId) {
        getCalendars();
        if (calendars != null) {
            for (CalendarEventInstance calendarEventInstance : calendars) {
                // Matches on either the original or an earlier corrected activity, so repeated
                // reassignments keep following the same events; each match is unhidden and saved.
                if (calendarEventInstance.activityId == activityId || calendarEventInstance.correctedActivityId == activityId) {
                    calendarEventInstance.correctedActivityId = newActivityId;
                    calendarEventInstance.hidden = false;
                    store.update(calendarEventInstance);
                }
            }
        }
    }

    /**
     * Loads the cache on first use. Returns 0 when nothing matches.
     */
    public static long findCalendarId(String calendarId, String calendarName) {
        getCalendars();
        for (CalendarEventInstance calendarEventInstance : calendars) {
            if (StringMathUtil.equalsIgnoreCaseNullable(calendarEventInstance.calendarId, calendarId) && StringMathUtil.equalsIgnoreCaseNullable(calendarEventInstance.calendarName, calendarName)) {
                return calendarEventInstance.eventId;
            }
        }
        return 0;
    }

    public static CalendarEventInstance findCalendarById(long id) {
        if (calendars == null) {
            getCalendars();
        }
        if (calendars != null) {
            for (CalendarEventInstance calendarEventInstance : calendars) {
                if (calendarEventInstance.eventId == id) {
                    return calendarEventInstance;
                }
            }
        }
        return null;
    }

    public static String getCalendarCategory(long id) {
        if (calendars == null) {
            getCalendars();
        }
        if (calendars != null) {
            for (CalendarEventInstance calendarEventInstance : calendars) {
                if (calendarEventInstance.eventId == id) {
                    return calendarEventInstance.eventTitle;
                }
            }
        }
        return "";
    }

    public static void deleteCalendar(long id) {
        // The store row is removed before the list lookup; if no cached instance has this id,
        // remove receives null and the list stays unchanged.
        store.remove(id);
        CalendarEventInstance findCalendarById = findCalendarById(id);
        calendars.remove(findCalendarById);
    }

    public static void clearCalendars() {
        store.cleanUnsentDeleted();
    }

    public static void purgeCalendarEvents(long id) {
        store.cleanSentDeleted(id);
    }

    public static void resetCalendarEvents(long id) {
        store.confirmSynchro(id);
    }

    public static void removeSyncedCalendar(String value) {
        // substring(16) drops the first 16 characters, so a shorter value throws
        // StringIndexOutOfBoundsException.
        store.insertFromSql(value.substring(16));
    }

    public static void archiveCalendar(long id) {
        store.cleanUnusedEvents(id);
    }

    public static List<CalendarEventRow> getCalendarEvents(long id, int i) {
        // Goes through CalendarEventDao.getInstance() rather than the store field, so it does not
        // depend on setStore.
        return CalendarEventDao.getInstance().getSyncJson(id, i);
    }

    /**
     * Loads the cache on first use. Counts, per parent activity, the events whose
     * categoryHint matches ignoring case; events with parent id 0 are skipped and not counted in
     * total.
     */
    public static long getMostFrequentCategory(String categoryHint) {
        HashMap hashMap = new HashMap();
        int total = 0;
        getCalendars();
        for (CalendarEventInstance calendarEventInstance : calendars) {
            if (StringMathUtil.equalsIgnoreCaseNullable(calendarEventInstance.categoryHint, categoryHint)) {
                // Events are grouped by ActivityCache.getParentId of their effective activity id,
                // not by the activity id itself.
                long parentId = ActivityCache.getParentId(calendarEventInstance.getEffectiveActivityId());
                if (parentId != 0) {
                    total++;
                    Integer num = (Integer) hashMap.get(Long.valueOf(parentId));
                    if (num == null) {
                        hashMap.put(Long.valueOf(parentId), 1);
                    } else {
                        hashMap.put(Long.valueOf(parentId), Integer.valueOf(num.intValue() + 1));
                    }
                }
            }
        }
        // Only the first entry of the returned map is read and treated as the top parent and its
        // count; on ties, which parent comes first depends on sortIntByValueDesc.
        HashMap sortIntByValueDesc = StringMathUtil.sortIntByValueDesc(hashMap);
        if (sortIntByValueDesc.size() > 0) {
            Map.Entry entry = (Map.Entry) sortIntByValueDesc.entrySet().iterator().next();
            long longValue = ((Long) entry.getKey()).longValue();
            int intValue = ((Integer) entry.getValue()).intValue();
            LogCategories.calendarLog.log("getMostFrequentCategoryForCalendar " + categoryHint + " : " + android.support.design.b.a_2.getCategoryName(longValue) + " " + intValue + " / " + total);
            // Accept the top category if it covers at least 3/4 of the events, or half once there are enough of them
            if (intValue * 4 >= total * 3) {
                return longValue;
            }
            // Counts {A:2, B:1, C:1} with total 4 fail the first test (8 < 12) but pass here (4 >=
            // 4), so A; {A:1, B:1} with total 2 fails both and returns 0.
            if (total >= 4 && intValue * 2 >= total) {
                return longValue;
            }
        }
        return 0;
    }
}
