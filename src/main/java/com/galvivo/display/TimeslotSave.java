/*
 * Keeps detached copies of one day's timeslots and swaps them back into the live history. saveDay
 * copies the day's live slots into a chain: a first call, a call for another day, or a call more
 * than 30 seconds after the previous one fills the undo chain, while further calls for the same
 * day within 30 seconds of the last one refill the redo chain. undo and redo splice their chain
 * into TimeslotHistory in place of the day's current slots, refresh dependent state, and then
 * clear the session, so each session supports one restore. When the saved day equals a_2.todayKey,
 * two extra state strings are captured with the copies and restored with them.
 */
package com.galvivo.display;

import android.support.design.b.a_2;

import com.galvivo.data.AppPreferences;
import com.galvivo.data.DataCache;
import com.galvivo.data.WifiScanManager;
import com.galvivo.history.FastSaveManager;
import com.galvivo.location.PlaceTracker;
import com.galvivo.logging2.EventQueue;
import com.galvivo.model.SleepDetector;
import com.galvivo.model.TimeSlot;
import com.galvivo.service2.TimeslotHistory;

import java.util.ArrayList;
import java.util.HashMap;

public final class TimeslotSave {
    /**
     * Number of saves in the session: 1 after a fresh undo copy, incremented by each later save
     * that refills the redo chain, and 0 after reset.
     */
    public static int undoCount;
    /**
     * Day of the current copies, or 0 when there are none; while it is 0, undo and redo restore
     * nothing.
     */
    public static int savedDay;

    /**
     * Time of the most recent saveDay call in milliseconds; the 30-second window counts from it,
     * and it also starts the period whose scans are deleted on restore.
     */
    private static long savedTime;

    /**
     * Detached copy of the day's slots from the first save of a session, with null outer links.
     */
    private static TimeSlot undoHead;
    private static TimeSlot undoTail;
    private static String undoFirstText;
    private static String undoSecondText;

    /**
     * Detached copy from the latest later save of the same session; each such save replaces it.
     */
    private static TimeSlot redoHead;
    private static TimeSlot redoTail;
    private static String redoFirstText;
    private static String redoSecondText;

    /**
     * Example: saving day 5 at 0 s fills the undo chain; saving day 5 again at 20 s fills the redo
     * chain and sets undoCount to 2; a third save at 45 s still belongs to the session, because
     * the window restarts at 20 s, and it overwrites the redo chain. Saving day 6 next starts a
     * new session for day 6.
     */
    public static void saveDay(int day, String text) {
        long startTime = 0;

        if (AppPreferences.profilePerformance) {
            startTime = System.nanoTime();
        }
        // Ensure this is in the last 30 seconds & contains day
        if (undoCount != 0 && System.currentTimeMillis() - savedTime <= 30000 && savedDay == day)
        {
            undoCount++;
            // The extra state strings are only captured for the day in a_2.todayKey. For any other day
            // they are cleared.
            if (day == a_2.todayKey) {
                redoFirstText = android.arch.lifecycle.t.l();

                redoSecondText = FastSaveManager.encodeState();
            } else {
                redoFirstText = null;
                redoSecondText = null;
            }
            TimeSlot first = TimeslotHistory.first;
            TimeSlot firstForDay = null;
            TimeSlot lastForDay = null;

            // Finds the day's first and last live slots in one pass over the whole list.
            while (first != null) {
                if (firstForDay == null && first.day == day) {
                    firstForDay = first;
                }
                if (first.day == day) {
                    lastForDay = first;
                }
                first = first.next;
            }
            if (firstForDay != null) {
                TimeSlot previous = null;

                first = firstForDay;
                // Copies every slot from the day's first to its last slot by following next, so a
                // slot of another day lying between them is copied too.
                while (first != null) {
                    TimeSlot copy = first.copy();

                    // Copies start with durationChanged cleared.
                    copy.durationChanged = false;
                    copy.previous = previous;
                    if (previous != null) {
                        previous.next = copy;
                    } else {
                        redoHead = copy;
                    }
                    previous = copy;
                    if (first == lastForDay) {
                        first = null;
                    } else {
                        first = first.next;
                    }
                }
                // The ends are cut explicitly, so the chain never links into the live list,
                // whatever copy() carries over.
                redoTail = previous;
                redoHead.previous = null;
                redoTail.next = null;
            } else {
                // No slot for this day: the whole session is dropped, undo chain included.
                reset();
            }
        } else {
            // A fresh session discards both chains before the undo copy is taken.
            reset();
            undoCount = 1;
            if (day == a_2.todayKey) {
                undoFirstText = android.arch.lifecycle.t.l();
                undoSecondText = FastSaveManager.encodeState();
            } else {
                undoFirstText = null;
                undoSecondText = null;
            }
            TimeSlot first = TimeslotHistory.first;
            TimeSlot firstForDay = null;
            TimeSlot lastForDay = null;

            while (first != null) {
                if (firstForDay == null && first.day == day) {
                    firstForDay = first;
                }
                if (first.day == day) {
                    lastForDay = first;
                }
                first = first.next;
            }
            if (firstForDay != null) {
                TimeSlot previous = null;

                first = firstForDay;
                while (first != null) {
                    TimeSlot copy = first.copy();

                    copy.durationChanged = false;
                    copy.previous = previous;
                    if (previous != null) {
                        previous.next = copy;
                    } else {
                        undoHead = copy;
                    }
                    previous = copy;
                    if (first == lastForDay) {
                        first = null;
                    } else {
                        first = first.next;
                    }
                }
                undoTail = previous;
                undoHead.previous = null;
                undoTail.next = null;
            } else {
                TimeslotSave.reset();
            }
        }
        // After a reset undoCount is 0, so savedDay stays 0 and undo and redo restore nothing.
        if (undoCount != 0) {
            savedDay = day;
        }
        // Updated even when the save found no slots, so the window always counts from the last
        // call.
        savedTime = System.currentTimeMillis();
        if (AppPreferences.profilePerformance) {
            long duration;

            duration = System.nanoTime() - startTime;
            EventQueue.recordTimedEvent("TimeslotSave.saveDay", duration);
        }
    }

