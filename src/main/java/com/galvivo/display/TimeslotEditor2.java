/*
 * Holds a working copy of one timeline slot's times, place, room, activities, category and
 * calendar link while its editor is open, and turns the result into a TimeslotEditor run. The
 * constructor copies the slot's values, puts empty-named placeholders where lookups find nothing,
 * and picks coordinates from the live fix for a slot being edited live, or from stored samples,
 * the place or the last fix for a past slot. Setters update these copies and record which kinds of
 * change happened; a place or room change can replace the activity with one guessed from the slot,
 * venue category, place type or place name. save, insertBefore and insertAfter resolve zero ids by
 * creating or looking up records and hand old and new values to a TimeslotEditor, while delete and
 * the merges hand it action codes instead. close ends the session: it counts editing time from a
 * static start stamp shared by all instances, stops the gated setters and detaches the editor from
 * the slot.
 */
package com.galvivo.display;

import com.galvivo.categorization.PlaceInference;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.CalendarCache;
import com.galvivo.data.DataCache;
import com.galvivo.data.PlaceStore;
import com.galvivo.data.PlaceTypes;
import com.galvivo.data.RoomCache;
import com.galvivo.data.VenueCategories;
import com.galvivo.location.CalendarStatus;
import com.galvivo.location.DeviceState2;
import com.galvivo.location.GeolocStatus;
import com.galvivo.location.Subscription;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.logging2.Tutorial;
import com.galvivo.model.Activity2;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.CalendarEventInstance;
import com.galvivo.model.Category;
import com.galvivo.model.Flag;
import com.galvivo.model.GpsPoint;
import com.galvivo.model.Place;
import com.galvivo.model.Contact;
import com.galvivo.model.TimeSlot;
import com.galvivo.model.util.Selector;
import com.galvivo.model.util.PlacePredictor;
import com.galvivo.service2.TimeslotHistory;
import android.arch.lifecycle.t;
import android.support.design.b.a_2;

import java.util.ArrayList;

public class TimeslotEditor2 {
    /**
     * When true, launchEdit never asks for confirmation, even for slots longer than an hour.
     */
    public static boolean suppressNotice;
    /**
     * Checked by setPlace, setRoom, setActivity, setSecondaryActivity, setCalendarEvent and
     * setCategory; the four time methods do not read it.
     */
    public boolean editable;
    public boolean isNew;
    /**
     * True for a new slot, a slot already marked under edit, or the current slot in
     * TimeslotHistory; such a slot ends at the moment of opening and takes the live location.
     */
    public boolean editing;
    public TimeSlot timeslot;
    /**
     * Taken from the slot's timesFixed or set for a zero-length existing slot; at commit it forces
     * isInput, turns off animating and skips the support check.
     */
    public boolean fixedTimes;
    /**
     * Times at opening, compared with startMillis and endMillis at commit to set isInput and
     * sameDay.
     */
    public long originalStart;
    public long originalEnd;
    /**
     * Epoch millis in UTC; the hour and minute methods add timeslot.offset to read and write local
     * clock fields.
     */
    public long startMillis;
    public long endMillis;
    /**
     * Never null after construction; an id of zero means commitEdit or resolvePlace will create
     * the place from its name and the coordinates below.
     */
    public Place place;
    /**
     * Its parentId is used as the room id; zero makes commitEdit find or create a room by name
     * under the chosen place.
     */
    public Contact room;
    /**
     * Taken from the slot's customTime, or from the activity's parent when that is zero;
     * setActivity recomputes it and setCategory leaves it alone.
     */
    public long categoryId;
    public Category category;
    public Activity2 activity;
    public Activity2 secondaryActivity;
    /**
     * Copied from the slot's categoryId; set by setCalendarEvent and reset to zero by
     * applyCalendarEvent, then sent as trajectoryId at commit.
     */
    public long calendarId;
    /**
     * Zero latitude and longitude with hasLocation false mean no position; these values seed any
     * place that commitEdit or resolvePlace creates.
     */
    public double latitude;
    public double longitude;
    public float accuracy;
    public boolean hasLocation;
    /**
     * Handed to the classify reminder in setActivity; its enabled state becomes keepActivity at
     * commit.
     */
    private Flag pendingChanges;
    private boolean startTimeChanged;
    private boolean placeChanged;
    /**
     * Sticky: once a room is set by the user it stays true, later automatic room changes do not
     * clear it.
     */
    private boolean roomSet;
    public boolean activityChanged;
    public boolean categoryChanged;
    /**
     * Set by calendar, delete, merge, insert and commit actions, none of which has its own flag,
     * so hasChanges still reports them.
     */
    private boolean anyEdit;
    public boolean hasRoomName;
    /**
     * When true, commitEdit reports whether the chosen place is home, work, public, empty or
     * other.
     */
    public boolean firstPlace;
    public boolean forceSave;
    /**
     * Either one true stops setActivity from offering to classify the replaced activity.
     */
    public boolean phoneFlag;
    public boolean computerFlag;
    public Flag flag;
    public boolean loaded;
    public boolean skipped;
    /**
     * Set on a slot just inserted next to an edited one: the timeline opens the slot's editor
     * when it next draws the row.
     */
    public boolean expanded;
    public boolean removedFlag;
    public boolean deletedFlag;
    /**
     * Passed unchanged to the TimeslotEditor at commit.
     */
    public int conflictCount;
    /**
     * Static, so one editing session is timed for all instances; a second constructor overwrites
     * the first stamp, and zero means close has already counted the session.
     */
    private static long startTime;
    /**
     * Static across editors: the label of the last unclassified, not ignored phone or computer
     * activity that was deleted.
     */
    private static long lastDeletedId;

