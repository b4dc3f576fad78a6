package com.galvivo.data;

import com.galvivo.data.squidb.dao.DetailedStatsDao;
import com.galvivo.data.squidb.models.DetailedStatsRow;
import com.galvivo.model.DetailedStatsItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Per-app usage periods kept in the phone_stats table: phone app periods (type 0), phone sessions,
 * one row each time the phone is taken up (type 1), and computer app periods (type 2). Reads of a
 * whole day are cached until the next write.
 */
public final class DetailedStats {
    public static final int TYPE_PHONE_APP = 0;
    public static final int TYPE_SESSION = 1;
    public static final int TYPE_COMPUTER_APP = 2;

    /** Two periods less than this apart belong to the same window; the same gap starts a session. */
    private static final long WINDOW_MS = 5000L;

    private static DetailedStatsDao storage;
    private static final HashMap<String, List<DetailedStatsItem>> dayCache = new HashMap<>();

    /** The phone app in use now, not saved yet: its id and start, 0 when none. */
    private static long currentAppId;
    private static long currentStart;

    private DetailedStats() {
    }

    public static void setStorage(DetailedStatsDao dao) {
        storage = dao;
        clearCache();
    }

    private static synchronized void clearCache() {
        dayCache.clear();
    }

    /** Start of today, local time, in milliseconds. */
    public static long getDayStart() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** Start of a day given as yyyymmdd, local time, in milliseconds. */
    private static long dayStartOf(int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(day / 10000, (day / 100) % 100 - 1, day % 100);
        return calendar.getTimeInMillis();
    }

    private static long dayEndOf(int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dayStartOf(day));
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis() - 1;
    }

    private static long insert(int type, long activityId, long start, long end, long deviceId) {
        DetailedStatsItem item = new DetailedStatsItem(0L);
        item.type = type;
        item.activityId = activityId;
        item.startTime = start;
        item.endTime = end;
        item.deviceId = deviceId;
        item.details = "";
        long id = storage.insert(item);
        clearCache();
        return id;
    }

    /** Records that the phone was taken up at this time. */
    public static void saveSession(long time) {
        insert(TYPE_SESSION, 0L, time, time, 0L);
    }

    /**
     * Saves a closed phone app period. A period that began before dayStart is saved as two rows,
     * one each side of it, so each day holds its own part. Returns false for an empty period.
     */
    public static boolean savePhoneApplicationPeriod(long appId, long start, long end, long dayStart) {
        if (end <= start) {
            return false;
        }
        if (dayStart > start && dayStart < end) {
            insert(TYPE_PHONE_APP, appId, start, dayStart - 1, 0L);
            insert(TYPE_PHONE_APP, appId, dayStart, end, 0L);
        } else {
            insert(TYPE_PHONE_APP, appId, start, end, 0L);
        }
        if (appId == currentAppId && start == currentStart) {
            currentAppId = 0L;
            currentStart = 0L;
        }
        return true;
    }

    /**
     * Sets the phone app in use now (appId 0 clears it). Its part before dayStart is left out of
     * today's figures.
     */
    public static synchronized void startPhoneApplicationPeriod(long appId, long start, long dayStart) {
        currentAppId = appId;
        currentStart = Math.max(start, dayStart);
    }

    /** A phone app period from another device of the user. */
    public static void saveAppPeriod(long appId, long start, long end, long deviceId) {
        insert(TYPE_PHONE_APP, appId, start, end, deviceId);
    }

    public static void saveComputerApplicationPeriod(long activityId, long start, long end, long computerId) {
        insert(TYPE_COMPUTER_APP, activityId, start, end, computerId);
    }

    /** True when the second period starts close enough after the first ends to continue it. */
    public static boolean isSameTimeWindow(long start, long previousEnd) {
        return start - previousEnd < WINDOW_MS;
    }

    /** The rows of one type lying within a day (yyyymmdd), cached until the next write. */
    public static synchronized List<DetailedStatsItem> getCachedStats(int day, int type) {
        String key = day + "/" + type;
        List<DetailedStatsItem> items = dayCache.get(key);
        if (items == null) {
            items = getDetailedRows(day, type);
            dayCache.put(key, items);
        }
        return items;
    }

    /** The rows of one type lying within a day (yyyymmdd), read from the table. */
    public static List<DetailedStatsItem> getDetailedRows(int day, int type) {
        return storage.getByTimestamp(dayStartOf(day), dayEndOf(day), type);
    }

    /** The next rows to send to the server, marked as sent under this sync timestamp. */
    public static List<DetailedStatsRow> getDetailedRows(Long timestamp, int limit) {
        return storage.fetchForSync(timestamp, limit);
    }

    /** Today's phone app periods, with the one still running up to now. */
    public static synchronized List<DetailedStatsItem> getStatsWithCurrent() {
        long dayStart = getDayStart();
        List<DetailedStatsItem> items = new ArrayList<>(storage.getByTimestamp(dayStart, Long.MAX_VALUE, TYPE_PHONE_APP));
        if (currentAppId != 0L) {
            DetailedStatsItem current = new DetailedStatsItem(0L);
            current.type = TYPE_PHONE_APP;
            current.activityId = currentAppId;
            current.startTime = Math.max(currentStart, dayStart);
            current.endTime = System.currentTimeMillis();
            items.add(current);
        }
        return items;
    }

    public static List<DetailedStatsItem> getStatsBetween(long start, long end, int type) {
        return storage.getByTimestamp(start, end, type);
    }

    public static int countStatsForDay(int day, int type) {
        return storage.countByTimestamp(dayStartOf(day), dayEndOf(day), type);
    }

    /** The activity (app) ids that have rows, so those activities are kept. */
    public static List<Long> getStoredIds() {
        return storage.getActivityIdsUsed();
    }

    public static void deleteAll() {
        storage.deleteUnsentDeleted();
        clearCache();
    }

    public static void finishSynchro(long timestamp) {
        storage.deleteSentDeleted(timestamp);
        clearCache();
    }

    public static void removeStatsAfter(long timestamp) {
        storage.confirmSynchro(timestamp);
    }

    /** Restores one "phone_stats," line of an export. */
    public static void deleteByName(String line) {
        storage.insertOrReplaceById(line.substring(12));
        clearCache();
    }
}
