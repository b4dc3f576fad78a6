/*
 * Tracks which device calendar event the user is in right now, and records that event in the
 * timeslot history. loadCalendars rebuilds the static calendar list and the suppression map from
 * preferences and restores the current event by its stored id. refresh either starts a background
 * reload or re-scores the loaded events through updateCurrentEvent. updateCurrentEvent picks the
 * best event by time and place, persists its id, and, when the choice changes, posts a calendar
 * activity event. The public query methods call refresh first, so they read a recently checked
 * currentEvent.
 */
package com.galvivo.location;

import android.support.design.b.a_2;

import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.CalendarCache;
import com.galvivo.data.DataMaintenance;
import com.galvivo.data.PlaceStore;
import com.galvivo.data.RoomCache;
import com.galvivo.service2.TimeslotHistory;
import com.galvivo.logging.LogCategories;
import com.galvivo.model.CalendarEventInstance;
import com.galvivo.model.Tag2;
import com.galvivo.model.TagComparator;
import com.galvivo.model.TimeSlot;
import com.galvivo.place.event.CalendarActivityEvent;
import com.galvivo.logging2.EventQueue;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.logging2.TimeFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class CalendarStatus {
    /**
     * Starts at -1, so the first refresh sees an elapsed time far above either timeout and takes
     * the reload branch.
     */
    public static long lastRefreshTime = -1L;

    // Set when an event starts within the next ten minutes, so refreshes happen more often
    private static boolean eventStartingSoon = false;

    /**
     * Loaded event instances that updateCurrentEvent scores and mergeStoredEvents fills with
     * stored ids, activity and flags, matching them by calendarId and calendarName.
     */
    public static ArrayList<CalendarEventInstance> events = new ArrayList<CalendarEventInstance>();

    /**
     * Holds one Tag2 per calendar name, where selected means the calendar's events may be scored.
     * Names are kept without commas and semicolons because saveCalendars uses those characters as
     * separators.
     */
    public static ArrayList<Tag2> calendars = new ArrayList<Tag2>();

    // Instance ids whose events are ignored until the stored time
    private static HashMap<String, Long> suppressedUntil = new HashMap<String, Long>();

    /**
     * Mirrors currentEvent.eventId and is persisted under preference key 52. A value of 0 means no
     * current event.
     */
    public static long currentEventId = 0;

    /**
     * The chosen event instance. mergeStoredEvents swaps it for the matching object in a freshly
     * loaded list.
     */
    public static CalendarEventInstance currentEvent = null;

    /**
     * Lets mergeStoredEvents log the event list only when its size differs from the previous load.
     */
    static int lastEventCount = 0;

    /**
     * Limits re-scoring without a reload to once per minute unless refresh is called with
     * forceCheck.
     */
    public static long lastCheckTime = -1L;

    /**
     * Hash of the last logged score messages, so an identical list is not logged again unless the
     * current event changed.
     */
    private static int lastListHash = 0;

    /**
     * Merges device calendar names with the stored allow/deny choices, then restores suppressions
     * and the current event. The order matters: stored rows are applied after device names, so a
     * stored flag overrides the default true given to a newly seen calendar.
     */
    public static void loadCalendars() {
        long timerStart = 0;
        if (AppPreferences.profilePerformance) {
            timerStart = System.nanoTime();
        }

        // Device names get the same trimming and separator stripping as isAllowed, so the later
        // exact comparisons line up.
        for (String calendarName : a_2.deviceProvider.getCalendarNames()) {
            if (calendarName != null && !calendarName.isEmpty()) {
                calendarName = calendarName.trim();
                calendarName = calendarName.replace(",", "");
                calendarName = calendarName.replace(";", "");
                // Calendars that a device typically generates are skipped entirely and never get a
                // row.
                if (StringMathUtil.equalsIgnoreCaseNullable(calendarName, "Birthdays") ||
                        StringMathUtil.equalsIgnoreCaseNullable(calendarName, "Contacts") ||
                        StringMathUtil.equalsIgnoreCaseNullable(calendarName, "Week Numbers") ||
                        calendarName.startsWith("Weather: ")) {
                    continue;
                }

                // The whole list is scanned even after a match, so all duplicates are detected.
                boolean exists = false;
                for (Tag2 existing : calendars) {
                    if (StringMathUtil.equalsIgnoreCaseNullable(calendarName, existing.text)) {
                        exists = true;
                    }
                }

                if (!exists) {
                    calendars.add(new Tag2(calendarName, true));
                }
            }
        }

        // Each row looks like "0,Work,0" as written by saveCalendars: the name is the second field
        // and a flag above 0 means allowed. For example, "0,Work,0;" turns Work off. An empty
        // stored string splits into one empty piece, which the check below skips.
        for (String codeRow : AppPreferences.getString(73).split(";")) {
            if (codeRow.isEmpty()) {
                continue;
            }

            String[] parts = codeRow.split(",");
            String calendarName = parts[1].trim();
            boolean allowed = Integer.parseInt(parts[2]) > 0;

            boolean exists = false;
            for (Tag2 existing : calendars) {
                if (StringMathUtil.equalsIgnoreCaseNullable(calendarName, existing.text)) {
                    existing.selected = allowed;
                    exists = true;
                }
            }

            // Stored calendars the device no longer reports are still kept, with their stored
            // flag.
            if (!exists && !calendarName.isEmpty()) {
                calendars.add(new Tag2(calendarName, allowed));
            }
        }

        // Sorting and then saving at once makes the stored string reflect the merged list.
        Collections.sort(calendars, new TagComparator());
        saveCalendars();

        // Key 204 alternates an instance key and a stop time, as in "k1;t1;k2;t2;". Only pairs
        // whose stop time is still in the future are loaded. A trailing key without a time is
        // ignored.
        String pendingKey = null;
        for (String value : AppPreferences.getString(204).split(";")) {
            if (pendingKey == null) {
                pendingKey = value;
            } else {
                Long stopTime = Long.parseLong(value);
                if (stopTime > System.currentTimeMillis()) {
                    suppressedUntil.put(pendingKey, stopTime);
                }
                pendingKey = null;
            }
        }

        // The map is written back, so expired pairs disappear from preferences. Entries added
        // later by stopEvent are persisted only here.
        String storedValues = "";
        for (String key : suppressedUntil.keySet()) {
            storedValues += key + ";" + suppressedUntil.get(key) + ";";
        }
        AppPreferences.setString(204, storedValues);

        // The current event is restored from its persisted id so that it survives a restart.
        currentEventId = AppPreferences.getLong(52);
        if (currentEventId != 0) {
            currentEvent = CalendarCache.findCalendarById(currentEventId);
        }

        if (AppPreferences.profilePerformance) {
            long elapsed = System.nanoTime() - timerStart;
            EventQueue.recordTimedEvent("CalendarSatus.init", elapsed);
        }
    }

    /**
     * Returns the selected flag of the calendar whose name matches exactly (case-sensitive), after
     * trimming and stripping separators. A null or empty title returns false. An unknown title is
     * added as allowed and saved, so the first call for a new name has a side effect and returns
     * true.
     */
    public static boolean isAllowed(String title) {
        if (title == null || title.isEmpty()) {
            LogCategories.calendarLog.log("Calendar without a name");
            return false;
        }

        title = title.trim();
        if (title.contains(",") || title.contains(";")) {
            title = title.replace(",", "");
            title = title.replace(";", "");
        }

        for (Tag2 calendar : calendars) {
            if (title.equals(calendar.text)) {
                return calendar.selected;
            }
        }

        LogCategories.calendarLog.log("Saving calendar " + title);
        calendars.add(new Tag2(title, true));
        saveCalendars();

        return true;
    }

    /**
     * Matches the name exactly, without trimming, and clears selected on each match. The list is
     * saved even when nothing matched. The argument must not be null.
     */
    public static void excludeCalendar(String calendarName) {
        calendarName = calendarName.replace(",", "");
        calendarName = calendarName.replace(";", "");
        for (Tag2 calendar : calendars) {
            if (calendarName.equals(calendar.text)) {
                calendar.selected = false;
                LogCategories.calendarLog.log("Excluded calendar " + calendar.text);
            }
        }
        saveCalendars();
    }

    /**
     * Counterpart of excludeCalendar: it sets selected on exact matches and saves the list.
     */
    public static void allowCalendar(String calendarName) {
        calendarName = calendarName.replace(",", "");
        calendarName = calendarName.replace(";", "");
        for (Tag2 calendar : calendars) {
            if (calendarName.equals(calendar.text)) {
                calendar.selected = true;
                LogCategories.calendarLog.log("Allowed calendar " + calendar.text);
            }
        }
        saveCalendars();
    }

    /**
     * Writes one "0,name,flag;" row per calendar. loadCalendars reads only the name and flag
     * fields back.
     */
    private static void saveCalendars() {
        String message = "";
        for (Tag2 calendar : calendars) {
            String line = "0," + calendar.text + "," +
                    StringMathUtil.boolToInt(calendar.selected) + ";";
            message += line;
        }
        AppPreferences.setString(73, message);
    }

    /**
     * Returns true only while the key's stop time is in the future and either no loaded event has
     * that calendarName or every such event has the given category. One event with a different
     * category makes it false. Example: if the key is suppressed and two events share it, with
     * categories A and B, a check for A returns false.
     */
    private static boolean isSuppressed(String calendarInstanceId, String calendarCategory) {
        if (!suppressedUntil.containsKey(calendarInstanceId)) {
            return false;
        }

        TimeFormat.formatTime(suppressedUntil.get(calendarInstanceId),
                a_2.zoneOffset, false);
        boolean suppressed = suppressedUntil.get(calendarInstanceId) > System.currentTimeMillis();
        if (suppressed) {
            ArrayList<CalendarEventInstance> relevantEvents = new ArrayList<CalendarEventInstance>();
            for (CalendarEventInstance instance : events) {
                if (StringMathUtil.equalsIgnoreCaseNullable(instance.calendarName, calendarInstanceId)) {
                    relevantEvents.add(instance);
                }
            }

            if (relevantEvents.isEmpty()) {
                return true;
            }

            for (CalendarEventInstance instance : relevantEvents) {
                if (!StringMathUtil.equalsIgnoreCaseNullable(calendarCategory, instance.category)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Does nothing unless preference 36 is true. A reload runs when the last one was at least 10
     * minutes ago, or 55 seconds when an event starts soon, or when forceCalculate is set.
     * Otherwise the loaded events are re-scored at most once a minute unless forceCheck is set.
     * Example: a reload 5 minutes ago and a check 2 minutes ago with nothing starting soon leads
     * to a re-score only.
     */
    public static void refresh(TimeSlot currentTimeSlot, boolean calledFromService, boolean forceCalculate, boolean forceCheck, String reason) {
        if (!AppPreferences.getBoolean(36)) {
            return;
        }

        long currentTime = System.currentTimeMillis();

        long timeout = 10 * 60 * 1000L;
        if (eventStartingSoon) {
            timeout = 55 * 1000L;
        }

        if (currentTime - lastRefreshTime >= timeout || forceCalculate) {
            (new Thread(new CalendarStatus$1(currentTime, reason, forceCalculate, currentTimeSlot, calledFromService), "Refresh calendar events")).start();
        } else if (currentTime - lastCheckTime >= 60 * 1000L || forceCheck) {
            updateCurrentEvent(currentTimeSlot, calledFromService, forceCalculate ? "forceCalculate: " + reason : reason);
            lastCheckTime = System.currentTimeMillis();
        }
    }

    /**
     * Scores every loaded event as ageFactor times placeFactor, keeps the best score above 0.1,
     * and then starts, changes or stops currentEvent. It also persists the id, adjusts the
     * activity category and schedules a history event when the choice changed.
     */
    static void updateCurrentEvent(TimeSlot currentTimeSlot, boolean calledFromService, String reason) {
        String placeName = "";
        String roomName = "";

        // Cleared here and set again inside the loop, so refresh speeds up only while some event
        // starts within ten minutes.
        eventStartingSoon = false;

        if (currentTimeSlot != null) {
            placeName = PlaceStore.getPlaceName(currentTimeSlot.appId);
            roomName = RoomCache.getRoomName(currentTimeSlot.titleId);
        }

        if (events.size() > 0) {
            LogCategories.calendarLog.log("Check: " + reason);
        }

        boolean changed = false;
        CalendarEventInstance bestEvent = null;
        // Starting at 0.1 means an event must score above 0.1 to be chosen. A place-less match at
        // 0.5 * 0.25 would not qualify.
        float bestScore = 0.1f;
        float score;
        ArrayList<String> messages = new ArrayList<String>(events.size());
        for (CalendarEventInstance event : events) {
            // Events pass this filter only if their calendar is allowed, they are not all-day
            // (access level 1), not hidden, busy or recurring, not suppressed, and not matched by
            // CalendarCache. isAllowed may add an unseen calendar here.
            if (isAllowed(event.categoryHint) && event.accessLevel != 1 && !event.hidden &&
                    (event.isBusy() || event.recurring) &&
                    !isSuppressed(event.calendarName, event.category) &&
                    !CalendarCache.matchesCategory(event.calendarId, event.eventTitle)) {
                if (currentTimeSlot != null) {
                    currentTimeSlot.computeDuration(a_2.todayKey);
                }

                long totalEventDuration = event.endTime - event.startTime;

                // The look-back window is the event's own length plus two hours.
                long searchTime = System.currentTimeMillis() - totalEventDuration - 2 * 60 * 60 * 1000;

                long overlappingTimeFromSamePlace = 0L;
                TimeSlot timeSlot = currentTimeSlot;
                // Walks back through previous slots while they start inside the window and stay at
                // the same place and room, adding up time already spent there. The first slot at
                // another place or room ends the walk. A null current slot skips the walk.
                while (timeSlot != null && timeSlot.start >= searchTime) {
                    if (timeSlot.appId != currentTimeSlot.appId ||
                            timeSlot.titleId != currentTimeSlot.titleId) {
                        timeSlot = null;
                    } else {
                        overlappingTimeFromSamePlace += timeSlot.duration;
                        timeSlot = timeSlot.previous;
                    }
                }

                float ageFactor;
                boolean sameCalendarEvent;
                if (currentEventId != 0 && currentEventId == event.eventId) {
                    sameCalendarEvent = true;
                } else {
                    sameCalendarEvent = false;
                }

                long currentTime = System.currentTimeMillis();
                // Uses the larger of 30 minutes or 15% of the event's length. A four-hour event
                // therefore gets 36 minutes.
                long postponeTime = Math.max(30 * 60 * 1000,
                        (long)(0.15f * (event.endTime - event.startTime)));

                // An event that has ended but was modified in the last 30 minutes (startEvent sets
                // lastModified) keeps full weight.
                if (currentTime > event.endTime && event.lastModified != 0L &&
                        System.currentTimeMillis() < event.lastModified + 30 * 60 * 1000) {
                    ageFactor = 1f;
                } else if (currentTime < event.startTime && event.recurring) {
                    ageFactor = 1f;
                } else if (currentTime > event.endTime + postponeTime ||
                        currentTime < event.startTime - 1 * 60 * 1000) {
                    ageFactor = 0f;
                } else if (currentTime > event.endTime) {
                    if (sameCalendarEvent) {
                        ageFactor = 1f - (float)(currentTime - event.endTime) / postponeTime;
                    } else {
                        ageFactor = 0f;
                    }
                } else if (currentTime >= event.startTime) {
                    ageFactor = 1f;
                } else if (overlappingTimeFromSamePlace < 60 * 60 * 1000 &&
                        overlappingTimeFromSamePlace < totalEventDuration / 2) {
                    ageFactor = 1f - (event.startTime - currentTime) / (1f * 60 * 1000);
                } else {
                    ageFactor = 0f;
                }

                float placeFactor;
                // With no current place, an event located at a known place gets 0, because the
                // user is not there. An event with no location or an unknown location gets 0.5.
                if (placeName == null || placeName.isEmpty()) {
                    if (event.location == null || event.location.isEmpty() ||
                            !PlaceStore.hasPlaceNamed(event.location)) {
                        placeFactor = 0.50f;
                    } else {
                        placeFactor = 0f;
                    }
                } else {
                    if (event.location == null || event.location.isEmpty()) {
                        placeFactor = 0.25f;
                    } else {
                        // With a current place, the best location match against the place or room
                        // name is used, but never less than 0.25.
                        placeFactor = Math.max(0.25f,
                                Math.max(a_2.locationMatch(event.location, placeName),
                                        a_2.locationMatch(event.location, roomName)));
                    }
                }

                score = ageFactor * placeFactor;
                // The bonus keeps the current event ahead of near-equal rivals: 0.25 becomes 0.30.
                if (currentEvent != null && event.eventId == currentEvent.eventId) {
                    score += 0.05f;
                }

                if (score > 0) {
                    if (currentTimeSlot != null) {
                        // Consumed events are logged but cannot become the best event.
                        boolean consumedTimeSlot = isConsumed(event, currentTimeSlot);
                        if (score > bestScore &&
                                !consumedTimeSlot) {
                            bestScore = score;
                            bestEvent = event;
                        }
                        messages.add("- " + event.eventTitle + " = " + ageFactor + " * " +
                                placeFactor + ", consumed " + consumedTimeSlot);
                    } else {
                        if (score > bestScore) {
                            bestScore = score;
                            bestEvent = event;
                        }
                        messages.add("- " + event.eventTitle + " = " + ageFactor + " * " + placeFactor);
                    }
                } else {
                    messages.add("- " + event.eventTitle + " = 0");
                }

                // An event starting within the next ten minutes switches refresh to the 55-second
                // timeout.
                if (event.startTime > System.currentTimeMillis() && event.startTime <= System.currentTimeMillis() + 10 * 60 * 1000) {
                    eventStartingSoon = true;
                }
            } else if (event.accessLevel == 1) {
                messages.add("- " + event.eventTitle + " = 0, all day");
            } else if (event.hidden) {
                messages.add("- " + event.eventTitle + " = 0, instance " + event.calendarName + " removed");
            } else if (CalendarCache.matchesCategory(event.calendarId, event.eventTitle)) {
                messages.add("- " + event.eventTitle + " = 0, event " + event.calendarId + " removed");
            } else if (!isAllowed(event.categoryHint)) {
                messages.add("- " + event.eventTitle + " = 0, excluded calendar " + event.categoryHint);
            } else if (!event.isBusy()) {
                String status;
                // Maps status codes 0 to 4 to readable names for the log only.
                switch (event.status) {
                    case 0:
                        status = "AVAILABILITY_BUSY";
                        break;

                    case 1:
                        status = "AVAILABILITY_FREE";
                        break;

                    case 2:
                        status = "AVAILABILITY_TENTATIVE";
                        break;

                    case 3:
                        status = "AVAILABILITY_NOT_SUPPORTED";
                        break;

                    case 4:
                        status = "AVAILABILITY_UNAVAILABLE";
                        break;

                    default:
                        status = "?";
                        break;
                }

                messages.add("- " + event.eventTitle + " = 0, " + status);
            } else {
                messages.add("- " + event.eventTitle + " = 0, other");
            }
        }

        // A new best event replaces the current one only if calendarId or calendarName differ. An
        // equal pair keeps the existing object.
        if (currentEvent == null && bestEvent != null) {
            messages.add("New calendar event : " + bestEvent.eventTitle);
            currentEvent = bestEvent;
            changed = true;
        } else if (currentEvent != null && bestEvent != null &&
                (!bestEvent.calendarId.equals(currentEvent.calendarId) ||
                        !bestEvent.calendarName.equals(currentEvent.calendarName))) {
            messages.add("Changed calendar event : " + bestEvent.eventTitle);
            currentEvent = bestEvent;
            changed = true;
        } else if (currentEvent != null && bestEvent == null) {
            boolean shouldStop = false;
            if (currentTimeSlot != null) {
                if (currentTimeSlot.appId != 0 && currentEvent.getActivityId() > 0 || currentTimeSlot.computeDuration(a_2.todayKey) < 10 * 1000) {
                    long guessedActivityId = a_2.guessActivity(currentTimeSlot, true, false, true).activityId;
                    if (guessedActivityId == 0 || guessedActivityId == currentEvent.getActivityId()) {
                        LogCategories.calendarLog.log("should stop : do not stop, guessed " + ActivityCache.getKey(guessedActivityId));
                    } else {
                        shouldStop = true;
                        LogCategories.calendarLog.log("should stop : guessed " + ActivityCache.getKey(guessedActivityId));
                    }
                } else {
                    shouldStop = true;
                    LogCategories.calendarLog.log("should stop : no place or activity");
                }
            }

            if (shouldStop) {
                messages.add("Stopped calendar event : " + currentEvent.eventTitle);
                currentEvent = null;
                changed = true;
            }
        }

        if (!messages.isEmpty()) {
            // The score list is hashed to suppress repeated identical logs.
            int listHash = Arrays.hashCode(messages.toArray());
            if (listHash != lastListHash || changed) {
                lastListHash = listHash;
                for (String message : messages) {
                    LogCategories.calendarLog.log(message);
                }
            }
        }

        // A placeId of -1 marks an unset place, which is filled from the current slot.
        if (currentEvent != null && currentEvent.placeId == -1 && currentTimeSlot != null) {
            currentEvent.setPlaceId(currentTimeSlot.appId);
        }

        // An event id of 0 means the event is not stored yet. It is looked up by calendarId and
        // calendarName, and added when absent.
        if (currentEvent != null && currentEvent.eventId == 0) {
            long id = CalendarCache.findCalendarId(currentEvent.calendarId, currentEvent.calendarName);
            if (id == 0) {
                CalendarCache.addCalendar(currentEvent);
            } else {
                currentEvent.eventId = id;
            }
        } else if (currentEvent != null) {
            CalendarCache.updateCalendar(currentEvent);
        }

        // The id is persisted under key 52 only when it changes, and reset to 0 when no event
        // remains.
        if (currentEvent != null && currentEventId != currentEvent.eventId) {
            currentEventId = currentEvent.eventId;
            AppPreferences.setLong(52, currentEventId);
        }

        if (currentEvent == null && currentEventId != 0) {
            currentEventId = 0;
            AppPreferences.setLong(52, currentEventId);
        }

        // When the last history slot belongs to the current event, has a place and has lasted at
        // least 10 minutes, and the event's activity has no parent, a fresh guess is made. If the
        // guess is a different activity whose parent is nonzero and not the id for code 10, the
        // event's activity is moved under that parent.
        if (currentEvent != null && currentEvent.getActivityId() > 0 &&
                ActivityCache.getParentId(currentEvent.getActivityId()) == 0 && TimeslotHistory.lastTimeSlot != null &&
                TimeslotHistory.lastTimeSlot.categoryId == currentEventId &&
                TimeslotHistory.lastTimeSlot.appId != 0L &&
                TimeslotHistory.lastTimeSlot.computeDuration(a_2.todayKey) >= 10 * 60 * 1000L) {
            long better = a_2.guessActivity(TimeslotHistory.lastTimeSlot,
                    true, true, true).activityId;
            if (better != 0 && better != currentEvent.getActivityId()) {
                long geneticCategoryId = ActivityCache.getParentId(better);
                if (geneticCategoryId != 0L &&
                        geneticCategoryId != ActivityCache.getIdByCode(10)) {
                    LogCategories.calendarLog.log("correcting category later : " +
                            ActivityCache.getKey(better) + " > " +
                            a_2.getCategoryName(geneticCategoryId));
                    DataMaintenance.changeActivity(currentEvent.getActivityId(), geneticCategoryId, true, null);
                }
            }
        }

        if (changed) {
            // From the service, the history event is added at once. Otherwise it is posted to run
            // after 1000 ms.
            if (calledFromService) {
                createEventForCurrent(false);
            } else {
                a_2.deviceProvider.postDelayed(new CalendarStatus$2(), 1000);
            }
        }
    }

    /**
     * Rejects hidden, missing or unlinked events, events more than two hours past their end, and
     * consumed ones. It then forces a check, which may replace currentEvent, so the id and
     * activity are tested again afterwards.
     */
    public static boolean isValidForTimeslot(TimeSlot timeSlot) {
        if (currentEvent != null && currentEvent.hidden) {
            LogCategories.calendarLog.log("isValidForCurrentTimeslot : false, removed");
            return false;
        }

        if (currentEvent == null ||
                currentEvent.eventId == 0 ||
                currentEvent.getActivityId() == 0) {
            if (currentEvent != null) {
                LogCategories.calendarLog.log("isValidForCurrentTimeslot : false, calendar " +
                        currentEvent.categoryHint + ", activity " + currentEvent.getActivityId());
            } else {
                LogCategories.calendarLog.log("isValidForCurrentTimeslot : false, no event");
            }
            return false;
        }

        if (System.currentTimeMillis() > currentEvent.endTime + 2 * 60 * 60 * 1000) {
            LogCategories.calendarLog.log("isValidForCurrentTimeslot : false, too late");
            return false;
        }

        if (isConsumed(currentEvent, timeSlot)) {
            LogCategories.calendarLog.log("isValidForCurrentTimeslot : false, consumed");
            return false;
        }

        refresh(timeSlot, false, false, true, "current");

        boolean isValid = currentEvent != null &&
                currentEvent.eventId != 0 &&
                currentEvent.getActivityId() != 0;
        LogCategories.calendarLog.log("isValidForCurrentTimeslot : has activity " + isValid);
        return isValid;
    }

    /**
     * Walks the history back over the event's length plus two hours, summing time per place (slots
     * with titleId 0) and per room for slots tagged with this event. The event counts as consumed
     * when its top room, or failing that its top place, covers more than half its length and
     * differs from the given slot's. Example: a 60-minute event with 40 minutes in room 7, checked
     * from room 9, is consumed.
     */
    private static boolean isConsumed(CalendarEventInstance event, TimeSlot timeSlot) {
        if (event.eventId == 0) {
            return false;
        }

        long searchTimeSlotRecordId = timeSlot.appId;
        long searchTimeSlotRoomRecordId = timeSlot.titleId;

        // This holds milliseconds, like the times it is derived from.
        long durationInSeconds = event.endTime - event.startTime;
        long searchTime = System.currentTimeMillis() - durationInSeconds - 2 * 60 * 60 * 1000;

        HashMap<Long, Long> myEventPlaceDurations = new HashMap<Long, Long>();
        HashMap<Long, Long> myEventRoomDurations = new HashMap<Long, Long>();

        TimeSlot timeSlot2 = timeSlot;

        while (timeSlot2 != null && timeSlot2.getEndTime(a_2.todayKey) >= searchTime) {
            long duration = timeSlot2.duration;
            // A slot crossing the window start counts only its part after searchTime.
            if (timeSlot2.start < searchTime) {
                duration = timeSlot2.getEndTime(a_2.todayKey) - searchTime;
            }

            if (timeSlot2.categoryId == event.eventId && timeSlot2.appId != 0) {
                if (timeSlot2.titleId == 0) {
                    if (myEventPlaceDurations.containsKey(timeSlot2.appId)) {
                        myEventPlaceDurations.put(timeSlot2.appId, myEventPlaceDurations.get(timeSlot2.appId) + duration);
                    } else {
                        myEventPlaceDurations.put(timeSlot2.appId, duration);
                    }
                } else {
                    if (myEventRoomDurations.containsKey(timeSlot2.titleId)) {
                        myEventRoomDurations.put(timeSlot2.titleId, myEventRoomDurations.get(timeSlot2.titleId) + duration);
                    } else {
                        myEventRoomDurations.put(timeSlot2.titleId, duration);
                    }
                }
            }
            timeSlot2 = timeSlot2.previous;
        }

        boolean isConsumed = false;

        if (!myEventRoomDurations.isEmpty()) {
            Map<Long, Long> sortedEventRoomDurations = StringMathUtil.sortByValueDesc(myEventRoomDurations);
            // The first entry of the map sorted by descending value is taken as the largest total.
            Map.Entry<Long, Long> maxEventRoom = sortedEventRoomDurations.entrySet().iterator().next();
            if (maxEventRoom.getValue() > durationInSeconds / 2) {
                if (searchTimeSlotRoomRecordId != maxEventRoom.getKey()) {
                    isConsumed = true;
                }
            }
        }

        // Places are checked only when the room check did not already decide.
        if (!isConsumed && !myEventPlaceDurations.isEmpty()) {
            Map<Long, Long> sortedEventPlaceDurations = StringMathUtil.sortByValueDesc(myEventPlaceDurations);
            Map.Entry<Long, Long> maxEventPlace = sortedEventPlaceDurations.entrySet().iterator().next();
            if (maxEventPlace.getValue() > durationInSeconds / 2) {
                if (searchTimeSlotRecordId != maxEventPlace.getKey()) {
                    isConsumed = true;
                }
            }
        }

        return isConsumed;
    }

    /**
     * True only when the refreshed current event's activity equals the slot's labelId and the
     * event has a non-empty location.
     */
    public static boolean shouldSaveLocation(TimeSlot timeSlot) {
        refresh(timeSlot, true, false, false, "shouldSaveLocation");
        return currentEvent != null &&
                timeSlot != null &&
                currentEvent.getActivityId() == timeSlot.labelId &&
                currentEvent.location != null && !currentEvent.location.isEmpty();
    }

    public static String getLocation(TimeSlot timeSlot) {
        refresh(timeSlot, true, false, false, "getLocation");
        if (currentEvent != null && currentEvent.location != null) {
            String location = currentEvent.location;
            // Cuts at a comma only if it is past index 5, so "Room 12, Building A" becomes "Room
            // 12" while "Lab, x" stays whole. A " - " then cuts again: "Office - 3rd floor"
            // becomes "Office".
            if (location.contains(",") && location.indexOf(",") > 5) {
                location = location.substring(0, location.indexOf(","));
            }
            if (location.contains(" - ")) {
                location = location.substring(0, location.indexOf(" - "));
            }
            location = location.trim();
            return location;
        }
        return null;
    }

    /**
     * Returns the refreshed current event's activity id, or 0 when there is none.
     */
    public static long getActivity(TimeSlot timeSlot) {
        refresh(timeSlot, true, false, false, "getActivity");
        if (currentEvent != null) {
            return currentEvent.getActivityId();
        }
        return 0;
    }

    /**
     * Does nothing for calId at or below 0. Copies the record and remote ids and the activity onto
     * the current event, the loaded events and the stored events with that id. History ranges are
     * replaced only for that exact id. Instances that share the stored event's calendarId get the
     * same ids and activity without history changes.
     */
    public static void correctEvent(long calId, long calRecordId, long calRemoteId, long activityRecordId) {
        if (calId > 0) {
            String message = "correcting " + calId + " " + activityRecordId;
            LogCategories.calendarLog.log("Correcting event id " + calId);

            if (currentEvent != null && currentEvent.eventId == calId) {
                currentEvent.recordId = calRecordId;
                currentEvent.remoteId = calRemoteId;
                if (currentEvent.getActivityId() != activityRecordId) {
                    TimeslotHistory.replaceActivityRange(calId, currentEvent.getActivityId(), activityRecordId);
                    currentEvent.activityId = activityRecordId;
                }
                CalendarCache.updateCalendar(currentEvent);
            }

            // The stored event's calendarId is used to find sibling instances of the same event.
            CalendarEventInstance existingEvent = CalendarCache.findCalendarById(calId);
            String title;
            if (existingEvent != null) {
                title = existingEvent.calendarId;
            } else {
                title = "";
            }
            message = "correcting " + calId + " " + title;
            for (CalendarEventInstance event : events) {
                if (event.eventId == calId) {
                    event.recordId = calRecordId;
                    event.remoteId = calRemoteId;
                    if (event.getActivityId() != activityRecordId) {
                        TimeslotHistory.replaceActivityRange(calId, event.getActivityId(), activityRecordId);
                        event.activityId = activityRecordId;
                    }
                    CalendarCache.updateCalendar(event);
                } else if (StringMathUtil.equalsIgnoreCaseNullable(event.calendarId, title)) {
                    event.recordId = calRecordId;
                    event.remoteId = calRemoteId;
                    if (event.getActivityId() != activityRecordId) {
                        event.activityId = activityRecordId;
                    }
                    CalendarCache.updateCalendar(event);
                    message = "also correcting " + event.calendarId + " " + event.calendarName;
                }
            }

            for (CalendarEventInstance event : CalendarCache.getCalendars()) {
                if (event.eventId == calId) {
                    event.recordId = calRecordId;
                    event.remoteId = calRemoteId;
                    if (event.getActivityId() != activityRecordId) {
                        TimeslotHistory.replaceActivityRange(calId, event.getActivityId(), activityRecordId);
                        event.activityId = activityRecordId;
                    }
                    CalendarCache.updateCalendar(event);
                } else if (StringMathUtil.equalsIgnoreCaseNullable(event.calendarId, title)) {
                    event.recordId = calRecordId;
                    event.remoteId = calRemoteId;
                    if (event.getActivityId() != activityRecordId) {
                        event.activityId = activityRecordId;
                    }
                    CalendarCache.updateCalendar(event);
                    message = "also correcting " + event.calendarId + " " + event.calendarName;
                }
            }
        }
    }

    /**
     * With removeAll on the current event, hides it, clears it and persists id 0. Otherwise hides
     * each loaded instance with that id. Without removeAll, if the last slot is tagged with the
     * id, the history is reset to event 0 and a full recalculation is forced.
     */
    public static void removeEvent(long calId, boolean removeAll) {
        LogCategories.calendarLog.log("Remove calendar id " + calId);

        if (currentEvent != null && currentEvent.eventId == calId && removeAll) {
            currentEvent.hidden = true;
            currentEvent.recurring = false;
            CalendarCache.updateCalendar(currentEvent);
            currentEvent = null;
            currentEventId = 0;
            AppPreferences.setLong(52, 0);
        } else {
            for (CalendarEventInstance event : events) {
                if (event.eventId == calId) {
                    event.hidden = true;
                    event.recurring = false;
                    CalendarCache.updateCalendar(event);
                }
            }
        }

        if (TimeslotHistory.lastTimeSlot != null &&
                TimeslotHistory.lastTimeSlot.categoryId == calId &&
                !removeAll) {
            TimeslotHistory.addEvent(new CalendarActivityEvent(0, false), true);
            refresh(TimeslotHistory.lastTimeSlot, false, true, true, "removeCalendarEventId");
        }
    }

    /**
     * Suppresses the event's calendarName key for one hour, in memory. With removeAll on the
     * current event, also clears it and persists id 0. An unknown id does nothing.
     */
    public static void stopEvent(long calId, boolean removeAll) {
        CalendarEventInstance event = CalendarCache.findCalendarById(calId);
        if (event != null) {
            String title = event.eventTitle;
            suppressedUntil.put(event.calendarName, (System.currentTimeMillis() + 60 * 60 * 1000));
            if (removeAll && event.eventId == currentEventId) {
                currentEvent = null;
                currentEventId = 0;
                AppPreferences.setLong(52, currentEventId);
            }
        }
    }

    /**
     * Makes the event current. Setting recurring and lastModified gives it full ageFactor in
     * updateCurrentEvent before its start and for 30 minutes after its end, and access level 0
     * passes the all-day filter. The previous current event is hidden, and an unset place is taken
     * from placeId.
     */
    public static void startEvent(CalendarEventInstance event, long placeId) {
        LogCategories.calendarLog.log("Start calendar event " + event.eventId);
        if (currentEvent != null && currentEvent.eventId != event.eventId) {
            currentEvent.hidden = true;
        }

        event.hidden = false;
        event.accessLevel = 0;
        event.recurring = true;
        event.lastModified = System.currentTimeMillis();

        CalendarCache.updateCalendar(event);

        currentEventId = event.eventId;
        AppPreferences.setLong(52, currentEventId);

        currentEvent = event;

        if (event.placeId <= 0) {
            event.setPlaceId(placeId);
        }
    }

    /**
     * Adds a history event for the current event only when the last slot is missing, or is neither
     * synced nor user-locked, has no user changes and is not already tagged. With no current
     * event, clears a tagged last slot by adding event 0.
     */
    public static void createEventForCurrent(boolean startNew) {
        TimeSlot lastTimeSlot = TimeslotHistory.lastTimeSlot;
        if (currentEvent != null) {
            if (lastTimeSlot == null || (
                    !lastTimeSlot.synced &&
                            !lastTimeSlot.userLocked &&
                            lastTimeSlot.userChangeCount == 0 &&
                            lastTimeSlot.categoryId != currentEventId)) {
                LogCategories.calendarLog.log("Creating event for " + currentEvent.eventTitle);
                TimeslotHistory.addEvent(new CalendarActivityEvent(currentEvent.eventId, startNew), true);
            }
        } else if (lastTimeSlot != null && lastTimeSlot.categoryId != 0) {
            LogCategories.calendarLog.log("Found no calendar event, correcting history");
            TimeslotHistory.addEvent(new CalendarActivityEvent(0, false), true);
        }
    }

    /**
     * Reads device events between from and to, timing the call when profiling is on.
     */
    static ArrayList<CalendarEventInstance> refreshEvents(long from, long to) {
        long timerStart = 0;
        if (AppPreferences.profilePerformance) {
            timerStart = System.nanoTime();
        }

        ArrayList<CalendarEventInstance> loadedEvents = a_2.deviceProvider.getCalendarEvents(from, to);

        if (AppPreferences.profilePerformance) {
            EventQueue.recordTimedEvent("CalendarSatus.refreshEvents", System.nanoTime() - timerStart);
        }
        return loadedEvents;
    }

    // Copies the stored state (ids, corrections, flags) onto freshly loaded events
    static void mergeStoredEvents() {
        // The first loaded instance with the current event's calendarId takes over the current
        // event's stored fields and becomes currentEvent, so later changes hit the fresh list.
        // Every other instance copies from the first stored event with the same calendarId and
        // calendarName.
        if (!events.isEmpty()) {
            CalendarEventInstance matchedCurrent = null;
            ArrayList<CalendarEventInstance> storedEvents = CalendarCache.getCalendars();
            for (CalendarEventInstance event : events) {
                if (currentEvent != null && matchedCurrent == null && event.calendarId.equals(currentEvent.calendarId)) {
                    event.eventId = currentEvent.eventId;
                    event.recordId = currentEvent.recordId;
                    event.remoteId = currentEvent.remoteId;
                    event.placeId = currentEvent.placeId;
                    event.activityId = currentEvent.activityId;
                    event.hidden = currentEvent.hidden;
                    event.recurring = currentEvent.recurring;
                    event.lastModified = currentEvent.lastModified;
                    currentEvent = event;
                    matchedCurrent = event;
                }
                if (event != matchedCurrent) {
                    for (CalendarEventInstance stored : storedEvents) {
                        if (stored.calendarId.equals(event.calendarId) && stored.calendarName.equals(event.calendarName)) {
                            event.eventId = stored.eventId;
                            event.recordId = stored.recordId;
                            event.remoteId = stored.remoteId;
                            event.placeId = stored.placeId;
                            event.activityId = stored.activityId;
                            event.hidden = stored.hidden;
                            event.recurring = stored.recurring;
                            event.lastModified = stored.lastModified;
                            break;
                        }
                    }
                }
            }
        }

        // The list is logged only when its size changes, which limits repeated logging after each
        // reload.
        int size = events.size();
        if (size != lastEventCount) {
            lastEventCount = size;
            LogCategories.calendarLog.log("Refreshed calendar events, found " + size);
            for (CalendarEventInstance event : events) {
                LogCategories.calendarLog.log(" - " + event.category + ", " + event.eventTitle + " (" + event.categoryHint + ")");
            }
        }
    }
}