    /**
     * Copies the slot into the editor's fields and picks coordinates; isNew forces the live-edit
     * path even when the slot is not the current one.
     */
    public TimeslotEditor2(TimeSlot timeslot, boolean isNew) {
        this.phoneFlag = false;
        this.computerFlag = false;
        this.loaded = false;
        this.skipped = false;
        this.removedFlag = false;
        this.deletedFlag = false;
        this.hasLocation = false;
        this.pendingChanges = new Flag();
        this.startTimeChanged = false;
        this.placeChanged = false;
        this.roomSet = false;
        this.activityChanged = false;
        this.categoryChanged = false;
        this.anyEdit = false;
        this.hasRoomName = false;
        // The setters take values only while the editor is open; close() ends that.
        this.editable = true;
        a_2.analyticsEvents.a("APP_NAV", "timeslot_edit");
        t.incrementLongestStreak(a_2.todayKey);
        this.timeslot = timeslot;
        // Links the slot back to this editor; close clears the link.
        this.timeslot.source = this;
        this.isNew = isNew;
        if (isNew) {
            this.timeslot.underEdit = true;
            this.editing = true;
        }
        if (this.timeslot.underEdit) {
            this.editing = true;
        }
        if (this.editing) {
            a_2.calculatePlaceNow();
        }
        // Start of the timed session that close measures.
        TimeslotEditor2.startTime = System.currentTimeMillis();
        if (this.timeslot != null) {
            this.originalStart = this.timeslot.start;
            this.startMillis = this.originalStart;
            // The end comes from the slot for today's key rather than a stored field, so the start
            // and end are read through different calls.
            this.originalEnd = this.timeslot.getEndTime(a_2.todayKey);
            this.endMillis = this.originalEnd;
            if (this.timeslot.timesFixed) {
                this.fixedTimes = true;
            }
            else if (this.startMillis == this.endMillis && !this.isNew) {
                this.timeslot.timesFixed = true;
                this.fixedTimes = true;
            }
            // Each lookup falls back to an empty-named placeholder so later code can read name and
            // id without null checks.
            this.place = PlaceStore.getPlace(this.timeslot.appId);
            if (this.place == null) {
                this.place = new Place("");
            }
            this.room = RoomCache.getRoom(this.timeslot.titleId);
            if (this.room == null) {
                // The placeholder room carries the slot's place id, tying it to the current place.
                this.room = new Contact(this.timeslot.appId, "");
            }
            this.activity = ActivityCache.getActivity(this.timeslot.labelId);
            if (this.activity == null) {
                this.activity = new Activity2("");
            }
            this.secondaryActivity = ActivityCache.getActivity(this.timeslot.secondLabelId);
            if (this.secondaryActivity == null) {
                this.secondaryActivity = new Activity2("");
            }
            // A nonzero customTime overrides the activity's parent; for example customTime 0 with
            // labelId 12 uses the parent of activity 12.
            this.categoryId = this.timeslot.customTime;
            if (this.categoryId == 0L) {
                this.categoryId = ActivityCache.getParentId(this.timeslot.labelId);
            }
            this.category = a_2.getCategory(this.categoryId);
            if (this.category == null) {
                this.category = new Category("");
            }
            this.calendarId = this.timeslot.categoryId;
            // The current slot in history counts as under edit even when it was opened as an
            // existing slot.
            if (this.timeslot == TimeslotHistory.current) {
                this.timeslot.underEdit = true;
            }
            this.editing = this.timeslot.underEdit;
            if (this.editing) {
                this.latitude = GeolocStatus.getLastLat();
                this.longitude = GeolocStatus.getLastLon();
                this.accuracy = GeolocStatus.lastAccuracy;
                // A fix of exactly 0,0 counts as no fix; the slot's stored place coordinates are
                // used instead when the slot has a place.
                if (this.latitude == 0.0 && this.longitude == 0.0 && this.timeslot.appId != 0L) {
                    Place place = PlaceStore.getPlace(this.timeslot.appId);
                    if (place != null) {
                        this.latitude = place.latitude;
                        this.longitude = place.longitude;
                    }
                }
                // Set even when both sources gave 0,0, so a live slot always reports a location.
                this.hasLocation = true;
                // A live slot ends at the moment of opening, so a commit without end edits stores
                // that moment.
                this.originalEnd = System.currentTimeMillis();
                this.endMillis = this.originalEnd;
                DeviceState2.isRestricted = true;
                DeviceState2.refreshIfNotWifi("current edit");
            }
            else {
                // For a past slot the order is: a sample with accuracy of 100 or less, then place
                // coordinates that are not 0,0, then any sample, then the last live fix if the
                // slot ended within the last hour, else no location. For example a slot ending
                // thirty minutes ago with no samples and an unlocated place takes the live fix.
                final GpsPoint gpsPoint = android.support.customtabs.GeoSampleStore.findBestLocation(this.timeslot.day, this.originalStart, this.originalEnd);
                final Place place2 = PlaceStore.getPlace(this.timeslot.appId);
                if (gpsPoint != null && gpsPoint.accuracy <= 100.0) {
                    this.latitude = gpsPoint.latitude;
                    this.longitude = gpsPoint.longitude;
                    this.accuracy = (float)gpsPoint.accuracy;
                    this.hasLocation = true;
                }
                else if (place2 != null && (place2.latitude != 0.0 || place2.longitude != 0.0)) {
                    this.latitude = place2.latitude;
                    this.longitude = place2.longitude;
                    this.hasLocation = true;
                }
                else if (gpsPoint != null) {
                    this.latitude = gpsPoint.latitude;
                    this.longitude = gpsPoint.longitude;
                    this.hasLocation = true;
                }
                else if (this.originalEnd >= System.currentTimeMillis() - 3600000L) {
                    this.latitude = GeolocStatus.getLastLat();
                    this.longitude = GeolocStatus.getLastLon();
                    this.hasLocation = true;
                }
                else {
                    this.latitude = 0.0;
                    this.longitude = 0.0;
                    this.hasLocation = false;
                }
            }
        }
        TimeslotHistory.cached = timeslot;
    }