    /**
     * Replaces the live slots of savedDay with the undo chain, then always ends by clearing the
     * session through resetIfStale(true), so a second call restores nothing.
     */
    public static void undo() {
        if (savedDay != 0) {
            long startTime = 0;

            if (AppPreferences.profilePerformance) {
                startTime = System.nanoTime();
            }
            // savedTime here is the most recent saveDay call, which may be a redo save made after
            // the undo chain was filled.
            if (savedDay == a_2.todayKey) {
                if (undoFirstText != null) {
                    android.arch.lifecycle.t.d(undoFirstText);
                }
                if (undoSecondText != null) {
                    FastSaveManager.restoreState(undoSecondText);
                }
                // Scans recorded since the save are deleted for the a_2.todayKey day.
                WifiScanManager.deleteScansForPeriod(savedTime, System.currentTimeMillis());
                PlaceTracker.resetTrackers("restore after undo");
            }

            TimeSlot first = TimeslotHistory.first;
            TimeSlot firstForDay = null;
            TimeSlot lastForDay = null;

            while (first != null) {
                if (firstForDay == null && first.day == savedDay) {
                    firstForDay = first;
                }
                if (first.day == savedDay) {
                    lastForDay = first;
                }
                first = first.next;
            }
            // Bounds come from the live list, so the chain replaces everything from the day's
            // first to its last live slot, including any other-day slots between them.
            if (firstForDay != null && lastForDay != null) {
                HashMap<Long, TimeSlot> origIds = new HashMap<>(64);
                TimeSlot origNode = undoHead;

                // Keys the snapshot's own-day slots by rowId; other-day slots copied between the
                // bounds are left out.
                while (origNode != null) {
                    if (origNode.day == savedDay) {
                        origIds.put(origNode.rowId, origNode);
                    }
                    origNode = origNode.next;
                }
                ArrayList<Long> ids = new ArrayList<>(64);
                first = TimeslotHistory.first;
                while (first != null) {
                    if (first.day == savedDay) {
                        ids.add(first.rowId);
                    }
                    first = first.next;
                }
                for (long id : ids) {
                    if (!origIds.containsKey(id)) {
                        int count;

                        count = DataCache.countRecords(id);
                        new StringBuilder("removing created timeslot ").append(id).append(" : ").append(count);
                    }
                }
                // Example: snapshot rows 7, 8, 9 against live rows 7, 9, 12 give the copy of row 8
                // a rowId of 0, while row 12 is only passed to DataCache.countRecords.
                for (long id : origIds.keySet()) {
                    if (!ids.contains(id)) {
                        new StringBuilder("adding back removed timeslot ").append(id);
                        origIds.get(id).rowId = 0;
                    }
                }
                // When the day's first slot starts the list, undoHead becomes
                // TimeslotHistory.first; otherwise it is linked after the slot that preceded the
                // day.
                if (firstForDay.previous == null) {
                    TimeslotHistory.first = undoHead;
                    undoHead.previous = null;
                } else {
                    firstForDay.previous.next = undoHead;
                    undoHead.previous = firstForDay.previous;
                }
                // When the day's last slot ends the list, undoTail becomes
                // TimeslotHistory.current; otherwise it is linked before the slot that followed
                // the day.
                if (lastForDay.next == null) {
                    TimeslotHistory.current = undoTail;
                    undoTail.next = null;
                } else {
                    lastForDay.next.previous = undoTail;
                    undoTail.next = lastForDay.next;
                }
                // These calls follow the splice, so they run on the restored list.
                SleepDetector.clearForce();
                android.arch.lifecycle.t.n();
                DataCache.removeAndClearCache(savedDay, true);
                TimeslotHistory.flushUpdate(true);
                GoalsList.checkAndCalculate(true, 0L);
            } else {
                new StringBuilder("Restoring ").append(savedDay).append(" : cannot find bounds");
            }
            if (AppPreferences.profilePerformance) {

                EventQueue.recordTimedEvent("TimeslotSave.restore", System.nanoTime() - startTime);
            }
        }
        resetIfStale(true);
    }

