/*
 * Card summarizing today's computer use: the total time plus the two activities with the most
 * time. The refresh task reads cached DetailedStats entries for a_2.todayKey. It sums the duration
 * and counts the sessions of each activity in two static maps, then sorts by total duration and
 * copies the top two ids with their counts and durations into fields. The text getters format
 * those fields through TimeFormat, ActivityCache and ResourceStrings. refreshIfStale posts a new
 * load when the last one started more than a minute ago.
 */
package com.galvivo.assistant;

import android.support.design.b.a_2;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.DetailedStats;
import com.galvivo.localization.ResourceStrings;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.DetailedStatsItem;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Computer usage card: total usage and the two most used apps from the cached computer stats
 */
public class ComputerStatsItem extends AssistantCard {
    static {
        a_2.crashLogger.withTag(ComputerStatsItem.class.getSimpleName());
    }

    /**
     * These maps are static, so every instance shares them and each refresh clears them for all
     * instances; both are keyed by activity id, one holding summed duration and the other the
     * session count.
     */
    public static final Map<Long, Long> appDurations = new HashMap<>(32);
    public static final Map<Long, Long> appUseCounts = new HashMap<>(32);
    long mostPopularActivityId;
    int mostPopularUseCount;
    long mostPopularDuration;
    long secondActivityId;
    int secondUseCount;
    long secondDuration;
    long lastUpdated;
    long totalUsage;

    private ComputerStatsItem() {
    }

    public ComputerStatsItem(boolean pinned) {
        this.pinned = pinned;
        postRefresh();
    }

    public final void refreshIfStale() {
        // Refreshes only when more than 60,000 ms (one minute) have passed since the last load
        // started.
        boolean refresh = System.currentTimeMillis() - lastUpdated > 60 * 1000;
        if (refresh) {
            postRefresh();
        }
    }

    @Override
    final Runnable createRefreshTask() {
        return new Runnable() {
            @Override
            public void run() {
                setState(AssistantItem.STATE_LOADING);

                mostPopularUseCount = 0;
                mostPopularActivityId = 0;
                mostPopularDuration = 0;
                secondUseCount = 0;
                secondActivityId = 0;
                secondDuration = 0;
                totalUsage = 0;
                appDurations.clear();
                appUseCounts.clear();

                // Stamped before the stats are read, so refreshIfStale treats a load still in
                // progress as fresh.
                lastUpdated = System.currentTimeMillis();
                List<DetailedStatsItem> detailedStats = DetailedStats.getCachedStats(a_2.todayKey, 2);
                for (DetailedStatsItem item : detailedStats) {
                    // Each entry is one session. Its length is added to the activity's running
                    // total and its count rises by one, so sessions of 10 and 20 minutes give 30
                    // minutes and a count of 2.
                    long duration = item.endTime - item.startTime;
                    if (appDurations.containsKey(item.activityId)) {
                        duration += appDurations.get(item.activityId);
                    }
                    appDurations.put(item.activityId, duration);
                    long count = appUseCounts.containsKey(item.activityId) ? 1 + appUseCounts.get(item.activityId) : 1;
                    appUseCounts.put(item.activityId, count);
                }
                long timeUsed = 0;
                // timeUsed sums the per-activity totals, which equals the sum of all session
                // lengths read above.
                for (Map.Entry<Long, Long> appData : appDurations.entrySet()) {
                    timeUsed += appData.getValue();
                }
                // Sorted by total duration, highest first. With no entries, both ids stay 0 and,
                // since the maps are empty, every count and duration stays 0. With one entry,
                // secondActivityId stays 0.
                LinkedHashMap<Long, Long> sorted = StringMathUtil.sortByValueDesc(appDurations);
                Iterator<Map.Entry<Long, Long>> iterator = sorted.entrySet().iterator();
                if (iterator.hasNext()) {
                    Map.Entry<Long, Long> first = iterator.next();
                    mostPopularActivityId = first.getKey();
                    if (iterator.hasNext()) {
                        Map.Entry<Long, Long> second = iterator.next();
                        secondActivityId = second.getKey();
                    }
                }
                // Each count and duration is reset to 0 before its lookup, so an id missing from
                // the maps yields 0.
                mostPopularUseCount = 0;
                if (appUseCounts.containsKey(mostPopularActivityId)) {
                    Long useCount = appUseCounts.get(mostPopularActivityId);
                    if (useCount != null) {
                        mostPopularUseCount = useCount.intValue();
                    }
                }
                mostPopularDuration = 0;
                if (appDurations.containsKey(mostPopularActivityId)) {
                    Long duration = appDurations.get(mostPopularActivityId);
                    if (duration != null) {
                        mostPopularDuration = duration.intValue();
                    }
                }
                secondUseCount = 0;
                if (appUseCounts.containsKey(secondActivityId)) {
                    Long useCount = appUseCounts.get(secondActivityId);
                    if (useCount != null) {
                        secondUseCount = useCount.intValue();
                    }
                }
                secondDuration = 0;
                if (appDurations.containsKey(secondActivityId)) {
                    Long duration = appDurations.get(secondActivityId);
                    if (duration != null) {
                        secondDuration = duration.intValue();
                    }
                }
                totalUsage = timeUsed;

                setState(AssistantItem.STATE_LOADED);
            }
        };
    }

