/*
 * Creates and maintains the time-awareness card, which highlights one heavily used activity or
 * category from the last seven days. loadItem picks one of the two kinds at random and builds a
 * card from per-day totals summed over the window. It chooses the card's subject at random among
 * the ten largest totals, registers the card as the QuestionModel task and adds it. fillStats
 * recomputes a card's total for its stored window, and onUpdate adds or removes the card depending
 * on the hour.
 */
package com.galvivo.assistant;

import com.galvivo.display.LongSumAggregator;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.model.CalendarDate;
import com.galvivo.model2.QuestionModel;
import com.galvivo.service2.TimeslotMaps;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class TimeAwarenessItem extends PreferenceItemHandler {

    public TimeAwarenessItem(AssistantViewModel assistantViewModel, AssistantSettings assistantSettings) {
        super(assistantViewModel, assistantSettings);
    }

    public final void loadItem(boolean loadSync) {
        TimeAwarenessCard card;
        CalendarDate today = new CalendarDate();
        // nextInt(2) yields only 0 or 1, so the default branch is never reached; 0 builds an
        // activity card and 1 builds a category card.
        int selector = new Random().nextInt(2);
        final int days = 7;
        switch (selector) {
            case 0:
                card = createTopAppItem(today, days, loadSync);
                break;
            case 1:
                card = createTopCategoryItem(today, days, loadSync);
                break;
            default:
                throw new RuntimeException("Not implemented build time awareness");
        }
        // Both builders return null when there is no candidate, and in that case nothing is
        // registered or added.
        if (card != null) {
            QuestionModel.getInstance().setTask(card);
            addItem(card);
        }
    }

    private static TimeAwarenessCard createTopAppItem(CalendarDate today, int days, boolean loadSync) {
        // build daily time usage values
        CalendarDate end = today;
        CalendarDate start = end.minusDays(days);
        // The result holds one map per day key, from activity id to time summed with
        // LongSumAggregator; the loop below merges the days into one total per activity.
        Map<Integer, Map<Long, Long>> durationsByDay = TimeslotMaps.aggregateByDayAndActivity(start, end, false, new LongSumAggregator());

        // build sorted map of top activities
        Map<Long, Long> durationsByActivity = new HashMap<>();
        for (Map<Long, Long> durations : durationsByDay.values()) {
            for (Map.Entry<Long, Long> usage : durations.entrySet()) {
                long activityId = usage.getKey();
                Long currentUsage = durationsByActivity.get(activityId);
                if (currentUsage == null)
                    currentUsage = 0L;
                currentUsage += usage.getValue();
                durationsByActivity.put(activityId, currentUsage);
            }
        }
        LinkedHashMap<Long, Long> sortedDurations = StringMathUtil.sortByValueDesc(durationsByActivity);

        // choose a top app at random
        TimeAwarenessCard card = null;
        List<Long> skipTags = new LinkedList<>();
        int numToSkip = 10;
        int numSkipped = 0;
        // Walks the ten largest totals. An id of 0 or less still uses up one of the ten places but
        // is not a candidate. Example: sorted ids 5, 0, 3 and nine more give nine candidates from
        // the first ten entries.
        for (Map.Entry<Long, Long> duration : sortedDurations.entrySet()) {
            if (numSkipped == numToSkip) {
                break;
            }
            long activityId = duration.getKey();
            if (activityId > 0L) {
                skipTags.add(activityId);
            }
            numSkipped++;
        }
        if (!skipTags.isEmpty()) {
            // Shuffling and taking the first element picks each candidate with equal chance; its
            // duration is then read back from the sorted map.
            Collections.shuffle(skipTags);
            long topActivityId = skipTags.get(0);
            long topActivityDuration = sortedDurations.get(topActivityId);
            // Type 0 marks an activity card: the activity id is set and the category id is 0.
            card = new TimeAwarenessCard(0, topActivityDuration, topActivityId, 0L, days, loadSync);
        }
        return card;
    }

    private static TimeAwarenessCard createTopCategoryItem(CalendarDate today, int days, boolean loadSync) {
        // build daily time usage values
        CalendarDate end = today;
        CalendarDate start = end.minusDays(days);
        Map<Integer, Map<Long, Long>> durationsByDay = TimeslotMaps.aggregateByDayAndActivityKey(start, end, false, new LongSumAggregator());

        // build sorted map of top activities
        Map<Long, Long> durationsByActivity = new HashMap<>();
        for (Map<Long, Long> durations : durationsByDay.values()) {
            for (Map.Entry<Long, Long> usage : durations.entrySet()) {
                long categoryId = usage.getKey();
                Long currentUsage = durationsByActivity.get(categoryId);
                if (currentUsage == null)
                    currentUsage = 0L;
                currentUsage += usage.getValue();
                durationsByActivity.put(categoryId, currentUsage);
            }
        }
        LinkedHashMap<Long, Long> sortedDurations = StringMathUtil.sortByValueDesc(durationsByActivity);

        // choose a top category at random
        TimeAwarenessCard card = null;
        List<Long> skipTags = new LinkedList<>();
        int numToSkip = 10;
        int numSkipped = 0;
        // Unlike the activity case, every key among the top ten is a candidate, including 0 or
        // negative keys.
        for (Map.Entry<Long, Long> duration : sortedDurations.entrySet()) {
            if (numSkipped == numToSkip) {
                break;
            }
            long categoryId = duration.getKey();
            skipTags.add(categoryId);
            numSkipped++;
        }
        if (!skipTags.isEmpty()) {
            Collections.shuffle(skipTags);
            long topCategoryKey = skipTags.get(0);
            long topCategoryDuration = sortedDurations.get(topCategoryKey);
            // Type 1 marks a category card: the category key is set and the activity id is 0.
            card = new TimeAwarenessCard(1, topCategoryDuration, 0L, topCategoryKey, days, loadSync);
        }
        return card;
    }

    /**
     * Overwrites the card's top value with the total for its id over the number of days it stores,
     * ending today. Days without an entry add nothing, and any type other than 0 or 1 throws.
     */
    public static TimeAwarenessCard fillStats(TimeAwarenessCard card) {
        long topItemValue = 0;
        switch (card.getType2()) {
            case 0:
                // build durations map
                long activityId = card.getActivityId();
                int days = card.getDays();
                CalendarDate end = new CalendarDate();
                CalendarDate start = end.minusDays(days);
                Map<Integer, Map<Long, Long>> durationsMap = TimeslotMaps.getDurationsByDayAndActivity(start, end, false);
                for (Map<Long, Long> activityDurations : durationsMap.values()) {
                    Long dayActivityDuration = activityDurations.get(activityId);
                    if (dayActivityDuration != null) {
                        topItemValue += dayActivityDuration;
                    }
                }
                break;
            case 1:
                // build durations map
                long categoryKey = card.getCategoryId();
                int days2 = card.getDays();
                CalendarDate end2 = new CalendarDate();
                CalendarDate start2 = end2.minusDays(days2);
                Map<Integer, Map<Long, Long>> topItemDurations = TimeslotMaps.aggregateByDayAndActivityKey(start2, end2, false, new LongSumAggregator());
                for (Map<Long, Long> activityDurations : topItemDurations.values()) {
                    Long dayActivityDuration = activityDurations.get(categoryKey);
                    if (dayActivityDuration != null) {
                        topItemValue += dayActivityDuration;
                    }
                }
                break;
            default:
                throw new RuntimeException("ta stats for not implemented for type " + card.getType2());
        }
        card.setTopItemValue(topItemValue);
        return card;
    }

    /**
     * Before 9, any time-awareness item is removed. After 12, nothing changes. From 9 to 12
     * inclusive, a card is loaded only if none is present. Example: hour 10 with no
     * TimeAwarenessCard calls loadItem(false), while hour 13 keeps whatever is shown.
     */
    public final void onUpdate(int hour) {
        if (hour < 9) {
            viewModel.removeItemOfType(AssistantItem.TYPE_TIME_AWARENESS);
            return;
        }
        if (hour > 12) {
            return;
        }
        boolean addItem = true;
        // Checks for a TimeAwarenessCard instance rather than for the type code.
        for (AssistantItem assistantItem : viewModel.getItems()) {
            if (assistantItem instanceof TimeAwarenessCard) {
                addItem = false;
                break;
            }
        }
        if (addItem) {
            loadItem(false);
        }
    }

    @Override
    protected final boolean allowsMultiple() {
        return false;
    }

    @Override
    protected final int getItemType() {
        return AssistantItem.TYPE_TIME_AWARENESS;
    }

    @Override
    protected final int getSettingKey() {
        return 221;
    }
}
