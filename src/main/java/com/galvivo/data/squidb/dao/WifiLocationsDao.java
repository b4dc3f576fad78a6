/*
 * Stores one row per detected network of each Wi-Fi scan and rebuilds scans from those rows.
 * Removal only sets DELETED to 1, and the cleanup methods are what later drop those rows. Any
 * change of place or room zeroes SYNCHRONIZED and SYNC_TIMESTAMP, so getSyncJson picks the rows up
 * again. getSyncJson tags each batch it reads with a timestamp; confirmSynchro and
 * cleanSentDeleted then act on rows carrying that same tag. loadScanList groups rows by room and
 * time back into WifiScan objects.
 */
package com.galvivo.data.squidb.dao;

import com.galvivo.data.AppPreferences;
import com.galvivo.data.squidb.maintenance.GalvivoDatabase;
import com.galvivo.data.squidb.models.WifiLocationsRow;
import com.galvivo.history.RoomHistory;
import com.galvivo.history.TrackGroup;
import com.galvivo.history.WifiScan;
import com.galvivo.logging2.EventQueue;
import com.yahoo.squidb.data.ICursor;
import com.yahoo.squidb.data.SquidCursor;
import com.yahoo.squidb.sql.Query;
import com.yahoo.squidb.sql.Update;
import com.yahoo.squidb.sql.Criterion;
import com.yahoo.squidb.sql.Delete;
import com.yahoo.squidb.sql.Order;

import java.util.ArrayList;
import java.util.List;

// Used for real-time recording of Wi-Fi into the database
public class WifiLocationsDao {

    private GalvivoDatabase database;
    /**
     * Built once in the constructor and reused for every row that insertScans writes. Its six
     * placeholders follow the column list in the SQL text.
     */
    private com.yahoo.squidb.data.ISQLitePreparedStatement insertStatement;

    static {
        android.support.design.b.a_2.crashLogger.a(WifiLocationsDao.class.getSimpleName());
    }

    private static WifiLocationsDao instance = null;
    /**
     * Creates the single instance on first use. Because it is synchronized, concurrent first calls
     * share one instance and one prepared statement.
     */
    public static synchronized WifiLocationsDao getInstance() {
        if (instance == null) {
            instance = new WifiLocationsDao();
        }
        return instance;
    }
    private WifiLocationsDao() {
        database = GalvivoDatabase.getInstance();
        insertStatement = database.b("INSERT INTO location_wifi_records (_place_id, _room_id, _timestamp, _wifi_bssid_long, _intensity, _save_type) VALUES (?,?,?,?,?,?);");
    }

    // Add a scan into the database
    public final void insertScans(WifiScan scan) {
        long profileStart = AppPreferences.profilePerformance ? System.nanoTime() : 0;
        database.i();
        try {
            long bssid;
            int level;
            // Writes one row per network. A scan with networkCount 0 writes nothing. All six
            // parameters are bound again on each pass, so no value carries over from the previous
            // network.
            for (int i = 0; i < scan.networkCount; i++) {
                bssid = scan.networkIds[i];
                level = scan.levels[i];
                // The first placeholder, _place_id, takes scan.startTime; loadScanList stores the
                // place id in that same field.
                insertStatement.a(1, scan.startTime);
                insertStatement.a(2, scan.groupId);
                insertStatement.a(3, scan.scanTime);
                insertStatement.a(4, bssid);
                insertStatement.a(5, level);
                insertStatement.a(6, scan.inputType);
                insertStatement.d();
                insertStatement.b();
            }
            // Runs only after every network was bound without throwing. An exception skips it, is
            // printed and rethrown, and database.k() in finally runs either way.
            database.j();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            database.k();
        }
        if (AppPreferences.profilePerformance)
            EventQueue.recordEvent("DBWifiLocations.insertScan", System.nanoTime() - profileStart);
    }

