/*
 * Turns messages from a computer client into timeslot events and usage periods. onComputerEvent
 * maps the application, or for Chrome its URL, to an activity, and adds a CompAppEvent to
 * TimeslotHistory when the label changes. It keeps one open period (activity, computer, start,
 * end) in static fields and writes it to DetailedStats when the activity or computer changes.
 * closeStaleSession ends the computer slot and writes the period after 5 minutes without a
 * message, and stop does so on request. saveSessionState, refreshSession and resetSession keep a
 * place and time under keys 198 and 197, so events are held back while a session resumes at the
 * same place within an hour.
 */
package com.galvivo.service2;

import android.arch.lifecycle.v;
import android.support.design.b.a_2;

import com.galvivo.assistant.AssistantViewModel;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.DetailedStats;
import com.galvivo.location.FeatureFlags;
import com.galvivo.location.PlaceTracker;
import com.galvivo.location.Subscription;
import com.galvivo.logging.LogCategories;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.Activity2;
import com.galvivo.model.TimeSlot;
import com.galvivo.place.event.CompAppEvent;
import com.galvivo.place.event.DeviceOffEvent;

public class ComputerUsage {
	/**
	 * Last event built by onComputerEvent; it is set even when sameSession holds it back, so
	 * resetSession can add it later.
	 */
	private static CompAppEvent currentEvent;
	private static ErrorLogger log = a_2.crashLogger.withTag(ComputerUsage.class.getSimpleName());

	public static CompAppEvent getCurrentEvent() {
		return currentEvent;
	}

	/**
	 * 0 means no open usage period; together with periodStart, periodEnd and currentComputerId it
	 * describes the period saved on a change.
	 */
	private static long currentActivityId;
	private static long currentComputerId;
	/**
	 * Last URL a Chrome message carried, reused for later Chrome messages without one when flag
	 * 273 is on.
	 */
	private static String lastChromeUrl;
	private static long periodStart;
	private static long periodEnd;
	/**
	 * Counts Chrome messages in a row that had neither a URL nor a remembered one; any other
	 * message resets it to 0.
	 */
	public static int failedUrlCount;

