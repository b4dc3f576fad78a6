/*
 * Builds the ordered list of activity ids offered as shortcuts for a time slot, and keeps one
 * user-picked selection in static fields. select, reset and onSelectionChanged write that
 * selection (id, list position, the current slot's appId and a timestamp), and getShortcuts reads
 * it to decide whether the selection stays in the list. getShortcuts first reserves room for up to
 * seven navigation ids from preferences, the kept selection, the computer-usage entry and a fixed
 * item. It then fills the remaining room from ranked sources in turn, and finally appends or
 * inserts the reserved entries at fixed places. Both the fill order and the insertion order shape
 * the final list.
 */
package com.galvivo.display;

import android.support.design.b.a_2;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.DataCache;
import com.galvivo.logging2.EventQueue;
import com.galvivo.model.Activity2;
import com.galvivo.model.TimeSlot;
import com.galvivo.model.util.SelectorRegistry;
import com.galvivo.service2.ComputerUsage;
import com.galvivo.service2.TimeslotHistory;

import java.util.ArrayList;
import java.util.List;

public final class TimeslotShortcuts {

    /**
     * Negative sentinel, so it misses the appId > 0 branches in onSelectionChanged; getShortcuts
     * appends it when computer usage is active.
     */
    public static long LOCKSCREEN_ID = -1;
    public static long SPECIAL_ID = -2;

    public static boolean active = false;

    /**
     * Selection state read by getShortcuts; a selectedId of -1 or any value not above zero means
     * nothing is kept.
     */
    private static long selectedId = -1;
    private static int selectedPosition = -1;
    /**
     * The current slot's appId at selection time; the selection survives while the current slot
     * still carries this appId.
     */
    private static long selectedSessionId = -1;
    /**
     * Wall-clock milliseconds of the last select, checked against the 30-minute window in
     * getShortcuts.
     */
    private static long selectedTime = -1;

    /**
     * Records the id and the position it should be reinserted at; -1 is stored as the session
     * marker when there is no current slot.
     */
    public static void select(long id, int position) {
        selectedId = id;
        selectedPosition = position;
        if(TimeslotHistory.current != null) {
            selectedSessionId = TimeslotHistory.current.appId;
        } else {
            selectedSessionId = -1;
        }
        selectedTime = System.currentTimeMillis();
    }

    public static void reset() {
        selectedId = -1;
        selectedPosition = -1;
        selectedSessionId = -1;
        selectedTime = -1;
    }

    public static boolean isSelected(long id) {
        return id == selectedId;
    }

    /**
     * Acts as a toggle. The lockscreen entry stops computer usage. An unselected positive id is
     * selected and its activity is started in history. The already selected id is cleared and its
     * activity is ended. Example: picking 42 at position 3 selects it; picking 42 again resets and
     * ends it. Zero and other negative ids change nothing here.
     */
    public static void onSelectionChanged(final long appId, final int position) {
        if(appId == LOCKSCREEN_ID) {
            ComputerUsage.stop();
        } else if(appId > 0 && !isSelected(appId)) {
            TimeslotShortcuts.select(appId, position);
            TimeslotHistory.addActivity(appId, "lockscreen");
        } else if(appId > 0) {
            TimeslotShortcuts.reset();
            TimeslotHistory.endActivity(appId, "lockscreen");
        }

        // Unless preference 269 is set, the hide counter restarts after every call, including
        // calls that changed nothing.
        if(!AppPreferences.getBoolean(269)) {
            a_2.appNotifier.startHideShortcutsCounter();
        }
    }

