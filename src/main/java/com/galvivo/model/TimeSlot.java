/*
 * Models one entry of a timeline as a node in a doubly linked list, holding its start, day and
 * offset plus the place, room, activity, move type and device fields that describe it. Duration is
 * derived rather than set: computeDuration measures up to the next node's start, or up to the
 * clock for today's last slot, and getEndTime builds on that. The sameSlot tests decide whether
 * two slots describe one activity, and copy and copyUnlabeled duplicate a node. The name methods
 * resolve ids through the activity, place, room and calendar caches, and loadDetails fills the
 * sample, app and event lists on demand.
 */
package com.galvivo.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.CalendarCache;
import com.galvivo.data.DetailedStats;
import com.galvivo.data.PlaceStore;
import com.galvivo.data.RoomCache;
import com.galvivo.display.TimeslotEditor2;
import com.galvivo.location.FeatureFlags;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.service2.TimeslotHistory;

public final class TimeSlot {
    public long    adjust;
    public long    appId;
    /** Open in an editor that may still change it. */
    public boolean underEdit;
    public long    customTime;
    /** Start and end can no longer be edited. */
    public boolean timesFixed;
    public int     day;
    /** How sure the activity guess is. */
    public int     confidence;
    public long    duration;
    public boolean durationChanged;
    public boolean isComputer;
    public boolean isPhone;
    public boolean isPlaceholder;
    public long    labelId;
    public boolean locked;
    /**
     * Values 0 to 4 are named by moveTypeKey. sameSlot ignores titleId when both slots share the
     * same positive moveType.
     */
    public int     moveType;
    /**
     * Neighbours in the timeline. The copying constructor links a new slot after its predecessor,
     * and computeDuration reads next.start.
     */
    public TimeSlot next;
    public boolean needsRecalc;
    /**
     * 0 is not off, and 1 to 7 mark an off period whose cause offReasonText spells out.
     * setOffReason keeps the value in that range.
     */
    public int     offReason;
    public long    offset;
    public TimeSlot previous;
    public long    processId;
    /**
     * The copying constructor sets this to 0, and copy keeps the original's value.
     */
    public long    rowId;
    public long    ruleId;
    public long    secondLabelId;
    /**
     * Derived from start and offset by the constructors that take an offset; the two-argument
     * constructor leaves it at 0.
     */
    public int     secondsOfDay;

    public TimeslotEditor2                 source;
    public long                            start;
    public int                             sortIndex;
    public boolean                         synced;

    public long                            titleId;
    public boolean                         unsaved;
    /**
     * Id passed to CalendarCache.findCalendarById in getDisplayName. 0 means none and matches any
     * value in the slot comparisons.
     */
    public long                            categoryId;
    /** Activity whose chosen end time is still to come, while it runs. */
    public long                            pendingEnd;
    /** Waits for the user to give its activity. */
    public boolean                         pending;
    /** Row height last drawn, in pixels. */
    public int                             sourceType;
    /** Marked once when a filter selected its row. */
    public boolean                         highlighted;
    public boolean                         isCurrent;
    /** 62 while marked for deletion by a multiple edit, until applyPendingChanges. */
    public int                             state;
    /** Taken out of the timeline. */
    public boolean                         deleted;
    /** Times the user changed it, and whether the user locked it against automatic changes. */
    public int                             userChangeCount;
    public boolean                         userLocked;
    /** Its trajectory was matched by hand. */
    public boolean                         hasOverride;
    /** The trip it stands for has ended. */
    public boolean                         closed;
    /** Its time is already counted in a neighbouring slot. */
    public boolean                         isMerged;
    /** Filled by loadDetails: location samples, phone and computer apps used, calendar events. */
    public ArrayList<GpsPoint>             sensorData;
    public ArrayList<Long>                 apps;
    public ArrayList<Long>                 secondaryApps;
    public ArrayList<CalendarEventInstance> events;
    private TimeSlot() {
        // Prevent empty timeslot construction
    }

    /**
     * offset and secondsOfDay stay 0 here, unlike the constructor below, which derives
     * secondsOfDay from the offset.
     */
    public TimeSlot(long start, int day) {
        this.offReason = 0;
        this.needsRecalc = false;
        this.sortIndex = 0;
        this.isPlaceholder = false;
        this.start = start;
        this.day = day;
    }

