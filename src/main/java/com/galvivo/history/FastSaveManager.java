/*
 * Decides, after wifi scans, whether to keep the current scan as a stored sample for the current
 * room or place, and runs a short "fast save" burst after the user names their location. saveInput
 * notifies the trackers, calls startFastSave and stores the input time, place and room, which
 * getRecentInputRoom and getRecentInputPlace then use to limit cleanSaveWifi to that input for a
 * few seconds. cleanSaveWifi weighs the scan against stored history and device-tier thresholds,
 * then calls recordScan with a numeric type code, recycles the weakest stored scan through
 * deleteLeastUseful, or trims surplus scans. recordScan counts down the fast-save budget, and it
 * and cleanSaveWifi end the mode once the budget is spent or 30 s have passed. All state is static
 * and shared by these calls.
 */
package com.galvivo.history;

import android.content.Context;
import android.os.Build;
import android.support.design.b.a_2;
import android.view.PointerIcon;

import com.galvivo.data.AppPreferences;
import com.galvivo.data.PlaceStore;
import com.galvivo.data.RoomCache;
import com.galvivo.data.WifiScanManager;
import com.galvivo.location.DeviceState2;
import com.galvivo.location.DeviceTier;
import com.galvivo.location.PlaceTracker;
import com.galvivo.logging.LogCategories;
import com.galvivo.logging.MessageLog;
import com.galvivo.logging.NoteLog;
import com.galvivo.logging2.EventQueue;
import com.galvivo.logging2.Tutorial;
import com.galvivo.model.Contact;
import com.galvivo.model.Place;

import java.util.Iterator;

public class FastSaveManager {
    /**
     * True from startFastSave until the scan budget or the deadline runs out; while set it relaxes
     * the saving checks in cleanSaveWifi.
     */
    public static boolean fastSaveActive;
    /**
     * Scans still to save in the current fast-save run; recordScan decrements it and the run ends
     * at zero or below.
     */
    private static int remainingScans;
    /**
     * Scans saved since the current run started, shown on the badge and in the log lines.
     */
    private static int savedScans;
    /**
     * Hard end of the run, 30 s after startFastSave.
     */
    private static long fastSaveUntil;
    /**
     * After this time, 20 s after start, recordScan hides the badge even though the run may still
     * be active.
     */
    private static long fastSaveHideUntil;
    /**
     * Start time of the latest run; checkFastSave compares it to its own argument so an older
     * polling chain stops once a newer run begins.
     */
    private static long fastSaveStartTime;
    /**
     * Time of the last saveInput, persisted together with inputPlace and inputRoom by encodeState.
     */
    private static long lastInputTime;
    private static long inputPlace;
    private static long inputRoom;
    private Object icon;

