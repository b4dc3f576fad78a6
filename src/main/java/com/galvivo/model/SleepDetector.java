/*
 * Decides whether the user is asleep and keeps the stored asleep flag (preference 363) and the
 * slot history in step with that decision. calibrate learns usual bedtimes, wake times, sleep
 * length and sleep places from the last 30 days of time slots and keeps them in static fields.
 * checkSleep recalibrates once those are 10 hours old, then either tests whether an ongoing sleep
 * should end or asks timeToStartSleep whether one should begin. Each change of the flag goes
 * through startSleep or stopSleep, which then call sendSleepEvent to post an event when the
 * current slot's label disagrees. forceSleep, onUserPresent and onMoving let callers push the
 * state directly.
 */
package com.galvivo.model;

import android.support.design.b.a_2;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.DataCache;
import com.galvivo.data.PlaceStore;
import com.galvivo.data.RoomCache;
import com.galvivo.data.VenueCategories;
import com.galvivo.location.DeviceState;
import com.galvivo.location.GeolocSettings;
import com.galvivo.location.MoveTracker;
import com.galvivo.logging.LogCategories;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.place.event.CorrectingSleepEvent;
import com.galvivo.place.event.StopSleepEvent;
import com.galvivo.model.util.AssistantListAdapter;
import com.galvivo.model.util.DayPeriodWeights;
import com.galvivo.model.util.Selector;
import com.galvivo.service2.TimeslotHistory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static state and methods; the private constructor prevents instances.
 */
public class SleepDetector {

    private static String TAG = SleepDetector.class.getSimpleName();

    /**
     * Minute-of-day bounds (0–1439) of observed sleep starts; these defaults apply until calibrate
     * replaces them with the earliest and latest normalized start, wrapped back to positive.
     */
    public static int earliestSleepMinute = 20 * 60;
    public static int latestSleepMinute = 9 * 60;

    /**
     * Default mean bedtime and wake-time bounds, read by timeToStartSleep's likelihood bands and
     * overwritten by calibrate.
     */
    private static int averageSleepMinute = 23 * 60;
    private static int earliestWakeMinute = 5 * 60;
    private static int averageWakeMinute = 8 * 60;
    private static int latestWakeMinute = 12 * 60;
    /**
     * Typical sleep length in ms, clamped by calibrate to 5–9 hours; it caps the wait in
     * timeToStartSleep and is the threshold for ending sleep away from a sleep location.
     */
    private static long averageSleepDuration = 7 * 60 * 60 * 1000;

    /**
     * Place ids (slot appId) and room ids (slot titleId) that held at least a quarter of recent
     * sleep slots; rebuilt on each calibrate and read by inSleepLocation.
     */
    private static ArrayList<Long> usualSleepPlaces = new ArrayList<>();
    private static ArrayList<Long> usualSleepRooms = new ArrayList<>();

    /**
     * Wall-clock ms of the last verbose check log and of the last calibration; starting at zero
     * makes the first checkSleep both calibrate and log.
     */
    private static long lastCheckTime = 0;
    private static long lastCalibrateTime = 0;

    private SleepDetector() { }

