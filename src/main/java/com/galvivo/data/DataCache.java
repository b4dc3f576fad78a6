/*
 * Static facade over one DBTimeslots instance, which setDatabase must install before other calls
 * because nearly every method dereferences the static database field. Most methods forward
 * straight to that DAO. The frequency lookups (getIdsForDay, getIdsInRange, getTimeslotIds,
 * getRecentIds) memoize their lists in static maps keyed by a slash-joined string of their
 * arguments. They read TimeslotHistory's in-memory data when TimeslotHistory.inMemory is set, and
 * the database otherwise. Writes through saveRow and removeAndClearCache can call clearCaches, but
 * when inMemory is false it only empties countCache, so the memoized lists survive until
 * clearAllCaches.
 */
package com.galvivo.data;

import com.galvivo.data.squidb.dao.DBTimeslots;
import com.galvivo.data.squidb.models.TimeslotsRow;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.Contact;
import com.galvivo.model.Place;
import com.galvivo.model.TimeSlot;
import com.galvivo.service2.TimeslotHistory;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DataCache {
    /**
     * Results of getIdsForDay keyed "room/place/date". Like the other memo maps, it is shared by
     * all callers and emptied by clearAllCaches.
     */
    private static final HashMap<String, ArrayList<Long>> dayCache = new HashMap(16);
    private static DBTimeslots database;
    /**
     * Results of getIdsInRange keyed "oldId/newId".
     */
    private static final HashMap<String, ArrayList<Long>> pairCache = new HashMap(16);
    /**
     * Results of getTimeslotIds, keyed by both ids, the span rounded to whole hours and the
     * rounding minutes.
     */
    private static final HashMap<String, ArrayList<Long>> rangeCache = new HashMap(32);
    /**
     * Lazily loaded list for getRecentIds. Null means not loaded yet. clearAllCaches resets it to
     * null.
     */
    private static ArrayList<Long> recentIds;
    static {

        // Java allows a simple assignment to a static field declared later in the class, and
        // static initializers run in textual order, so countCache is set as the class loads.
        countCache = new HashMap(32);
    }
    /**
     * Emptied by both clearCaches and clearAllCaches.
     */
    private static final HashMap<String, Integer> countCache;

    public static int countAll(boolean useCache) {
        return database.countRecords(true);
    }

    public static int countByType(int type) {
        return database.countTimeslotsOfDay(type);
    }

    public static void flushCache() {
        database.cleanUnsentDeleted();
    }

    // Sums the durations per parent activity and returns the parent with the longest total
    public static long getDominantId(long placeId) {
        // Stays 0 when no activity has a nonzero parent, so a result of 0 means no dominant parent
        // was found.
        long main = 0;

        long bestTotal = 0;

        Set<Map.Entry<Long, Long>> entries = database.getActivityDurations(placeId).entrySet();
        HashMap<Long, Long> grouped = new HashMap(8);
        Iterator<Map.Entry<Long, Long>> it = entries.iterator();
        while (it.hasNext()) {

            Map.Entry<Long, Long> next = (Map.Entry) it.next();

            // Activities whose parent id is 0 are left out of every group.
            long parent = ActivityCache.getParentId(next.getKey());
            if (parent != 0) {
                long duration = next.getValue();
                if (grouped.containsKey(parent)) {
                    // Example: activities with durations 30 and 20 under parent 7, and 40 under
                    // parent 9, give grouped {7:50, 9:40}, and 7 is returned.
                    grouped.put(parent, grouped.get(parent) + duration);
                } else {
                    grouped.put(parent, duration);
                }
            }
        }
        for (Map.Entry<Long, Long> group : grouped.entrySet()) {
            // The comparison is strict, so a group totalling 0 or less is never chosen. On a tie
            // the first group met in HashMap iteration wins, and that order is unspecified.
            if (group.getValue() > bestTotal) {
                bestTotal = group.getValue();
                main = group.getKey();
            }
        }
        return main;
    }

    public static ArrayList<Long> getIdsForDay(long roomId, long placeId,
                                               long dateValue) {
        // Example: roomId 3, placeId 5, dateValue 20 gives the key "3/5/20".
        String sig = roomId + "/" + placeId + "/" + dateValue;
        ArrayList res = (ArrayList) dayCache.get(sig);
        if (res == null) {
            // Both sources are capped at 15 ids. The list stored in the map is the one returned,
            // so a caller that modifies it also changes the cache. A null result is stored too,
            // but it reads back as a miss and is fetched again.
            res = TimeslotHistory.inMemory ? TimeslotHistory.topActivitiesByPlace(roomId, placeId, 15, dateValue) : database.getMostFrequentActivityFromRoom(roomId, placeId, 15, dateValue);
            dayCache.put(sig, res);
        }
        return res;
    }

    public static ArrayList<Long> getIdsForPair(Place location,
                                                Contact activity) {
        // A null location returns an empty list without touching the database. A null activity
        // passes 0 as the parent id.
        return location != null ? activity != null ? database.getActivitiesFromLocation(location.id, activity.parentId) : database.getActivitiesFromLocation(location.id, 0)
                : new ArrayList(0);
    }

    public static ArrayList<Long> getAllIds() {
        return database.getAllActivities();
    }

    public static ArrayList<Long> getUnknownIds() {
        return database.getActivitiesUsedBySecondary();
    }

    public static boolean hasRecords(long location, long device,
                                     long timestamp) {
        return database.hasOtherActivities(location, 0, Long.MAX_VALUE);
    }

    public static boolean isSlotAvailable(long location, long device,
                                          long startTime, boolean resumeSuggestions, long roundingMinutes) {
        return database.isLocationActivityMatch(location, device, startTime,
                resumeSuggestions, roundingMinutes);
    }

    public static void moveRange(long fromTimestamp, long toTimestamp) {
        database.correctDeviceId(fromTimestamp, toTimestamp);
    }

    public static int countDistinct(long timestamp) {
        return database.removeDataBeforeTimestamp(timestamp);
    }

    public static void splitRange(long startTime, long endTime) {
        database.fillEmptyActivities(startTime, endTime);
    }

    public static void updateRange(long oldId, long newId, long timestamp) {
        database.correctPlaceId(oldId, newId, 0);
    }

    public static void deleteRange(long timestamp, long end) {
        database.correctRoomId(timestamp, end);
    }

    public static void deleteRecord(long recordId) {
        database.cleanSentDeleted(recordId);
    }

    public static void deleteRecordById(long recordId) {
        database.confirmSynchro(recordId);
    }

    public static int countRecords(long location) {
        return database.removeTimeslot(location);
    }

    public static int countRecordsSince(long timestamp) {
        return database.countRecordsSince(timestamp);
    }

    public static void markRange(long fromTimestamp, long toTimestamp) {
        database.correctActivityId(fromTimestamp, toTimestamp);
    }

    public static void exportCsv(String filePath, String separator)
            throws IOException {
        ArrayList<String> entries = database.getExportCsvString(separator);
        // Wraps the stream in an explicit UTF-8 encoder, so the output encoding does not depend on
        // the platform default.
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath), Charset.forName("UTF-8").newEncoder()));
        // When preference 235 is set, the header gains the two secondary-activity columns, giving
        // 13 columns instead of 11.
        if (AppPreferences.getBoolean(235)) {
            writer.append("Day").append(separator).append("Timestamp UTC ms").append(separator).append("Time").append(separator).append("Place").append(separator).append("Room").append(separator).append("Activity").append(separator).append("Activity Category").append(separator).append("Secondary activity").append(separator).append("Secondary activity Category").append(separator).append("Duration ms").append(separator).append("Steps").append(separator).append("Move").append(separator).append("Device");
        } else {
            writer.append("Day").append(separator).append("Timestamp UTC ms").append(separator).append("Time").append(separator).append("Place").append(separator).append("Room").append(separator).append("Activity").append(separator).append("Activity Category").append(separator).append("Duration ms").append(separator).append("Steps").append(separator).append("Move").append(separator).append("Device");
        }
        writer.newLine();
        // Rows come preformatted from the DAO, built with the same separator, and are written one
        // per line under the header.
        Iterator it = entries.iterator();
        while (it.hasNext()) {
            writer.append((String) it.next());
            writer.newLine();
        }
        writer.close();
    }

    public static void restoreTimeslot(String line) {
        // The offset 10 skips the 10-character "timeslots," prefix that DataMaintenance.restoreRow
        // matched. A shorter line throws StringIndexOutOfBoundsException.
        database.insertRecordWithId(line.substring(10));
    }

    public static TimeSlot getRow(long guid) {
        return database.getTimeslot(guid);
    }

    public static void removeAndClearCache(int index, boolean clearAll) {
        // Caches are cleared only when saveHistory reports true.
        if (database.saveHistory(index, clearAll)) {
            clearCaches();
        }
    }

    public static void saveRow(TimeSlot row, boolean removeOverlap) {
        // A null row is ignored entirely. After a save, caches are cleared only when removeOverlap
        // is true.
        if (row != null) {
            database.saveTimeslot(row);
            if (removeOverlap) {
                clearCaches();
            }
        }
    }

    public static HashMap<Long, Long> getStatsForPeriod(long
                                                                start, long end) {
        return database.getActivitiesDurationForMoveType(3, end);
    }

    public static ArrayList<TimeSlot> getWifiRecords(int fromDay,
                                                     int toDay, boolean pullForward, boolean useCache) {
        // Days before TimeslotHistory.currentDay, or a useCache request, are read from the stored
        // history. Otherwise the in-memory linked list of slots is walked.
        if (fromDay < TimeslotHistory.currentDay || useCache) {
            return DBTimeslots.getHistoryTimeslots(fromDay, toDay, pullForward);
        }
        ArrayList result = new ArrayList();
        TimeSlot current;
        if (pullForward) {
            // Walks forward from the first slot. A slot whose day exceeds toDay is visited but not
            // added, and it ends the walk. Example: toDay 5 with days 4, 5, 6 adds 4 and 5, then
            // stops at 6.
            for (current = TimeslotHistory.first; current != null; current = current.day <= toDay ? current.next : null) {
                if (current.day >= fromDay && current.day <= toDay) {
                    result.add(current);
                }
            }
        } else {
            // Walks backward from the current slot via previous and stops after the first slot
            // older than fromDay, so results come out newest first.
            for (current = TimeslotHistory.current; current != null; current = current.day >= fromDay ? current.previous : null) {
                if (current.day >= fromDay && current.day <= toDay) {
                    result.add(current);
                }
            }
        }
        return result;
    }

    public static ArrayList<Long> getIdsInRange(long oldId, long newId) {
        // Example: oldId 2 and newId 9 give the key "2/9". A null result is refetched on each
        // call, as in getIdsForDay.
        String sig = oldId + "/" + newId;
        ArrayList res = (ArrayList) pairCache.get(sig);
        if (res == null) {
            res = TimeslotHistory.inMemory ? TimeslotHistory.topActivitiesByRoom(oldId, 15, newId) : database.getMostFrequentActivityFromPlace(oldId, 15, newId);
            pairCache.put(sig, res);
        }
        return res;
    }

    public static ArrayList<Long> getTimeslotIds(long oldId, long newId,
                                                 long from, long to, long roundingMinutes) {
        ArrayList ids;
        int minutes = TimeFormat.toMinutes(from, to);
        // Minutes are rounded to whole hours for the key. For example, 90 minutes gives round(1.5)
        // = 2 and 89 gives 1, so spans that round to the same hour share the list computed from
        // the first call's exact minutes.
        String sig = oldId + "/" + newId + "/" + Math.round(((float) minutes) / 60.0f) + "/" + roundingMinutes;
        ArrayList res = (ArrayList) rangeCache.get(sig);
        if (res == null) {
            if (TimeslotHistory.inMemory) {
                ids = TimeslotHistory.topActivitiesAtHour(oldId, newId, minutes, 15, roundingMinutes);
            } else {
                ids = database.getMostFrequentActivityFromRoomMinutes(oldId, newId, minutes, 15, roundingMinutes);
            }
            res = ids;
            rangeCache.put(sig, res);
        }
        return res;
    }

    public static ArrayList<Long> getRecentIds() {
        // Loaded once with a limit of 20. A null result leaves the field null, so the load repeats
        // on the next call.
        if (recentIds == null) {
            if (TimeslotHistory.inMemory) {
                recentIds = TimeslotHistory.topActivities(20);
            } else {
                recentIds = database.getMostFrequentActivity(20);
            }
        }
        return recentIds;
    }

    public static void setDatabase(DBTimeslots database) {
        DataCache.database = database;
    }

    public static void clearCaches() {
        // With the in-memory history, all memoized lists are dropped. Otherwise only countCache is
        // emptied.
        if (TimeslotHistory.inMemory) {
            clearAllCaches();
        }
        countCache.clear();
    }

    public static void clearAllCaches() {
        recentIds = null;
        pairCache.clear();
        dayCache.clear();
        rangeCache.clear();
        countCache.clear();
    }

    public static List<Long> getRowsForExport(String zone) {
        return database.getTimeslotIdsForCalendar(zone);
    }

    public static List<TimeslotsRow> getTimeslots(long startDate, int count) {
        // Goes through DBTimeslots.getInstance() rather than the instance installed by
        // setDatabase.
        return DBTimeslots.getInstance().getSyncJson(startDate, count);
    }
}