    public TimeSlot(long start, int day, long offset) {
        this.offReason = 0;
        this.needsRecalc = false;
        this.sortIndex = 0;
        this.isPlaceholder = false;
        this.start = start;
        this.day = day;
        this.offset = offset;
        this.secondsOfDay = TimeFormat.secondsOfDay(this.start, this.offset);
    }

    // Copy previous for new start timepoint (copies the place, title, category)
    public TimeSlot(TimeSlot previous, long start, int day, long offset) {
        this.offReason = 0;
        this.needsRecalc = false;
        this.sortIndex = 0;
        this.isPlaceholder = false;
        // With no predecessor, only the times are set and the slot is linked to nothing.
        if (previous == null) {
            this.start = start;
            this.day = day;
            this.offset = offset;
            this.secondsOfDay = TimeFormat.secondsOfDay(this.start, this.offset);
            return;
        }
        this.rowId = 0;
        this.start = start;
        this.day = day;
        this.appId = previous.appId;
        this.titleId = previous.titleId;
        this.moveType = previous.moveType;
        this.synced = previous.synced;
        this.unsaved = previous.unsaved;
        this.isPhone = previous.isPhone;
        this.isComputer = previous.isComputer;
        this.locked = previous.locked;
        this.offReason = previous.offReason;
        this.labelId = previous.labelId;
        this.secondLabelId = previous.secondLabelId;
        // Duration and adjust restart at 0 because the new slot has only a start; computeDuration
        // fills duration once a next slot or today's clock is known.
        this.duration = 0;
        this.adjust = 0;
        this.previous = previous;
        this.next = null;
        // Links both ways. The predecessor's former next is no longer reachable from it, and this
        // slot's next stays null.
        previous.next = this;
        this.processId = previous.processId;
        this.ruleId = previous.ruleId;
        this.durationChanged = false;
        this.offset = offset;
        this.needsRecalc = false;
        this.source = null;
        this.secondsOfDay = TimeFormat.secondsOfDay(this.start, this.offset);
        this.categoryId = previous.categoryId;
    }

    /**
     * Returns copy() rather than Object.clone, so it does not throw CloneNotSupportedException,
     * and the result shares previous and next with this slot.
     */
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    // Compare all fields, optionally ignoring phone/computer
    public final boolean sameSlotLoose(TimeSlot newTs, boolean ignorePhone, boolean ignoreComputer, boolean isVehicle) {
        // A categoryId of 0 on either side acts as a wildcard, so 5 vs 0 passes and 5 vs 7 fails.
        // start and duration are not compared, so slots at different times can be equal.
        return appId == newTs.appId && titleId == newTs.titleId && labelId == newTs.labelId
                && secondLabelId == newTs.secondLabelId && day == newTs.day && moveType == newTs.moveType
                && (categoryId == newTs.categoryId || categoryId == 0 || newTs.categoryId == 0)
                && (ignorePhone || isPhone == newTs.isPhone) && (ignoreComputer || isComputer == newTs.isComputer)
                && offReason == newTs.offReason && offset == newTs.offset;
    }

    /**
     * When this slot is TimeslotHistory.current, isPhone and isComputer must agree as well. If
     * both slots share a positive moveType and trackMode is not 3, titleId is skipped; otherwise
     * it must match. moveType itself is never required to match, so moveType 1 vs 0 falls to the
     * last test and can still be equal.
     */
    public final boolean sameSlot(TimeSlot slot2) {
        if (this == TimeslotHistory.current) {
            if (moveType > 0 && moveType == slot2.moveType && AppPreferences.trackMode != 3) {
                return appId == slot2.appId && labelId == slot2.labelId
                        && secondLabelId == slot2.secondLabelId && day == slot2.day && offset == slot2.offset
                        && isPhone == slot2.isPhone && isComputer == slot2.isComputer
                        && (categoryId == slot2.categoryId || categoryId == 0 || slot2.categoryId == 0)
                        && offReason == slot2.offReason;
            }
            return appId == slot2.appId && titleId == slot2.titleId && labelId == slot2.labelId
                    && secondLabelId == slot2.secondLabelId && day == slot2.day && offset == slot2.offset
                    && isPhone == slot2.isPhone && isComputer == slot2.isComputer
                    && (categoryId == slot2.categoryId || categoryId == 0 || slot2.categoryId == 0)
                    && offReason == slot2.offReason;
        }
        if (moveType > 0 && moveType == slot2.moveType && AppPreferences.trackMode != 3) {
            return appId == slot2.appId && labelId == slot2.labelId
                    && secondLabelId == slot2.secondLabelId && day == slot2.day && offset == slot2.offset
                    && (categoryId == slot2.categoryId || categoryId == 0 || slot2.categoryId == 0)
                    && offReason == slot2.offReason;
        }
        return appId == slot2.appId && titleId == slot2.titleId && labelId == slot2.labelId
                && secondLabelId == slot2.secondLabelId && day == slot2.day && offset == slot2.offset
                && (categoryId == slot2.categoryId || categoryId == 0 || slot2.categoryId == 0)
                && offReason == slot2.offReason;
    }