	public static void onComputerEvent(String application, long time, String subActivity, int subActivityLevel, String rawComputerId, String deviceLabel) {
		TimeSlot current = TimeslotHistory.current;
		String computerName = deviceLabel == null || deviceLabel.isEmpty() ? "Computer" : deviceLabel;
		long computerId = v.getOrCreateDevice(rawComputerId, computerName, 1);

		// Must run first: it sets sameSession, which decides below whether a new event is added or
		// only kept.
		refreshSession();

		String usedUrl = null;
		boolean isChrome = application != null && application.equals("chrome");
		if (FeatureFlags.isFlag273() && isChrome && subActivity == null) {
			if (lastChromeUrl != null) {
				failedUrlCount = 0;
				usedUrl = lastChromeUrl;
			} else {
				failedUrlCount += 1;
			}
		} else {
			failedUrlCount = 0;
			usedUrl = subActivity;
			if (isChrome) {
				lastChromeUrl = subActivity;
			}
		}

		long activityToUse = 0;
		// A null application skips all of this and leaves activityToUse at 0, which closes any
		// open period below.
		if (application != null && !application.isEmpty()) {
			application = application.trim();
			long nowMs = System.currentTimeMillis();
			// Time of the last message with an application, read by closeStaleSession for its
			// 5-minute limit.
			AppPreferences.setLong(101, nowMs);

			Activity2 activity;
			if (usedUrl != null) {
				if (FeatureFlags.isFlag273()) {
					activityToUse = ActivityCache.getOrSaveType6Id(usedUrl, subActivityLevel);
				} else {
					activityToUse = ActivityCache.getIdByCode(12);
				}
				activity = ActivityCache.getActivity(activityToUse);
				// An ignored or unknown activity adds no event and leaves key 201 alone, yet its
				// id still drives the period tracking below.
				if (activity != null && !activity.ignored) {
					saveLastMessage(rawComputerId);
					// A positive classification replaces the id, so the event and key 201 use that
					// activity instead.
					if (activity.classification > 0) {
						activityToUse = activity.classification;
					}

					AppPreferences.setLong(201, activityToUse);
					// Adds an event only when the label differs or the slot is not a computer
					// slot, so repeated messages for one activity do not split the slot.
					if (current != null && (current.labelId != activityToUse || !current.isComputer)) {
						currentEvent = new CompAppEvent(application, activityToUse, computerId, rawComputerId);
						if (!sameSession) {
							TimeslotHistory.addEvent(currentEvent, true);
						}
					}

				}
			} else {
				if (FeatureFlags.isFlag205()) {
					activityToUse = ActivityCache.getOrSaveComputerId(application);
				} else {
					activityToUse = ActivityCache.getIdByCode(12);
				}
				activity = ActivityCache.getActivity(activityToUse);
				if (activity != null && !activity.ignored) {
					String msg = String.format("Activity id comp %s", activityToUse);

					saveLastMessage(rawComputerId);
					if (activity.classification > 0) {
						activityToUse = activity.classification;
					}
					AppPreferences.setLong(201, activityToUse);
					if (current != null && (current.labelId != activityToUse || !current.isComputer)) {
						currentEvent = new CompAppEvent(application, activityToUse, computerId, rawComputerId);
						if (!sameSession) {
							TimeslotHistory.addEvent(currentEvent, true);
						}
					}
				}
			}
		} else if (application != null) {
			String lastComputerId = AppPreferences.getString(232);
			if ((current != null && current.isComputer && lastComputerId.equals(rawComputerId)) || (lastComputerId.isEmpty() && (rawComputerId == null || rawComputerId.isEmpty()))) {
				DeviceOffEvent offEvent = new DeviceOffEvent("Empty message received");
				TimeslotHistory.addEvent(offEvent, true);
			}
		}

		// Example: a period for activity 5 on computer 2 is open and a message maps to 7, so the
		// period for 5 is saved from periodStart to this message's time and a new one starts. A
		// message that maps to 0 saves the period and leaves none open.
		if (currentActivityId != 0 && (currentActivityId != activityToUse || currentComputerId != computerId)) {
			DetailedStats.saveComputerApplicationPeriod(currentActivityId, periodStart, time, currentComputerId);
			AssistantViewModel.getInstance().refreshReminderItems();

			currentActivityId = activityToUse;
			periodStart = time;
			periodEnd = time;
			currentComputerId = computerId;
		} else if (currentActivityId != 0) {
			// Same activity and computer: min and max let an out-of-order message widen the period
			// but never shrink it.
			periodStart = Math.min(periodStart, time);
			periodEnd = Math.max(periodEnd, time);
		} else if (activityToUse != 0) {
			currentActivityId = activityToUse;
			periodStart = time;
			periodEnd = time;
			currentComputerId = computerId;
		}
	}

	private static long lastCheckMs = 0;

	public static void checkComputer() {
		// Key 115 holds the last day already reported, so the analytics event goes out at most
		// once a day.
		long repeatDay = AppPreferences.getLong(115);
		if (repeatDay < a_2.todayKey) {
			Long now = System.currentTimeMillis();
			// The walk runs at most every 300,000 ms; lastCheckMs is set before the early return,
			// so a day without slots also waits.
			if (now - lastCheckMs >= 300000) {
				lastCheckMs = now;
				boolean hasComputer = false;
				TimeSlot slot = TimeslotHistory.findDay(a_2.todayKey);
				if (slot == null) {
					return;
				}
				do {
					if (slot.isComputer) {
						hasComputer = true;
					}
					slot = slot.next;
				} while (slot != null && !hasComputer);
				if (hasComputer) {
					a_2.analyticsEvents.logEvent("APP_USE", "HasComputerActivity");
					AppPreferences.setLong(115, (long) a_2.todayKey);
				}
			}
		}
	}

