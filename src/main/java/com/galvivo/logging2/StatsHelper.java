/*
 * Sums per-day activity totals into buckets chosen by DayRange.getDayTotals, for a single activity
 * or for every child of a category. dailyTotals maps an integer date key to a map of activity id
 * to amount. Each date from the smallest to the largest key gets a bucket value from DayRange, and
 * the amounts of the selected ids are added into that bucket. Only frequencies 1, 2 and 3 are
 * handled; any other value throws.
 */
package com.galvivo.logging2;

import android.support.design.b.a_2;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.DayRange;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class StatsHelper {

    static {
        a_2.crashLogger.setTag(StatsHelper.class.getSimpleName());
    }

    /**
     * Returns an empty map when dailyTotals has no keys; otherwise every bucket value DayRange
     * returns appears in the result, at 0 when no selected activity has data in it.
     */
    public static Map<Long, Long> computeHistoricalResults(Map<Integer, Map<Long, Long>> dailyTotals, int frequency, Long activityId, Long catId) {
        long startMillis = AppPreferences.profilePerformance ? System.nanoTime() : 0;
        Map<Long, Long> result = new HashMap<>();
        if (frequency == 1 || frequency == 3 || frequency == 2) {
            Set<Integer> dateKeys = dailyTotals.keySet();

            if (dateKeys.isEmpty())
                return result;

            int minDate = Collections.min(dateKeys);
            int maxDate = Collections.max(dateKeys);
            Map<Integer, Long> dails = DayRange.getDayTotals(new CalendarDate(minDate), new CalendarDate(maxDate), frequency);

            // Fill activity ID set
            Set<Long> activityIds = new HashSet<>();
            // A non-negative activityId takes precedence over catId; when both are null or
            // negative the call throws.
            if (StringMathUtil.isNonNegative(activityId))
                activityIds.add(activityId);
            else if (StringMathUtil.isNonNegative(catId))
                activityIds.addAll(ActivityCache.getChildIds(catId));
            else
                throw new RuntimeException(String.format("Bad act %s cat %s Ids ",
                        activityId, catId));

            // With catId 0 and no activityId (null or 0), id 0 is added too, so entries stored
            // under id 0 count toward that category.
            if ((activityId == null || activityId == 0) &&
                    (catId != null && catId == 0)) {
                activityIds.add(0L);
            }

            for (Map.Entry<Integer, Long> dateTime : dails.entrySet()) {
                // For each day, add up the totals of the matching activities
                Long totalSeconds = result.get(dateTime.getValue());
                if (totalSeconds == null)
                    totalSeconds = 0L;

                if (dailyTotals.get(dateTime.getKey()) != null) {
                    for (Map.Entry<Long, Long> entry : dailyTotals.get(dateTime.getKey()).entrySet()) {
                        if (activityIds.contains(entry.getKey())) {
                            totalSeconds += entry.getValue();
                        }
                    }
                }

                result.put(dateTime.getValue(), totalSeconds);
            }
        } else {
            throw new RuntimeException("Unsupported goal frequency " + frequency);
        }
        if (AppPreferences.profilePerformance)
            EventQueue.recordTimedEvent("UtilStats.historicalResults", System.nanoTime() - startMillis);
        return result;
    }
}
