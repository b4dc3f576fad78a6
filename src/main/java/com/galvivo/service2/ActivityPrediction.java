/*
 * Pairs an activity id with a score and hosts the static hooks and day-change work around
 * predictions. onNewDay compares a fresh CalendarDate with a_2.today. When the date moved forward
 * it logs a DayChangeEvent, advances the stored day, resets per-day stores and may start a
 * CleanDatabaseTask on its own thread, then runs dayListener and updates the assistant and goals;
 * when the date moved back it only logs. fillDelayedTimeslots first adds a DeviceOffEvent when the
 * time kept under preference 99 is too old. It then brings TimeslotHistory.current forward one day
 * at a time to a_2.todayKey and moves that preference up to now.
 */
package com.galvivo.service2;

import android.arch.lifecycle.t;
import android.support.design.b.a_2;

import com.galvivo.assistant.AssistantViewModel;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.CalendarCache;
import com.galvivo.data.DataCache;
import com.galvivo.data.PlaceStore;
import com.galvivo.data.RoomCache;
import com.galvivo.data.WifiScanManager;
import com.galvivo.data.squidb.dao.CategoryDao;
import com.galvivo.data.squidb.dao.EventsDB;
import com.galvivo.display.GoalsList;
import com.galvivo.location.DeviceState2;
import com.galvivo.logging.EditLog;
import com.galvivo.logging2.EventQueue;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.CalendarDate;
import com.galvivo.place.event.DayChangeEvent;
import com.galvivo.place.event.DeviceOffEvent;
import com.galvivo.model.util.PlacePredictor;
import com.galvivo.motion.match.TrajectoryMatcher;

import java.util.Date;

/**
 * One activity a predictor proposes for a slot, with its score; the static methods handle day
 * rollover and catching up on days missed while the service was not running.
 */
public class ActivityPrediction {

	public long activityId;
	/**
	 * Passed on by found as the confidence of the best activity.
	 */
	public float score;

	/**
	 * Run by onNewDay after the resets and the database-clean check, before the assistant and
	 * goals are told; null means nothing runs.
	 */
	public static Runnable dayListener;

	/** Told about the best activity of each prediction that finds one. */
	public interface ActivityPredictionCallback {
		void bestActivityFound(int activityId, float confidence);
	}

	/**
	 * When null, found does nothing.
	 */
	public static ActivityPredictionCallback callback;

	public ActivityPrediction(long activityId, float score) {
		this.activityId = activityId;
		this.score = score;
	}

	/** Predictions can be made once the models have been calibrated (preference 263). */
	public static boolean isReady() {
		return AppPreferences.getLong(263) != 0L;
	}

	/** Passes the first (best) of a predictor's results to the callback. */
	public static void found(java.util.List<ActivityPrediction> results) {
		if (callback != null && results != null && !results.isEmpty()) {
			// Only index 0 is read, so predictors must return their list best first; the long id
			// is cast to int for the callback.
			callback.bestActivityFound((int) results.get(0).activityId, results.get(0).score);
		}
	}

	public static void onNewDay() {
		CalendarDate today = new CalendarDate();
		// Acts only when the clock date is strictly later than the stored day; the same day
		// returns without doing anything.
		if (today.isAfter(a_2.today)) {
			long startNs = 0;
			if (AppPreferences.profilePerformance) {
				startNs = System.nanoTime();
			}
			t.finishStat(a_2.todayKey);
			Date midnightTime = today.toDate();
			String message = "[now] " + a_2.today.toInt() + " -> " + today.toInt() + " at " + TimeFormat.format(midnightTime.getTime(), a_2.zoneOffset, false);
			TimeslotHistory.addEvent(new DayChangeEvent(false, midnightTime.getTime(), message), false);
			t.finishStat(a_2.todayKey);
			// The stored day is advanced before the per-day reloads below, which read it through
			// a_2.todayKey.
			a_2.setToday(today);
			t.addDuration(a_2.todayKey, 0L);
			DeviceState2.refreshIfNotWifi("refresh");
			GeolocHistory.startDay(a_2.todayKey, midnightTime.getTime());
			TimeslotHistory.correctActivity(midnightTime.getTime(), today);
			// One cutoff of 432,000,000 ms (5 × 86,400,000) feeds both the EventsDB purge here and
			// the background CleanDatabaseTask, so both drop the same range.
			long autoCleanCutoff = System.currentTimeMillis() - 432000000L; // 5 days
			TrajectoryMatcher.refreshAll();
			EventsDB.clearEventsBefore(autoCleanCutoff);
			ActivityCache.clearStore();
			CalendarCache.clearCalendars();
			CategoryDao.cleanUnsentDeleted();
			android.support.customtabs.GeoSampleStore.clearAll();
			android.support.customtabs.CustomTabsBuilder.deleteAllSegments();
			PlaceStore.clearAllSuggestions();
			AppPreferences.clear();
			RoomCache.clearCache();
			DataCache.flushCache();
			WifiScanManager.clearDatabase();
			t.clearStats();
			AppPreferences.setInt(53, 0);

			// Time of the last database clean
			long lastClean = AppPreferences.getLong(48);
			// CleanDatabaseTask rewrites key 48 when it finishes, so the heavier clean runs off
			// the calling thread and at most about once every 604,800,000 ms (7 × 86,400,000).
			if (System.currentTimeMillis() - lastClean > 604800000L) { // one week
				new Thread(new CleanDatabaseTask(autoCleanCutoff), "Clean database").start();
			}

			if (dayListener != null) {
				dayListener.run();
			}

			AssistantViewModel.getInstance().onDayChanged(today);
			TimeslotHistory.flushUpdate(true);
			GoalsList.checkAndCalculate(true, 0L);
			GoalsList.clearTriggers();
			PlacePredictor.validateSettings(14, 3);

			if (AppPreferences.profilePerformance) {
				EventQueue.recordTimedEvent("NextDay", System.nanoTime() - startNs);
			}
		} else if (a_2.today.isAfter(today)) {
			// A clock that moved back keeps the stored day unchanged; only a log line is written.
			EditLog.add("Do not go back in time from " + a_2.todayKey + " to " + today.toInt());
		}
	}