    // Mark all scans of a place as deleted
    public final boolean removePlace(long placeId) {
        long profileStart = AppPreferences.profilePerformance ? System.nanoTime() : 0;
        // Matches every row of the place in any room and at any time. Returns true when the
        // reported count is above zero, so a place with no rows gives false.
        com.yahoo.squidb.sql.Update q1 = com.yahoo.squidb.sql.Update.table(WifiLocationsRow.TABLE)
                .set(WifiLocationsRow.DELETED, 1)
                .where(WifiLocationsRow.PLACE_ID.eq(placeId));
        int deleted = database.a(q1);
        if (AppPreferences.profilePerformance)
            EventQueue.recordEvent("DBWifiLocations.removePlace", System.nanoTime() - profileStart);
        return (deleted > 0);
    }

    // Mark the scans of a place that have no room as deleted
    public final int removeScansWithoutRooms(long placeId) {
        long profileStart = AppPreferences.profilePerformance ? System.nanoTime() : 0;
        // A ROOM_ID of 0 marks scans that have no room. The count is returned as is, for example
        // 12 network rows rather than the number of scans.
        com.yahoo.squidb.sql.Update q1 = com.yahoo.squidb.sql.Update.table(WifiLocationsRow.TABLE)
                .set(WifiLocationsRow.DELETED, 1)
                .where(com.yahoo.squidb.sql.Criterion.and(
                        WifiLocationsRow.PLACE_ID.eq(placeId),
                        WifiLocationsRow.ROOM_ID.eq(0)));
        int deleted = database.a(q1);
        if (AppPreferences.profilePerformance)
            EventQueue.recordEvent("DBWifiLocations.removeScansWithoutRooms", System.nanoTime() - profileStart);
        return deleted;
    }

    // Remove all scans from the current room
    public final boolean removeRoom(long roomId) {
        long profileStart = AppPreferences.profilePerformance ? System.nanoTime() : 0;
        // Matches the room's rows in every place, without a time bound.
        int deleted = database.a(Update.table(WifiLocationsRow.TABLE).set(WifiLocationsRow.DELETED, 1).where(WifiLocationsRow.ROOM_ID.eq(roomId)));
        if (AppPreferences.profilePerformance)
            EventQueue.recordEvent("DBWifiLocations.removeRoom", System.nanoTime() - profileStart);
        return (deleted > 0);
    }

    // Remove all records of a scan identified by place, room and timestamp
    public final boolean removeScan(long placeId, long roomId, long time) {
        long profileStart = AppPreferences.profilePerformance ? System.nanoTime() : 0;
        // All network rows of one scan share place, room and timestamp, so the whole scan is
        // marked together.
        com.yahoo.squidb.sql.Update q1 = Update.table(WifiLocationsRow.TABLE)
                .set(WifiLocationsRow.DELETED, 1)
                .where(com.yahoo.squidb.sql.Criterion.and(
                        WifiLocationsRow.PLACE_ID.eq(placeId),
                        WifiLocationsRow.ROOM_ID.eq(roomId),
                        WifiLocationsRow.TIMESTAMP.eq(time)
                ));
        int deleted = database.a(q1);
        if (AppPreferences.profilePerformance)
            EventQueue.recordEvent("DBWifiLocations.removeScan", System.nanoTime() - profileStart);
        return (deleted > 0);
    }

    // Remove all scans in a time period
    public final int removeScanPeriod(long timeStart, long timeEnd) {
        long profileStart = AppPreferences.profilePerformance ? System.nanoTime() : 0;
        // Both ends are inclusive, and rows of every place and room in the period match.
        com.yahoo.squidb.sql.Update q1 = Update.table(WifiLocationsRow.TABLE)
                .set(WifiLocationsRow.DELETED, 1)
                .where(com.yahoo.squidb.sql.Criterion.and(
                        WifiLocationsRow.TIMESTAMP.lte(timeEnd),
                        WifiLocationsRow.TIMESTAMP.gte(timeStart)));
        int deleted = database.a(q1);
        if (AppPreferences.profilePerformance)
            EventQueue.recordEvent("DBWifiLocations.removeScanPeriod", System.nanoTime() - profileStart);
        return deleted;
    }