    public static void calibrate() {
        LogCategories.sleepLog.markChanged(true);
        LogCategories.sleepLog.add("Calibrate");

        CalendarDate endDate = new CalendarDate();
        CalendarDate startDate = endDate.minusDays(30);

        HashMap<Integer, Integer> startMap = new HashMap<>();
        HashMap<Integer, Integer> endMap = new HashMap<>();
        // Seed one 23:00 start (normalized to -60) and one 08:00 wake (480) so startNum and endNum
        // are never zero and sparse history is pulled toward these times.
        startMap.put(normalizeStartMinute(23 * 60), 1);
        endMap.put(normalizeWakeMinute(8 * 60), 1);
        HashMap<Long, Integer> placeMap = new HashMap<>();
        HashMap<Long, Integer> roomMap = new HashMap<>();

        long sleepId = ActivityCache.getIdByCode(80);
        // One day holding seven hours of sleep is added as a prior; with no records the ratio
        // below would still give 7 hours per day.
        long totalDuration = 24 * 60 * 60 * 1000;
        long totalSleepDuration = 7 * 60 * 60 * 1000;
        int sleepCount = 0;

        if(TimeslotHistory.current != null)
            TimeslotHistory.current.computeDuration(a_2.todayKey);
        List<TimeSlot> timeSlots = DataCache.getWifiRecords(startDate.toInt(),
                endDate.toInt(), false, false);

        for(TimeSlot slot : timeSlots) {
            // Merged slots are skipped so their time is not counted.
            if(slot.isMerged)
                continue;
            totalDuration += slot.duration;
            if(slot.labelId == sleepId) {
                sleepCount++;
                totalSleepDuration += slot.duration;
                // A sleep run begins where the previous slot is missing or not sleep; only that
                // first slot adds a bedtime, so a night split into several sleep slots counts
                // once.
                if(slot.previous == null || slot.previous.labelId != sleepId) {
                    int startMinute = normalizeStartMinute(slot.secondsOfDay);
                    if(startMap.containsKey(startMinute))
                        startMap.put(startMinute, startMap.get(startMinute)+1);
                    else
                        startMap.put(startMinute, 1);
                }
                // The wake time is the start of the first non-sleep slot after a sleep slot; a
                // sleep slot with no next slot adds no wake time.
                if(slot.next != null && slot.next.labelId != sleepId) {
                    int endMinute = normalizeWakeMinute(slot.next.secondsOfDay);
                    if(endMap.containsKey(endMinute))
                        endMap.put(endMinute, endMap.get(endMinute)+1);
                    else
                        endMap.put(endMinute, 1);
                }
                // Each sleep slot votes for its room when it has one, otherwise for its place, so
                // sleepCount counts slots rather than nights.
                if(slot.titleId > 0) {
                    if(roomMap.containsKey(slot.titleId))
                        roomMap.put(slot.titleId, roomMap.get(slot.titleId)+1);
                    else
                        roomMap.put(slot.titleId, 1);
                } else {
                    if(placeMap.containsKey(slot.appId))
                        placeMap.put(slot.appId, placeMap.get(slot.appId)+1);
                    else
                        placeMap.put(slot.appId, 1);
                }
            }
        }

        // Below three days of total time or 21 hours of total sleep (both including the prior) the
        // 7-hour default is kept.
        if(totalDuration < 3*24*60*60*1000 || totalSleepDuration < 21*60*60*1000)
            averageSleepDuration = 7 * 60 * 60 * 1000;
        else {
            // Scale the sleep share to one day: e.g. 744 h total with 217 h asleep gives 217 × 24
            // / 744 = 7 h; multiplying before dividing keeps precision in long arithmetic.
            averageSleepDuration = totalSleepDuration * 24 * 60 * 60 * 1000 / totalDuration;
            if(averageSleepDuration < 5 * 60 * 60 * 1000) {
                LogCategories.sleepLog.add("averageSleepDuration too low = " +
                        TimeFormat.formatDuration(averageSleepDuration, false));
                averageSleepDuration = 5 * 60 * 60 * 1000;
            } else if(averageSleepDuration > 9 * 60 * 60 * 1000) {
                LogCategories.sleepLog.add("averageSleepDuration too high = " +
                        TimeFormat.formatDuration(averageSleepDuration, false));
                averageSleepDuration = 9 * 60 * 60 * 1000;
            } else
                LogCategories.sleepLog.add("averageSleepDuration = " +
                        TimeFormat.formatDuration(averageSleepDuration, false));
        }

        int startEst = 0;
        int startNum = 0;
        int startMin = Integer.MAX_VALUE;
        int startMax = Integer.MIN_VALUE;
        // Weighted mean of the normalized start minutes, with the smallest and largest key as the
        // observed range.
        for(Map.Entry<Integer, Integer> info : startMap.entrySet()) {
            int startMinute = info.getKey();
            int count = info.getValue();
            startEst += startMinute * count;
            startNum += count;
            if(startMinute < startMin)
                startMin = startMinute;
            if(startMinute > startMax)
                startMax = startMinute;
        }
        earliestSleepMinute = startMin;
        averageSleepMinute = startEst / startNum;
        latestSleepMinute = startMax;

        // Evening values are negative after normalizing; adding 1440 returns them to minute of
        // day, e.g. two starts at 23:00 (-60) and 00:30 (30) average to -15, stored as 1425
        // (23:45).
        if(earliestSleepMinute < 0)
            earliestSleepMinute += 1440;
        if(averageSleepMinute < 0)
            averageSleepMinute += 1440;
        if(latestSleepMinute < 0)
            latestSleepMinute += 1440;

        LogCategories.sleepLog.add("Calibrate start " + startNum + " : " +
                TimeFormat.formatMinutes(earliestSleepMinute) + " - " + TimeFormat.formatMinutes(averageSleepMinute) +
                " - " + TimeFormat.formatMinutes(latestSleepMinute));

        int endEst = 0;
        int endNum = 0;
        int endMin = Integer.MAX_VALUE;
        int endMax = Integer.MIN_VALUE;
        for(Map.Entry<Integer, Integer> info : endMap.entrySet()) {
            int endMinute = info.getKey();
            int count = info.getValue();
            endEst += endMinute * count;
            endNum += count;
            if(endMinute < endMin)
                endMin = endMinute;
            if(endMinute > endMax)
                endMax = endMinute;
        }
        earliestWakeMinute = endMin;
        if(endNum != 0)
            averageWakeMinute = endEst / endNum;
        latestWakeMinute = endMax;

        // Wake minutes after 16:00 were shifted negative by normalizeWakeMinute and are wrapped
        // back the same way.
        if(earliestWakeMinute < 0)
            earliestWakeMinute += 1440;
        if(averageWakeMinute < 0)
            averageWakeMinute += 1440;
        if(latestWakeMinute < 0)
            latestWakeMinute += 1440;

        LogCategories.sleepLog.add("Calibrate end " + endNum + " : " +
                TimeFormat.formatMinutes(earliestWakeMinute) + " - " + TimeFormat.formatMinutes(averageWakeMinute) +
                " - " + TimeFormat.formatMinutes(latestWakeMinute));

        // Both lists are cleared and refilled, so a place that falls below the threshold stops
        // counting as a sleep location.
        usualSleepPlaces.clear();
        usualSleepRooms.clear();
        for(Map.Entry<Long, Integer> info : placeMap.entrySet()) {
            long placeId = info.getKey();
            int count = info.getValue();
            // The threshold is a quarter of sleep slots with integer division; with fewer than
            // four sleep slots it is zero and every place seen during sleep qualifies.
            if(count >= sleepCount / 4) {
                LogCategories.sleepLog.add("Calibrate usualSleepPlaces " +
                        PlaceStore.getPlaceName(placeId) + " " + count + " / " + sleepCount);
                usualSleepPlaces.add(placeId);
            }
        }
        for(Map.Entry<Long, Integer> info : roomMap.entrySet()) {
            long roomId = info.getKey();
            int count = info.getValue();
            if(count >= sleepCount / 4) {
                LogCategories.sleepLog.add("Calibrate usualSleepRooms " +
                        RoomCache.getRoomName(roomId) + " " + count + " / " + sleepCount);
                usualSleepRooms.add(roomId);
            }
        }

        // Starts the 10-hour window checkSleep waits before recalibrating.
        lastCalibrateTime = System.currentTimeMillis();
    }