	/**
	 * Returns true when the loop below advanced at least one day; with no current slot only the
	 * time under key 99 is updated.
	 */
	public static boolean fillDelayedTimeslots() {
		int skippedDays = 0;
		if (TimeslotHistory.current != null) {
			// A slot whose day is ahead of the stored day pulls the stored day forward to it, so
			// the loop below never walks backwards.
			if (TimeslotHistory.current.day > a_2.todayKey) {
				EditLog.add("Restore future time " + a_2.todayKey + " to " + TimeslotHistory.current.day);
				a_2.setToday(new CalendarDate(TimeslotHistory.current.day));
			}

			long lastTime = AppPreferences.getLong(99);

			int timezoneMn = TimeFormat.minuteOfDay(System.currentTimeMillis(), TimeslotHistory.current.offset);
			// isNight holds when the current label is not the activity of code 80 and the minute
			// of day in the slot's offset is past 480; it then picks the 30-minute threshold.
			// Example: at minute 570 with any other label, a gap above 1,800,000 ms adds the off
			// event.
			boolean isNight = TimeslotHistory.current.labelId != ActivityCache.getIdByCode(80) && timezoneMn > 8 * 60;
			long ignoreDelay = isNight ? 1800000L : 7200000L; // 30 minutes or 2 hours
			if (lastTime < System.currentTimeMillis() - ignoreDelay) {
				long offset = TimeslotHistory.current.offset;
				// The off event starts at the last recorded time, the gap goes into today's
				// duration, and the offset saved above is written back after addEvent.
				TimeslotHistory.addEvent(new DeviceOffEvent(lastTime), true);
				t.addDuration(a_2.todayKey, System.currentTimeMillis() - lastTime);
				TimeslotHistory.current.offset = offset;
			}

			// Each pass labels the next day from its start; correctActivity has to move
			// current.day forward, and the counter caps the walk at 1000 days.
			while (TimeslotHistory.current.day < a_2.todayKey && skippedDays < 1000) {
				skippedDays++;
				CalendarDate dataDay = new CalendarDate(TimeslotHistory.current.day);

				CalendarDate nextDay = dataDay.plusDays(1);
				Date midnightTime = nextDay.toDate();

				// The label starts at the next local midnight, adjusted by the gap between offset
				// a_2.zoneOffset and the slot's own offset.
				long labelStart = midnightTime.getTime() + a_2.zoneOffset - TimeslotHistory.current.offset;
				String message = "[delayed] " + TimeslotHistory.current.day + " -> " + nextDay.toInt() + " at " + TimeFormat.format(labelStart);
				TimeslotHistory.correctActivity(labelStart, nextDay);
			}
			// Once caught up, the slot takes the present zone offset.
			TimeslotHistory.current.offset = a_2.zoneOffset;
		}

		// The stored time only moves forward: if the clock reads earlier than key 99, the larger
		// value stays.
		AppPreferences.setLong(99, Math.max(AppPreferences.getLong(99), System.currentTimeMillis()));

		return skippedDays > 0;
	}

}
