/*
 * Runs the app's periodic work each time runBatch is called, and runIfDue starts a batch only when
 * more than 90 seconds have passed since the last one. Each batch that passes the 10-second gate
 * refreshes device, place, calendar, question and timeslot state in a fixed order. An hourly block
 * and a randomly scheduled daily block run inside the same call. The static lastBatchMillis is the
 * shared clock for both entry points, and gapDetected exposes whether the previous batch was more
 * than two minutes earlier. When profiling is on, the whole batch's duration goes to
 * EventQueue.recordTimedEvent.
 */
package com.galvivo.logging2;

import android.support.design.b.a_2;
import com.galvivo.assistant.AssistantViewModel;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.DataCache;
import com.galvivo.display.GoalsList;
import com.galvivo.engagement.EngagementManager;
import com.galvivo.history.PlaceGuesser;
import com.galvivo.motion.match.TrajectoryMatcher;
import com.galvivo.location.CalendarStatus;
import com.galvivo.location.DeviceState;
import com.galvivo.location.DeviceState2;
import com.galvivo.location.PlaceTracker;
import com.galvivo.location.Subscription;
import com.galvivo.logging.LogCategories;
import com.galvivo.model.SleepDetector;
import com.galvivo.model.util.GeoKalmanFilter;
import com.galvivo.model.util.PlacePredictor;
import com.galvivo.question.QuestionManager;
import com.galvivo.question.WorkHomeQuestion;
import com.galvivo.service2.ComputerUsage;
import com.galvivo.service2.TimeslotHistory;

public class MinuteBatch {
    private static final String tag = "b";
    /**
     * Initialised to the class-load time, so a runIfDue call within the first 90 seconds after
     * loading runs nothing.
     */
    private static long lastBatchMillis = System.currentTimeMillis();
    public static boolean gapDetected;

    public static void runIfDue() {
        // Example: with the last batch at 0 ms, a call at 95,000 ms gives 95,000 > 90,000, so a
        // batch runs with the current time.
        if ((System.currentTimeMillis() - lastBatchMillis) > 90 * 1000)
            runBatch(System.currentTimeMillis());
    }