    public void close() {
        // Sessions longer than an hour are dropped; for instance ten minutes open adds 600000 ms
        // to the total stored under preference key 54 and to the other counters.
        if (TimeslotEditor2.startTime != 0L && System.currentTimeMillis() - TimeslotEditor2.startTime <= 3600000L) {
            AppPreferences.setLong(54, AppPreferences.getLong(54) + System.currentTimeMillis() - TimeslotEditor2.startTime);
            a_2.analyticsEvents.a("TIMESLOT_EDIT", "duration", System.currentTimeMillis() - TimeslotEditor2.startTime);
            t.addLongestDuration(a_2.todayKey, System.currentTimeMillis() - TimeslotEditor2.startTime);
        }
        // Reset so a second close, or close on another instance, adds nothing.
        TimeslotEditor2.startTime = 0L;
        this.editable = false;
        if (this.timeslot != null) {
            // Releases the live-edit mark on the slot as well as the back link set in the
            // constructor.
            this.timeslot.underEdit = false;
            this.timeslot.source = null;
        }
    }

    /**
     * Shifts UTC millis by the slot's offset and reads the UTC calendar, giving local hour of day;
     * for example 08:00 UTC with offset 7200000 gives 10. The calendar is a shared static, so each
     * call sets it before reading.
     */
    public final int getStartHour() {
        CalendarDate.utcCalendar.setTimeInMillis(this.startMillis + this.timeslot.offset);
        return CalendarDate.utcCalendar.get(11);
    }

    public final int getStartMinute() {
        CalendarDate.utcCalendar.setTimeInMillis(this.startMillis + this.timeslot.offset);
        return CalendarDate.utcCalendar.get(12);
    }

    public final int getEndHour() {
        CalendarDate.utcCalendar.setTimeInMillis(this.endMillis + this.timeslot.offset);
        return CalendarDate.utcCalendar.get(11);
    }

    public final int getEndMinute() {
        CalendarDate.utcCalendar.setTimeInMillis(this.endMillis + this.timeslot.offset);
        return CalendarDate.utcCalendar.get(12);
    }