    /**
     * Periodic entry point: with the flag set it decides whether to keep or end sleep, otherwise
     * whether to start it, and in every case it re-sends the matching slot event.
     */
    public static void checkSleep() {
        if(System.currentTimeMillis() - lastCalibrateTime >= 10 * 60 * 60 * 1000)
            calibrate();
        // Verbose log lines are limited to once per 10 minutes, while STOP and START decisions are
        // logged regardless.
        boolean shouldLog = (System.currentTimeMillis() - lastCheckTime >= 10 * 60 * 1000);
        if(shouldLog)
            lastCheckTime = System.currentTimeMillis();
        // 363: asleep flag
        if(AppPreferences.getBoolean(363)) {
            if (shouldLog)
                LogCategories.sleepLog.add("Check, asleep");

            boolean updating = DeviceState.profilingEnabled;
            // stop starts true, so each branch below that does not clear it ends sleep; with no
            // current slot sleep is kept, and keeping re-sends the start event dated with
            // preference 122.
            boolean stop = true;
            // 364: forced sleep start time, 365: forced sleep stop time
            if (System.currentTimeMillis() - AppPreferences.getLong(364) <= 4 * 60 * 60 * 1000) {
                if (shouldLog)
                    LogCategories.sleepLog.add("After force start at " + TimeFormat.dateFormat.format(
                            AppPreferences.getLong(364)));
                // A forced start in the last 4 hours keeps sleep whatever the activity signals
                // say.
                stop = false;
            } else if (System.currentTimeMillis() - AppPreferences.getLong(365) <= 4 * 60 * 60 * 1000) {
                // A forced stop in the last 4 hours leaves stop true; this line logs on every
                // check, not only when shouldLog.
                LogCategories.sleepLog.add("After force stop at " + TimeFormat.dateFormat.format(
                        AppPreferences.getLong(365)));
            } else if (MoveTracker.isMoving()
                    || DeviceState.isTracking()
                    || (!GeolocSettings.enabled && updating)) {
                // Movement, device tracking, or geoloc disabled while profiling is enabled each
                // end sleep; these checks only log which signal fired.
                if (MoveTracker.isMoving())
                    LogCategories.sleepLog.add("shouldStopSleep Moving since " + TimeFormat.dateFormat.format(MoveTracker.moveStart));
                if (DeviceState.isTracking())
                    LogCategories.sleepLog.add("shouldStopSleep User present since " + TimeFormat.dateFormat.format(DeviceState.lastTrackTime));
                if (!GeolocSettings.enabled)
                    LogCategories.sleepLog.add("shouldStopSleep Light on since " + TimeFormat.dateFormat.format(GeolocSettings.lastUpdate));
            } else if (TimeslotHistory.current != null) {
                // Latest user action from preferences 119, 211 and 117, plus 118 only while
                // profiling is enabled; the logs label them PHONE_APP, USER_PRESENT, MOVE_STOP and
                // LIGHT_OFF.
                List<Long> lastActions = new ArrayList<>(4);
                lastActions.add(AppPreferences.getLong(119));
                if (updating)
                    lastActions.add(AppPreferences.getLong(118));
                lastActions.add(AppPreferences.getLong(211));
                lastActions.add(AppPreferences.getLong(117));
                long lastAction = Collections.max(lastActions);
                // Any such action within the last 30 minutes ends sleep.
                boolean recentAction = (System.currentTimeMillis() - lastAction <= 30 * 60 * 1000);
                if (recentAction || shouldLog) {
                    if (lastAction == AppPreferences.getLong(119))
                        LogCategories.sleepLog.add("shouldStopSleep lastAction PHONE_APP " + TimeFormat.dateFormat.format(lastAction));
                    else if (lastAction == AppPreferences.getLong(118))
                        LogCategories.sleepLog.add("shouldStopSleep lastAction LIGHT_OFF " + TimeFormat.dateFormat.format(lastAction));
                    else if (lastAction == AppPreferences.getLong(211))
                        LogCategories.sleepLog.add("shouldStopSleep lastAction USER_PRESENT " + TimeFormat.dateFormat.format(lastAction));
                    else if (lastAction == AppPreferences.getLong(117))
                        LogCategories.sleepLog.add("shouldStopSleep lastAction MOVE_STOP " + TimeFormat.dateFormat.format(lastAction));
                    if (recentAction)
                        LogCategories.sleepLog.add("shouldStopSleep > STOP recent action");
                }
                if (!recentAction) {
                    long sleepId = ActivityCache.getIdByCode(80);
                    long sleepDuration = 0;
                    TimeSlot timeSlot = TimeslotHistory.current;
                    // Walks back from the current slot summing sleep-slot durations; the walk
                    // stops after the first slot ending more than 12 hours ago, which is still
                    // counted if it is sleep.
                    while (timeSlot != null) {
                        if (timeSlot.labelId == sleepId)
                            sleepDuration += timeSlot.computeDuration(a_2.todayKey);
                        if (timeSlot.getEndTime(a_2.todayKey) < System.currentTimeMillis() - 12 * 60 * 60 * 1000)
                            break;
                        timeSlot = timeSlot.previous;
                    }
                    // Sleep totalling 12 hours or more inside that window ends sleep.
                    boolean longSleep = (sleepDuration >= 12 * 60 * 60 * 1000);
                    if (longSleep || shouldLog) {
                        LogCategories.sleepLog.add("shouldStopSleep Current sleep duration " + TimeFormat.formatDuration(sleepDuration, false));
                        if (longSleep)
                            LogCategories.sleepLog.add("shouldStopSleep > STOP long sleep");
                    }
                    if (!longSleep) {
                        boolean insLoc = inSleepLocation(TimeslotHistory.current);
                        // Sleep also ends once it exceeds the average length while the current
                        // slot has a place (appId nonzero) that is not a sleep location; at a
                        // sleep location or with no place it continues.
                        boolean averageSleep = (TimeslotHistory.current.appId != 0 && !insLoc &&
                                sleepDuration > averageSleepDuration);
                        if (averageSleep || shouldLog) {
                            LogCategories.sleepLog.add("shouldStopSleep inSleepLocation " + insLoc);
                            if (averageSleep)
                                LogCategories.sleepLog.add("shouldStopSleep > STOP average sleep not location");
                        }
                        if (!averageSleep) {
                            LogCategories.sleepLog.add("shouldStopSleep > KEEP");
                            stop = false;
                        }
                    }
                }
            } else
                stop = false;

            // 122: sleep start time
            if (!stop)
                sendSleepEvent(AppPreferences.getLong(122));
            else
                stopSleep("Stopping after check");
        } else {
            if (shouldLog)
                LogCategories.sleepLog.add("Check, awake");

            // A positive return is the moment sleep is taken to have begun and zero means stay
            // awake; with the flag clear, sendSleepEvent only posts a stop event, and only if the
            // current slot is labelled as sleep.
            long startSleep = timeToStartSleep(DeviceState.profilingEnabled, shouldLog);
            if (startSleep > 0)
                startSleep("Starting after check", startSleep);
            else // To correct TimeSlots wrongly marked
                sendSleepEvent(System.currentTimeMillis());
        }
    }