    // Assign a place to the scans without place in a time period
    public final int correctScanPeriod(long timeStart, long timeEnd, long correctPlaceId) {
        long profileStart = AppPreferences.profilePerformance ? System.nanoTime() : 0;
        // Only rows whose PLACE_ID is 0 change, so scans that already have a place keep it.
        // Zeroing the sync columns makes SYNCHRONIZED 0, which matches the getSyncJson criterion.
        com.yahoo.squidb.sql.Update q1 = Update.table(WifiLocationsRow.TABLE)
                .set(WifiLocationsRow.PLACE_ID, correctPlaceId)
                .set(WifiLocationsRow.SYNCHRONIZED, 0)
                .set(WifiLocationsRow.SYNC_TIMESTAMP, 0)
                .where(com.yahoo.squidb.sql.Criterion.and(
                        WifiLocationsRow.PLACE_ID.eq(0),
                        WifiLocationsRow.TIMESTAMP.lte(timeEnd),
                        WifiLocationsRow.TIMESTAMP.gte(timeStart)));
        int updated = database.a(q1);
        if (AppPreferences.profilePerformance)
            EventQueue.recordEvent("DBWifiLocations.correctScanPeriod", System.nanoTime() - profileStart);
        return updated;
    }

    // Update info regarding the scan or all equivalent scans (with same timestamp)
    public final void updateScan(long scanTime, long placeId, long roomId, int inputType) {
        long profileStart = AppPreferences.profilePerformance ? System.nanoTime() : 0;
        // Matches on the timestamp alone, so rows from any place or room with that exact time are
        // rewritten too. DELETED is left unchanged.
        com.yahoo.squidb.sql.Update q1 = Update.table(WifiLocationsRow.TABLE)
                .set(WifiLocationsRow.PLACE_ID, placeId)
                .set(WifiLocationsRow.ROOM_ID, roomId)
                .set(WifiLocationsRow.SAVE_TYPE, inputType)
                .set(WifiLocationsRow.SYNCHRONIZED, 0)
                .set(WifiLocationsRow.SYNC_TIMESTAMP, 0)
                .where(WifiLocationsRow.TIMESTAMP.eq(scanTime));
        database.a(q1);
        if (AppPreferences.profilePerformance)
            EventQueue.recordEvent("DBWifiLocations.updateScan", System.nanoTime() - profileStart);
    }

