/*
 * Coordinates merges and deletions of places, rooms and activities by pushing each id change
 * through the in-memory history, the timeslot store, wifi scans, geolocation groups and the place,
 * room and activity caches. Ids are rewritten in dependent stores before the owning entry is
 * deleted, and caches are reloaded last so they see the merged data. It also wipes local stores,
 * zeroes sync flags on every synchronized table, and restores backup lines by dispatching on a
 * table-name prefix. The instance side only tracks an int position that starts at 0 and is reset
 * to 0.
 */
package com.galvivo.data;

import android.arch.lifecycle.t;
import android.view.View;
import android.view.ViewGroup;

import com.galvivo.data.squidb.dao.CategoryDao;
import com.galvivo.data.squidb.dao.DevicesDB;
import com.galvivo.data.squidb.maintenance.GalvivoDatabase;
import com.galvivo.logging.LogCategories;
import com.galvivo.model.Contact;
import com.galvivo.service2.GeolocHistory;
import com.galvivo.service2.TimeslotHistory;

import java.util.HashMap;
import java.util.Map;

public class DataMaintenance {
    private int position;

    public DataMaintenance(ViewGroup contentView) {
    }

    /**
     * Only the new position is kept. The views are not used.
     */
    public void onPositionChanged(View oldView, View newView, int newPosition) {
        setPosition(newPosition);
    }

    public void setPosition(int newPosition) {
        position = newPosition;
    }

    public int getPosition() {
        return position;
    }

    public void resetPosition() {
        position = 0;
    }

    public static void fusePlaces(long beforeId, long afterId, Integer extra) {
        // Zero ids and merging a place into itself are ignored.
        if ((beforeId != 0) && (afterId != 0) && (beforeId != afterId)) {
            new StringBuilder("fusionPlaces ").append(beforeId).append(" > ").append(afterId);
            // References to the old place are rewritten in history, timeslots, scans and
            // geolocation groups before PlaceStore deletes it, so no store is left pointing at a
            // removed id.
            TimeslotHistory.replaceLocation(beforeId, afterId, 0);
            DataCache.updateRange(beforeId, afterId, 0);
            WifiScanManager.fuseLocations(beforeId, afterId, 0);
            GeolocHistory.replaceGroup(beforeId, afterId, 0, Long.MAX_VALUE);
            PlaceStore.mergePlaces(beforeId, afterId, null);
            PlaceStore.deletePlace(beforeId);
            // Rooms are moved to the target before duplicates are fused, so rooms with the same
            // name from both places can meet in fuseDuplicateActivities.
            RoomCache.moveRooms(beforeId, afterId);
            fuseDuplicateActivities(afterId);
            PlaceStore.updateCategory(afterId);
            // Category recalculation and both reloads come last so they reflect every earlier
            // rewrite.
            PlaceStore.loadAll();
            RoomCache.reload();
        }
    }

    // Rooms of the place that share a name are fused into the first one found
    private static void fuseDuplicateActivities(long text) {
        Map<String, Long> names = new HashMap(16);
        Map<Long, Long> parents = new HashMap();
        for (Contact room : RoomCache.getRoomMap().values()) {

            // Only rooms whose id equals the argument are grouped.
            if (room.id == text) {
                if (names.containsKey(room.name)) {
                    long parent = names.get(room.name);
                    // A later room with an already-seen name maps its parentId to the first room's
                    // parentId. Example: "Kitchen" with parentId 4, then "Kitchen" with parentId
                    // 9, gives {9:4}.
                    parents.put(room.parentId, parent);
                } else {
                    names.put(room.name, room.parentId);
                }
            }
        }

        for (Map.Entry<Long, Long> fusion : parents.entrySet()) {
            // Each pair is passed as from and to, with the argument as the location.
            fuseActivities(text, (Long) fusion.getKey(), (Long) fusion.getValue());
        }

        // Reloads whenever any matching room was seen, even if no pair was fused.
        if (!names.isEmpty()) {
            RoomCache.reload();
        }
    }

