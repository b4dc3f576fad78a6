/*
 * Applies an edit, insertion or deletion of one timeline timeslot, using settings that the caller
 * writes into the public fields before calling apply. apply works as a re-entrant sequence of
 * gates. A toast stops the run. Dialog callbacks clear their condition and call apply again, while
 * the day-snapshot step sets stepDone and recurses directly, so each later call gets further
 * along. isEdit chooses between the edit/insert path and the delete path. The final step of each
 * path writes slot and place data, updates TimeslotHistory and DataCache, runs onDone and shows a
 * result label.
 */
package com.galvivo.display;

import android.support.design.b.a_2;

import com.galvivo.data.ActivityCache;
import com.galvivo.data.DataMaintenance;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.DataCache;
import com.galvivo.data.PlaceStore;
import com.galvivo.service2.TimeslotHistory;
import com.galvivo.location.CalendarStatus;
import com.galvivo.location.LocationInput;
import com.galvivo.location.MoveTracker;
import com.galvivo.logging.EditLog;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Flag;
import com.galvivo.model.Place;
import com.galvivo.model.SleepDetector;
import com.galvivo.model.TimeSlot;
import com.galvivo.model.Activity2;
import com.galvivo.place.event.EnterActivityNowEvent;
import com.galvivo.motion.match.TrajectoryMatcher;
import com.galvivo.logging2.Tutorial;

import java.util.ArrayList;

public final class TimeslotEditor {
    /**
     * Run after the final edit or delete step; null is allowed and is checked before running.
     */
    private Runnable onDone;
    private TimeSlot slot;
    /**
     * On a non-added edit, true makes the slot's ids and type flags get rewritten and the change
     * logged as an edit.
     */
    public boolean isInput;
    /**
     * start and end are epoch milliseconds compared with System.currentTimeMillis; in edit mode
     * neither may lie in the future and start may not exceed end.
     */
    public long start;
    public long end;
    /**
     * When true, the slot keeps its type flags even if activityId differs from originalId.
     */
    public boolean keepActivity;
    public boolean preserveCurrent;
    /**
     * Place id: it is written to slot.appId, looked up in PlaceStore, and replaced by the
     * transition's placeId when that differs.
     */
    public long categoryId;
    public long subId;
    public long parentId;
    /**
     * Activity before the edit; compared with activityId to decide reclassification, and its type
     * gates the calendar correction.
     */
    public long originalId;
    public long previousId;
    public long extraActivityId;
    public long activityId;
    public long linkedId;
    /**
     * Written to slot.categoryId; when nonzero, adding creates a calendar event for the current
     * one and editing may correct the event.
     */
    public long trajectoryId;
    public boolean sameDay;
    public boolean notify;
    public boolean deletable;
    public boolean mergeable;
    public boolean neighborAbove;
    public boolean replaceCurrent;
    public boolean insertBefore;
    public boolean insertAfter;
    /**
     * True makes apply run a LocationInput transition before the final step; the transition
     * callback clears it.
     */
    public boolean animating;
    public boolean notifyChange;
    /**
     * When non-null, its enabled flag sets or clears the place's default activity; when null, a
     * default may be inferred instead.
     */
    public Flag defaultOverride;
    public boolean pendingDialog;
    public long pendingId;
    public boolean isEdit;
    public boolean added;
    public boolean needsConfirm;
    /**
     * Above 1, a choice dialog comes before anything else; its callback zeroes the count so the
     * next pass skips it.
     */
    public int conflictCount;
    /**
     * Set once the day snapshot is saved, so re-entrant calls skip that step; both paths share it.
     */
    private boolean stepDone;
    /**
     * Makes sure the tutorial pause happens at most once per editor instance.
     */
    private boolean dialogShown;
    /**
     * Copied into slot.sortIndex when the slot is deleted.
     */
    public int deleteFlags;
    /**
     * Kept in a field so the completion callback can read placeId and roomId after process
     * finishes.
     */
    LocationInput transition;