    // Load the non-deleted scans of a place, grouped by room and timestamp
    public final RoomHistory loadScanList(long startPlaceId) {
        long profileStart = AppPreferences.profilePerformance ? System.nanoTime() : 0;

        // Column indexes are looked up once, on the first row. The -1 values are never read,
        // because the lookup runs before any column is read.
        int idxRoom = -1, idxTime = -1, idxNetId = -1, idxLevel = -1, idxSaveType = -1;
        long groupId, scanTime, netId;
        int level, saveType, networkCount = -1, intensitySum = 0;
        long groupIdPrev = -1, scanTimePrev = -1;
        WifiScan currentScan = null;
        boolean first = true;
        RoomHistory result = new RoomHistory(startPlaceId);

        // Descending room, then descending timestamp, keeps all rows of one scan next to each
        // other. A change in the (room, timestamp) pair therefore always means a new scan has
        // started.
        Query q1 = Query.select(WifiLocationsRow.ROOM_ID, WifiLocationsRow.TIMESTAMP, WifiLocationsRow.WIFI_BSSID_LONG, WifiLocationsRow.INTENSITY, WifiLocationsRow.SAVE_TYPE)
                .from(WifiLocationsRow.TABLE)
                .where(com.yahoo.squidb.sql.Criterion.and(WifiLocationsRow.PLACE_ID.eq(startPlaceId), WifiLocationsRow.DELETED.eq(0)))
                .orderBy(Order.desc(WifiLocationsRow.ROOM_ID), Order.desc(WifiLocationsRow.TIMESTAMP)); // Leave these orders in this order to detect new scans
        ICursor cWifi = database.a(q1.toString(), null);
        if (cWifi.getCount() != 0)
            while (cWifi.moveToNext()) {
                if (first) {
                    idxRoom = cWifi.getColumnIndex("_room_id");
                    idxTime = cWifi.getColumnIndex("_timestamp");
                    idxNetId = cWifi.getColumnIndex("_wifi_bssid_long");
                    idxLevel = cWifi.getColumnIndex("_intensity");
                    idxSaveType = cWifi.getColumnIndex("_save_type");
                    first = false;
                }
                groupId = cWifi.getLong(idxRoom);
                scanTime = cWifi.getLong(idxTime);
                netId = cWifi.getLong(idxNetId);
                level = cWifi.getInt(idxLevel);
                // Networks past the 64th of a scan are skipped, because both arrays hold 64
                // entries.
                if ((groupId == groupIdPrev) && (scanTime == scanTimePrev)) {
                    // Put the wifi scan component into the current scan
                    if (networkCount < 64 && currentScan != null) {
                        currentScan.networkIds[networkCount] = netId;
                        currentScan.levels[networkCount] = level;
                        intensitySum += level;
                        networkCount++;
                    }
                } else {
                    // Complete the previous scan; its intensity is the sum of the levels relative to -90
                    if (currentScan != null) {
                        currentScan.networkCount = networkCount;
                        // The intensity comes out as the sum of the levels plus 90 per network.
                        // For example, levels -60 and -70 give -130 + 2 × 90 = 50.
                        currentScan.intensity = intensitySum - networkCount * -90;
                    }

                    // Create a new scan
                    currentScan = new WifiScan(scanTime);
                    currentScan.startTime = startPlaceId; // Place id of the scan
                    currentScan.groupId = groupId;
                    saveType = cWifi.getInt(idxSaveType);
                    currentScan.inputType = saveType;
                    // Prepare arrays for the scan
                    currentScan.networkIds = new long[64];
                    currentScan.levels = new int[64];
                    // Add scan to the room history
                    result.addScan(currentScan, false);
                    currentScan.networkIds[0] = netId;
                    currentScan.levels[0] = level;

                    // Save references for the future
                    scanTimePrev = scanTime;
                    groupIdPrev = groupId;
                    networkCount = 1;
                    intensitySum = level;
                }
            }

        // Update the last scan, not to forget!
        if (currentScan != null) {
            currentScan.networkCount = networkCount;
            currentScan.intensity = intensitySum - networkCount * -90;
        }

        // Update the summary of the rooms
        for (TrackGroup room : result.rooms)
            room.recompute();

        if (AppPreferences.profilePerformance)
            EventQueue.recordEvent("DBWifiLocations.feedScanList", System.nanoTime() - profileStart);

        cWifi.close();
        return result;
    }

    // Places in which a Wi-Fi network was recorded
    public final ArrayList<Long> getPlacesForWifi(long bssid) {
        long profileStart = 0;
        if (AppPreferences.profilePerformance) profileStart = System.nanoTime();

        ArrayList<Long> places = new ArrayList<>(8); // It will be increased if needed anyway
        // Rows with a place id of 0 count as a place too. DISTINCT returns each place once,
        // however many scans saw the network.
        String q1 = "SELECT DISTINCT _place_id FROM location_wifi_records WHERE _wifi_bssid_long="
                + bssid + " AND _deleted=0";
        ICursor cPlaces = database.a(q1, null);
        while (cPlaces.moveToNext()) {
            places.add(cPlaces.getLong(0));
        }

        if (AppPreferences.profilePerformance)
            EventQueue.recordEvent("DBWifiLocations.getPlacesForWifi", System.nanoTime() - profileStart);

        cPlaces.close();
        return places;
    }