    public static void deletePlace(long location) {
        // Id 0 is ignored. References are set to 0 everywhere before the place and its rooms are
        // deleted.
        if (location != 0) {
            TimeslotHistory.replaceLocation(location, 0, 0);
            DataCache.updateRange(location, 0, 0);
            WifiScanManager.deleteAllScans(location);
            GeolocHistory.replaceGroup(location, 0, 0, Long.MAX_VALUE);
            PlaceStore.deletePlace(location);
            RoomCache.deleteRoomsForPlace(location);
        }
    }

    public static void fuseActivities(long location, long fromId, long toId) {
        // Zero ids and self-merges are skipped. History and timeslots are rewritten and scans
        // moved before the source room is deleted, and the place category is then recomputed.
        if ((fromId != 0) && (toId != 0) && (fromId != toId)) {
            TimeslotHistory.replaceRoom(fromId, toId);
            DataCache.deleteRange(fromId, toId);
            WifiScanManager.moveScansBetween(location, fromId, toId);
            RoomCache.deleteRoom(fromId);
            PlaceStore.updateCategory(location);
        }
    }

    public static void fuseWifi(long location, long loc) {
        // Same sequence as fuseActivities with 0 as the target, except that the room's scans are
        // deleted instead of moved. Only the room id is checked against 0.
        if (loc != 0) {
            TimeslotHistory.replaceRoom(loc, 0);
            DataCache.deleteRange(loc, 0);
            WifiScanManager.deleteActivityScans(location, loc);
            RoomCache.deleteRoom(loc);
            PlaceStore.updateCategory(location);
        }
    }

    public static void unlinkActivity(long event) {
        // References are set to 0 in history, timeslots and calendars around removal from the
        // cache.
        if (event != 0) {
            TimeslotHistory.replaceActivity(event, 0);
            DataCache.markRange(event, 0);
            ActivityCache.removeActivity(event);
            CalendarCache.reassignCalendar(event, 0);
        }
    }

    public static void mergeActivities(long sourceId, long targetId) {
        // Zero ids and self-merges are skipped. References move to the target before the source
        // activity is removed.
        if ((sourceId != 0) && (targetId != 0) && (sourceId != targetId)) {
            new StringBuilder("Fusioning activity ").append(sourceId).append(" (").append(ActivityCache.getKey(sourceId)).append(") into ").append(targetId).append(" (").append(ActivityCache.getKey(targetId)).append(")");
            TimeslotHistory.replaceActivity(sourceId, targetId);
            DataCache.markRange(sourceId, targetId);
            CalendarCache.reassignCalendar(sourceId, targetId);
            ActivityCache.removeActivity(sourceId);
        }
    }

    public static void renameActivity(long extra, String name) {
        ActivityCache.setName(extra, name);
    }

    public static void deleteActivity(long id) {
        // The cache deletion runs even for id 0. The category removals run only for a nonzero id.
        ActivityCache.deleteActivity(id);
        if (id != 0) {
            CategoryDao.remove(id);
            android.support.design.b.a_2.categories.remove(id);
        }
    }

    public static void changeActivity(long category, long newCategory, boolean empty, Boolean option) {
        new StringBuilder("Changing activity ").append(ActivityCache.getKey(category)).append(" to ").append(android.support.design.b.a_2.getCategoryName(newCategory));
        // The parent change is stored first, then TimeslotHistory.cleanActivity runs for the same
        // id.
        ActivityCache.updateParent(category, newCategory, empty, option);
        TimeslotHistory.cleanActivity(category);
    }

    public static void clearAllCaches() {
        // Calls each store's clear routine in turn. DataCache.flushCache and
        // WifiScanManager.clearDatabase forward to their DAOs' cleanUnsentDeleted.
        ActivityCache.clearStore();
        CalendarCache.clearCalendars();
        CategoryDao.cleanUnsentDeleted();
        DevicesDB.cleanUnsentDeleted();
        android.support.customtabs.GeoSampleStore.clearAll();
        android.support.customtabs.CustomTabsBuilder.deleteAllSegments();
        DetailedStats.deleteAll();
        PlaceStore.clearAllSuggestions();
        AppPreferences.clear();
        RoomCache.clearCache();
        DataCache.flushCache();
        WifiScanManager.clearDatabase();
        t.clearStats();
    }