    /**
     * Replaces only hour and minute in local time, keeping the date and the seconds, then
     * subtracts the offset to return to UTC; no range check is made against the end.
     */
    public final void setStartTime(final int hour, final int minute) {
        this.startTimeChanged = true;
        CalendarDate.utcCalendar.setTimeInMillis(this.startMillis + this.timeslot.offset);
        CalendarDate.utcCalendar.set(11, hour);
        CalendarDate.utcCalendar.set(12, minute);
        this.startMillis = CalendarDate.utcCalendar.getTimeInMillis() - this.timeslot.offset;
    }

    /**
     * After replacing hour and minute, clamps the end to now when it is in the future, or when it
     * falls before the start on a live or new slot; for example a live slot starting at 09:00
     * given an end of 08:30 ends at the current time. Past existing slots may keep an end before
     * the start, which commit then refuses as input.
     */
    public final void setEndTime(final int hour, final int minute) {
        this.startTimeChanged = true;
        CalendarDate.utcCalendar.setTimeInMillis(this.endMillis + this.timeslot.offset);
        CalendarDate.utcCalendar.set(11, hour);
        CalendarDate.utcCalendar.set(12, minute);
        this.endMillis = CalendarDate.utcCalendar.getTimeInMillis() - this.timeslot.offset;
        if (this.endMillis > System.currentTimeMillis() || (this.endMillis < this.startMillis && (this.editing || this.isNew))) {
            this.endMillis = System.currentTimeMillis();
        }
    }

    /**
     * Swaps in an empty room tied to the new place id, since the old room belongs to the old
     * place; setRoom may already have replaced the activity, so the second check sees that result.
     */
    public final boolean setPlace(final Place place) {
        if (!this.editable || this.timeslot == null || place == null) {
            return false;
        }
        this.placeChanged = true;
        this.place = place;
        this.setRoom(new Contact(place.id, ""), false);
        if (this.needsActivityReplace()) {
            this.setActivity(this.guessActivityId(), false);
        }
        return true;
    }

    public final boolean setRoom(final Contact room, final boolean byUser) {
        if (!this.editable || this.timeslot == null || room == null) {
            return false;
        }
        // hasRoomName is only ever set here, never cleared, when a nonempty name arrives.
        this.roomSet = (this.roomSet || byUser);
        this.room = room;
        if (room.name != null && !room.name.isEmpty()) {
            this.hasRoomName = true;
        }
        if (this.needsActivityReplace()) {
            this.setActivity(this.guessActivityId(), false);
        }
        return true;
    }

    /**
     * Decides in order: an empty activity is always replaced; a user-chosen name, a typed new name
     * without id, or an unsaved slot keep it; an existing activity on a movement slot keeps it;
     * types 1, 2, 3, 4 and 6 keep it. Otherwise a new named place or a new named room replaces it,
     * and failing those the activity is replaced when DataCache reports it does not fit this place
     * and room.
     */
    private boolean needsActivityReplace() {
        if (this.activity.id == 0L && this.activity.name.isEmpty()) {
            return true;
        }
        if ((this.activityChanged && !this.activity.name.isEmpty()) || (this.activity.id == 0L && !this.activity.name.isEmpty()) || (this.timeslot != null && this.timeslot.unsaved)) {
            return false;
        }
        if (this.activity.id != 0L && PlacePredictor.isMovementTimeslot(this.timeslot)) {
            return false;
        }
        if (this.activity.type != 2 && this.activity.type != 1 && this.activity.type != 3 && this.activity.type != 4 && this.activity.type != 6) {
            if (this.place.id == 0L && !this.place.name.isEmpty()) {
                return true;
            }
            if (this.place.id == 0L && this.place.name != null && !this.place.name.isEmpty()) {
                new StringBuilder("replaceActivityAfterLocationInput=true, new place ").append(this.place.name);
                return true;
            }
            if (this.room.parentId == 0L && this.room.name != null && !this.room.name.isEmpty()) {
                new StringBuilder("replaceActivityAfterLocationInput=true, new room ").append(this.room.name);
                return true;
            }
            final boolean replace = !DataCache.isSlotAvailable(this.place.id, this.room.parentId, this.activity.id, true, this.timeslot.rowId);
            new StringBuilder("replaceActivityAfterLocationInput=").append(replace).append(", from location activity match");
            return replace;
        }
        new StringBuilder("replaceActivityAfterLocationInput=false, type ").append(this.activity.type);
        return false;
    }