    // Move the scans of a place to another place from a start time on
    public final void correctPlaceId(long oldPlaceId, long newPlaceId, long timeStart) {
        // Does nothing when either id is 0 or both are equal. Only rows at or after timeStart
        // move; earlier rows keep oldPlaceId.
        if ((oldPlaceId != 0) && (newPlaceId != 0) && (oldPlaceId != newPlaceId)) {
            long profileStart = 0;
            if (AppPreferences.profilePerformance)
                profileStart = System.nanoTime();
            com.yahoo.squidb.sql.Update q1 = com.yahoo.squidb.sql.Update.table(WifiLocationsRow.TABLE)
                    .set(WifiLocationsRow.PLACE_ID, newPlaceId)
                    .set(WifiLocationsRow.SYNCHRONIZED, 0)
                    .set(WifiLocationsRow.SYNC_TIMESTAMP, 0)
                    .where(com.yahoo.squidb.sql.Criterion.and(
                            WifiLocationsRow.PLACE_ID.eq(oldPlaceId),
                            WifiLocationsRow.TIMESTAMP.gte(timeStart)
                    ));
            database.a(q1);
            if (AppPreferences.profilePerformance)
                EventQueue.recordEvent("DBWifiLocations.correctPlaceId", System.nanoTime() - profileStart);
        }
    }

    // Move the scans of a room to another room
    public final void correctRoomId(long oldRoomId, long newRoomId) {
        // The same guard as correctPlaceId applies here. Rows of the room move in every place and
        // at any time.
        if ((oldRoomId != 0) && (newRoomId != 0) && (oldRoomId != newRoomId)) {
            long profileStart = 0;
            if (AppPreferences.profilePerformance)
                profileStart = System.nanoTime();
            com.yahoo.squidb.sql.Update q1 = com.yahoo.squidb.sql.Update.table(WifiLocationsRow.TABLE)
                    .set(WifiLocationsRow.ROOM_ID, newRoomId)
                    .set(WifiLocationsRow.SYNCHRONIZED, 0)
                    .set(WifiLocationsRow.SYNC_TIMESTAMP, 0)
                    .where(WifiLocationsRow.ROOM_ID.eq(oldRoomId));
            database.a(q1);
            if (AppPreferences.profilePerformance)
                EventQueue.recordEvent("DBWifiLocations.correctRoomId", System.nanoTime() - profileStart);
        }
    }

    // Delete the records marked as deleted that were never sent
    public final void cleanUnsentDeleted() {
        long profileStart = AppPreferences.profilePerformance ? System.nanoTime() : 0;

        // Marked rows whose SYNC_SENT is still 0 were never part of a batch, so they are removed
        // at once.
        Delete q1 = Delete.from(WifiLocationsRow.TABLE)
                .where(Criterion.and(
                        WifiLocationsRow.DELETED.eq(1),
                        WifiLocationsRow.SYNC_SENT.eq(0)));
        database.a(q1);

        if (AppPreferences.profilePerformance)
            EventQueue.recordEvent("DBWifiLocations.cleanUnsentDeleted", System.nanoTime() - profileStart);
    }

    // Delete the records marked as deleted that were sent with the given sync timestamp
    public final void cleanSentDeleted(long timestampBeforeThis) {
        long profileStart = AppPreferences.profilePerformance ? System.nanoTime() : 0;

        // Only marked rows sent in the batch tagged timestampBeforeThis are removed. Marked rows
        // from other batches stay.
        Delete q1 = Delete.from(WifiLocationsRow.TABLE)
                .where(Criterion.and(
                        WifiLocationsRow.DELETED.eq(1),
                        WifiLocationsRow.SYNC_SENT.eq(1),
                        WifiLocationsRow.SYNC_TIMESTAMP.eq(timestampBeforeThis)));
        database.a(q1);

        if (AppPreferences.profilePerformance)
            EventQueue.recordEvent("DBWifiLocations.cleanSentDeleted", System.nanoTime() - profileStart);
    }

