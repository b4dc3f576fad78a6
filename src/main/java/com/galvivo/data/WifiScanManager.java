/*
 * Static facade over a WifiLocationsDao, which setDatabase must install before use, plus two
 * static caches: a RoomHistory per place, and lists of place ids per network id. Reads go through
 * getLocationCache, which loads from the DAO on first use. Writes go to the DAO and then either
 * edit the cached history in place or drop it with removeLocation, which also re-syncs the
 * network-to-place links for that place. Period deletions that touch any rows clear both caches.
 * Logging uses NoteLog when a room id is nonzero and MessageLog otherwise.
 */
package com.galvivo.data;

import com.galvivo.data.squidb.dao.WifiLocationsDao;
import com.galvivo.data.squidb.models.WifiLocationsRow;
import com.galvivo.history.RoomHistory;
import com.galvivo.history.TrackGroup;
import com.galvivo.history.WifiScan;
import com.galvivo.logging.MessageLog;
import com.galvivo.logging.NoteLog;
import com.galvivo.logging2.TimeFormat;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class WifiScanManager {
    private static WifiLocationsDao database;
    /**
     * Scan histories keyed by place id, loaded lazily by getLocationCache and getScanGroup.
     */
    private static HashMap<Long, RoomHistory> locationCache = new HashMap(16);
    /**
     * Keyed by network id, as compared against scan network ids in updateWifiLinks. Each value
     * lists place ids, and updateWifiLinks edits these lists in place.
     */
    private static HashMap<Long, ArrayList<Long>> wifiLinkCache = new HashMap(32);

    public static ArrayList<Long> getWifiIds(long locationId) {
        ArrayList ids;
        // containsKey is used, so a null list stored from the DAO also counts as a hit. The
        // returned list is the cached one.
        if (wifiLinkCache.containsKey(locationId)) {
            ids = wifiLinkCache.get(locationId);
        } else {
            ids = database.getPlacesForWifi(locationId);
            wifiLinkCache.put(locationId, ids);
        }
        return ids;
    }

    public static int countScans(long loc) {
        return getLocationCache(loc).totalRecords();
    }

    public static int countScansForActivity(long locationId, long
            activityId) {
        return getLocationCache(locationId).recordsInRoom(activityId);
    }

    public static ArrayList<WifiScan> getScansForActivity(long activityId,
                                                          long groupId) {
        // A group matches when its end field equals groupId. Its own items list is returned, and a
        // new empty list is returned when none matches.
        Iterator iterator = getLocationCache(activityId).rooms.iterator();
        while (iterator.hasNext()) {
            TrackGroup t = (TrackGroup) iterator.next();
            if (t.end == groupId) {
                return t.items;
            }
        }
        return new ArrayList();
    }

    public static void deleteActivityScans(long location, long activityId) {
        // The cache is dropped and a message logged only when the DAO reports the removal.
        if (database.removeRoom(activityId)) {
            removeLocation(location);
            MessageLog.add("Removed all scans for " + RoomCache.getRoomName(activityId));
        }
    }

    public static boolean removeScan(long locationId, long t, boolean
            isEnd, String m) {
        // The message is logged before the lookup, whatever the outcome.
        MessageLog.add("Removed scan " + t + " for " + PlaceStore.getPlaceName(locationId) + ": " + TimeFormat.formatDate(new Date(t)) + " " + TimeFormat.formatTime(new Date(t)) + " (" + m + ")");
        RoomHistory h = getLocationCache(locationId);
        Iterator it = h.rooms.iterator();
        long activityId;
        while (it.hasNext()) {
            Iterator it_j = ((TrackGroup) it.next()).items.iterator();
            while (it_j.hasNext()) {
                WifiScan scan = (WifiScan) it_j.next();
                // The first cached scan with this time decides the room id used for both the DAO
                // and the cache removal. The cache is edited even when the DAO returns false.
                if (scan.scanTime == t) {
                    activityId = scan.groupId;
                    boolean done = database.removeScan(locationId, activityId, t);
                    h.removeScan(activityId, t);
                    return done;
                }
            }
        }

        // Reached when no cached scan has this time. The DAO is not called in that case.
        return false;
    }

    public static void deleteAllScans(long location) {
        if (database.removePlace(location)) {
            removeLocation(location);
            MessageLog.add("Removed all scans for " + PlaceStore.getPlaceName(location));
        }
    }

    public static void moveScansBetween(long locationId, long start, long end) {
        database.correctRoomId(start, end);
        // The place's cache is dropped whether or not the DAO changed anything.
        removeLocation(locationId);
    }

    public static boolean removeScanFromLocation(long location, long startDate,
                                                 long endDate, boolean includeSuggestions, String notes) {
        // startDate is used as the room id in logs and in the cache edit. 0 means a place-level
        // scan.
        boolean done = database.removeScan(location, startDate, endDate);
        if (done) {
            if (startDate != 0) {
                NoteLog.add("Removed scan " + endDate + " for " + RoomCache.getRoomName(startDate) + ": " + TimeFormat.formatDate(new Date(endDate)) + " " + TimeFormat.formatTime(new Date(endDate)) + " (" + notes + ")");
            } else {
                MessageLog.add("Removed scan " + endDate + " for " + PlaceStore.getPlaceName(location) + ": " + TimeFormat.formatDate(new Date(endDate)) + " " + TimeFormat.formatTime(new Date(endDate)) + " (" + notes + ")");
            }
        } else if (startDate != 0) {
            NoteLog.add("Could not remove scan " + endDate + " for " + RoomCache.getRoomName(startDate) + ": " + TimeFormat.formatDate(new Date(endDate)) + " " + TimeFormat.formatTime(new Date(endDate)) + " (" + notes + ")");
        } else {
            MessageLog.add("Could not remove scan " + endDate + " for " + PlaceStore.getPlaceName(location) + ": " + TimeFormat.formatDate(new Date(endDate)) + " " + TimeFormat.formatTime(new Date(endDate)) + " (" + notes + ")");
        }
        RoomHistory h = getLocationCache(location);
        // The cached history is edited even when the DAO removal failed.
        h.removeScan(startDate, endDate);
        // Links are refreshed only on request, because the history stays cached here instead of
        // going through removeLocation.
        if (includeSuggestions) {
            updateWifiLinks(location);
        }
        if (startDate != 0) {
            NoteLog.add("Now " + h.recordsInRoom(startDate) + " scans for " + RoomCache.getRoomName(startDate));
        } else {
            MessageLog.add("Now " + h.totalRecords() + " scans for " + PlaceStore.getPlaceName(location));
        }
        return done;
    }

    public static int deleteScansForPeriod(long startDate, long endDate) {
        int result = database.removeScanPeriod(startDate, endDate);
        // The whole cache is cleared, because a period can span any number of places.
        if (result > 0) {
            clearCaches();
            MessageLog.add("Removed " + result + " scans for period " + TimeFormat.formatDay(startDate, android.support.design.b.a_2.zoneOffset, false) + " - " + TimeFormat.formatTime(new Date(startDate)));
        }
        return result;
    }

    public static int deleteScansBetween(long timeA, long timeB, long
            timeC) {
        // As with deleteScansForPeriod, both caches are cleared only when at least one row
        // changed.
        int result = database.correctScanPeriod(timeA, timeB, timeC);
        if (result > 0) {
            clearCaches();
        }
        return result;
    }

    public static void trimScans(long location, long before, long after, int
            margin) {
        database.updateScan(location, before, after, 12);
    }

    public static void deleteScansWithoutRoom(long location) {
        int deleted = database.removeScansWithoutRooms(location);
        if (deleted > 0) {
            removeLocation(location);
            MessageLog.add("Removed " + deleted + " scans without room for " + PlaceStore.getPlaceName(location));
        }
    }

    public static ArrayList<WifiScan> getScans(long id) {
        // Flattens every group into a new list. The scan objects themselves are those held in the
        // cache.
        ArrayList<WifiScan> scans = new ArrayList();
        for (TrackGroup group : getLocationCache(id).rooms) {
            scans.addAll(group.items);
        }
        return scans;
    }

    public static long getLatestScanTime(long location, long room) {
        // Returns 0 when the room has no scans. Both the group's end and each scan's groupId must
        // equal the room.
        long latest = 0;
        for (TrackGroup group : getLocationCache(location).rooms) {
            if (group.end == room) {
                for (WifiScan scan : group.items) {
                    if (scan.groupId == room && scan.scanTime > latest) {
                        latest = scan.scanTime;
                    }
                }
            }
        }
        return latest;
    }

    public static void fuseLocations(long firstId, long secondId, long
            timestamp) {
        // Both places' caches are dropped so the next read reloads merged scans, and each drop
        // re-syncs links for its place.
        database.correctPlaceId(firstId, secondId, 0);
        removeLocation(firstId);
        removeLocation(secondId);
    }

    // Keeps the cached wifi-to-place links in step with the scans stored for this place
    public static void updateWifiLinks(long wifiId) {
        // Gathers every network id seen in the place's cached scans, loading the history if
        // needed.
        Set<Long> actualWifis = new HashSet();
        for (TrackGroup rh : getLocationCache(wifiId).rooms) {
            for (WifiScan scans : rh.items) {
                for (int i = 0; i < scans.networkCount; i++) {
                    long id = scans.networkIds[i];
                    if (!actualWifis.contains(id)) {
                        actualWifis.add(id);
                    }
                }
            }
        }

        // Only networks already in wifiLinkCache are adjusted. A network seen in scans but absent
        // as a key gains no entry here.
        for (long f : wifiLinkCache.keySet()) {
            ArrayList<Long> ids = wifiLinkCache.get(f);
            boolean containId = ids.contains(wifiId);
            boolean containWifi = actualWifis.contains(f);
            // Example: if network 7's list holds place 3 but place 3's scans no longer contain 7,
            // place 3 is removed. If network 8 appears in the scans but its list lacks place 3,
            // place 3 is appended.
            if (containId && !containWifi) {
                new StringBuilder("Removed wifi ").append(f).append(" from ").append(PlaceStore.getPlaceName(wifiId));
                ids.remove(wifiId);
            } else if (!containId && containWifi) {
                new StringBuilder("Added wifi ").append(f).append(" to ").append(PlaceStore.getPlaceName(wifiId));
                ids.add(wifiId);
            }
        }
    }

    public static void removeLocation(long wifiId) {
        // The history is dropped before updateWifiLinks, so that call reloads the place's scans
        // from the DAO.
        locationCache.remove(wifiId);
        updateWifiLinks(wifiId);
    }

    private static void clearCaches() {
        wifiLinkCache.clear();
        locationCache.clear();
    }

    public static RoomHistory getLocationCache(long locationId) {
        // A null load is stored but reads back as a miss, so the DAO is queried again next time.
        RoomHistory result = locationCache.get(locationId);
        if (result != null) {
            return result;
        }
        RoomHistory result2 = database.loadScanList(locationId);
        locationCache.put(locationId, result2);
        return result2;
    }

    public static TrackGroup getScanGroup(long id, long groupId) {
        TrackGroup t = null;
        // Uses the same load-and-store path as getLocationCache. Returns null when no group's end
        // equals groupId.
        RoomHistory h = (RoomHistory) locationCache.get(id);
        if (h == null) {
            h = database.loadScanList(id);
            locationCache.put(id, h);
        }
        for (TrackGroup candidate : h.rooms) {
            if (candidate.end == groupId) {
                t = candidate;
                break;
            }
        }
        return t;
    }

    public static void setDatabase(WifiLocationsDao database) {
        WifiScanManager.database = database;
    }

    public static void saveScan(WifiScan scan, int inputType, long locationId, long groupId) {
        if (groupId != 0) {
            NoteLog.add("Saved scan " + scan.scanTime + " for " + RoomCache.getRoomName(groupId) + ": " + WifiScan.inputTypeName(inputType) + ", " + scan.networkCount + " records");
        } else {
            MessageLog.add("Saved scan " + scan.scanTime + " for " + PlaceStore.getPlaceName(locationId) + ": " + WifiScan.inputTypeName(inputType) + ", " + scan.networkCount + " records");
        }
        // Stamps the scan with the place id, room id and input type before it is stored.
        scan.startTime = locationId;
        scan.groupId = groupId;
        scan.inputType = inputType;
        // The cached history is fetched first, then the scan is inserted in the DAO and its copy
        // added to that history, followed by a link refresh.
        RoomHistory h = getLocationCache(locationId);
        database.insertScans(scan);
        h.addScan(scan.copy(), false);
        updateWifiLinks(locationId);
        // A room-level save touches the room. A place-level save marks the place as used.
        if (groupId != 0) {
            RoomCache.touchRoom(groupId);
            NoteLog.add("Now " + h.recordsInRoom(groupId) + " scans for " + RoomCache.getRoomName(groupId));
            return;
        }
        PlaceStore.markUsed(locationId);
        MessageLog.add("Now " + h.totalRecords() + " scans for " + PlaceStore.getPlaceName(locationId));
    }

    public static void clearDatabase() {
        database.cleanUnsentDeleted();
    }

    public static void purgeLocation(long locationId) {
        database.cleanSentDeleted(locationId);
    }

    public static void purgeWifiLocation(long locationId) {
        database.confirmSynchro(locationId);
    }

    public static void restoreWifiRecord(String line) {
        // The offset 22 skips the 22-character "location_wifi_records," prefix matched in
        // DataMaintenance.restoreRow.
        database.insertRecordWithId(line.substring(22));
    }

    public static List<WifiLocationsRow> getWifiLocations(long loc, int limit) {
        // Goes through WifiLocationsDao.getInstance() rather than the instance installed by
        // setDatabase.
        return WifiLocationsDao.getInstance().getSyncJson(loc, limit);
    }
}