    /**
     * Trims the argument's name, or sets it to empty when null, before the editable check, so the
     * passed object changes even when false is returned.
     */
    public final boolean setActivity(Activity2 activity, final boolean byUser) {
        if (activity == null) {
            return false;
        }
        if (activity.name == null) {
            activity.name = "";
        }
        else {
            activity.name = activity.name.trim();
        }
        if (this.activity.name == null) {
            this.activity.name = "";
        }
        if (!this.editable || this.timeslot == null) {
            return false;
        }
        this.activityChanged = (this.activityChanged || byUser);
        final long previousId = this.activity.id;
        this.activity = activity;
        // The category always follows the new activity's parent, overriding any category chosen
        // earlier with setCategory.
        this.categoryId = ActivityCache.getParentId(this.activity.id);
        this.category = a_2.getCategory(this.categoryId);
        if (this.category == null) {
            this.category = new Category("");
        }
        // A secondary activity with the same name as the primary is cleared to an empty
        // placeholder.
        if (!this.secondaryActivity.name.isEmpty() && this.secondaryActivity.name.equals(activity.name)) {
            this.setSecondaryActivity(new Activity2(""));
        }
        // Automatic choices from the guessing path stop here, so only user choices can trigger the
        // classify prompt.
        if (!byUser) {
            return true;
        }
        final long newId = this.activity.id;
        boolean askClassify;
        // The prompt needs a premium subscription, two different nonzero ids, neither flag set, a
        // zero interval and a timed type for the previous activity, and a phone or computer slot.
        if (this.timeslot != null && Subscription.isPremium() && previousId != 0L && newId != 0L && previousId != newId && !this.phoneFlag && !this.computerFlag && ActivityCache.getInterval(previousId) == 0L && (this.timeslot.isPhone || this.timeslot.isComputer) && ActivityCache.isTimed(previousId)) {
            askClassify = true;
        }
        else {
            askClassify = false;
        }
        if (askClassify) {
            String s = "Do you want to classify " + ActivityCache.getName(previousId) + " into " + ActivityCache.getName(this.activity.id) + " ? ";
            // The long explanation is added only while preference key 40 is false.
            if (!AppPreferences.getBoolean(40)) {
                s += "\n\nYou can classify an activity into another one : it will disappear from your history. This can help reduce the noise from frequent activity changes, especially computer or phone apps.\n\nYou can add or remove classifications in the classification screen, which can be accessed from the timeline menu.";
            }
            a_2.activityDialogs.scheduleReminder(previousId, this.activity.id, null, s, this.pendingChanges);
            return true;
        }
        return true;
    }

    public final boolean setSecondaryActivity(Activity2 activity2) {
        if (activity2 == null) {
            return false;
        }
        if (activity2.name == null) {
            activity2.name = "";
        }
        else {
            activity2.name = activity2.name.trim();
        }
        if (this.secondaryActivity.name == null) {
            this.secondaryActivity.name = "";
        }
        if (!this.editable || this.timeslot == null) {
            return false;
        }
        // Any secondary change counts as a user activity change, unlike setActivity which counts
        // only when byUser.
        this.activityChanged = true;
        this.secondaryActivity = activity2;
        return true;
    }

    public final boolean setCalendarEvent(final CalendarEventInstance calendarEventInstance) {
        // An event without an id is added to the calendar cache before the editable and null
        // checks, so it is stored even when the edit is refused.
        if (calendarEventInstance != null && calendarEventInstance.eventId == 0L) {
            CalendarCache.addCalendar(calendarEventInstance);
        }
        if (!this.editable || calendarEventInstance == null) {
            return false;
        }
        new StringBuilder("inputCalendar ").append(calendarEventInstance.eventTitle).append(" ").append(calendarEventInstance.eventId);
        this.anyEdit = true;
        // Ties the event to the currently chosen place; an event carrying an activity sets it as a
        // user choice, which can raise the classify prompt.
        calendarEventInstance.setPlaceId(this.place.id);
        this.calendarId = calendarEventInstance.eventId;
        if (calendarEventInstance.activityId != 0L) {
            this.setActivity(ActivityCache.getActivity(calendarEventInstance.activityId), true);
        }
        // Only a live slot starts the event at once.
        if (this.editing) {
            CalendarStatus.startEvent(calendarEventInstance, this.place.id);
        }
        return true;
    }

    /**
     * Consumes calendarId: the goal call happens for new or live slots, the current event, or a
     * recurring cached event, and the id is then zeroed, so a following commit sends trajectoryId
     * 0.
     */
    public final void applyCalendarEvent() {
        if (this.calendarId != 0L) {
            this.anyEdit = true;
            final CalendarEventInstance currentEvent = CalendarStatus.currentEvent;
            final CalendarEventInstance calendar = CalendarCache.findCalendarById(this.calendarId);
            final boolean ongoing = calendar != null && calendar.recurring;
            if (this.isNew || this.editing || (currentEvent != null && currentEvent.eventId == this.calendarId) || ongoing) {
                a_2.activityDialogs.setGoalActive(this.calendarId, this.isNew || this.editing);
            }
            this.calendarId = 0L;
            // Guessing runs unless the user already chose an activity with a nonzero id.
            if (!this.activityChanged || this.activity.id == 0L) {
                this.setActivity(this.guessActivityId(), false);
            }
        }
    }