    public static void cleanSaveWifi() {
        long start = 0;
        if (AppPreferences.profilePerformance) {
            start = System.nanoTime();
        }
        long placeId;
        long roomId;
        Contact room;
        Place place;
        RoomHistory history;
        float scanHistoryRate;
        boolean inRoom;
        boolean hasRoomSaves;
        boolean countMatch;
        boolean consistent;
        int inputWeight;
        int need;
        int additionNeed;
        int max;
        long shortTime;
        long recent;
        long maxTime;
        long daysSince;
        // Works only when a scan and a current place exist; on top-tier devices it saves only
        // during fast save.
        if (DeviceState2.wifiScan != null && PlaceTracker.currentPlaceId != 0 && (!DeviceTier.isTopTier() || fastSaveActive)) {
            if (DeviceState2.wifiScan != null && PlaceTracker.currentSpotId != 0) {
                placeId = PlaceTracker.currentPlaceId;
                roomId = PlaceTracker.currentSpotId;
                Fingerprint est = RoomTracker.currentEstimate;
                // A pending location change from saveInput shortens the age windows below and is
                // passed to a_2.scansNeeded.
                boolean inputRecent = PlaceTracker.pendingChange;
                WifiScan current = DeviceState2.wifiScan;
                long recentRoom = getRecentInputRoom();
                // Within 10 s of an input, only the input room may receive scans; -1 means no
                // recent input, so any room qualifies.
                if (recentRoom == -1 || recentRoom == roomId) {
                    history = WifiScanManager.getLocationCache(placeId);
                    place = PlaceStore.getPlace(placeId);
                    room = RoomCache.getRoom(roomId);
                    if (history != null && place != null && room != null && est != null && est.proximities != null) {
                        int seen = history.recordsInRoom(roomId);
                        // The place must already hold room groups and the estimate must carry a
                        // proximity for this room.
                        hasRoomSaves = history.rooms.size() > 0 && est.proximities.containsKey(Long.valueOf(roomId));
                        scanHistoryRate = ((float) history.scanCountInRoom(roomId)) / ((float) seen);
                        // The scan must list at least half the room's scan-to-record ratio minus
                        // one networks, e.g. a ratio of 10 needs at least 4 networks.
                        countMatch = ((float) DeviceState2.wifiScan.networkCount) >= (scanHistoryRate / 2.0f) - 1.0f;
                        consistent = est.roomId == roomId;
                        if (DeviceTier.isTopTier()) {
                            // Proximity thresholds drop with device tier: 60 for top, 55 for high,
                            // 50 for the default tier, 45 for low, each with proximityLevel above
                            // 5.
                            inRoom = RoomTracker.topProximity >= 60 && RoomTracker.proximityLevel > 5;
                        } else if (DeviceTier.isHighTier()) {
                            inRoom = RoomTracker.topProximity >= 55 && RoomTracker.proximityLevel > 5;
                        } else if (DeviceTier.isLowTier()) {
                            inRoom = RoomTracker.topProximity >= 45 && RoomTracker.proximityLevel > 5;
                        } else {
                            inRoom = RoomTracker.topProximity >= 50 && RoomTracker.proximityLevel > 5;
                        }
                        if (hasRoomSaves && countMatch && consistent && (inRoom || fastSaveActive)) {
                            inputWeight = 0;
                            // Integer ratio of stored scans to records; a ratio r from 1 to 8 adds
                            // (8 - r) / 2 to both need and max, e.g. r = 2 adds 3, while r = 0 or
                            // above 8 adds nothing.
                            int scansPerRecord = history.scanCountInRoom(roomId) / history.recordsInRoom(roomId);
                            if (scansPerRecord != 0 && scansPerRecord <= 8) {
                                inputWeight = (8 - scansPerRecord) / 2;
                            }
                            need = a_2.scansNeeded(placeId, inputRecent) + inputWeight;
                            additionNeed = a_2.extraScansWanted(placeId);
                            max = additionNeed + inputWeight;
                            // With a pending change, shortTime is 6 h, else 21 h; recent is a
                            // third of that back (2 h or 7 h) and maxTime the full span back.
                            shortTime = inputRecent ? 21600000 : 75600000;
                            recent = System.currentTimeMillis() - (shortTime / 3);
                            maxTime = System.currentTimeMillis() - shortTime;
                            // Whole days since the room was last used; each day lowers the
                            // confidence needed below by one, e.g. 2 days turns a bar of 3 into 1.
                            daysSince = (System.currentTimeMillis() - room.lastUsed) / 86400000;
                            // Only the first matching case runs: below need saves as type 3; below
                            // max saves as type 4 or 9 when the room has been unused long enough;
                            // exactly at max replaces the weakest scan so the count stays at max;
                            // fast save saves as type 7 with a very low bar; above max only
                            // deletes.
                            if (seen < need && est.confidence >= 3 - daysSince && est.maxConfidence <= 100) {
                                recordScan(current, placeId, roomId, 3);
                            } else if (seen < max && room.lastUsed < recent && est.confidence >= 6 - daysSince && est.maxConfidence <= 95) {
                                recordScan(current, placeId, roomId, 4);
                            } else if (seen < max && room.lastUsed < maxTime && est.confidence >= 3 - daysSince && est.maxConfidence <= 95) {
                                recordScan(current, placeId, roomId, 9);
                            } else if (seen == max && room.lastUsed < maxTime && est.confidence >= 6 - daysSince && est.maxConfidence <= 95) {
                                deleteLeastUseful(placeId, roomId, "room AUTO_RECYCLE " + seen, false);
                                recordScan(current, placeId, roomId, 5);
                            } else if (fastSaveActive && (consistent || seen <= 4) && est.confidence >= -20 - daysSince) {
                                recordScan(current, placeId, roomId, 7);
                            } else if (seen > max) {
                                deleteLeastUseful(placeId, roomId, "room MAX " + seen + " > " + max, true);
                            }
                        } else if (fastSaveActive && seen == 0) {
                            recordScan(current, placeId, roomId, 8);
                        }
                    }
                }
            } else if (DeviceState2.wifiScan != null && PlaceTracker.isKnownPlace) {
                placeId = PlaceTracker.currentPlaceId;
                // Required run of repeated place readings, by tier: 5 for top, 4 for high, 3 for
                // the default tier, 2 for low.
                int visitRecent = PlaceTracker.sameCount;
                boolean inputRecent2 = PlaceTracker.pendingChange;
                WifiScan current2 = DeviceState2.wifiScan;
                long recentPlace = getRecentInputPlace();
                if (recentPlace == -1 || recentPlace == placeId) {
                    history = WifiScanManager.getLocationCache(placeId);
                    place = PlaceStore.getPlace(placeId);
                    if (place != null && history != null) {
                        int historyCount = history.totalRecords();
                        scanHistoryRate = ((float) history.totalScans()) / ((float) historyCount);
                        boolean scanMatch = ((float) current2.networkCount) >= (scanHistoryRate / 2.0f) - 1.0f;
                        boolean goodVisits;
                        if (DeviceTier.isTopTier()) {
                            goodVisits = visitRecent >= 5;
                        } else if (DeviceTier.isHighTier()) {
                            goodVisits = visitRecent >= 4;
                        } else if (!DeviceTier.isLowTier()) {
                            goodVisits = visitRecent >= 3;
                        } else {
                            goodVisits = visitRecent >= 2;
                        }
                        if (scanMatch && (goodVisits || fastSaveActive)) {
                            need = a_2.scansNeeded(placeId, inputRecent2);
                            additionNeed = a_2.extraScansWanted(placeId);
                            // Here shortTime holds the now minus base / 3 cutoff and recent the
                            // now minus base cutoff, the opposite roles to the room path.
                            long baseTime = inputRecent2 ? 21600000 : 75600000;
                            shortTime = System.currentTimeMillis() - (baseTime / 3);
                            recent = System.currentTimeMillis() - baseTime;
                            if (historyCount < need) {
                                recordScan(current2, placeId, 0, 3);
                            } else if (historyCount < additionNeed && place.timestampLastSeen < shortTime) {
                                recordScan(current2, placeId, 0, 4);
                            } else if (historyCount == additionNeed && place.timestampLastSeen < recent) {
                                deleteLeastUseful(placeId, 0, "place AUTO_RECYCLE " + historyCount, false);
                                recordScan(current2, placeId, 0, 5);
                            } else if (fastSaveActive) {
                                recordScan(current2, placeId, 0, 7);
                            } else if (historyCount > additionNeed) {
                                deleteLeastUseful(placeId, 0, "place MAX " + historyCount + " > " + additionNeed, true);
                            }
                        } else if (fastSaveActive && historyCount == 0) {
                            recordScan(current2, placeId, 0, 8);
                        }
                    }
                }
            }
        }
        // Ending the run here as well means a timeout takes effect even when no scan is recorded;
        // the log goes to NoteLog when a spot is current, else to MessageLog.
        if (fastSaveActive && (remainingScans <= 0 || System.currentTimeMillis() >= fastSaveUntil)) {
            fastSaveActive = false;
            if (remainingScans <= 0) {
                if (PlaceTracker.currentSpotId != 0) {
                    NoteLog.add("Stopping fast save mode, done saved " + savedScans + " scans");
                } else {
                    MessageLog.add("Stopping fast save mode, done saved " + savedScans + " scans");
                }
            } else if (PlaceTracker.currentSpotId != 0) {
                NoteLog.add("Stopping fast save mode, timeout saved " + savedScans + " scans");
            } else {
                MessageLog.add("Stopping fast save mode, timeout saved " + savedScans + " scans");
            }
            a_2.saveDialogController.hideBadge(savedScans);
        }
        if (AppPreferences.profilePerformance) {
            EventQueue.recordTimedEvent("cleanSaveWifi", System.nanoTime() - start);
        }
    }