    /**
     * Same steps as undo, using the redo chain and redo strings; it also clears the session at the
     * end.
     */
    public static void redo() {
        if (savedDay != 0) {
            long startTime = 0;

            if (AppPreferences.profilePerformance) {
                startTime = System.nanoTime();
            }
            if (savedDay == a_2.todayKey) {
                if (redoFirstText != null) {
                    android.arch.lifecycle.t.d(redoFirstText);
                }
                if (redoSecondText != null) {
                    FastSaveManager.restoreState(redoSecondText);
                }
                WifiScanManager.deleteScansForPeriod(savedTime, System.currentTimeMillis());
                PlaceTracker.resetTrackers("restore after undo");
            }

            TimeSlot first = TimeslotHistory.first;
            TimeSlot firstForDay = null;
            TimeSlot lastForDay = null;

            while (first != null) {
                if (firstForDay == null && first.day == savedDay) {
                    firstForDay = first;
                }
                if (first.day == savedDay) {
                    lastForDay = first;
                }
                first = first.next;
            }
            if (firstForDay != null && lastForDay != null) {
                HashMap<Long, TimeSlot> origIds = new HashMap<>(64);
                TimeSlot origNode = redoHead;

                while (origNode != null) {
                    if (origNode.day == savedDay) {
                        origIds.put(origNode.rowId, origNode);
                    }
                    origNode = origNode.next;
                }
                ArrayList<Long> ids = new ArrayList<>(64);
                first = TimeslotHistory.first;
                while (first != null) {
                    if (first.day == savedDay) {
                        ids.add(first.rowId);
                    }
                    first = first.next;
                }
                for (long id : ids) {
                    if (!origIds.containsKey(id)) {
                        int count;

                        count = DataCache.countRecords(id);
                        new StringBuilder("removing created timeslot ").append(id).append(" : ").append(count);
                    }
                }
                for (long id : origIds.keySet()) {
                    if (!ids.contains(id)) {
                        new StringBuilder("adding back removed timeslot ").append(id);
                        origIds.get(id).rowId = 0;
                    }
                }
                // Same splice as in undo, with redoHead and redoTail.
                if (firstForDay.previous == null) {
                    TimeslotHistory.first = redoHead;
                    redoHead.previous = null;
                } else {
                    firstForDay.previous.next = redoHead;
                    redoHead.previous = firstForDay.previous;
                }
                if (lastForDay.next == null) {
                    TimeslotHistory.current = redoTail;
                    redoTail.next = null;
                } else {
                    lastForDay.next.previous = redoTail;
                    redoTail.next = lastForDay.next;
                }
                SleepDetector.clearForce();
                android.arch.lifecycle.t.n();
                DataCache.removeAndClearCache(savedDay, true);
                TimeslotHistory.flushUpdate(true);
                GoalsList.checkAndCalculate(true, 0L);
            } else {
                new StringBuilder("Restoring ").append(savedDay).append(" : cannot find bounds");
            }
            if (AppPreferences.profilePerformance) {

                EventQueue.recordTimedEvent("TimeslotSave.restore", System.nanoTime() - startTime);
            }
        }
        resetIfStale(true);
    }

    /**
     * With force false, the session is cleared only once 30000 ms have passed since the last
     * saveDay call; undo and redo pass true and clear it every time.
     */
    public static void resetIfStale(boolean force) {
        if (force || System.currentTimeMillis() - savedTime >= 30000) {
            reset();
        }
    }

    /**
     * After this, the next saveDay call always starts a fresh session, since undoCount is 0.
     */
    private static void reset() {
        undoCount = 0;
        savedDay = 0;
        savedTime = 0;
        undoHead = null;
        undoTail = null;
        redoHead = null;
        redoTail = null;
    }
}