    /** No activity given yet, and not an off period. */
    public boolean isUnknown() {
        return labelId == 0 && !isOff();
    }

    /**
     * Gathers what the activity picker shows about the slot: its location samples, the phone and
     * computer apps used during it (most used first) and the calendar events overlapping it.
     */
    public void loadDetails() {
        // getEndTime recomputes duration first, giving the inclusive end start + duration - 1.
        // With todayKey as today, the day's last slot runs up to the current clock.
        long end = getEndTime(android.support.design.b.a_2.todayKey);
        sensorData = android.support.customtabs.GeoSampleStore.getLocationsBetween(start, end);
        apps = appsUsed(start, end, DetailedStats.TYPE_PHONE_APP);
        secondaryApps = appsUsed(start, end, DetailedStats.TYPE_COMPUTER_APP);
        events = new ArrayList<CalendarEventInstance>();
        for (CalendarEventInstance event : CalendarCache.getCalendars()) {
            // Overlap test on start and end. An event ending exactly at start is left out, and so
            // is one starting exactly at the inclusive end; hidden events are skipped.
            if (event.startTime < end && event.endTime > start && !event.hidden) {
                events.add(event);
            }
        }
    }

    /**
     * Totals, per activityId, the part of each stats item that lies inside the window, then
     * returns the ids ordered by that total, largest first.
     */
    private static ArrayList<Long> appsUsed(long start, long end, int type) {
        final java.util.HashMap<Long, Long> time = new java.util.HashMap<Long, Long>();
        List<DetailedStatsItem> items = DetailedStats.getStatsBetween(start, end, type);
        for (DetailedStatsItem item : items) {
            // Clips the item to the window. An item from 50 to 150 in a window from 100 to 200
            // adds 50. An item outside the window gives a negative value, which counts as 0, but
            // its id is still listed.
            long used = Math.min(item.endTime, end) - Math.max(item.startTime, start);
            Long sum = time.get(item.activityId);
            time.put(item.activityId, (sum == null ? 0 : sum) + Math.max(used, 0));
        }
        ArrayList<Long> ids = new ArrayList<Long>(time.keySet());
        java.util.Collections.sort(ids, new java.util.Comparator<Long>() {
            @Override
            public int compare(Long a, Long b) {
                // Comparing b to a sorts descending. Ties keep the HashMap's unspecified key
                // order.
                return Long.compare(time.get(b), time.get(a));
            }
        });
        return ids;
    }

    public String getTimeText() {
        return TimeFormat.formatTime(this.start, this.offset, !FeatureFlags.isAmPmSetting());
    }

    /**
     * Empty without a place id. Otherwise the place name, followed by " : " and the room name when
     * titleId is set, is capitalized as a whole.
     */
    public String getLabelText() {
        if (appId == 0)
            return "";
        else if (titleId == 0)
            return StringMathUtil.capitalize(PlaceStore.getPlaceName(appId));
        else
            return StringMathUtil.capitalize(PlaceStore.getPlaceName(appId) + " : " + RoomCache.getRoomName(titleId));
    }