    /**
     * Scores every scan stored for roomId and removes the one with the lowest usefulness; roomId 0
     * selects the group whose end is 0, used for place-level scans. If no scan is found, weakTime
     * stays -1 and is still passed to removeScanFromLocation.
     */
    private static void deleteLeastUseful(long placeId, long roomId, String reason, boolean force) {
        RoomHistory history = WifiScanManager.getLocationCache(placeId);
        if (history != null && placeId != 0) {
            double usefulness;
            long weakTime = -1;
            double weakScore = -1.0d;
            for (TrackGroup g : history.rooms) {
                if (g.end == roomId) {
                    Iterator it = g.items.iterator();
                    while (it.hasNext()) {
                        WifiScan scan = (WifiScan) it.next();
                        // Best proximity between this scan and any other stored scan, told apart
                        // by scanTime and restricted to the current spot's group when a spot is
                        // set.
                        long max = 0;
                        long currentRoomId = PlaceTracker.currentSpotId;
                        for (TrackGroup g2 : history.rooms) {
                            Iterator it3 = g2.items.iterator();
                            while (it3.hasNext()) {
                                WifiScan s2 = (WifiScan) it3.next();
                                if (s2.scanTime != scan.scanTime) {
                                    if (currentRoomId == 0 || s2.groupId == currentRoomId) {
                                        int score = s2.proximityTo(scan);
                                        if (((long) score) > max) {
                                            max = (long) score;
                                        }
                                    }
                                }
                            }
                        }
                        // Usefulness peaks at a best proximity of 80: below it, 0.5 + 0.5 * max /
                        // 80, so 40 gives 0.75; from 80 up, 0.75 + 0.25 * (100 - max) / 20, so 90
                        // gives 0.875 and 100 gives 0.75.
                        if (max < 80) {
                            usefulness = ((((double) max) / 80.0d) * 0.5d) + 0.5d;
                        } else {
                            usefulness = ((100 - max) * 0.25d) / 20.0d;
                            usefulness += 0.75d;
                        }
                        usefulness *= scan.timeDecay();
                        // Scans with fewer than 12 networks are scaled by 0.7 + n / 40, e.g. 4
                        // networks gives 0.8; at 12 both forms give 1.0.
                        usefulness *= ((double) scan.networkCount) >= 12.0d ? 1.0d : (((double) scan.networkCount) / 40.0d) + 0.7d;
                        if (usefulness < weakScore || weakScore == -1.0d) {
                            weakScore = usefulness;
                            weakTime = scan.scanTime;
                        }
                    }
                }
            }
            WifiScanManager.removeScanFromLocation(placeId, roomId, weakTime, force, "least useful " + reason);
        }
    }