    private static void startSleep(String cause, long time) {
        LogCategories.sleepLog.add("Starting sleep : " + cause + " at " + TimeFormat.dateFormat.format(time));
        AppPreferences.setBoolean(363, true);
        // The stored start time never moves earlier than one already stored; after stopSleep it is
        // zero, so the new time is taken.
        AppPreferences.setLong(122,
                Math.max(time, AppPreferences.getLong(122)));
        sendSleepEvent(time);
    }

    private static void stopSleep(String cause) {
        LogCategories.sleepLog.add("Stopping sleep : " + cause);
        // Flag and start time are cleared before the event so sendSleepEvent takes its awake
        // branch, where the 0 argument is not used.
        AppPreferences.setBoolean(363, false);
        AppPreferences.setLong(122, 0);
        sendSleepEvent(0);
    }

    /**
     * Posts a CorrectingSleepEvent at time when the flag is set and the current slot is not
     * labelled with activity code 80 or 54, and a StopSleepEvent when the flag is clear and it is;
     * without a current slot or with guessActivities off nothing is posted, and while the label
     * matches the flag repeated calls post nothing.
     */
    private static void sendSleepEvent(long time) {
        if (TimeslotHistory.current != null && AppPreferences.guessActivities) {
            long sleepId = ActivityCache.getIdByCode(80);
            long pastSleepId = ActivityCache.getIdByCode(54);
            if (AppPreferences.getBoolean(363)) {
                if (!(TimeslotHistory.current.labelId == sleepId || TimeslotHistory.current.labelId == pastSleepId)) {
                    LogCategories.sleepLog.add("Sleep start event at " + TimeFormat.dateFormat.format(time));
                    TimeslotHistory.addEvent(new CorrectingSleepEvent(time, 0, 0), true);
                }
            } else {
                if (TimeslotHistory.current.labelId == sleepId || TimeslotHistory.current.labelId == pastSleepId) {
                    LogCategories.sleepLog.add("Sleep stop event");
                    TimeslotHistory.addEvent(new StopSleepEvent(), true);
                }
            }
        }
    }