    /**
     * Off slots show "Off", with the reason when AppPreferences.debug is set. Otherwise the
     * activity from labelId is combined with a name found by processId: the phone case first, then
     * computer, then any processId, then a calendar entry by categoryId. Returns "" when labelId
     * is not in ActivityCache.
     */
    public String getDisplayName() {
        // Present processId related activity names here
        if (isOff()) {
            if (AppPreferences.debug) {
                return "Off : (debug) " + offReasonText();
            } else
                return "Off";
        } else {
            Activity2 cached_activity = ActivityCache.getActivity(labelId);
            if (cached_activity != null) {
                if (this.isPhone) {
                    String phoneProcess = android.arch.lifecycle.v.getDeviceNameById(this.processId);
                    // If nothing is found for processId, activity types 1, 2, 4 and 6 show their
                    // full name. Any other type shows "Phone: name", or just "Phone" when the
                    // activity name equals phone ignoring case.
                    if (phoneProcess != null) {
                        return StringMathUtil.capitalize(phoneProcess) + ": " + cached_activity.name;
                    } else if (cached_activity.type == 1 ||
                               cached_activity.type == 2 ||
                               cached_activity.type == 4 ||
                               cached_activity.type == 6) {
                        return StringMathUtil.capitalize(cached_activity.fullName);
                    } else {
                        if (!StringMathUtil.equalsIgnoreCaseNullable("phone", cached_activity.name))
                            return "Phone: " + cached_activity.name;
                        else
                            return "Phone";
                    }
                } else if (this.isComputer) {
                    String computerProcess = android.arch.lifecycle.v.getDeviceNameById(this.processId);
                    if (computerProcess != null) {
                        String phoneProcessName = computerProcess + ": ";
                        // Names longer than 14 characters keep their first 14 characters plus
                        // "...", so a 20-character name becomes 14 characters followed by "...: "
                        // before the activity name.
                        if (computerProcess.length() > 14) {
                            phoneProcessName = computerProcess.substring(0, 14) + "...: ";
                        }

                        return StringMathUtil.capitalize(phoneProcessName) + cached_activity.name;
                    } else if (cached_activity.type == 1 ||
                               cached_activity.type == 2 ||
                               cached_activity.type == 4 ||
                               cached_activity.type == 6) {
                        return StringMathUtil.capitalize(cached_activity.fullName);
                    } else {
                        if (!StringMathUtil.equalsIgnoreCaseNullable("computer", cached_activity.name))
                            return "Computer: " + cached_activity.name;
                        else
                            return "Computer";
                    }
                } else if (this.processId != 0) {
                    String custom_process = android.arch.lifecycle.v.getDeviceNameById(this.processId);
                    if (custom_process != null) {
                        return StringMathUtil.capitalize(custom_process) + ": " + cached_activity.name;
                    } else {
                        return StringMathUtil.capitalize(cached_activity.fullName);
                    }
                }
                else if (categoryId != 0) {
                    CalendarEventInstance categoryEvent = CalendarCache.findCalendarById(categoryId);
                    // The event title is added only when it is non-empty and differs from the
                    // activity's full name, so a "Meeting" activity with a "Meeting" event shows
                    // the word once.
                    if (categoryEvent != null && !categoryEvent.eventTitle.isEmpty()
                            && !StringMathUtil.equalsIgnoreCaseNullable(cached_activity.fullName,
                                                                        categoryEvent.eventTitle)) {
                        return StringMathUtil.capitalize(cached_activity.fullName) + ": " + categoryEvent.eventTitle;
                    }
                    return StringMathUtil.capitalize(cached_activity.fullName);
                } else {
                    return StringMathUtil.capitalize(cached_activity.fullName);
                }
            }
        }
        return "";
    }

    public String getSecondaryName() {
        String str = "";
        Activity2 activity;
        // The cache lookup runs only for a non-zero secondLabelId; an id missing from the cache
        // also yields "".
        if (this.secondLabelId != 0 && (activity = ActivityCache.getActivity(this.secondLabelId)) != null) {
            str = StringMathUtil.capitalize(activity.fullName);
        }

        return str;
    }