    /**
     * Stores the scan through WifiScanManager.saveScan, mapping type 0 to 1, then updates the
     * fast-save counters and badge.
     */
    public static void recordScan(WifiScan scan, long placeId, long roomId, int inputType) {
        if (inputType == 0) {
            WifiScanManager.saveScan(scan, 1, placeId, roomId);
        } else {
            WifiScanManager.saveScan(scan, inputType, placeId, roomId);
        }
        if (fastSaveActive) {
            remainingScans--;
            savedScans++;
            if (Tutorial.isStatusOver()) {
                // The badge shows only once Tutorial.isStatusOver is true; the counters still
                // change before that.
                a_2.saveDialogController.showBadge(savedScans);
            }
            if (remainingScans <= 0 || System.currentTimeMillis() >= fastSaveUntil) {
                fastSaveActive = false;
                if (remainingScans <= 0) {
                    if (roomId != 0) {
                        NoteLog.add("Stopping fast save mode, done saved " + savedScans + " scans");
                    } else {
                        MessageLog.add("Stopping fast save mode, done saved " + savedScans + " scans");
                    }
                } else if (roomId != 0) {
                    NoteLog.add("Stopping fast save mode, timeout saved " + savedScans + " scans");
                } else {
                    MessageLog.add("Stopping fast save mode, timeout saved " + savedScans + " scans");
                }
                a_2.saveDialogController.hideBadge(savedScans);
            } else if (System.currentTimeMillis() >= fastSaveHideUntil) {
                if (roomId != 0) {
                    NoteLog.add("Hiding fast save mode, saved " + savedScans + " scans");
                } else {
                    MessageLog.add("Hiding fast save mode, saved " + savedScans + " scans");
                }
                a_2.saveDialogController.hideBadge(savedScans);
            }
        }
        // Only a save tied to a room triggers the category update and the removal of the place's
        // scans that have no room.
        if (placeId != 0 && roomId != 0) {
            PlaceStore.updateCategory(placeId);
            WifiScanManager.deleteScansWithoutRoom(placeId);
        }
    }