    public static void resetSyncFlags() {
        GalvivoDatabase db = GalvivoDatabase.getInstance();
        // Zeroes the sent, synchronized and timestamp sync columns on twelve tables, so every row
        // reads as never synchronized.
        db.execute("UPDATE activities SET _sync_sent=0, _synchronized=0, _sync_timestamp=0");
        db.execute("UPDATE calendar_events SET _sync_sent=0, _synchronized=0, _sync_timestamp=0");
        db.execute("UPDATE categories SET _sync_sent=0, _synchronized=0, _sync_timestamp=0");
        db.execute("UPDATE devices SET _sync_sent=0, _synchronized=0, _sync_timestamp=0");
        db.execute("UPDATE geolocation_positions SET _sync_sent=0, _synchronized=0, _sync_timestamp=0");
        db.execute("UPDATE goals SET _sync_sent=0, _synchronized=0, _sync_timestamp=0");
        db.execute("UPDATE phone_stats SET _sync_sent=0, _synchronized=0, _synctimestamp=0");
        db.execute("UPDATE places SET _sync_sent=0, _synchronized=0, _sync_timestamp=0");
        db.execute("UPDATE preferences SET _sync_sent=0, _synchronized=0, _sync_timestamp=0");
        db.execute("UPDATE rooms SET _sync_sent=0, _synchronized=0, _sync_timestamp=0");
        db.execute("UPDATE timeslots SET _sync_sent=0, _synchronized=0, _sync_timestamp=0");
        db.execute("UPDATE location_wifi_records SET _sync_sent=0, _synchronized=0, _sync_timestamp=0");
    }

    public static void restoreRow(String line) {
       // Each line is logged before dispatch, whether or not a prefix matches.
       LogCategories.backupLog.add("Restore " + line);
        // Prefixes include the trailing comma, so a table name is matched only in full. The first
        // matching branch handles the line and returns.
        if (line.startsWith("geolocation_positions,")) {
            android.support.customtabs.GeoSampleStore.deleteByKey(line);
            return;
        } else if (line.startsWith("timeslots,")) {
            DataCache.restoreTimeslot(line);
            return;
        } else if (line.startsWith("location_wifi_records,")) {
            WifiScanManager.restoreWifiRecord(line);
            return;
        } else if (line.startsWith("preferences,")) {
            AppPreferences.importPreference(line);
            return;
        } else if (line.startsWith("activities,")) {
            ActivityCache.saveTagNamed(line);
            return;
        } else if (line.startsWith("calendar_events,")) {
            CalendarCache.removeSyncedCalendar(line);
            return;
        } else if (line.startsWith("places,")) {
            PlaceStore.deleteByPrefixedName(line);
            return;
        } else if (line.startsWith("rooms,")) {
            RoomCache.purgeRoom(line);
            return;
        } else if (line.startsWith("goals,")) {
            android.support.customtabs.CustomTabsBuilder.deleteSegmentsByName(line);
            return;
        } else if (line.startsWith("categories,")) {
            // Strips the 11-character "categories," prefix before handing the SQL to the DAO. Most
            // other branches pass the whole line.
            CategoryDao.insertFromSql(line.substring(11));
            return;
        } else if (line.startsWith("devices,")) {
            // Strips the 8-character "devices," prefix.
            DevicesDB.insertPlaceholder(line.substring(8));
            return;
        } else if (line.startsWith("phone_stats,")) {
            DetailedStats.deleteByName(line);
            return;
        } else {
            // An unmatched line changes nothing beyond the log entry.
            new StringBuilder("no match : ").append(line);
        }
    }
}