    /**
     * Copies times, ids, flags and links, but fields such as customTime, pending, state, deleted
     * and the loadDetails lists stay at their defaults, and isPlaceholder is false again. previous
     * and next are shared without relinking, so the neighbours still point to the original.
     */
    final public TimeSlot copy() {
        TimeSlot copy = new TimeSlot(this.start, this.day, this.offset);
        copy.rowId = this.rowId;
        copy.appId = this.appId;
        copy.titleId = this.titleId;
        copy.moveType = this.moveType;
        copy.synced = this.synced;
        copy.isPhone = this.isPhone;
        copy.isComputer = this.isComputer;
        copy.locked = this.locked;
        copy.unsaved = this.unsaved;
        copy.offReason = this.offReason;
        copy.labelId = this.labelId;
        copy.secondLabelId = this.secondLabelId;
        copy.duration = this.duration;
        copy.adjust = this.adjust;
        copy.secondsOfDay = this.secondsOfDay;
        copy.processId = this.processId;
        copy.offset = this.offset;
        copy.needsRecalc = this.needsRecalc;
        copy.ruleId = this.ruleId;
        copy.previous = this.previous;
        copy.next = this.next;
        copy.sortIndex = this.sortIndex;
        copy.durationChanged = this.durationChanged;
        copy.categoryId = this.categoryId;
        return copy;
    }

    /**
     * Keeps the times, place, room, process and links, but clears the activity, phone and computer
     * flags, category, move type and sync state. With offReason 0, the result reads as unknown to
     * isUnknown.
     */
    final public TimeSlot copyUnlabeled() {
        final TimeSlot copy = copy();
        copy.labelId = 0;
        copy.secondLabelId = 0;
        copy.synced = false;
        copy.isPhone = false;
        copy.isComputer = false;
        copy.setOffReason(0);
        copy.categoryId = 0;
        copy.moveType = 0;
        return copy;
    }

    /**
     * Stores and returns the duration in milliseconds. A placeholder counts as 1, a slot with a
     * next lasts until next.start, today's last slot lasts until now, and any other last slot gets
     * 0. Negative results are clamped to 0; for example, start 1000 and next.start 4000 give 3000.
     */
    public long computeDuration(int today) {
        long oldDuration = this.duration;
        if (this.isPlaceholder) {
            this.duration = 1;
        } else {
            if (this.next != null) {
                this.duration = this.next.start - this.start;
                if (this.duration < 0) {
                    new StringBuilder("Negative duration ").append(this.duration).append(" for ").append(toDebugString())
                            .append(" : ").append(TimeFormat.formatTime(this.start)).append(" - ").append(new Date(
                            this.next.start).toString()).append(" (not today)");
                    this.duration = 0;
                }

                if (this.duration != oldDuration) {
                    // durationChanged is cleared whenever the new value differs from the old one;
                    // the today and placeholder branches leave it as it was.
                    this.durationChanged = false;
                }
            } else if (this.day == today) {
                this.duration = System.currentTimeMillis() - this.start;
                if (this.duration < 0) {
                    new StringBuilder("Negative duration ")
                            .append(this.duration)
                            .append(" for ")
                            .append(toDebugString())
                            .append(" : ")
                            .append(TimeFormat.formatTime(this.start))
                            .append(" (today)");
                    this.duration = 0;
                }
            } else {
                new StringBuilder("Next timeslot null for ")
                        .append(TimeFormat.formatTime(this.start))
                        .append(" (today ").append(today).append(" vs ")
                        .append(this.day).append(")");
                this.duration = 0;

                if (this.duration != oldDuration) {
                    this.durationChanged = false;
                }
            }
        }
        return this.duration;
    }

    public long getEndTime(int today) {
        computeDuration(today);
        // The end is inclusive: start 1000 with duration 3000 ends at 3999, one before the next
        // slot's start. A zero duration gives start - 1.
        return this.start + this.duration - 1;
    }

    /**
     * Maps the activity's defaultId: 4 gives 2, 96 gives 3 and 75 gives 4, while a missing
     * activity, 98 or any other id gives 1.
     */
    public static int getCategoryType(long activityId) {
        Activity2 activity = ActivityCache.getActivity(activityId);
        if (activity == null) {
            return 1;
        } else if (activity.defaultId == 98) {
            return 1;
        } else if (activity.defaultId == 4) {
            return 2;
        } else if (activity.defaultId == 96) {
            return 3;
        } else if (activity.defaultId == 75) {
            return 4;
        } else {
            return 1;
        }
    }