    /**
     * Starts fast save for an input; a room input spends one from the room's count, and a
     * place-only input spends one of the place's recentCorrections, to earn 4 bonus scans. A room
     * input also spends one of the place's recentCorrections, without any bonus.
     */
    static void startFastSave(long placeId, long roomId) {
        fastSaveActive = true;
        fastSaveUntil = System.currentTimeMillis() + 30000;
        fastSaveHideUntil = System.currentTimeMillis() + 20000;
        int count = WifiScanManager.countScansForActivity(placeId, roomId);
        long lastUsed = WifiScanManager.getLatestScanTime(placeId, roomId);
        int inputCount = 4;
        Place p;
        if (roomId != 0) {
            Contact room = RoomCache.getRoom(roomId);
            if (room == null || room.count <= 0) {
                inputCount = 0;
            } else {
                room.count--;
                RoomCache.saveRoom(room);
            }
            p = PlaceStore.getPlace(placeId);
            if (p != null && p.recentCorrections > 0) {
                p.recentCorrections--;
                PlaceStore.updatePlace(p);
            }
        } else if (placeId != 0) {
            p = PlaceStore.getPlace(placeId);
            if (p == null || p.recentCorrections <= 0) {
                inputCount = 0;
            } else {
                p.recentCorrections--;
                PlaceStore.updatePlace(p);
            }
        } else {
            inputCount = 0;
        }
        // enough recent scans (latest younger than two weeks): a single extra scan is enough
        if (inputCount != 0 || count < a_2.scansNeeded(placeId, true) - 1 || System.currentTimeMillis() - lastUsed >= 1209600000) {
            int scanLimit = 8;
            if (inputCount <= 0) {
                scanLimit = 6;
            }
            // The budget is the scans still missing plus the bonus, capped at 8 with a bonus or 6
            // without, e.g. needed 5, stored 2 and bonus 4 gives min(8, 7) = 7; it is fixed at 3
            // until Tutorial.isStatusOver returns true.
            remainingScans = Math.min(scanLimit, (a_2.scansNeeded(placeId, true) - count) + inputCount);
            if (!Tutorial.isStatusOver()) {
                remainingScans = 3;
            }
            DeviceState2.refreshIfNotWifi("fast save " + remainingScans);
            if (roomId != 0) {
                NoteLog.add("Entering fast save mode for " + remainingScans + " scans");
            } else {
                MessageLog.add("Entering fast save mode for " + remainingScans + " scans");
            }
            savedScans = 0;
            // The current scan is saved at once when it is at most 10 s old; at 10 to 60 s old it
            // is saved only while Tutorial.isCurrentNotEnded holds.
            if (DeviceState2.wifiScan == null || DeviceState2.wifiScan.scanTime < System.currentTimeMillis() - 10000) {
                if (!(DeviceState2.wifiScan == null || !Tutorial.isCurrentNotEnded() || DeviceState2.wifiScan.scanTime < System.currentTimeMillis() - 60000)) {
                    recordScan(DeviceState2.wifiScan, placeId, roomId, 8);
                }
            } else {
                recordScan(DeviceState2.wifiScan, placeId, roomId, 8);
            }
            // The start time must be set before checkFastSave, whose repeat depends on it
            // matching.
            fastSaveStartTime = System.currentTimeMillis();
            checkFastSave(fastSaveStartTime);
            if (Tutorial.isStatusOver() && roomId != 0 && remainingScans > 1) {
                a_2.saveDialogController.showRange(placeId, roomId, savedScans, remainingScans);
            }
            return;
        }
        // A single more scan is requested; fastSaveActive and the deadlines stay as set above.
        DeviceState2.refreshIfNotWifi("fast save 1");
        remainingScans = 1;
    }