    // To be used after a successful upload
    public final void confirmSynchro(long timestampBeforeThis) {
        long profileStart = AppPreferences.profilePerformance ? System.nanoTime() : 0;

        // Marks every row carrying this batch tag, including rows that were never deleted.
        com.yahoo.squidb.sql.Update q1 = Update.table(WifiLocationsRow.TABLE)
                .set(WifiLocationsRow.SYNCHRONIZED, 1)
                .where(WifiLocationsRow.SYNC_TIMESTAMP.eq(timestampBeforeThis));
        database.a(q1);

        if (AppPreferences.profilePerformance)
            EventQueue.recordEvent("DBWifiLocations.confirmSynchro", System.nanoTime() - profileStart);
    }

    // Read a batch of records to synchronise and mark them as sent with the given timestamp
    public final List<WifiLocationsRow> getSyncJson(long timestampBeforeThis, int limit) {
        long profileStart = AppPreferences.profilePerformance ? System.nanoTime() : 0;
        List<WifiLocationsRow> result = new ArrayList<>();
        database.i();
        try {
            // Reads at most limit rows in ascending ID order. The rows are those not yet
            // synchronized or tagged with this or a later timestamp, so a retry with the same tag
            // reads the earlier batch again.
            Query q1 = Query.select(new com.yahoo.squidb.sql.Field[0]).where(
                    Criterion.or(
                            WifiLocationsRow.SYNCHRONIZED.eq(0),
                            WifiLocationsRow.SYNC_TIMESTAMP.gte(timestampBeforeThis)))
                    .orderBy(Order.asc(WifiLocationsRow.ID))
                    .limit(limit);
            SquidCursor cWifi = database.a(WifiLocationsRow.class, q1);
            long prevId = 0;
            WifiLocationsRow row = new WifiLocationsRow();
            while (cWifi.moveToNext()) {
                row.a(cWifi);
                result.add(row.d());
                // prevId is taken from the last row read. With no rows it stays 0.
                prevId = row.c();
            }
            cWifi.close();
            // This uses the same criterion as the read, bounded by ID <= prevId. Because the read
            // was the first matching rows in ID order, the bound covers exactly that batch. Rows
            // beyond the limit keep their state until a later call.
            Update q3 = Update.table(WifiLocationsRow.TABLE)
                    .set(WifiLocationsRow.SYNC_SENT, 1)
                    .set(WifiLocationsRow.SYNC_TIMESTAMP, timestampBeforeThis)
                    .where(Criterion.and(
                            Criterion.or(
                                    WifiLocationsRow.SYNCHRONIZED.eq(0),
                                    WifiLocationsRow.SYNC_TIMESTAMP.gte(timestampBeforeThis)),
                            WifiLocationsRow.ID.lte(prevId)
                    ));
            database.a(q3);
            database.j();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            database.k();
        }

        if (AppPreferences.profilePerformance)
            EventQueue.recordEvent("DBWifiLocations.getSyncJson", System.nanoTime() - profileStart);
        return result;
    }

    // Insert or replace a record; the caller gives the values from _id to _sync_timestamp
    public final void insertRecordWithId(String insertSyncElem) {
        // The caller supplies nine comma-separated values, from _id to _sync_timestamp. The
        // appended ",1,1" sets _synchronized and _sync_sent to 1. A conflicting row is replaced.
        String q1 = "INSERT OR REPLACE INTO location_wifi_records (_id,_place_id,_room_id," +
                "_timestamp,_wifi_bssid_long,_intensity,_save_type,_deleted,_sync_timestamp,_synchronized,_sync_sent) VALUES (" + insertSyncElem + ",1,1)";
        database.a(q1);
    }

}