    /**
     * Any activity other than code 80 counts as a forced stop; the stamps in 364 and 365 open the
     * 4-hour windows honoured by checkSleep and timeToStartSleep, setting one clears the other,
     * and the stop is stamped with the current time rather than time.
     */
    public static void forceSleep(long activityId, long time, String cause) {
        if(activityId == ActivityCache.getIdByCode(80)) {
            LogCategories.sleepLog.add("Force starting sleep : " + cause + " at " + TimeFormat.dateFormat.format(time));
            AppPreferences.setLong(364, time);
            AppPreferences.setLong(365, 0);
            // Only a change of state calls startSleep or stopSleep, so forcing the current state
            // again just restarts the window.
            if(!AppPreferences.getBoolean(363))
                startSleep(cause, time);
        } else {
            LogCategories.sleepLog.add("Force stopping sleep : " + cause);
            AppPreferences.setLong(364, 0);
            AppPreferences.setLong(365, System.currentTimeMillis());
            if(AppPreferences.getBoolean(363))
                stopSleep(cause);
        }
    }

    /**
     * Zeroing both stamps ends any forced window, since now minus zero is far above 4 hours.
     */
    public static void clearForce() {
        AppPreferences.setLong(364, 0);
        AppPreferences.setLong(365, 0);
    }