    /**
     * Only the category object changes; categoryId is not recomputed and commit uses this
     * category's id or looks it up by name.
     */
    public final boolean setCategory(final Category category, final boolean byUser) {
        if (!this.editable || category == null) {
            return false;
        }
        this.categoryChanged = (this.categoryChanged || byUser);
        this.category = category;
        return true;
    }

    /**
     * Static: saves today's slots first, then records the activity as entered from the timeline.
     */
    public static void onActivityEntered(final long activityId) {
        TimeslotSave.saveDay(a_2.todayKey, "Activity entered");
        a_2.analyticsEvents.a("APP_NAV", "CurrentShortcut");
        TimeslotHistory.addActivity(activityId, "timeline");
        t.a(TimeslotHistory.current);
    }

    /**
     * action is passed as deleteFlags; confirmation is needed for slots over an hour that are not
     * placeholders unless suppressNotice is set.
     */
    private void launchEdit(final int action, final boolean merge, final boolean mergeOption, final Runnable runnable, final boolean isDelete) {
        this.anyEdit = true;
        final TimeslotEditor timeslotEditor = new TimeslotEditor(this.timeslot, runnable, null);
        timeslotEditor.deletable = true;
        timeslotEditor.mergeable = merge;
        timeslotEditor.neighborAbove = mergeOption;
        timeslotEditor.deleteFlags = action;
        timeslotEditor.needsConfirm = (this.timeslot.duration > 3600000L && !this.timeslot.isPlaceholder && !TimeslotEditor2.suppressNotice);
        timeslotEditor.pendingId = this.timeslot.labelId;
        final Activity2 activity = ActivityCache.getActivity(this.timeslot.labelId);
        // Applies only to deletions of phone or computer slots whose activity has type 1 or 2.
        if (isDelete && (this.timeslot.isPhone || this.timeslot.isComputer) && this.timeslot.labelId != 0L && activity != null && (activity.type == 1 || activity.type == 2)) {
            new StringBuilder("Deleted phone or computer activity ").append(ActivityCache.getName(this.timeslot.labelId));
            // The same phone or computer activity deleted twice in a row
            if (this.timeslot.labelId == TimeslotEditor2.lastDeletedId && activity.classification == 0L && !activity.ignored) {
                // For example deleting label 7 once remembers 7; deleting a slot with label 7
                // again, still unclassified and not ignored, sets pendingDialog.
                timeslotEditor.pendingDialog = true;
            }
            else if (activity.classification == 0L && !activity.ignored) {
                TimeslotEditor2.lastDeletedId = this.timeslot.labelId;
            }
        }
        // A live slot tells the TimeslotEditor to replace the current slot.
        timeslotEditor.replaceCurrent = (this.editing || this.timeslot.underEdit);
        timeslotEditor.apply();
    }

    public final void delete(final Runnable runnable) {
        a_2.analyticsEvents.a("APP_NAV", "EditDelete");
        this.anyEdit = true;
        if (this.timeslot != null) {
            // The delete path is the only caller passing isDelete, which enables the
            // repeated-deletion check.
            this.launchEdit(62, false, false, runnable, true);
        }
    }

    public final void mergeAfter(final boolean mergeOption, final Runnable runnable) {
        a_2.analyticsEvents.a("APP_NAV", "EditMergeAfter");
        this.anyEdit = true;
        if (this.timeslot != null) {
            // Merges set mergeable and pass mergeOption as neighborAbove; the two directions
            // differ only in the action code.
            this.launchEdit(65, true, mergeOption, runnable, false);
        }
    }

    public final void mergeBefore(final boolean mergeOption, final Runnable runnable) {
        a_2.analyticsEvents.a("APP_NAV", "EditMergeBefore");
        this.anyEdit = true;
        if (this.timeslot != null) {
            this.launchEdit(64, true, mergeOption, runnable, false);
        }
    }

    public final void save(final Runnable runnable) {
        a_2.analyticsEvents.a("APP_NAV", "EditSave");
        // Only save asks for the unsupported-activity check at commit.
        this.commitEdit(false, false, true, runnable);
    }

    public final void insertBefore(final Runnable runnable) {
        a_2.analyticsEvents.a("APP_NAV", "EditInsertBefore");
        this.anyEdit = true;
        this.commitEdit(true, false, false, runnable);
    }