    /**
     * Stores only the slot and the completion callback; every other setting comes through the
     * public fields, which must be set before apply.
     */
    public TimeslotEditor(TimeSlot slot_,Runnable onDone_,Runnable onCancel) {
        slot = slot_;
        onDone = onDone_;
    }

    /**
     * Example edit run: with conflictCount 2, the first call shows a choice dialog; its callback
     * zeroes the count and calls again, which saves the day and sets stepDone, then recurses into
     * the transition if animating is set, then the tutorial pause, and finally the commit branch.
     */
    public final void apply() {
        if (isEdit) {
            long current = System.currentTimeMillis();
            String error = null;
            // Checks run in order, so start 5000 ms in the future reports the start message even
            // when end is in the future too.
            if (start > current) error = "Cannot start in the future !";
            else if (end > current) error = "Cannot end in the future !";
            else if (start > end) error = "Start is after end !";
            if (error != null) {
                a_2.activityDialogs.showToast(error);
            } else if (conflictCount > 1) {
                a_2.activityDialogs.showChoiceDialog(conflictCount, new Runnable() {
                    @Override public void run() {
                        conflictCount = 0;
                        apply();
                    }
                },null);
            } else if (!stepDone) {
                // added takes priority over the insert flags when the snapshot label is chosen.
                if (added)
                    TimeslotSave.saveDay(slot.day, "Timeslot added");
                else if (insertAfter||insertBefore)
                    TimeslotSave.saveDay(slot.day, "Timeslot inserted");
                else
                    TimeslotSave.saveDay(slot.day, "Timeslot updated");
                // Setting stepDone before recursing is what lets the next call move past this
                // branch; without it apply would recurse without end.
                stepDone = true;
                apply();
            } else if (animating) {
                // Mode 1 is used for a new slot, 0 for an existing one.
                transition = new LocationInput(added ? 1 : 0,categoryId,parentId,activityId,
                        new Runnable() {
                            @Override public void run() {
                                // animating is cleared first so the resumed apply does not start a
                                // second transition; the transition's place and room are adopted
                                // only when its place differs.
                                animating = false;
                                if (transition.placeId!=categoryId) {
                                    categoryId = transition.placeId;
                                    parentId = transition.roomId;
                                }
                                apply();
                            }
                        });
                // Only an existing slot gives the transition a time range; a new slot has none
                // yet.
                if (!added)
                    transition.setTimeslot(slot,start,end,preserveCurrent);
                transition.setOldPlace(previousId,subId,originalId,insertAfter||insertBefore);
                transition.process();
            } else if (Tutorial.isCurrentNotEnded() && !dialogShown) {
                dialogShown = true;
                long nextId = 0;
                // The delayed run gets the place id only when that place exists and MoveTracker
                // reports no movement; otherwise it gets 0.
                if (PlaceStore.getPlace(categoryId) != null && MoveTracker.isNotMoving())
                    nextId = categoryId;
                a_2.activityDialogs.runDelayed(new Runnable() {
                    @Override public void run() {
                        apply();
                    }
                }, nextId);
            } else {
                if (added) { // new time -> insert
                    // The enter event is posted only when notify is set and
                    // ActivityCache.isSupported is false for the activity.
                    if (notify && !ActivityCache.isSupported(activityId)) {
                        Activity2 addedActivity = ActivityCache.getActivity(activityId);
                        // linkedId survives only when it is nonzero and the activity exists and is
                        // hidden; in every other case it is zeroed before the event is built and
                        // before the link handling below.
                        if (linkedId == 0 || addedActivity == null || !addedActivity.isHidden()) linkedId = 0;
                        TimeslotHistory.addEvent(new EnterActivityNowEvent(activityId,extraActivityId,linkedId),true);
                    }
                    if (trajectoryId!=0 && CalendarStatus.currentEvent!=null)
                        CalendarStatus.createEventForCurrent(true);
                    EditLog.addWithDetail("EDIT_ADD",slot);
                } else if (isInput) {
                    // The copy is taken before any field changes so EditLog can record the before
                    // and after states.
                    TimeSlot oldSlot = slot.copy();
                    String typeStr = "";
                    slot.isPlaceholder = false;
                    slot.durationChanged = false;
                    // Reclassification order: no activity clears all type fields; type 1 marks
                    // phone; type 2 or 6 marks computer; weight 3 with preference 68 non-negative
                    // sets a move type; anything else is plain input. The phone and computer
                    // branches leave processId and moveType unchanged.
                    if (activityId != originalId && !keepActivity) {
                        Activity2 activity = ActivityCache.getActivity(activityId);
                        if (activity == null) {
                            slot.isPhone = false;
                            slot.isComputer = false;
                            slot.processId = 0;
                            slot.moveType = 0;
                            typeStr+="empty";
                        } else if (activity.type==1) {
                            slot.isPhone = true;
                            slot.isComputer = false;
                            typeStr+="phone";
                        } else if (activity.type==2||activity.type==6) {
                            slot.isPhone = false;
                            slot.isComputer = true;
                            typeStr+="computer";
                        } else if (ActivityCache.getWeight(activityId)==3&&AppPreferences.getInt(68)>=0) {
                            slot.moveType = TimeSlot.getCategoryType(activityId);
                            slot.isPhone = false;
                            slot.isComputer = false;
                            slot.synced = false;
                            slot.processId = 0;
                            typeStr+="move";
                        } else {
                            slot.synced = true;
                            slot.locked = false;
                            slot.isPhone = false;
                            slot.isComputer = false;
                            slot.processId = 0;
                            if (ActivityCache.getWeight(activityId) == 4)
                                slot.moveType = 0;
                            typeStr+="input";
                        }
                    }
                    // The ids are written whether or not reclassification ran.
                    slot.categoryId = trajectoryId;
                    slot.appId = categoryId;
                    slot.titleId = parentId;
                    slot.labelId = activityId;
                    slot.secondLabelId = extraActivityId;
                    slot.setOffReason(0);
                    // A trajectory is built only for a synced vehicle-gap slot; hasOverride picks
                    // the boolean passed to createTrajectory.
                    if (slot.isVehicleGap() && slot.synced) {
                        typeStr+=", trajectory";
                        if (!slot.hasOverride)
                            TrajectoryMatcher.createTrajectory(slot,false);
                        else
                            TrajectoryMatcher.createTrajectory(slot,true);
                    }
                    EditLog.addEdit(typeStr,oldSlot,slot);
                }
                Tutorial.advanceCurrentStatus(2);
                AppPreferences.setLong(51, activityId);
                Activity2 activity = ActivityCache.getActivity(activityId);
                // Three cases for a nonzero linkedId. A hidden activity stores it as
                // slot.customTime. A link different from the current parent (say link 7, parent 5)
                // goes through changeActivity. A link equal to the parent goes through
                // updateParent. The last two clear customTime.
                if (linkedId!=0&&activity!=null&&activity.isHidden()) {
                    slot.customTime = linkedId;
                } else if (linkedId!=0&&linkedId!= ActivityCache.getParentId(activityId)) {
                    DataMaintenance.changeActivity(activityId, linkedId, false,null);
                    slot.customTime = 0;
                } else if (linkedId!=0) {
                    ActivityCache.updateParent(activityId, linkedId, false,null);
                    slot.customTime = 0;
                }
                if (defaultOverride!=null) {
                    // A place's default activity is kept in place.creationTime and is touched only
                    // when an activity and place are set and no room is given.
                    if (defaultOverride.enabled&& activityId!=0&& categoryId!=0&& parentId==0) {
                        Place place = PlaceStore.getPlace(categoryId);
                        if (place!=null && place.creationTime!=activityId) {
                            new StringBuilder("Change for default activity to ")
                                    .append(ActivityCache.getKey(activityId)).append(" for ").append(place.name);
                            place.creationTime = activityId;
                            PlaceStore.updatePlace(place);
                        }
                    } else if (!defaultOverride.enabled&& activityId!=0&& categoryId!=0&& parentId==0) {
                        Place place = PlaceStore.getPlace(categoryId);
                        if (place!=null && place.creationTime==activityId) {
                            new StringBuilder("Change for default activity to NULL for ").append(place.name);
                            place.creationTime = 0;
                            PlaceStore.updatePlace(place);
                        }
                    }
                } else if (activityId!=0&&categoryId!=0&&parentId==0) {
                    Place place = PlaceStore.getPlace(categoryId);
                    // A default is inferred only when the place has none, the activity is neither
                    // recordable nor sleep, and the room's top-activity list is empty or already
                    // contains it.
                    if (place!=null && place.creationTime==0 && !ActivityCache.isRecordable(activityId)
                            && !ActivityCache.isSleepActivity(activityId)) {
                        ArrayList<Long> moving = TimeslotHistory.topActivitiesByRoom(categoryId,1,-1);
                        if (moving.isEmpty() || moving.contains(activityId)) {
                            new StringBuilder("Entering new default activity ")
                                    .append(ActivityCache.getKey(activityId)).append(" for ").append(place.name);
                            place.creationTime = activityId;
                            PlaceStore.updatePlace(place);
                        }
                    }
                }
                if (trajectoryId!=0) {
                    Activity2 oldActivity = ActivityCache.getActivity(originalId);
                    // The calendar event is corrected only when both the old and new activities
                    // are absent or of type 0 or 3.
                    if ((oldActivity == null || oldActivity.type == 3 || oldActivity.type == 0)
                            && (activity == null || activity.type == 3 || activity.type == 0))
                        CalendarStatus.correctEvent(trajectoryId, categoryId, parentId, activityId);
                }
                if (notifyChange) {
                    MoveTracker.correctCurrentMove(activityId);
                    SleepDetector.forceSleep(activityId, start, "edit");
                    TimeslotHistory.notifyTimeslot(TimeslotHistory.current);
                }
                // An edited slot spanning 0 or 1 ms gets sort index 63; every other slot gets 0.
                if (!added&&(end==start||end==start+1))
                    slot.sortIndex = 63;
                else
                    slot.sortIndex = 0;
                if (added) { // new time -> insert
                    // A same-day insert that starts over 100 ms before the current slot loads the
                    // previous day, splits the current slot at start, then clears that day's cache
                    // and flushes.
                    if (sameDay && TimeslotHistory.current!=null && TimeslotHistory.current.start> start +100) {
                        new StringBuilder("editTimestampStart = ").append(start);
                        TimeslotHistory.loadDaysBefore(new CalendarDate(TimeslotHistory.current.day).minusDays(1).toInt());
                        TimeslotHistory.splitTimeslots(TimeslotHistory.current, start, 0, true);
                        DataCache.removeAndClearCache(TimeslotHistory.current.day,true);
                        TimeslotHistory.flushUpdate(false);
                    }
                } else if (sameDay) {
                    // The earlier day is loaded before splitting so a range that crosses midnight
                    // can reach the slots before it.
                    TimeslotHistory.loadDaysBefore(new CalendarDate(slot.day).minusDays(1).toInt());
                    TimeslotHistory.splitTimeslots(slot, start, end, true);
                    // An end moved earlier gives the time after it back to the next slot, unless
                    // a slot is inserted there.
                    if (!insertAfter && slot.next != null && slot.next.start > end) {
                        slot.next.start = end;
                        slot.next.durationChanged = false;
                    }
                    DataCache.removeAndClearCache(slot.day,true);
                    TimeslotHistory.flushUpdate(false);
                } else {
                    // Other-day edits save only this row and notify the slot and any neighbours.
                    DataCache.saveRow(slot,true);
                    TimeslotHistory.notifyTimeslot(slot);
                    if (slot.previous != null)
                        TimeslotHistory.notifyTimeslot(slot.previous);
                    if (slot.next != null)
                        TimeslotHistory.notifyTimeslot(slot.next);
                }
                if (insertBefore) {
                    TimeSlot inserted;
                    // When the previous slot lies on another day, start and slot.start move
                    // forward 1 ms. Example: start 1000 becomes 1001 and the new slot is inserted
                    // at 1000; otherwise it is inserted at 999. The final argument is forced true
                    // in the cross-day case.
                    if (slot.previous != null && slot.day != slot.previous.day) {
                        start++;
                        slot.start++;
                        inserted = TimeslotHistory.insertAfter(slot, start-1, slot.day, true, true);
                    } else
                        inserted = TimeslotHistory.insertAfter(slot,start-1,slot.day,true,sameDay);
                    if (inserted != null) {
                        inserted.synced = true;
                        new TimeslotEditor2(inserted,false).expanded = true;
                    }
                }
                if (insertAfter) {
                    TimeSlot inserted;
                    // The slot after is inserted at end; the final argument is forced true when
                    // the next slot is on another day, and is sameDay otherwise.
                    if (slot.next != null && slot.day != slot.next.day)
                        inserted = TimeslotHistory.insertBefore(slot, end, slot.day, true, true);
                    else
                        inserted = TimeslotHistory.insertBefore(slot, end, slot.day, true, sameDay);
                    if (inserted != null) {
                        inserted.synced = true;
                        new TimeslotEditor2(inserted,false).expanded = true;
                    }
                }
                // Goal removal, neighbour cleanup and the move notice run only for plain edits,
                // not inserts.
                if (!insertBefore&& !insertAfter) {
                    GoalsList.removeMatching(originalId, activityId);
                    TimeslotHistory.cleanAround(slot);
                    // 604800000 ms = 7 days
                    if (slot.moveType == 3 && System.currentTimeMillis() - AppPreferences.getLong(323) <= 604800000)
                        a_2.session.notifyChanged();
                }
                // A full refresh is needed when slot boundaries were split or a duration changed.
                if (sameDay || slot.durationChanged)
                    GroupDisplay.refreshAll(true);
                if (onDone != null)
                    onDone.run();
                String label = "";
                if (added)
                    label = "Timeslot added";
                else if (insertAfter||insertBefore)
                    label = "Timeslot inserted";
                else
                    label = "Timeslot edited";
                a_2.activityRegistry.showText(label);
                if (notify) {
                    // The goal dialog opens 200 ms after the label is shown, not at the same
                    // moment.
                    a_2.mainHandler.postDelayed(new Runnable() {
                        @Override public void run() {
                            a_2.activityDialogs.showGoalById(activityId);
                        }
                    },200);
                }
            }
        } else {
            // A non-deletable slot makes the delete path do nothing.
            if (deletable) {
                // Preference 49 records that the merge notice was seen. Both buttons set it, but
                // only the first calls apply again, so the next pass skips the notice.
                if (mergeable && !AppPreferences.getBoolean(49)) {
                    String merge = "";
                    if (neighborAbove) merge = "This timeslot will be erased by the one above";
                    else merge = "This timeslot will be erased by the one below";
                    a_2.activityDialogs.showMessageDialog(new Runnable() {
                        @Override public void run() {
                            AppPreferences.setBoolean(49, true);
                            apply();
                        }
                    }, new Runnable() {
                        @Override public void run() {
                            AppPreferences.setBoolean(49, true);
                        }
                    }, "Merge timeslots", merge);
                    return;
                } else if (!mergeable && !AppPreferences.getBoolean(50)) {
                    String msg="";
                    msg = "Deleting a timeslot will remove it from the timeline and fill the time" +
                                " with surrounding data.\n\nIf you want to tell the app that " +
                                "you are in another location or doing another activity, correct " +
                                "the timeslot instead of deleting it.";
                    a_2.activityDialogs.showMessageDialog(new Runnable() {
                        @Override public void run() {
                            AppPreferences.setBoolean(50, true);
                            apply();
                        }
                    }, new Runnable() {
                        @Override public void run() {
                            AppPreferences.setBoolean(50, true);
                        }
                    }, "Delete timeslot", msg);
                    return;
                } else if (needsConfirm) {
                    a_2.activityDialogs.showConfirm(new Runnable() {
                        @Override public void run() {
                            // Confirming sets TimeslotEditor2.suppressNotice and clears
                            // needsConfirm before re-entering.
                            TimeslotEditor2.suppressNotice = true;
                            needsConfirm = false;
                            apply();
                        }
                    }, null);
                    return;
                } else if (pendingDialog) {
                    // Hiding sets the pending activity hidden with interval 0. Refreshing unhides
                    // it and sets the interval to pendingId. Either choice clears pendingDialog
                    // and re-enters.
                    Runnable hide = new Runnable() {
                        @Override public void run() {
                            ActivityCache.setHidden(pendingId, true);
                            ActivityCache.setInterval(pendingId, 0);
                            pendingDialog = false;
                            apply();
                        }
                    };
                    Runnable refresh = new Runnable() {
                        @Override public void run() {
                            ActivityCache.setHidden(pendingId, false);
                            ActivityCache.setInterval(pendingId, pendingId);
                            pendingDialog = false;
                            apply();
                        }
                    };
                    a_2.activityDialogs.runWithTimeout(hide,refresh,pendingId);
                } else if (!stepDone) {
                    // The day snapshot is saved before deletion, and stepDone sends the recursive
                    // call to the final branch.
                    TimeslotSave.saveDay(slot.day, "Timeslot deleted");
                    stepDone = true;
                    apply();
                } else {
                    EditLog.addWithDetail("EDIT_DELETE",slot);
                    slot.sortIndex = deleteFlags;
                    TimeSlot replaceSlot = null;
                    long prevCategory = 0, category = 0, prevRoom = 0, room = 0;
                    // The current slot and the place and room of it and its predecessor are
                    // captured before cleanAround, so they reflect the timeline before the
                    // deletion.
                    if (TimeslotHistory.current!=null) {
                        replaceSlot = TimeslotHistory.current.copy();
                        category = TimeslotHistory.current.appId;
                        room = TimeslotHistory.current.titleId;
                        if (TimeslotHistory.current.previous!=null) {
                            prevCategory = TimeslotHistory.current.previous.appId;
                            prevRoom = TimeslotHistory.current.previous.titleId;
                            TimeSlot current = TimeslotHistory.current;
                        }
                    }
                    GoalsList.removeMatching(pendingId,pendingId);
                    TimeslotHistory.cleanAround(slot);
                    // Replacing the current slot restores its activity as preference 51, then runs
                    // a mode-2 transition from the current place back to the previous one over the
                    // copied slot's range, from its start up to now.
                    if (replaceCurrent && TimeslotHistory.current!=null) {
                        AppPreferences.setLong(51,TimeslotHistory.current.labelId);
                        MoveTracker.correctCurrentMove(TimeslotHistory.current.labelId);
                        transition = new LocationInput(2,prevCategory,prevRoom,0,null);
                        transition.setOldPlace(category,room,0,false);
                        transition.setTimeslot(replaceSlot,replaceSlot.start,System.currentTimeMillis(),true);
                        transition.process();
                        TimeslotHistory.notifyTimeslot(TimeslotHistory.current);
                    }
                    if (onDone != null)
                        onDone.run();
                    a_2.activityRegistry.showText("Timeslot deleted");
                }
            }
        }
    }
}
