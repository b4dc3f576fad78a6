/*
 * Splits the last seven days of tracked time into goal, work, sleep and other totals for a balance
 * card. The refresh task asks TimeslotMaps for durations grouped by category and then by activity.
 * It sums each group and adds the result to one bucket, chosen by matching the group id against
 * category codes. The totals are kept in public fields that are read after the item reports
 * LOADED.
 */
package com.galvivo.assistant;

import android.support.design.b.a_2;
import com.galvivo.model.CalendarDate;
import com.galvivo.service2.TimeslotMaps;
import java.util.LinkedHashMap;
import java.util.Map;

public class BalanceItem extends AssistantItem {
    public long goalUsage = 0;
    public long workUsage = 0;
    public long sleepUsage = 0;
    public long otherUsage = 0;

    static {
        a_2.crashLogger.withTag(BalanceItem.class.getSimpleName());
    }

    public BalanceItem(boolean pinned) {
        this.pinned = pinned;
        postRefresh();
    }

    @Override
    final Runnable createRefreshTask() {
        return new Runnable() {
            @Override
            public void run() {
                setState(AssistantItem.STATE_LOADING);
                // Totals are reset on every run so that repeated refreshes do not add onto the
                // previous result.
                goalUsage = 0L;
                workUsage = 0L;
                sleepUsage = 0L;
                otherUsage = 0L;
                CalendarDate end = a_2.today;
                CalendarDate start = end.minusDays(7);
                Map<Long, LinkedHashMap<Long, Long>> currentDurations = TimeslotMaps.getDurationsByGroupAndActivity(start, end, true);
                for (Map.Entry<Long, LinkedHashMap<Long, Long>> duration : currentDurations.entrySet()) {
                    long groupId = duration.getKey();
                    long groupDuration = 0;
                    // Adds every activity in the group; for example, activities of 30 and 45
                    // minutes give the group 75 minutes.
                    for (Map.Entry<Long, Long> activityDurations : duration.getValue().entrySet()) {
                        groupDuration += activityDurations.getValue();
                    }
                    // Code 6 counts as goal, codes 1, 4, 5, 8 and 9 as work, and code 7 as sleep;
                    // any group matching none of them goes to other.
                    if (groupId == a_2.getCategoryIdByCode(6)) {
                        goalUsage += groupDuration;
                    } else if (groupId == a_2.getCategoryIdByCode(1)) {
                        workUsage += groupDuration;
                    } else if (groupId == a_2.getCategoryIdByCode(4)) {
                        workUsage += groupDuration;
                    } else if (groupId == a_2.getCategoryIdByCode(5)) {
                        workUsage += groupDuration;
                    } else if (groupId == a_2.getCategoryIdByCode(8)) {
                        workUsage += groupDuration;
                    } else if (groupId == a_2.getCategoryIdByCode(9)) {
                        workUsage += groupDuration;
                    } else if (groupId == a_2.getCategoryIdByCode(7)) {
                        sleepUsage += groupDuration;
                    } else {
                        otherUsage += groupDuration;
                    }
                }
                setState(AssistantItem.STATE_LOADED);
            }
        };
    }

    @Override
    public final int getType() {
        return TYPE_BALANCE;
    }

    @Override
    public final double getWeight() {
        return 1.75;
    }
}