    public final void insertAfter(final Runnable runnable) {
        a_2.analyticsEvents.a("APP_NAV", "EditInsertAfter");
        this.anyEdit = true;
        this.commitEdit(false, true, false, runnable);
    }

    /**
     * Creates the place only when it has no id but a nonempty name; commitEdit creates one for any
     * zero id, named or not.
     */
    public final void resolvePlace() {
        if (this.place != null && this.place.id == 0L && this.place.name != null && !this.place.name.isEmpty()) {
            this.place.id = PlaceStore.createPlace(this.place.name, this.latitude, this.longitude, this.accuracy, this.place.foursquareId, this.place.foursquareCategory, this.place.sourceId);
        }
    }

    private void commitEdit(final boolean before, final boolean after, final boolean checkSupport, final Runnable runnable) {
        this.anyEdit = true;
        if (this.timeslot == null) {
            return;
        }
        final TimeslotEditor runnable2 = new TimeslotEditor(this.timeslot, runnable, null);
        // Order matters: the place id must exist before a room can be found or created under it.
        long newPlaceId = this.place.id;
        if (newPlaceId == 0L) {
            newPlaceId = PlaceStore.createPlace(this.place.name, this.latitude, this.longitude, this.accuracy, this.place.foursquareId, this.place.foursquareCategory, this.place.sourceId);
            this.place.id = newPlaceId;
        }
        long newRoomId = this.room.parentId;
        if (newRoomId == 0L) {
            newRoomId = RoomCache.findOrCreateRoomId(newPlaceId, this.room.name);
        }
        long newActivityId;
        if ((newActivityId = this.activity.id) == 0L) {
            newActivityId = ActivityCache.getOrSaveTagId(this.activity.name, false);
        }
        long newSecondaryId;
        // A secondary activity with an empty name stays at id zero rather than creating a tag.
        if ((newSecondaryId = this.secondaryActivity.id) == 0L && !this.secondaryActivity.name.isEmpty()) {
            newSecondaryId = ActivityCache.getOrSaveTagId(this.secondaryActivity.name, false);
        }
        long newCategoryId;
        if ((newCategoryId = this.category.id) == 0L) {
            newCategoryId = a_2.findCategory(this.category.name);
        }
        // Checks are case-insensitive and ordered; a place named Home with a venue category
        // reports home, not public.
        if (this.firstPlace) {
            if (StringMathUtil.equalsIgnoreCaseNullable(this.place.name, "home")) {
                a_2.analyticsEvents.a(Tutorial.getEventCategory(), "FIRST_PLACE", "home");
            }
            else if (StringMathUtil.equalsIgnoreCaseNullable(this.place.name, "work")) {
                a_2.analyticsEvents.a(Tutorial.getEventCategory(), "FIRST_PLACE", "work");
            }
            else if ((this.place.foursquareCategory != null && !this.place.foursquareCategory.isEmpty()) || this.place.sourceId != 0) {
                a_2.analyticsEvents.a(Tutorial.getEventCategory(), "FIRST_PLACE", "public");
            }
            else if (this.place.name.isEmpty()) {
                a_2.analyticsEvents.a(Tutorial.getEventCategory(), "FIRST_PLACE", "empty");
            }
            else {
                a_2.analyticsEvents.a(Tutorial.getEventCategory(), "FIRST_PLACE", "other");
            }
        }
        runnable2.isEdit = true;
        // True when times are fixed or any id or time differs from the slot, and only when the end
        // is not before the start; for example changing only the room gives true, while an end
        // before the start gives false whatever else changed.
        runnable2.isInput = ((this.fixedTimes || this.originalStart != this.startMillis || this.originalEnd != this.endMillis || this.timeslot.appId != newPlaceId || this.timeslot.titleId != newRoomId || this.timeslot.labelId != newActivityId || this.timeslot.secondLabelId != newSecondaryId || this.timeslot.categoryId != this.calendarId) && this.endMillis >= this.startMillis);
        runnable2.insertAfter = after;
        runnable2.insertBefore = before;
        runnable2.added = this.isNew;
        runnable2.preserveCurrent = this.editing;
        runnable2.start = this.startMillis;
        runnable2.end = this.endMillis;
        runnable2.conflictCount = this.conflictCount;
        // previousId, subId and originalId carry the slot's old place, room and activity; the
        // fields below carry the new ones.
        runnable2.previousId = this.timeslot.appId;
        runnable2.subId = this.timeslot.titleId;
        runnable2.originalId = this.timeslot.labelId;
        runnable2.categoryId = newPlaceId;
        runnable2.parentId = newRoomId;
        runnable2.activityId = newActivityId;
        runnable2.extraActivityId = newSecondaryId;
        runnable2.linkedId = newCategoryId;
        runnable2.trajectoryId = this.calendarId;
        runnable2.keepActivity = this.pendingChanges.enabled;
        runnable2.defaultOverride = this.flag;
        // True whenever either time moved from its opening value.
        runnable2.sameDay = (this.originalStart != this.startMillis || this.originalEnd != this.endMillis);
        // Needs a nonzero new activity plus a user activity change, a pending or unsaved slot, or
        // a changed primary or secondary id.
        runnable2.notifyChange = (newActivityId != 0L && (this.activityChanged || this.timeslot.pending || this.timeslot.unsaved || this.timeslot.labelId != newActivityId || this.timeslot.secondLabelId != newSecondaryId));
        if (checkSupport && !this.fixedTimes) {
            // Only for save on a new or live slot with free times whose activity is not supported.
            runnable2.notify = ((this.isNew || this.editing) && newActivityId != 0L && !ActivityCache.isSupported(newActivityId));
        }
        runnable2.animating = !this.fixedTimes;
        runnable2.apply();
    }

