/*
 * Keeps a static list of weakly held DisplayListener objects and pushes timeslot history to them:
 * registerAndUpdate gathers the slots in a listener's day range into a SnapshotHolder, and the
 * broadcast methods forward one slot to every live listener whose inclusive range covers its day.
 * The broadcast methods act only when a_2.deviceProvider.b() returns true; otherwise they hand
 * themselves to a_2.deviceProvider.a for a retry, and all of them share retryCount. Separately,
 * buildGroupMap walks the history from TimeslotHistory.first up to, but not including,
 * TimeslotHistory.current and gathers runs of matching unresolved computer slots under a header
 * slot. updateGroups re-flags that map starting from the run a changed slot belongs to.
 */
package com.galvivo.display;

import android.support.design.b.a_2;

import com.galvivo.data.ActivityCache;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.model.TimeSlot;
import com.galvivo.service2.TimeslotHistory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class GroupDisplay {
    private static final ErrorLogger log = a_2.crashLogger.a(GroupDisplay.class.getSimpleName());

    private static boolean checkEnabled = true;
    private static int retryCount;
    /**
     * Weak references let listeners be collected; entries whose referent is gone are never removed
     * here, only skipped by each loop.
     */
    private static ArrayList<WeakReference<DisplayListener>> listeners = new ArrayList<>(16);

    /**
     * Registers the listener if absent and hands it a snapshot of its day range. When applyGroups
     * returns true and doFlush is false it also calls onRefresh(true, null), so a caller passing
     * doFlush true must refresh on its own, as refreshAll does.
     */
    public static void registerAndUpdate(DisplayListener listener, boolean doFlush, TimeSlot skip) {
        boolean found = false;
        // Matched by identity, so the same listener is never added twice; cleared references are
        // passed over.
        for (WeakReference<DisplayListener> ref : listeners) {
            DisplayListener item = ref.get();
            if (item != null && item == listener) {
                found = true;
            }
        }
        if (!found) {
            listeners.add(new WeakReference<>(listener));
        }
        int start = listener.getStart();
        int end = listener.getEnd();

        // Called before TimeslotHistory.current is read, so the walk below runs on the history as
        // this call leaves it.
        TimeslotHistory.loadDaysBefore(start);

        SnapshotHolder snap = new SnapshotHolder();

        // Walks backward from TimeslotHistory.current: snap.previous ends as the latest in-range
        // slot, snap.current as the earliest, and snap.initial as the earliest in-range slot with
        // a non-null source; skip is left out of all three. Example with range 10..12 and slots on
        // days 13, 12, 11, 10, 9: day 13 is stepped over, snap.previous becomes the day-12 slot,
        // snap.current the day-10 slot, and the day-9 slot ends the walk.
        TimeSlot node = TimeslotHistory.current;
        while (node != null) {
            boolean aboveEnd = node.day < start;
            boolean belowStart = node.day > end;
            if (!aboveEnd && !belowStart) {
                if (node != skip) {
                    if (snap.previous == null) {
                        snap.previous = node;
                    }
                    snap.current = node;
                    if (node.source != null) {
                        snap.initial = node;
                    }
                }
            }
            // The walk stops right after the first slot dated before start, so slots further back
            // are never visited; slots after end are stepped over, not a stop.
            node = aboveEnd ? null : node.previous;
        }

        // A false result suppresses the onRefresh call below.
        boolean wasListenerReady = listener.applyGroups(snap);
        if (wasListenerReady && !doFlush) {
            listener.onRefresh(true, null);
        }
    }

    /**
     * Refreshes every live listener. When a_2.deviceProvider.b() is false, the call is re-posted through
     * a_2.deviceProvider.a and retried at most 5 times in a row. retryCount is shared by all notify methods,
     * and any successful call resets it to 0.
     */
    public static void refreshAll(final boolean recheckAssociations) {
        if (a_2.deviceProvider.b()) {
            retryCount = 0;
            TimeslotHistory.notifyUpdate(false);
            for (WeakReference<DisplayListener> ref : listeners) {
                DisplayListener listener = ref.get();
                if (listener != null) {
                    if (recheckAssociations) {
                        // doFlush is true here so registerAndUpdate does not call onRefresh itself
                        // and the next line does it once. The listener is already registered, so
                        // the list is not changed while this loop iterates over it.
                        registerAndUpdate(listener, true, null);
                    }
                    listener.onRefresh(true, null);
                }
            }
        } else {
            if (retryCount < 5) {
                retryCount++;
                a_2.deviceProvider.a(new Runnable() {
                    @Override
                    public void run() {
                        refreshAll(recheckAssociations);
                    }
                }, 0L);
            }
        }
    }

    /**
     * The result is true when at least one live listener reports isReady(); once one has,
     * isReady() is not called on the rest. With no live listeners, or none ready, it returns
     * false.
     */
    public static boolean allReady() {
        boolean hasAnyListeners = false;
        for (WeakReference<DisplayListener> ref : listeners) {
            DisplayListener listener = ref.get();
            if (listener == null) {
                continue;
            }
            if (!hasAnyListeners && !listener.isReady()) {
                continue;
            }
            hasAnyListeners = true;
        }
        return hasAnyListeners;
    }

    /**
     * Sends onGroupAdded to each live listener whose range covers slot.day, inclusive at both
     * ends: with a range of 10..12, slots on days 10 and 12 are sent and day 13 is not. A null
     * slot returns before the retry counter is touched. Retries work as in refreshAll.
     */
    public static void refreshFor(final TimeSlot slot) {
        if (slot == null) {
            return;
        }
        if (a_2.deviceProvider.b()) {
            retryCount = 0;
            // Only when the slot is TimeslotHistory.current, notifyUpdate(true) runs, and it runs
            // before any listener sees the slot.
            if (slot == TimeslotHistory.current) {
                TimeslotHistory.notifyUpdate(true);
            }
            for (WeakReference<DisplayListener> ref : listeners) {
                DisplayListener listener = ref.get();
                if (listener != null) {
                    if (listener.getStart() <= slot.day && listener.getEnd() >= slot.day) {
                        listener.onGroupAdded(slot);
                    }
                }
            }
        } else {
            if (retryCount < 5) {
                retryCount++;
                a_2.deviceProvider.a(new Runnable() {
                    @Override
                    public void run() {
                        refreshFor(slot);
                    }
                }, 0L);
            }
        }
    }

    /**
     * Same flow as refreshFor, but matching listeners receive onGroupChanged.
     */
    public static void notifyChanged(final TimeSlot slot) {
        if (slot == null) {
            return;
        }
        if (a_2.deviceProvider.b()) {
            retryCount = 0;
            if (slot == TimeslotHistory.current) {
                TimeslotHistory.notifyUpdate(true);
            }
            for (WeakReference<DisplayListener> ref : listeners) {
                DisplayListener listener = ref.get();
                if (listener != null) {
                    if (listener.getStart() <= slot.day && listener.getEnd() >= slot.day) {
                        listener.onGroupChanged(slot);
                    }
                }
            }
        } else {
            if (retryCount < 5) {
                retryCount++;
                a_2.deviceProvider.a(new Runnable() {
                    @Override
                    public void run() {
                        notifyChanged(slot);
                    }
                }, 0L);
            }
        }
    }

    /**
     * Same flow as refreshFor, but matching listeners receive onGroupDeleted.
     */
    public static void notifyUpdated(final TimeSlot slot) {
        if (slot == null) {
            return;
        }
        if (a_2.deviceProvider.b()) {
            retryCount = 0;
            if (slot == TimeslotHistory.current) {
                // Unlike refreshFor and notifyChanged, notifyUpdate is not called inline: it is
                // wrapped in a Runnable handed to a_2.deviceProvider.a with 0L, and it gets false
                // rather than true.
                a_2.deviceProvider.a(new Runnable() {
                    @Override
                    public void run() {
                        TimeslotHistory.notifyUpdate(false);
                    }
                }, 0L);
            }
            for (WeakReference<DisplayListener> ref : listeners) {
                DisplayListener listener = ref.get();
                if (listener != null) {
                    if (listener.getStart() <= slot.day && listener.getEnd() >= slot.day) {
                        listener.onGroupDeleted(slot);
                    }
                }
            }
        } else {
            if (retryCount < 5) {
                retryCount++;
                a_2.deviceProvider.a(new Runnable() {
                    @Override
                    public void run() {
                        notifyUpdated(slot);
                    }
                }, 0L);
            }
        }
    }

    public static void pruneListeners(final TimeSlot slot) {
        if (slot == null) {
            return;
        }
        if (a_2.deviceProvider.b()) {
            retryCount = 0;
            for (WeakReference<DisplayListener> ref : listeners) {
                ref.get();
            }
        } else {
            if (retryCount < 5) {
                retryCount++;
                a_2.deviceProvider.a(new Runnable() {
                    @Override
                    public void run() {
                        pruneListeners(slot);
                    }
                }, 0L);
            }
        }
    }

    /**
     * Re-runs registerAndUpdate with doFlush false on each live listener, so each one whose
     * applyGroups returns true also gets onRefresh(true, null). Each listener is already
     * registered, so nothing is added to the list during the loop.
     */
    public static void refreshListeners() {
        if (a_2.deviceProvider.b()) {
            retryCount = 0;
            for (WeakReference<DisplayListener> ref : listeners) {
                DisplayListener listener = ref.get();
                if (listener != null) {
                    registerAndUpdate(listener, false, null);
                }
            }
        } else {
            if (retryCount < 5) {
                retryCount++;
                a_2.deviceProvider.a(new Runnable() {
                    @Override
                    public void run() {
                        refreshListeners();
                    }
                }, 0L);
            }
        }
    }

    /**
     * Builds a fresh entry for every slot from TimeslotHistory.first up to the current slot.
     * Example: matching slots A, B, C followed by an unrelated D give A a header entry whose list
     * holds A, B, C, mark B and C hidden with hasComputerGroup set, and leave D with a default
     * entry.
     */
    public static HashMap<TimeSlot, TimeslotDisplay> buildGroupMap() {
        TimeSlot ptTimeSlot = TimeslotHistory.first;
        HashMap<TimeSlot, TimeslotDisplay> groupDisplayMap = new HashMap<>();

        TimeSlot currentHeaderGroup = null;
        // Not reset between runs, so each run's scan compares against the largest duration found
        // in any earlier run of this call.
        long longest = 0l;

        while (ptTimeSlot != null) {
            // The current slot and anything after it get no entry.
            if (ptTimeSlot == TimeslotHistory.current) {
                break;
            }
            // we have another group as next slot and as previous slot
            boolean withNextGroup = GroupDisplay.sameGroup(ptTimeSlot, ptTimeSlot.next);
            boolean withPreviousGroup = GroupDisplay.sameGroup(ptTimeSlot, ptTimeSlot.previous);
            TimeslotDisplay timeslotDisplay = new TimeslotDisplay();

            // The header's entry can be fetched here because each slot's entry is stored at the
            // end of its own iteration, before the next slot is read.
            if (withPreviousGroup) {
                // on est probablement dans un groupe
                if (currentHeaderGroup != null) {
                    // we are already inside a group
                    groupDisplayMap.get(currentHeaderGroup).timeslotsGroups.add(ptTimeSlot);
                    timeslotDisplay.hasComputerGroup = true;
                    timeslotDisplay.hidden = true;
                } // else on n'est pas vraimment dans un groupe
            } else {
                // We are not in a group or this is the first slot of a group
                if (withNextGroup) {
                    // we are the first group of a list , this is header group
                    timeslotDisplay.isHeaderGroup = true;
                    timeslotDisplay.hidden = false;
                    currentHeaderGroup = ptTimeSlot;
                    // Header lists start with the header itself, followed by the later slots of
                    // the run.
                    timeslotDisplay.timeslotsGroups.add(ptTimeSlot);
                } else {
                    // A lone slot closes any open run, so a later match cannot join the earlier
                    // header.
                    currentHeaderGroup = null;
                }
            }
            // End of a run: the slot matches its predecessor but not its successor.
            if (withPreviousGroup && !withNextGroup) {
                if (currentHeaderGroup != null) {
                    TimeslotDisplay headerDisplay = groupDisplayMap.get(currentHeaderGroup);

                    // Starts at 1 to skip the header, which sits at index 0 of its own list.
                    for (int i = 1; i < headerDisplay.timeslotsGroups.size(); i++) {
                        if (headerDisplay.timeslotsGroups.get(i).duration >= longest) {
                            longest = headerDisplay.timeslotsGroups.get(i).duration;
                            a_2.getCategoryColor(headerDisplay.timeslotsGroups.get(i).getTimeValue());
                        }
                    }
                }
            }
            // Stored only after all checks, so this entry is in the map when the next slot looks
            // up its header.
            groupDisplayMap.put(ptTimeSlot, timeslotDisplay);
            ptTimeSlot = ptTimeSlot.next;
        }

        return groupDisplayMap;
    }

    /**
     * Re-flags slots from ptTimeSlot forward until TimeslotHistory.current, working on a copy of
     * the map's mappings; the TimeslotDisplay values are the same objects as in groupDisplayMap,
     * so setFlags and addGroup change the caller's entries too. ptTimeSlot must not be null, since
     * its labelId is read before the loop. When the start is inside a run, currentHeaderGroup is
     * still null, so the run's members find no header and are not added; that is why updateGroups
     * starts at the header.
     */
    private static HashMap<TimeSlot, TimeslotDisplay> buildGroupDisplay(TimeSlot ptTimeSlot, HashMap<TimeSlot, TimeslotDisplay> groupDisplayMap) {
        TimeSlot currentHeaderGroup = null;
        HashMap<TimeSlot, TimeslotDisplay> tempGroupDisplayMap = new HashMap<>();

        tempGroupDisplayMap.putAll(groupDisplayMap);
        new StringBuilder("Computer HistoryDisplay  refreshComputerGroupDisplayList:  ----Start ")
                .append(ActivityCache.getName(ptTimeSlot.labelId));

        while (ptTimeSlot != null) {
            if (ptTimeSlot == TimeslotHistory.current) {
                break;
            }
            // we have another group as next slot and as previous slot
            boolean withNextGroup = GroupDisplay.sameGroup(ptTimeSlot, ptTimeSlot.next) && ptTimeSlot.next != TimeslotHistory.current;
            boolean withPreviousGroup = GroupDisplay.sameGroup(ptTimeSlot, ptTimeSlot.previous);
            // May be null for a slot missing from the map; such a slot gets no flags and no entry
            // is stored for it.
            TimeslotDisplay timeslotDisplay = tempGroupDisplayMap.get(ptTimeSlot);

            new StringBuilder("Computer HistoryDisplay  refreshComputerGroupDisplayList:  ")
                    .append(ActivityCache.getName(ptTimeSlot.labelId));

            if (withPreviousGroup && withNextGroup) {
                /// Add this group to the parent group (eg current headerGroup)
                TimeslotDisplay headerDisplay = tempGroupDisplayMap.get(currentHeaderGroup);

                // containsGroup keeps a member from being added twice, since reused entries may
                // already list it from an earlier build.
                if (headerDisplay != null && !headerDisplay.containsGroup(ptTimeSlot)) {
                    if (timeslotDisplay != null) {
                        timeslotDisplay.setFlags(false, true, headerDisplay.showItemsOnComputerGroup);
                        headerDisplay.addGroup(ptTimeSlot);
                    }
                }
            } else if (!withPreviousGroup && withNextGroup && timeslotDisplay != null) {
                // Headers get setFlags(true, false, false), and addGroup is called with the header
                // itself.
                timeslotDisplay.setFlags(true, false, false);
                timeslotDisplay.addGroup(ptTimeSlot);
                // we are the first group of a list , this is header group
                currentHeaderGroup = ptTimeSlot;
            } else {
                // Reached for the last slot of a run, for lone slots, and for a would-be header
                // with no entry in the map; every one of these clears currentHeaderGroup and so
                // closes the run.
                if (withPreviousGroup && currentHeaderGroup != null) {
                    TimeslotDisplay headerDisplay = tempGroupDisplayMap.get(currentHeaderGroup);

                    if (headerDisplay != null && !headerDisplay.containsGroup(ptTimeSlot)) {
                        if (timeslotDisplay != null) {
                            timeslotDisplay.setFlags(false, true, headerDisplay.showItemsOnComputerGroup);
                            headerDisplay.addGroup(ptTimeSlot);
                        }
                    }
                } else if (timeslotDisplay != null) {
                    // A slot outside any run is reset with all three flags false.
                    timeslotDisplay.setFlags(false, false, false);
                }
                currentHeaderGroup = null;
            }
            if (timeslotDisplay != null) {
                tempGroupDisplayMap.put(ptTimeSlot, timeslotDisplay);
            }
            ptTimeSlot = ptTimeSlot.next;
        }
        return tempGroupDisplayMap;
    }

    /**
     * Regroups around a slot that has changed. If the slot is a computer slot with no grouped
     * predecessor, regrouping restarts at the slot itself. If its predecessor was grouped, it
     * restarts at that run's header (at the slot itself when that header is not in the map).
     * Otherwise the map is returned unchanged. timeSlot must not be null.
     */
    public static HashMap<TimeSlot, TimeslotDisplay> updateGroups(TimeSlot timeSlot, HashMap<TimeSlot, TimeslotDisplay> groupDisplayMap) {
        boolean timeslotIsComputer = timeSlot != null && timeSlot.isUnresolvedComputer();
        boolean previousSlotIsComputer = false;
        HashMap<TimeSlot, TimeslotDisplay> result;

        if (!checkEnabled && timeSlot == null) {
            throw new AssertionError();
        }
        // True only when sameGroup holds, which also requires timeSlot itself to be an unresolved
        // computer slot on the predecessor's day, app and title.
        previousSlotIsComputer = sameGroup(timeSlot, timeSlot.previous);
        if (previousSlotIsComputer && timeslotIsComputer) {
            // Example: if B continues the run A, B, findHeaderGroup(A) returns A and regrouping
            // starts at A.
            TimeSlot headerGroup = findHeaderGroup(timeSlot.previous, groupDisplayMap);
            result = buildGroupDisplay(headerGroup != null ? headerGroup : timeSlot, groupDisplayMap);
        } else if (!previousSlotIsComputer && timeslotIsComputer) {
            result = buildGroupDisplay(timeSlot, groupDisplayMap);
        } else if (previousSlotIsComputer && !timeslotIsComputer) {
            TimeSlot headerGroup;

            headerGroup = findHeaderGroup(timeSlot.previous, groupDisplayMap);
            result = buildGroupDisplay(headerGroup, groupDisplayMap);
        } else {
            // Neither slot groups, so the caller's own map is returned, not a copy.
            return groupDisplayMap;
        }
        return result;
    }

    /**
     * Returns null when current is null or has no entry. Otherwise it steps back through previous
     * until it reaches an entry flagged isHeaderGroup; for a run A, B, C with A as header,
     * starting at C visits B and returns A.
     */
    private static TimeSlot findHeaderGroup(TimeSlot current, HashMap<TimeSlot, TimeslotDisplay> groupDisplayMap) {
        TimeslotDisplay timeslotDisplay = groupDisplayMap.get(current);
        TimeSlot headerGroup = current;
        if (current != null && timeslotDisplay != null) {
            // walks back until a header group is found; without one the start slot is returned
            while (!(timeslotDisplay != null && timeslotDisplay.isHeaderGroup) && current != null) {
                new StringBuilder("Computer HistoryDisplay  getHeaderGroup not header ")
                        .append(ActivityCache.getName(current.labelId));
                timeslotDisplay = groupDisplayMap.get(current);
                if (timeslotDisplay != null && timeslotDisplay.isHeaderGroup) {
                    headerGroup = current;
                } else if (timeslotDisplay != null) {
                    current = current.previous;
                }
            }
            new StringBuilder("Computer HistoryDisplay  getHeaderGroup is header ")
                    .append(ActivityCache.getName(headerGroup.labelId));
            return headerGroup;
        }
        return null;
    }

    /**
     * Null on either side never matches, so the ends of the list never join a run; a match needs
     * two unresolved computer slots on the same day with equal appId and titleId.
     */
    private static boolean sameGroup(TimeSlot left, TimeSlot right) {
        return left != null && right != null && left.isUnresolvedComputer() && right.isUnresolvedComputer() && left.day == right.day && left.appId == right.appId && left.titleId == right.titleId;
    }
}