    /**
     * Each fill phase is capped by maxShortcuts minus the running count, and ids already in
     * included are skipped. The size of the result can still differ from maxShortcuts, because
     * reserved entries are counted even when they are not inserted.
     */
    public static ArrayList<Long> getShortcuts(TimeSlot currentSlot, int maxShortcuts) {

        // startTime stays 0 when profiling is off, and the timing block at the end is then
        // skipped.
        long startTime = AppPreferences.profilePerformance ? System.nanoTime() : 0;

        final ArrayList<Long> results = new ArrayList<>(maxShortcuts);
        final TimeSlot slot = currentSlot;

        // Only the activityId of the best guess is used; 0 means no guess and skips the top-match
        // step.
        final long topMatch = a_2.guessActivity(slot, true, true, true).activityId;

        // Keep track of which activities have already been included,
        // so that we don't add the same activity twice
        ArrayList<Long> included = new ArrayList<>(maxShortcuts);

        // Check to see if any of the top navigation apps are enabled
        long nav1 = AppPreferences.getLong(284);
        long nav2 = AppPreferences.getLong(285);
        long nav3 = AppPreferences.getLong(286);
        long nav4 = AppPreferences.getLong(287);
        long nav5 = AppPreferences.getLong(288);
        long nav6 = AppPreferences.getLong(289);
        long nav7 = AppPreferences.getLong(290);

        // Tallies every entry reserved or placed so far, including those inserted only at the end,
        // so later phases leave room for them.
        int count = 0;

        // Navigation entry k counts only when maxShortcuts >= k, so with maxShortcuts 3, navs 4 to
        // 7 are ignored even when set. The same tests are repeated at insertion time.
        boolean n1 = nav1 != 0;
        if(n1 && maxShortcuts > 0) {
            count++;
            included.add(nav1);
        }
        if (nav2 != 0 && maxShortcuts >= 2) {
            count++;
            included.add(nav2);
        }
        boolean n3 = nav3 != 0;
        if(n3 && maxShortcuts >= 3) {
            count++;
            included.add(nav3);
        }
        boolean n4 = nav4 != 0;
        if(n4 && maxShortcuts >= 4) {
            count++;
            included.add(nav4);
        }
        boolean n5 = nav5 != 0;
        if(n5 && maxShortcuts >= 5) {
            count++;
            included.add(nav5);
        }
        boolean n6 = nav6 != 0;
        if(n6 && maxShortcuts >= 6) {
            count++;
            included.add(nav6);
        }
        boolean n7 = nav7 != 0;
        if(n7 && maxShortcuts >= 7) {
            count++;
            included.add(nav7);
        }

        // Keep the selected activity while the current session is unchanged,
        // or while the selection is at most 30 minutes old
        long selected = 0;
        // A selection is considered only if it is positive, is not already a navigation entry, and
        // still passes matchesId.
        if(selectedId > 0 && !included.contains(selectedId) && a_2.activityIconManager.matchesId(selectedId)) {
            // With a current slot and no recorded session (<= 0), the selection is kept regardless
            // of age. Example: a selection made 20 minutes ago under another session is kept by
            // the time test, while one made 40 minutes ago is dropped.
            if((TimeslotHistory.current != null && (selectedSessionId <= 0 || TimeslotHistory.current.appId == selectedSessionId)) || System.currentTimeMillis() - selectedTime <= 30 * 60 * 1000) {
                selected = selectedId;
            }
        }
        // Counted and excluded now, but placed only after the fill phases, at selectedPosition.
        if(selected > 0) {
            count++;
            included.add(selected);
        }

        // Don't suggest the activity of the current slot
        included.add(currentSlot.labelId);

        // Include the computer usage shortcut if it is active
        boolean computerActive = ComputerUsage.isActive();
        // Counted but not added to included; it is appended as LOCKSCREEN_ID after the fill
        // phases.
        if(computerActive) {
            count++;
        }

        // Include the fixed item if it is set, not already included, visible and available
        long fixedItem = AppPreferences.getLong(51);
        // Always false while computer usage is active, so the fixed item and the lockscreen entry
        // never both appear. It is excluded now and appended last.
        boolean hasFixed = !computerActive && fixedItem != 0 && !included.contains(fixedItem) && a_2.activityIconManager.matchesId(fixedItem) && ActivityCache.isAvailable(fixedItem);
        if(hasFixed) {
            count++;
            included.add(fixedItem);
        }

        // Include the top match shortcut
        if(topMatch != 0 && !included.contains(topMatch) && a_2.activityIconManager.matchesId(topMatch) && ActivityCache.isAvailable(topMatch)) {
            // The top match is the first id put in results, so it leads the list until the
            // selection and navs are inserted in front of it.
            count++;
            included.add(topMatch);
            results.add(topMatch);
        }

        // Add up to 3 activities that were used in the past at the current time
        final int maxHistoryActivities = Math.min(maxShortcuts - count, 3);
        int historyActivities = 0;
        // A titleId of 0 skips both this phase and the day phase; the loop keeps scanning after
        // its quota fills, but adds nothing more.
        if(maxHistoryActivities > 0 && currentSlot.titleId != 0) {
            List<Long> history = DataCache.getTimeslotIds(slot.appId, slot.titleId, System.currentTimeMillis(), slot.offset, 0);
            for(Long id : history) {
                if(historyActivities < maxHistoryActivities && ActivityCache.isAvailable(id) && a_2.activityIconManager.matchesId(id) && !included.contains(id)) {
                    count++;
                    historyActivities++;
                    included.add(id);
                    results.add(id);
                }
            }
        }

        // Include additional history items from different or even all days and times
        final int maxDayOfWeekActivities = Math.min(maxShortcuts - count, maxHistoryActivities - historyActivities + 2);
        int dayOfWeekActivities = 0;
        if(maxDayOfWeekActivities > 0 && currentSlot.titleId != 0) {
            List<Long> history = DataCache.getIdsForDay(slot.appId, slot.titleId, 0);
            for(Long id : history) {
                if(dayOfWeekActivities < maxDayOfWeekActivities && ActivityCache.isAvailable(id) && a_2.activityIconManager.matchesId(id) && !included.contains(id)) {
                    count++;
                    dayOfWeekActivities++;
                    included.add(id);
                    results.add(id);
                }
            }
        }

        // Same carry-forward, not gated on titleId. With one day hit: count 5, min(3, 4 - 1 + 2) =
        // 3.
        final int maxAppActivities = Math.min(maxShortcuts - count, maxDayOfWeekActivities - dayOfWeekActivities + 2);
        if(maxAppActivities > 0) {
            int appActivities = 0;
            List<Long> history = DataCache.getIdsInRange(slot.appId, 0);
            for(Long id : history) {
                if(appActivities < maxAppActivities && ActivityCache.isAvailable(id) && a_2.activityIconManager.matchesId(id) && !included.contains(id)) {
                    count++;
                    appActivities++;
                    included.add(id);
                    results.add(id);
                }
            }
        }

        // Include activities suggested for the current slot
        final int maxSuggested = maxShortcuts - count;
        // From here on, only the remaining room limits each source. Suggestions are looked up by
        // minute of day, e.g. 37800 seconds gives code 630.
        if(maxSuggested > 0) {
            int suggestedCount = 0;
            for (Long id : SelectorRegistry.getOrCreate(2001).getIdByCode(currentSlot.secondsOfDay / 60)) {
                if (suggestedCount < maxSuggested && ActivityCache.isAvailable(id) && a_2.activityIconManager.matchesId(id) && !included.contains(id)) {
                    count++;
                    suggestedCount++;
                    included.add(id);
                    results.add(id);
                }
            }
        }

        // Include some top-recently-used activities from recent slots
        final int maxRecentlyUsed = maxShortcuts - count;
        if(maxRecentlyUsed > 0) {
            int recentCount = 0;
            for (Long id : DataCache.getRecentIds()) {
                if (recentCount < maxRecentlyUsed && ActivityCache.isAvailable(id) && a_2.activityIconManager.matchesId(id) && !included.contains(id)) {
                    count++;
                    recentCount++;
                    included.add(id);
                    results.add(id);
                }
            }
        }

        // Include some tracked activities
        final int maxStarred = maxShortcuts - count;
        // Tracked activities are filtered by isAutoCategorizable rather than isAvailable. count is
        // not advanced here because no later step reads it.
        if(maxStarred > 0) {
            int starredCount = 0;
            for (Activity2 activity : ActivityCache.getTrackedActivities()) {
                if (starredCount < maxStarred && activity.isAutoCategorizable() && a_2.activityIconManager.matchesId(activity.id) && !included.contains(activity.id)) {
                    starredCount++;
                    included.add(activity.id);
                    results.add(activity.id);
                }
            }
        }

        // Add the fixed activity at the end
        if(hasFixed) {
            // The fixed item and then the lockscreen entry go after all filled ids, before any
            // insertion at the front.
            results.add(fixedItem);
        }

        // Add the computer usage activity at the end
        if(computerActive) {
            results.add(LOCKSCREEN_ID);
        }

        // Insert the selected activity at its selected position
        if(selected > 0 && selectedPosition <= maxShortcuts && selectedPosition <= results.size()) {
            results.add(selectedPosition, selected);
        }

        // Insert any navigation apps that are enabled
        if(n1 && maxShortcuts > 0) {
            // Navs go in ascending index order, so each lands at its own index. The size guards
            // keep each index within the list; a nav whose guard fails was counted but is left
            // out.
            results.add(0, nav1);
        }
        if (nav2 != 0 && maxShortcuts >= 2 && results.size() > 0) {
            results.add(1, nav2);
        }
        if(n3 && maxShortcuts >= 3 && results.size() >= 2) {
            results.add(2, nav3);
        }
        if(n4 && maxShortcuts >= 4 && results.size() >= 3) {
            results.add(3, nav4);
        }
        if(n5 && maxShortcuts >= 5 && results.size() >= 4) {
            results.add(4, nav5);
        }
        if(n6 && maxShortcuts >= 6 && results.size() >= 5) {
            results.add(5, nav6);
        }
        if(n7 && maxShortcuts >= 7 && results.size() >= 6) {
            results.add(6, nav7);
        }

        if(AppPreferences.profilePerformance) {
            long endTime = System.nanoTime();
            EventQueue.recordTimedEvent("TimeslotShortcuts.getShortcuts", endTime - startTime);
        }

        return results;
    }

}
