/*
 * Chooses which room groups of the nearby places are scored against the current scan. When there
 * are more rooms than the limit in preference 72, each room is scored against the scan and those
 * at or above the cutoff in preference 71 are kept. If too few are kept, the rooms with the
 * highest summary proximity fill the list up to the limit.
 */
package com.galvivo.history;

import com.galvivo.data.AppPreferences;
import com.galvivo.data.WifiScanManager;
import com.galvivo.logging2.EventQueue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public final class LocalRoomFinder {
    /**
     * Sorts in descending order of summary proximity, so the most active rooms come first.
     */
    private static Comparator<TrackGroup> scoreComparator = new Comparator<TrackGroup>() {
        @Override
        public final int compare(TrackGroup lhs, TrackGroup rhs) {
            return Integer.valueOf(rhs.summary.proximity).compareTo(lhs.summary.proximity);
        }
    };

    /**
     * Expects a location cache for every id given; rooms are gathered in place order before any
     * filtering.
     */
    public static ArrayList<TrackGroup> getLocalRooms(WifiScan currentScan, ArrayList<Long> localPlaceIds) {
        long t = 0;
        if (AppPreferences.profilePerformance) {
            t = System.nanoTime();
        }
        ArrayList<TrackGroup> localRooms = new ArrayList<>();
        Iterator it = localPlaceIds.iterator();
        while (it.hasNext()) {
            for (TrackGroup room : WifiScanManager.getLocationCache(((Long) it.next()).longValue()).rooms) {
                localRooms.add(room);
            }
        }
        ArrayList<TrackGroup> activeRooms;
        // At or under the limit, rooms are returned without setting the current scan or refreshing
        // summaries.
        if (localRooms.size() <= AppPreferences.getInt(72)) {
            return localRooms;
        }
        int cutoff = AppPreferences.getInt(71);
        activeRooms = new ArrayList();
        Iterator localRoom$iterator = localRooms.iterator();
        while (localRoom$iterator.hasNext()) {
            TrackGroup lr = (TrackGroup) localRoom$iterator.next();
            // The current scan must be set before refreshSummary, so that the summary proximity reflects
            // this scan.
            lr.setCurrent(currentScan);
            lr.refreshSummary();
            if (lr.summary.proximity >= cutoff) {
                activeRooms.add(lr);
            }
        }
        // maxRooms equals the active count when that reaches the limit, so those active rooms are
        // returned; otherwise it equals the limit and the list is filled by score.
        int maxRooms = Math.max(activeRooms.size(), AppPreferences.getInt(72));
        if (localRooms.size() <= maxRooms) {
            return localRooms;
        }
        if (activeRooms.size() >= maxRooms) {
            return activeRooms;
        }
        ArrayList<TrackGroup> finalRooms = new ArrayList();
        int n = 0;
        // The active rooms are exactly those at or above the cutoff, so after sorting they lead
        // the list. E.g. limit 5, 12 rooms, 3 active gives the 3 active plus the next 2 best.
        Collections.sort(localRooms, scoreComparator);
        Iterator room$iterator = localRooms.iterator();
        while (room$iterator.hasNext()) {
            TrackGroup lr = (TrackGroup) room$iterator.next();
            if (n < maxRooms) {
                finalRooms.add(lr);
                n++;
            }
        }
        if (AppPreferences.profilePerformance) {
            EventQueue.recordTimedEvent("getLocalRooms", System.nanoTime() - t);
        }
        return finalRooms;
    }
}