    public final boolean hasChanges() {
        // True after any recorded change, including time edits made through either time setter.
        return this.startTimeChanged || this.placeChanged || this.roomSet || this.activityChanged || this.categoryChanged || this.anyEdit;
    }

    // Guesses in turn from the timeslot itself, the venue category, the Google place type and the place name
    private Activity2 guessActivityId() {
        long activityId;
        // The model is asked only for pending, unsaved or placeholder slots, using a copy with the
        // new place and room and with label, phone, computer, calendar and confidence cleared so
        // the old assignment cannot steer the guess.
        if (this.timeslot != null && (this.timeslot.pending || this.timeslot.unsaved || this.timeslot.isPlaceholder)) {
            final TimeSlot copy = this.timeslot.copy();
            copy.appId = this.place.id;
            copy.titleId = this.room.parentId;
            copy.labelId = 0L;
            copy.unsaved = false;
            copy.isPhone = false;
            copy.isComputer = false;
            copy.categoryId = 0L;
            copy.confidence = 0;
            activityId = a_2.guessActivity(copy, true, true, true).activityId;
            new StringBuilder("guessActivityId setter ").append(activityId).append(" = ").append(ActivityCache.getName(activityId));
        }
        else {
            activityId = 0L;
        }
        if (activityId == 0L && this.place.name != null && !this.place.name.isEmpty() && this.place.foursquareCategory != null && !this.place.foursquareCategory.isEmpty()) {
            final Selector suggester = VenueCategories.categoryOf(this.place.foursquareCategory);
            if (suggester != null) {
                // Each source takes the slot's minute of day; for example secondsOfDay 52200 gives
                // 870. The first id in the returned list wins.
                final ArrayList<Long> list = suggester.getIdByCode(this.timeslot.secondsOfDay / 60);
                new StringBuilder().append(suggester.getClass().getName()).append(" : ").append(list.toString());
                if (list.size() > 0) {
                    activityId = list.get(0).longValue();
                    new StringBuilder("guessActivityId foursquare ").append(activityId).append(" = ").append(ActivityCache.getName(activityId));
                }
            }
        }
        if (activityId == 0L && this.place.name != null && !this.place.name.isEmpty() && this.place.sourceId != 0) {
            final Selector suggester = PlaceTypes.getType(this.place.sourceId);
            if (suggester != null) {
                final ArrayList<Long> list = suggester.getIdByCode(this.timeslot.secondsOfDay / 60);
                new StringBuilder().append(suggester.getClass().getName()).append(" : ").append(list.toString());
                if (list.size() > 0) {
                    activityId = list.get(0).longValue();
                    new StringBuilder("guessActivityId Google ").append(activityId).append(" = ").append(ActivityCache.getName(activityId));
                }
            }
        }
        if (activityId == 0L && this.place.name != null && !this.place.name.isEmpty() && this.timeslot != null) {
            final ArrayList<Long> list = PlaceInference.collectValues(this.place.name, this.room.name, this.timeslot.secondsOfDay / 60);
            list.toString();
            if (list.size() > 0) {
                activityId = list.get(0).longValue();
                new StringBuilder("guessActivityId name ").append(activityId).append(" = ").append(ActivityCache.getName(activityId));
            }
        }
        // With no guess from any source an empty-named placeholder is returned, which setActivity
        // accepts as the new activity.
        if (activityId == 0L) {
            return new Activity2("");
        }
        return ActivityCache.getActivity(activityId);
    }
}
