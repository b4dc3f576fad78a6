package com.galvivo.assistant;

import android.support.design.b.a_2;

import com.galvivo.data.ActivityCache;
import com.galvivo.data.DetailedStats;
import com.galvivo.localization.ResourceStrings;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.DetailedStatsItem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PhoneStatsCard extends AssistantCard {
    static {
        a_2.crashLogger.withTag(PhoneStatsCard.class.getSimpleName());
    }

    public static int getCardId() {
        return a_2.todayKey;
    }

    /**
     * These maps are static, so every instance shares them and each refresh clears what the
     * previous refresh stored.
     */
    public static final Map<Long, Long> durationByActivity = new HashMap<>(32);
    public static final Map<Long, Long> useCountByActivity = new HashMap<>(32);

    int phoneScreenOnCount;

    int mostPopularAppUseCount;
    long mostPopularAppActivityId;
    long mostPopularAppDuration;

    int secondPopularAppUseCount;
    long secondPopularAppActivityId;
    long secondPopularAppDuration;

    long totalPhoneUsage;
    long lastUpdateTime;

    private PhoneStatsCard() {

    }

    public PhoneStatsCard(boolean pinned) {
        this.pinned = pinned;
        postRefresh();
    }

    @Override
    public final int getType() {
        return 8;
    }

    @Override
    public final double getWeight() {
        return 0.6000000014901161D;
    }

    @Override
    public final boolean isExpandable() {
        return true;
    }

    @Override
    protected final long getDelayMillis() {
        return 0;
    }

    public final void refreshIfStale() {
        // A refresh is posted only when the last one started more than 60 seconds ago.
        boolean stale = System.currentTimeMillis() - lastUpdateTime > 60L * 1000L;
        if (stale) {
            postRefresh();
        }
    }

    @Override
    final Runnable createRefreshTask() {
        return new Runnable() {
            @Override
            public final void run() {
                setState(2);

                mostPopularAppUseCount = 0;
                mostPopularAppActivityId = 0;
                mostPopularAppDuration = 0;
                secondPopularAppUseCount = 0;
                secondPopularAppActivityId = 0;
                secondPopularAppDuration = 0;
                totalPhoneUsage = 0;
                phoneScreenOnCount = 0;
                durationByActivity.clear();
                useCountByActivity.clear();
                // Set when the refresh starts, not when it ends, so a refresh already running
                // counts as fresh.
                lastUpdateTime = System.currentTimeMillis();
                int userId = a_2.todayKey;
                List<DetailedStatsItem> activityStats =
                        DetailedStats.getCachedStats(userId, 0);
                List<DetailedStatsItem> tickMarkList =
                        DetailedStats.getCachedStats(userId, 1);
                for (DetailedStatsItem item : activityStats) {
                    long delta = item.endTime - item.startTime;
                    // Durations are summed and uses counted for each activity; for example, two
                    // spans of 5 and 7 minutes give 12 minutes and 2 uses.
                    Long duration = durationByActivity.get(item.activityId);
                    if (duration != null)
                        delta += duration.longValue();
                    Long count = useCountByActivity.get(item.activityId);
                    long newCount = 1;
                    if (count != null)
                        newCount += count.longValue();
                    durationByActivity.put(item.activityId, Long.valueOf(delta));
                    useCountByActivity.put(item.activityId, Long.valueOf(newCount));
                }
                // Only the number of entries matters here; each tick-mark item counts as one
                // screen-on.
                for (DetailedStatsItem item : tickMarkList)
                    phoneScreenOnCount++;
                long totalDuration = 0;
                for (Map.Entry<Long, Long> durationEntry : durationByActivity.entrySet())
                    totalDuration += durationEntry.getValue().longValue();
                Map<Long, Long> sortedDurationMap =
                        StringMathUtil.sortByValueDesc(durationByActivity);
                Iterator it;
                // Reads at most the first two entries of the map sorted by duration, from longest
                // down. With one entry, the second id stays 0.
                for (it = sortedDurationMap.entrySet().iterator(); it.hasNext(); ) {
                    mostPopularAppActivityId = ((Long) ((Map.Entry) it.next()).getKey());
                    if (!it.hasNext()) break;
                    secondPopularAppActivityId = ((Long) ((Map.Entry) it.next()).getKey());
                    break;
                }
                // Id 0 is used when there is no entry; the lookup then finds nothing and the count
                // and duration become 0.
                Long useCount = useCountByActivity.get(mostPopularAppActivityId);
                mostPopularAppUseCount = useCount != null ? useCount.intValue() : 0;
                Long duration = durationByActivity.get(mostPopularAppActivityId);
                // The duration is narrowed with intValue before being widened back to long, so
                // sums larger than an int can hold will wrap.
                mostPopularAppDuration = duration != null ? duration.intValue() : 0;
                useCount = useCountByActivity.get(secondPopularAppActivityId);
                secondPopularAppUseCount = useCount != null ? useCount.intValue() : 0;
                duration = durationByActivity.get(secondPopularAppActivityId);
                secondPopularAppDuration = duration != null ? duration.intValue() : 0;
                totalPhoneUsage = totalDuration;

                setState(1);
            }
        };
    }

    @Override
    public final String getTitle() {
        return ResourceStrings.getString("ASSISTANT_PHONE_STATS_CARD_TITLE");
    }

    public final long getMostPopularAppActivityId() {
        return mostPopularAppActivityId;
    }

    public final long getSecondPopularAppActivityId() {
        return secondPopularAppActivityId;
    }

    public static String getPhoneStatsTitle() {
        return ResourceStrings.getString("ASSISTANT_PHONE_STATS_CARD_TITLE");
    }

    public static String getWelcomeScreenOnTitle() {
        return ResourceStrings.getString("ASSISTANT_WELCOME_SCREEN_ON");
    }

    public final String getPhoneScreenCountText() {
        return ResourceStrings.getFormatted("ASSISTANT_PHONE_STATS_PHONE_SCREEN_COUNT", phoneScreenOnCount);
    }

    public static String getTotalPhoneUsageLabel() {
        return ResourceStrings.getString("ASSISTANT_PHONE_STATS_TOTAL_PHONE_USAGE");
    }

    public final String getTotalPhoneUsageText() {
        return TimeFormat.formatDuration(totalPhoneUsage, false);
    }

    public final String getMostPopularAppText() {
        return formatAppUsage(mostPopularAppUseCount, ActivityCache.getName(mostPopularAppActivityId));
    }

    private static String formatAppUsage(int useCount, String shortname) {
        return ResourceStrings.getFormatted("ASSISTANT_PHONE_STATS_APP_USAGE_COUNT", useCount, StringMathUtil.capitalize(shortname));
    }

    public final String getMostPopularAppDurationText() {
        return TimeFormat.formatDuration(mostPopularAppDuration, false);
    }

    public final String getSecondPopularAppText() {
        return formatAppUsage(secondPopularAppUseCount, ActivityCache.getName(secondPopularAppActivityId));
    }

    public final String getSecondPopularAppDurationText() {
        return TimeFormat.formatDuration(secondPopularAppDuration, false);
    }

    @Override
    public String toString() {
        return "AssistantItemPhoneStats{" +
                "phoneScreenOnCount=" + phoneScreenOnCount +
                ", mostPopularAppUseCount=" + mostPopularAppUseCount +
                ", mostPopularAppActivityId=" + mostPopularAppActivityId +
                ", mostPopularAppDuration=" + mostPopularAppDuration +
                ", secondPopularAppUseCount=" + secondPopularAppUseCount +
                ", secondPopularAppActivityId=" + secondPopularAppActivityId +
                ", secondPopularAppDuration=" + secondPopularAppDuration +
                ", totalPhoneUsage=" + totalPhoneUsage +
                '}';
    }
}