	/**
	 * The two checks are separate: the slot is ended only if the current slot is a computer slot,
	 * and the open period is saved with periodEnd, the last message time, not now.
	 */
	public static void closeStaleSession() {
		TimeSlot current = TimeslotHistory.current;
		if (current != null && current.isComputer && System.currentTimeMillis() - AppPreferences.getLong(101) >= 300000) { // 5 minutes
			LogCategories.devicesLog.add("Closing computer period, nothing received for "
					+ TimeFormat.formatDuration(System.currentTimeMillis() - AppPreferences.getLong(101), false));
			DeviceOffEvent offEvent = new DeviceOffEvent("No recent computer received");
			TimeslotHistory.addEvent(offEvent, true);
			currentEvent = null;
		}
		if (System.currentTimeMillis() - AppPreferences.getLong(101) >= 300000 // 5 minutes
				&& currentActivityId != 0) {
			DetailedStats.saveComputerApplicationPeriod(currentActivityId, periodStart, periodEnd, currentComputerId);
			currentActivityId = 0;
			AssistantViewModel.getInstance().refreshReminderItems();
		}
	}

	/** A computer session is going on: the current slot comes from the computer. */
	public static boolean isActive() {
		TimeSlot current = TimeslotHistory.current;
		return current != null && current.isComputer;
	}

	/**
	 * The user ends the computer session from its shortcut: the computer slot closes now and the
	 * open usage period is stored; the next message starts a new one.
	 */
	public static void stop() {
		if (isActive()) {
			TimeslotHistory.addEvent(new DeviceOffEvent("Computer stopped by user"), true);
		}
		currentEvent = null;
		if (currentActivityId != 0) {
			DetailedStats.saveComputerApplicationPeriod(currentActivityId, periodStart, periodEnd, currentComputerId);
			currentActivityId = 0;
			AssistantViewModel.getInstance().refreshReminderItems();
		}
	}

	/** Computer app periods stored so far. */
	public static long getRecordCount() {
		return DetailedStats.getStatsBetween(0L, System.currentTimeMillis(), DetailedStats.TYPE_COMPUTER_APP).size();
	}

	public static Long getLastUsage() {
		return AppPreferences.getLong(101);
	}

	private static boolean sameSession; // possible to recover session

	public static Long getCurrentKey() {
		return AppPreferences.getLong(201);
	}

	public static void saveSessionState() {
		// Needs TimeslotHistory.current set; with place id 0 nothing is stored.
		if (!TimeslotHistory.current.isComputer) {
			return;
		}
		if (PlaceTracker.currentPlaceId != 0) {
			AppPreferences.setLong(197, System.currentTimeMillis());
			AppPreferences.setLong(198, PlaceTracker.currentPlaceId);
		}
	}

	public static boolean refreshSession() {
		// Example: after resetSession writes 0 to key 197, now minus 0 is far above 3,600,000 ms,
		// so the session counts as new until saveSessionState runs again.
		boolean same = AppPreferences.getLong(198) == PlaceTracker.currentPlaceId
				&& System.currentTimeMillis() - AppPreferences.getLong(197) <= 3600000;
		sameSession = same;
		return same;
	}

	public static void resetSession() {
		sameSession = false;
		AppPreferences.setLong(197, 0L);
		if (currentEvent != null) {
			TimeslotHistory.addEvent(currentEvent, true);
		}
	}

	private static void saveLastMessage(String messageId) {
		// A null id is not stored, so key 232 keeps the previous computer id, which the
		// empty-message check compares against.
		if (messageId != null) {
			AppPreferences.setString(232, messageId);
		}
	}

	public static String getLastMessage() {
		return AppPreferences.getString(232);
	}
}
