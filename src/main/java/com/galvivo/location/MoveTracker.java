/*
 * Tracks movement from a numeric status, where 0 sets the moving flag off and any other value sets
 * it on. setStatus is the path that changes status. On the edge between 0 and non-zero it flips
 * moving, stamps moveStart or stopTime and resets place and room tracking. It may then record a
 * move event in TimeslotHistory, either right away or after a delay. The isStatus checks require
 * the moving flag as well as the status, and correctCurrentMove feeds ActivityCache weights back
 * into setStatus.
 */
package com.galvivo.location;

import android.support.design.b.a_2;

import com.galvivo.data.AppPreferences;
import com.galvivo.data.ActivityCache;
import com.galvivo.history.PlaceGuesser;
import com.galvivo.history.RoomTracker;
import com.galvivo.service2.TimeslotHistory;
import com.galvivo.logging.PairLog;
import com.galvivo.model.SleepDetector;
import com.galvivo.model.TimeSlot;
import com.galvivo.place.event.MoveStartEvent;
import com.galvivo.place.event.MoveStopEvent;
import com.galvivo.logging2.TimeFormat;

public final class MoveTracker {

    static int status;
    private static int pendingCount;
    private static boolean moving;
    public static long statusChangedAt = -1;
    public static long moveStart = -1;
    public static long stopTime = System.currentTimeMillis();

    public static boolean hasStatus(){ return status!=0; }

    public static void addPending(int count){ pendingCount += count; }

    /**
     * Counts from addPending accumulate until this returns the total and resets it to zero.
     */
    public static int takePending(){
        int counts = pendingCount;
        pendingCount = 0;
        return counts;
    }

    public static int getStatus() {
        return status;
    }

    public static void setStatus(final int status, final long time, boolean delayed, String source){
        // Repeating the current status does nothing: no log entry, no timestamp and no
        // notification refresh.
        if (MoveTracker.status == status) return;
        PairLog.addPair("STATUS", TimeSlot.moveTypeKey(status) + " "+source);
        statusChangedAt = System.currentTimeMillis();
        MoveTracker.status = status;
        // The moving edge is skipped when airplane mode is on and preference 34 is set. In that
        // case status still changes but moving does not, so isStatusOne, for example, stays false.
        if (!DeviceState.airplaneMode || !AppPreferences.getBoolean(34)){
            if (moving){
                if (status == 0){
                    moving = false;
                    stopTime = System.currentTimeMillis();
                    AppPreferences.setLong(117, stopTime);
                    PlaceTracker.resetTrackers("move stop");
                    RoomTracker.resetThreshold();
                    GeolocStatus.minAccuracy = Float.MAX_VALUE;
                    if (moveStart != 0){
                        PairLog.addPair("STATUS", "Moved for "+ TimeFormat.formatDuration(stopTime - moveStart, false));
                    }
                }
            } else {
                if (status != 0){
                    moving = true;
                    moveStart = System.currentTimeMillis();
                    PlaceTracker.resetTrackers("move start");
                    RoomTracker.resetThreshold();
                    GeolocStatus.minAccuracy = Float.MAX_VALUE;
                }
            }
        }
        if (AppPreferences.guessActivities){
            if (AppPreferences.getInt(68) >= 0) {
                // A delayed log is dropped if the status changed after it was scheduled. It waits
                // 1001 ms in trackMode 3 and 15001 ms otherwise, and it logs with the original
                // time argument.
                if (delayed) {
                    final long now = System.currentTimeMillis();
                    long delayMs = 15000l;
                    if (AppPreferences.trackMode == 3){
                        delayMs = 1000l;
                    }
                    a_2.deviceProvider.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (MoveTracker.status == status && MoveTracker.statusChangedAt <= now){
                                logMoveEvent(MoveTracker.status, time);
                            }
                        }
                    }, delayMs+1);
                } else {
                    logMoveEvent(MoveTracker.status, time);
                }
            }
        }
        a_2.activityRegistry.updateHistoryNotification(false);
    }

    public static boolean isStatusOne(){ return moving && (status == 1); }
    public static boolean isStatusFour(){ return moving && (status == 4); }
    public static boolean isStatusThree(){ return moving && (status == 3); }
    public static boolean isNotMoving(){ return !moving; }
    public static boolean isMoving(){ return moving; }

    public static void logMoveEvent(int moveType, long time){
        // Nothing is added when there is no current timeslot or when that slot already has this
        // move type.
        if (TimeslotHistory.current == null || TimeslotHistory.current.moveType == moveType) return;
        if (moveType == 0){
            new StringBuilder("moveEvent ").append(TimeSlot.moveTypeKey(moveType));
            TimeslotHistory.addEvent(new MoveStopEvent(time), true);
        } else {
            new StringBuilder("moveEvent ").append(TimeSlot.moveTypeKey(moveType));
            SleepDetector.onMoving("Move "+ TimeSlot.moveTypeKey(moveType));
            TimeslotHistory.addEvent(new MoveStartEvent(moveType, time), true);
            PlaceGuesser.clearForcedPlace();
        }
    }

    /**
     * Both checks use a 30-second threshold. Because stopTime starts at class load, isLongStop is
     * false for the first 30 seconds.
     */
    public static boolean isLongMove(){ return moving && System.currentTimeMillis() - moveStart >= 30000 && moveStart != -1; }
    public static boolean isLongStop(){ return !moving && System.currentTimeMillis() - stopTime >= 30000; }
    public static boolean isStatusTwoOrThree(){ return moving && ((status == 3) || (status == 2)); }

    /**
     * Weight 3 while stopped starts a move with status 1, and weight 4 while moving stops it.
     * Other weights, id 0 and already matching states change nothing. Both calls log without
     * delay.
     */
    public static void correctCurrentMove(long locTitleId){
        if (locTitleId == 0) return;
        int weight = ActivityCache.getWeight(locTitleId);
        if (weight == 3 && !moving){
            PairLog.addPair("CORRECT_MOVE", "Move start from "+ActivityCache.getKey(locTitleId));
            setStatus(1, System.currentTimeMillis(), false, "correctCurrentMove from "+ActivityCache.getKey(locTitleId));
        } else if (weight == 4 && moving){
            PairLog.addPair("CORRECT_MOVE", "Move stop from "+ActivityCache.getKey(locTitleId));
            setStatus(0, System.currentTimeMillis(), false, "correctCurrentMove from "+ActivityCache.getKey(locTitleId));
        }
    }

    public static boolean canStop() {
        return !moving || status == 0 || (status == 1);
    }

}