    /**
     * The caller's nowMillis, not the clock, decides the gaps and becomes the new lastBatchMillis,
     * while the preference writes below use System.currentTimeMillis().
     */
    public static void runBatch(long nowMillis) {
        // Skip if the previous batch ran less than 10 seconds ago
        if (nowMillis - lastBatchMillis > 10 * 1000) {
            // Stays 0 when profiling is off; the same condition is checked again at the end before
            // the difference is recorded.
            long profileStart = 0;
            if (AppPreferences.available && AppPreferences.profilePerformance) {
                profileStart = System.nanoTime();
            }

            // More than two minutes since the previous batch means batches were missed
            if (lastBatchMillis != 0 && nowMillis - lastBatchMillis > 120 * 1000)
                gapDetected = true;
            else
                gapDetected = false;

            // Set before any of the work below, so if a later step throws, this batch still counts
            // as run and the next one waits at least 10 seconds.
            lastBatchMillis = nowMillis;
            AppPreferences.setLong(99, System.currentTimeMillis());
            if (Subscription.isSyncing && AppPreferences.debug)
                LogCategories.debugLog.log("Minute batch is alive at " + TimeFormat.formatTime(System.currentTimeMillis()));
            
            a_2.deviceProvider.refreshService();
            DeviceState.onTimeZoneChanged(nowMillis);
            a_2.checkNewDay(nowMillis);
            GoalsList.checkAndCalculate(false, 0L);
            CalendarStatus.refresh(TimeslotHistory.current, true, false, false, "minute");
            PlaceGuesser.checkUnknownPlaces();
            a_2.calculatePlace(false);
            a_2.questionManager.showNext();
            // Refreshes only when the time kept in preference 103 is more than 1,200,000 ms (20
            // minutes) old.
            if (System.currentTimeMillis() - AppPreferences.getLong(103) > 20 * 60 * 1000)
                DeviceState2.refreshIfNotWifi("save temp scan");
            ComputerUsage.checkComputer();
            ComputerUsage.closeStaleSession();
            TimeslotHistory.processPending();
            TimeslotHistory.listener.notifyChanged();
            // Only a slot the user did not confirm, with the activity coded 96, is re-matched; a match of 0
            // means none and keeps the current activity.
            if (TimeslotHistory.current != null && TimeslotHistory.current.labelId == ActivityCache.getIdByCode(96) && !TimeslotHistory.current.synced) {
                long id = TrajectoryMatcher.findMatch(TimeslotHistory.current, true);
                if (id != 0)
                    TimeslotHistory.current.labelId = id;
            }
            SleepDetector.checkSleep();
            PlacePredictor.checkPlace(PlaceTracker.currentPlaceId);

            if (QuestionManager.isAskingAllowed()) {
                a_2.questionManager.enqueue(new WorkHomeQuestion(PlaceTracker.currentPlaceId));
            }
            a_2.deviceProvider.startMonitoring();
            // Minute index within the day from TimeFormat.minuteOfDay using a_2.zoneOffset; the
            // hourly block keys on its multiples of 60, and checkDailyReview gets the same index.
            int todayMinuteIndex = TimeFormat.minuteOfDay(nowMillis, a_2.zoneOffset);

            // Hourly work, also run when the last hourly run is over an hour old
            long lastHourlyMillis = AppPreferences.getLong(123);
            // Example: at minute 600 (600 % 60 == 0) the block runs even if it ran 10 minutes ago;
            // at minute 605 it runs only if preference 123 is at least 3,600,000 ms old.
            if (((todayMinuteIndex % 60) == 0) || (nowMillis - lastHourlyMillis >= 3600 * 1000)) {
                // Stored before the hourly steps, so the one-hour fallback measures from the start
                // of this run.
                AppPreferences.setLong(123, nowMillis);
                LogCategories.startStopLog.log("Hourly alive");

                DataCache.clearAllCaches();
                // SleepDetector.checkSleep already ran earlier in this batch; here it runs again
                // after DataCache.clearAllCaches.
                SleepDetector.checkSleep();
                GeoKalmanFilter.ensureFlag();
                a_2.deviceProvider.refreshData();
                EngagementManager.maybeRun(nowMillis, false);
                AssistantViewModel.getInstance().onTimeChanged(nowMillis);
                a_2.flushLogs();
            }
            a_2.checkDailyReview(todayMinuteIndex);

            // Random daily work
            if (nowMillis >= AppPreferences.getLong(357)) {

                // A value of 0 or less skips only the retention cleanup; the rest of the daily
                // block still runs.
                int numMonthsToRetain = AppPreferences.getInt(183);

                long lastCleaningTime = AppPreferences.getLong(184);
                // only if 5 minutes have passed since the last cleaning
                boolean timeToClean = Math.abs(System.currentTimeMillis() - lastCleaningTime) < 5 * 60 * 1000 ? false : true;
                if (numMonthsToRetain > 0 && timeToClean) {
                    // A month counts as 30 days. For example, 3 gives 3 × 2,592,000,000 =
                    // 7,776,000,000 ms before now. The 30L keeps the product in long arithmetic.
                    long cutoffTime = System.currentTimeMillis() - numMonthsToRetain * 30L * 24 * 60 * 60 * 1000;
                    DataCache.countDistinct(cutoffTime);
                    android.support.customtabs.GeoSampleStore.findLocationId(cutoffTime);
                    AppPreferences.setLong(184, System.currentTimeMillis());
                    new StringBuilder("Removing Timeslot and Geolocations data after ").append(numMonthsToRetain).append(" months");
                }
                a_2.dailyCleanup(nowMillis);

                a_2.deviceProvider.requestSync();

                // Next random daily run in 12 to 36 hours
                long randomNextDailyMillis = 12 * 3600 * 1000L + (long) (1.0 * 24 * 3600 * 1000 * Math.random());
                LogCategories.startStopLog.log("Next random daily in " + TimeFormat.formatDuration(randomNextDailyMillis, false));
                new StringBuilder("Next random daily in ").append(TimeFormat.formatDuration(randomNextDailyMillis, false));
                // Stored relative to the clock, not nowMillis; the daily block is skipped until
                // that moment passes.
                AppPreferences.setLong(357, System.currentTimeMillis() + randomNextDailyMillis);
            }

            if (AppPreferences.available && AppPreferences.profilePerformance) {
                long profileEnd = System.nanoTime();
                // Nanoseconds for the whole batch, including the hourly and daily blocks when they
                // ran.
                EventQueue.recordTimedEvent("MinuteBatch", profileEnd - profileStart);
            }
        }
    }
}