    /**
     * Joins fields with slashes, adding room, move type, second activity, category and off reason
     * only when set; a plain slot gives day/time/place/activityKey.
     */
    public String toDebugString() {
        String text = this.day + "/" + TimeFormat.formatTime(this.start, this.offset, false) + "/" +
                PlaceStore.getPlaceName(this.appId);

        if (this.titleId != 0) {
            text += "/" + RoomCache.getRoomName(this.titleId);
        }

        if (this.moveType != 0) {
            text += "/" + moveTypeKey(this.moveType);
        }
        text += "/" + ActivityCache.getKey(this.labelId);

        if (this.secondLabelId != 0) {
            text += "/" + ActivityCache.getKey(this.secondLabelId);
        }

        if (this.categoryId != 0) {
            text += "/" + CalendarCache.getCalendarCategory(categoryId);
        }

        if (this.isOff()) {
            text += "/" + offReasonText();
        }

        return text;
    }

    /**
     * Get the activity id for the category that this timeslot belongs to
     */
    public long getTimeValue() {
        // A non-zero customTime takes precedence over the parent of labelId.
        if (this.customTime != 0)
            return this.customTime;
        else
            return ActivityCache.getParentId(this.labelId);
    }

    public int getCategoryColor() {
        return android.support.design.b.a_2.getCategoryColor(ActivityCache.getParentId(this.secondLabelId));
    }

    final public boolean isVehicleGap() {
        // True only for moveType 3, named MOVE_VEHICLE by moveTypeKey, with neither a place nor a
        // room set.
        return this.moveType == 3 && this.appId == 0 && this.titleId == 0;
    }

    final public boolean isStale() {
        // True once start lies more than 60000 ms (one minute) before the clock; a future start is
        // never stale.
        return this.start < System.currentTimeMillis() - 60000L;
    }

    public final boolean isUnresolvedComputer() {
        // A slot flagged as both phone and computer does not count, nor does one marked unsaved.
        return this.isComputer && !this.isPhone && !this.unsaved;
    }

    public void setOffReason(int newReason) {
        // Accepts only 0 to 7; any other value throws RuntimeException and leaves offReason
        // unchanged.
        switch (newReason) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                this.offReason = newReason;
                break;
            default:
                throw new RuntimeException("Unknown app off reason : " + newReason);
        }
    }

    /**
     * The default text is reached only when offReason was assigned directly, since setOffReason
     * rejects values outside 0 to 7.
     */
    private String offReasonText() {
        String text;
        switch (this.offReason) {
            case 0:
                text = "is not off";
                break;
            case 1:
                text = "service killed";
                break;
            case 2:
                text = "unknown";
                break;
            case 3:
                text = "user demanded";
                break;
            case 4:
                text = "shutdown";
                break;
            case 5:
                text = "user swiped app";
                break;
            case 6:
                text = "low battery";
                break;
            case 7:
                text = "on backpressed";
                break;
            default:
                text = "Unknown app off reason";
        }
        return text;
    }

    public boolean isOff() {
        // 0 and any value outside 1 to 7 count as not off.
        switch (this.offReason) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                return true;
        }
        return false;
    }

    /**
     * Values outside 0 to 4 give "?". moveTypeLabel below uses the same numbering without the
     * MOVE_ prefix.
     */
    public static String moveTypeKey(int moveType) {
        String move = "?";
        if (moveType == 0) {
            move = "MOVE_NOMOVE";
        } else if (moveType == 1) {
            move = "MOVE_WALK";
        } else if (moveType == 2) {
            move = "MOVE_BICYCLE";
        } else if (moveType == 3) {
            move = "MOVE_VEHICLE";
        } else if (moveType == 4) {
            move = "MOVE_RUN";
        }

        return move;
    }

    public static String moveTypeLabel(int moveType) {
        String label = "?";
        if (moveType == 0) {
            label = "NOMOVE";
        } else if (moveType == 1) {
            label = "WALK";
        } else if (moveType == 2) {
            label = "BICYCLE";
        } else if (moveType == 3) {
            label = "VEHICLE";
        } else if (moveType == 4) {
            label = "RUN";
        }

        return label;
    }
}