    @Override
    public final double getWeight() {
        // Weighted higher once the top activity has any recorded time.
        return mostPopularDuration > 0 ? 0.5 : 0.29999999701976776;
    }

    public final long getMostPopularActivityId() {
        return mostPopularActivityId;
    }

    public final long getSecondActivityId() {
        return secondActivityId;
    }

    @Override
    public String toString() {
        return "AssistantItemPhoneStats{" +
                ", mostPopularAppUseCount=" + mostPopularUseCount +
                ", mostPopularAppActivityId=" + mostPopularActivityId +
                ", mostPopularAppDuration=" + mostPopularDuration +
                ", secondPopularAppUseCount=" + secondUseCount +
                ", secondPopularAppActivityId=" + secondActivityId +
                ", secondPopularAppDuration=" + secondDuration +
                ", totalComputerUsage=" + totalUsage +
                '}';
    }

    public static int getIconResource() {
        return a_2.todayKey;
    }

    public final String getTotalUsageText() {
        return TimeFormat.formatDuration(totalUsage, false);
    }

    public final String getMostPopularText() {
        String name = ActivityCache.getName(mostPopularActivityId);
        return formatUseCount(mostPopularUseCount, name);
    }

    /**
     * Formats the ASSISTANT_PHONE_STATS_APP_USAGE_COUNT resource string with the session count and
     * the capitalized activity name.
     */
    private static String formatUseCount(int count, String name) {
        return ResourceStrings.getFormatted("ASSISTANT_PHONE_STATS_APP_USAGE_COUNT", count, StringMathUtil.capitalize(name));
    }

    public final String getMostPopularDurationText() {
        return TimeFormat.formatDuration(mostPopularDuration, false);
    }

    public final int getMostPopularUseCount() {
        return mostPopularUseCount;
    }

    /**
     * Uses the second activity's id and count; with a single activity, this looks up id 0 in
     * ActivityCache.
     */
    public final String getSecondText() {
        String name = ActivityCache.getName(secondActivityId);
        return formatUseCount(secondUseCount, name);
    }

    public final String getSecondDurationText() {
        return TimeFormat.formatDuration(secondDuration, false);
    }

    /**
     * True when today's total is positive or the long preference under key 101 is positive.
     */
    public final boolean hasUsage() {
        return totalUsage > 0 || AppPreferences.getLong(101) > 0;
    }

    public static String getTitle2() {
        return "My computer usage today";
    }

    public static String getTotalTitle() {
        return "Total Computer Usage";
    }

    @Override
    public final int getType() {
        return TYPE_COMPUTER;
    }

    @Override
    public final boolean isExpandable() {
        return true;
    }

    @Override
    public final String getTitle() {
        return getTitle2();
    }

    @Override
    protected final long getDelayMillis() {
        return 0; // no countdown delay
    }
}