    /**
     * Returns the time sleep should be taken to have started, or 0 to stay awake; a forced start
     * in the last 4 hours returns its stamp directly, while a forced stop, a movement or presence
     * signal, no current slot, or no action in the last 24 hours return 0.
     */
    private static long timeToStartSleep(boolean updating, boolean shouldLog) {
        long startSleep = 0;
        boolean start = true;
        if (System.currentTimeMillis() - AppPreferences.getLong(364) <= 4 * 60 * 60 * 1000) {
            LogCategories.sleepLog.add("timeStartSleep After force start at " + TimeFormat.dateFormat.format(
                    AppPreferences.getLong(364)));
            startSleep = AppPreferences.getLong(364);
            start = false;
        } else if (System.currentTimeMillis() - AppPreferences.getLong(365) <= 4 * 60 * 60 * 1000) {
            if (shouldLog)
                LogCategories.sleepLog.add("timeStartSleep After force stop at " + TimeFormat.dateFormat.format(
                        AppPreferences.getLong(365)));
            start = false;
        } else if (MoveTracker.isMoving()
                || DeviceState.isTracking()
                || (!GeolocSettings.enabled && updating)) {
            if (shouldLog) {
                if (MoveTracker.isMoving())
                    LogCategories.sleepLog.add("timeStartSleep Moving since " + TimeFormat.dateFormat.format(MoveTracker.moveStart));
                if (DeviceState.isTracking())
                    LogCategories.sleepLog.add("timeStartSleep User present since " + TimeFormat.dateFormat.format(DeviceState.lastTrackTime));
                if (!GeolocSettings.enabled && updating)
                    LogCategories.sleepLog.add("timeStartSleep Light on since " + TimeFormat.dateFormat.format(GeolocSettings.lastUpdate));
            }
            return 0;
        } else if (TimeslotHistory.current != null) {
            List<Long> lastActions = new ArrayList<>(4);
            lastActions.add(AppPreferences.getLong(119));
            if (updating)
                lastActions.add(AppPreferences.getLong(118));
            lastActions.add(AppPreferences.getLong(211));
            lastActions.add(AppPreferences.getLong(117));
            long lastAction = Collections.max(lastActions);
            long sinceLastAction = System.currentTimeMillis() - lastAction;
            if (sinceLastAction >= 24 * 60 * 60 * 1000)
                return 0;
            long sleepId = ActivityCache.getIdByCode(80);
            // Finds the end of the most recent sleep slot; with none, lastSleepEnd stays 0 and
            // sinceLastSleep equals lastAction, landing in the 0.7 tail.
            long lastSleepEnd = 0;
            TimeSlot timeSlot = TimeslotHistory.current;
            while (timeSlot != null && lastSleepEnd == 0) {
                if (timeSlot.labelId == sleepId)
                    lastSleepEnd = timeSlot.getEndTime(a_2.todayKey);
                timeSlot = timeSlot.previous;
            }
            long sinceLastSleep = lastAction - lastSleepEnd;
            float lastSleepLikeliness;
            // Likelihood from the gap between the last sleep's end and the last action, given as
            // point pairs to interpolate: (0, 1) to (2 h, 0.6), flat 0.6 to 15 h, (15 h, 0.6) to
            // (19 h, 1), flat 1 to 22 h, (22 h, 1) to (26 h, 0.7), then 0.7; it divides the wait,
            // so lower values mean waiting longer.
            if (sinceLastSleep <= 2 * 60 * 60 * 1000)
                lastSleepLikeliness = StringMathUtil.interpolate(sinceLastSleep,
                        0, 1, (float) 2 * 60 * 60 * 1000, 0.6F);
            else if (sinceLastSleep <= 15 * 60 * 60 * 1000)
                lastSleepLikeliness = 0.6F;
            else if (sinceLastSleep <= 19 * 60 * 60 * 1000)
                lastSleepLikeliness = StringMathUtil.interpolate(sinceLastSleep,
                        15 * 60 * 60 * 1000F, 0.6F, 19 * 60 * 60 * 1000F, 1F);
            else if (sinceLastSleep <= 22 * 60 * 60 * 1000)
                lastSleepLikeliness = 1F;
            else if (sinceLastSleep <= 26 * 60 * 60 * 1000)
                lastSleepLikeliness = StringMathUtil.interpolate(sinceLastSleep,
                        22 * 60 * 60 * 1000F, 1F, 26 * 60 * 60 * 1000F, 0.7F);
            else
                lastSleepLikeliness = 0.7F;
            boolean inSleepLocation = inSleepLocation(TimeslotHistory.current);
            float locationLikeliness;
            // Outside a sleep location the factor is 0.5 when the slot has a room and usual rooms
            // are known, otherwise 0.6; inside a sleep location it is 1.
            if (TimeslotHistory.current.titleId != 0 && !usualSleepRooms.isEmpty()) {
                if (!inSleepLocation)
                    locationLikeliness = 0.5F;
                else
                    locationLikeliness = 1;
            } else if (!inSleepLocation)
                locationLikeliness = 0.6F;
            else
                locationLikeliness = 1;
            int minuteOfDay = TimeFormat.minuteOfDay(lastAction, a_2.zoneOffset);
            // The last action's minute of day on calibrate's shifted scale, so evening minutes are
            // negative and comparable across midnight.
            int minuteAction = normalizeStartMinute(minuteOfDay);
            float rangeLikeliness;
            // calibrate stored these in 0–1439, so they are shifted again here; with average
            // bedtime 23:00 (-60) the bands are 23:00–00:00 for 1, 22:00–01:00 for 0.85, 21:00 to
            // an hour before average wake (or a last sleep under an hour before) for 0.7, and an
            // hour either side of the earliest-to-latest start range for 0.55.
            int avgStart = normalizeStartMinute(averageSleepMinute);
            int avgEnd = normalizeStartMinute(averageSleepMinute) + 60;
            int avgLowEnd = normalizeStartMinute(averageSleepMinute) - 60;
            int avgHighEnd = normalizeStartMinute(averageSleepMinute) + 2 * 60;
            int avgBeforeStart = normalizeStartMinute(averageSleepMinute) - 2 * 60;
            int avgAfterEnd = normalizeStartMinute(averageWakeMinute) - 60;
            int absStart = normalizeStartMinute(earliestSleepMinute) - 60;
            int absEnd = normalizeStartMinute(latestSleepMinute) + 60;
            if (minuteAction >= avgStart && minuteAction <= avgEnd)
                rangeLikeliness = 1;
            else if (minuteAction >= avgLowEnd && minuteAction <= avgHighEnd)
                rangeLikeliness = 0.85F;
            else if (minuteAction >= avgBeforeStart && minuteAction <= avgAfterEnd
                    || sinceLastSleep <= 1 * 60 * 60 * 1000)
                rangeLikeliness = 0.7F;
            else if (minuteAction >= absStart && minuteAction <= absEnd)
                rangeLikeliness = 0.55F;
            else
                rangeLikeliness = 0.4F;
            // Needed wait is one hour divided by range × location, capped at averageSleepDuration,
            // then divided by lastSleepLikeliness; e.g. 0.85 × 0.6 = 0.51 gives about 1 h 58 min,
            // and with lastSleepLikeliness 0.6 about 3 h 16 min.
            long neededTime1 = (long) (1 * 60 * 60 * 1000F / (rangeLikeliness * locationLikeliness));
            long neededTime2 = Math.min(neededTime1, averageSleepDuration);
            long neededTime3 = (long) (neededTime2 / lastSleepLikeliness);
            start = (sinceLastAction >= 1 * 60 * 60 * 1000 && sinceLastAction >= neededTime3);
            if (shouldLog || start) {
                LogCategories.sleepLog.add("timeStartSleep Since last sleep " + TimeFormat.formatDuration(sinceLastSleep, false) +
                        ", lastSleepLikeliness " + lastSleepLikeliness);
                LogCategories.sleepLog.add("timeStartSleep inSleepLocation " + inSleepLocation + ", likeliness " + locationLikeliness);
                if (lastAction == AppPreferences.getLong(119))
                    LogCategories.sleepLog.add("timeStartSleep lastAction PHONE_APP " + TimeFormat.dateFormat.format(lastAction));
                else if (lastAction == AppPreferences.getLong(118))
                    LogCategories.sleepLog.add("timeStartSleep lastAction LIGHT_OFF " + TimeFormat.dateFormat.format(lastAction));
                else if (lastAction == AppPreferences.getLong(211))
                    LogCategories.sleepLog.add("timeStartSleep lastAction USER_PRESENT " + TimeFormat.dateFormat.format(lastAction));
                else if (lastAction == AppPreferences.getLong(117))
                    LogCategories.sleepLog.add("timeStartSleep lastAction MOVE_STOP " + TimeFormat.dateFormat.format(lastAction));
                LogCategories.sleepLog.add("timeStartSleep Last action minutes " + TimeFormat.formatMinutes(minuteOfDay) + ", rangeLikeliness " + rangeLikeliness);
                LogCategories.sleepLog.add("timeStartSleep neededTime1 " + TimeFormat.formatDuration(neededTime1, false) +
                        ", neededTime2 " + TimeFormat.formatDuration(neededTime2, false));
                LogCategories.sleepLog.add("timeStartSleep Since last action " +
                        TimeFormat.formatDuration(sinceLastAction, false) + ", needed " + TimeFormat.formatDuration(neededTime3, false));
                if (start)
                    LogCategories.sleepLog.add("timeStartSleep > START");
                else
                    LogCategories.sleepLog.add("timeStartSleep > KEEP");
            }
            if (start) {
                // Sleep start is dated to the last action but never more than 12 hours back, since
                // that action may be up to 24 hours old.
                startSleep = Math.max(lastAction, System.currentTimeMillis() - 12 * 60 * 60 * 1000);
            }
        } else
            return 0;

        return startSleep;
    }