    /**
     * Keeps asking for fresh scans during fast save while preference 27 is on; the Runnable
     * re-enters with the same startTime, so the chain ends when the mode ends or a newer run
     * changes fastSaveStartTime.
     */
    public static void checkFastSave(final long startTime) {
        if (fastSaveActive && AppPreferences.getBoolean(27)) {
            DeviceState2.refreshIfNotWifi("fast save " + (remainingScans - savedScans));
            if (fastSaveStartTime == startTime) {
                a_2.deviceProvider.a(new Runnable() {
                    @Override
                    public final void run() {
                        FastSaveManager.checkFastSave(startTime);
                    }
                }, 200L);
            }
        }
    }

    private FastSaveManager(Object icon) {
        this.icon = icon;
    }

    public Object getIcon() {
        return this.icon;
    }

    /**
     * On API 24 and later wraps the system pointer icon for type 1002; earlier versions get a null
     * icon.
     */
    public static FastSaveManager createForContext(Context context, int inputType) {
        if (Build.VERSION.SDK_INT >= 24) {
            return new FastSaveManager(PointerIcon.getSystemIcon(context, 1002));
        }
        return new FastSaveManager(null);
    }

    /**
     * Format is "time;place;room", the format restoreState reads back.
     */
    public static String encodeState() {
        return lastInputTime + ";" + inputPlace + ";" + inputRoom;
    }

    /**
     * Expects three numeric parts separated by semicolons; fewer parts or a non-number throws.
     */
    public static void restoreState(String state) {
        String[] parts = state.split(";");
        lastInputTime = Long.valueOf(parts[0]);
        inputPlace = Long.valueOf(parts[1]);
        inputRoom = Long.valueOf(parts[2]);
    }

    public static void loadState() {
        // With no stored state, only lastInputTime is reset, and a time of 0 makes both
        // getRecentInput methods return -1.
        if (AppPreferences.getString(75).isEmpty()) {
            lastInputTime = 0;
        } else {
            restoreState(AppPreferences.getString(75));
        }
    }

    /**
     * Applies a user input: resets trackers, reports the place with confidence 1.0, starts fast
     * save for a nonzero place, and then reports the room. It also persists the input to
     * preference 75 and sets pendingChange, which cleanSaveWifi reads.
     */
    public static void saveInput(final long placeId, final long roomId, final long time) {
        LogCategories.locationInputLog.add("saveInput : " + placeId + ", " + roomId + ", " + time);
        MessageLog.add("Save input : place " + PlaceStore.getPlaceName(placeId));
        if (roomId != 0) {
            NoteLog.add("Save input : room " + RoomCache.getRoomName(roomId));
        }
        PlaceTracker.resetTrackers("save input");
        PlaceTracker.onPlaceEvent(placeId, time, 1.0f, 0, "Input place : " + PlaceStore.getPlaceName(placeId));
        PlaceGuesser.boostPlace(placeId);
        if (placeId != 0) {
            startFastSave(placeId, roomId);
        }
        if (roomId != 0) {
            PlaceTracker.onSpotEvent(roomId, time, 0, "Input Room : " + RoomCache.getRoomName(roomId));
            RoomTracker.addManualRoom(roomId);
            PlaceStore.updateCategory(placeId);
        }
        lastInputTime = System.currentTimeMillis();
        inputPlace = placeId;
        inputRoom = roomId;
        AppPreferences.setString(75, FastSaveManager.encodeState());
        PlaceTracker.pendingChange = true;
    }

    public static long getRecentInputPlace() {
        // The input place holds for 30 s after an input; -1 means no restriction, and it is always
        // -1 in track mode 3.
        return (System.currentTimeMillis() - lastInputTime > 30000 || AppPreferences.trackMode == 3) ? -1 : inputPlace;
    }

    public static long getRecentInputRoom() {
        // Same as getRecentInputPlace but with a 10 s window for the room.
        return (System.currentTimeMillis() - lastInputTime > 10000 || AppPreferences.trackMode == 3) ? -1 : inputRoom;
    }
}