    /**
     * Ends sleep only when the flag is set and leaves any forced-start window in place, so a
     * checkSleep inside that window starts sleep again through timeToStartSleep.
     */
    public static void onUserPresent(String cause) {
        LogCategories.sleepLog.add("User present : " + cause);
        if(AppPreferences.getBoolean(363)) {
            stopSleep(cause);
        }
    }

    /**
     * Same handling as onUserPresent, for movement signals.
     */
    public static void onMoving(String cause) {
        LogCategories.sleepLog.add("Moving : " + cause);
        if(AppPreferences.getBoolean(363)) {
            stopSleep(cause);
        }
    }

    /**
     * Returns false for a null slot; otherwise it goes by TimeslotHistory.current: a room alone
     * decides when the slot has one, else a usual sleep place, a home place, or a venue category
     * whose Selector is a DayPeriodWeights or AssistantListAdapter counts.
     */
    private static boolean inSleepLocation(TimeSlot timeSlot) {
        if(timeSlot == null)
            return false;

        if(TimeslotHistory.current.titleId != 0)
            return usualSleepRooms.contains(TimeslotHistory.current.titleId);
        else if(usualSleepPlaces.contains(TimeslotHistory.current.appId))
            return true;
        else {
            Place place = PlaceStore.getPlace(TimeslotHistory.current.appId);
            if(place != null && place.isHome())
                return true;
            else if(place != null && place.foursquareCategory != null) {
                Selector selector = VenueCategories.categoryOf(place.foursquareCategory);
                return selector instanceof DayPeriodWeights || selector instanceof AssistantListAdapter;
            }
        }

        return false;
    }

    /**
     * Minutes after noon become negative (23:00 = 1380 → -60, while 01:00 stays 60) so bedtimes on
     * both sides of midnight average and compare on one scale; exactly 12:00 stays 720.
     */
    private static int normalizeStartMinute(int startMinute) {
        if(startMinute > 12 * 60)
            return startMinute - 24 * 60;
        else
            return startMinute;
    }

    /**
     * Same shift with a 16:00 cut so morning wake times stay positive, e.g. 17:00 (1020) → -420.
     */
    private static int normalizeWakeMinute(int wakeMinute) {
        if(wakeMinute > 16 * 60)
            return wakeMinute - 24 * 60;
        else
            return wakeMinute;
    }

}
