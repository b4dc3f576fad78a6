package com.galvivo.display;

import android.support.design.b.a_2;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.DetailedStats;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.model.Activity2;
import com.galvivo.model.DetailedStatsItem;
import com.galvivo.model.Goal;
import com.galvivo.service2.TimeslotHistory;
import com.galvivo.service2.TimeslotMaps;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Selects which summary items to display.
// Each item kind is checked in order of priority to see if there is usable data to display,
// and the higher ranking kinds are given priority.
public final class WeeklySummary {

    /**
     * Both lists always receive the same items in the same order.
     */
    private ArrayList<SummaryItem> allItems = new ArrayList<>();
    public ArrayList<SummaryItem> items = new ArrayList<>();

    public WeeklySummary() {
        build();
    }

    /**
     * The first two lines come from goals, the kind 6 item or the biggest apps. Screen time, app
     * opens and computer usage then fill up to four.
     */
    private void build() {

        // Keep track of how many items we're putting in the list, so that
        // we don't add too many or too few lines
        int count = 0;

        // Add up to two goals
        ArrayList<Goal> goals = (ArrayList<Goal>) GoalsList.getAll().clone();
        for(Goal goal : goals) {
            if(count < 2) {
                count++;
                SummaryItem item = new SummaryItem(1);
                item.sourceId = goal.id;
                allItems.add(item);
                items.add(item);
            }
        }

        // With no goals this takes the second line and leaves room for one app. With one goal it
        // fills line two, so no apps are shown.
        if(count < 2) {
            count++;
            SummaryItem item = new SummaryItem(6);
            allItems.add(item);
            items.add(item);
        }



        // Show biggest apps, since those are generically most interesting
        if(count < 2) {
            LinkedHashMap<Long, Long> summary = TimeslotMaps.getDurationsByActivity(a_2.today, a_2.today, false);
            Map<Long, Long> sortedMap = StringMathUtil.sortByValueDesc(summary);
            for(Long key : sortedMap.keySet()) {
                if(count < 2) {
                    long appId = key;
                    boolean add = true;
                    // Id 0, activities missing from the cache and activities with defaultId 80 are
                    // never shown.
                    if(appId == 0) {
                        add = false;
                    } else {
                        Activity2 activity = ActivityCache.getActivity(appId);
                        if(activity == null) {
                            add = false;
                        } else if(activity.defaultId == 80) {
                            add = false;
                        }
                    }
                    if(add) {
                        count++;
                        SummaryItem item = new SummaryItem(2);
                        item.appId = appId;
                        item.totalTime = TimeslotHistory.getTimeForActivity(a_2.todayKey, appId, -1);
                        allItems.add(item);
                        items.add(item);
                    }
                }
            }
        }



        // Show screen time
        if(count < 4) {
            long screenTime = 0;
            // Get the screen rows for the period
            List<DetailedStatsItem> rows = DetailedStats.getDetailedRows(a_2.todayKey, 2);
            for(DetailedStatsItem row : rows) {
                screenTime += row.endTime - row.startTime;
            }
            if(screenTime > 0) {
                count++;
                SummaryItem item = new SummaryItem(3);
                item.totalTime = screenTime;
                allItems.add(item);
                items.add(item);
            }
        }



        // Show app opens, since that data is generally available even when other kinds of data aren't
        if(count < 4) {
            List<DetailedStatsItem> data = DetailedStats.getDetailedRows(a_2.todayKey, 0);
            List<DetailedStatsItem> data2 = DetailedStats.getDetailedRows(a_2.todayKey, 1);
            long time = 0;
            for(DetailedStatsItem i : data) {
                time += i.endTime - i.startTime;
            }
            long count2 = 0;
            // Only the number of rows is used, not their duration.
            for(DetailedStatsItem i : data2) {
                count2++;
            }
            if(time > 0 && count2 > 0) {
                count++;
                SummaryItem item = new SummaryItem(4);
                item.totalTime = time;
                item.count = count2;
                allItems.add(item);
                items.add(item);
            }
        }



        // Show total computer usage
        if(count < 4) {
            LinkedHashMap<Long, LinkedHashMap<Long, Long>> timeslots = TimeslotMaps.getDurationsBySourceAndActivity(a_2.today, a_2.today, false);
            long total = 0;
            long count2 = TimeslotMaps.getTotalPointsBetween(a_2.today, a_2.today);
            for(Map.Entry<Long, LinkedHashMap<Long,Long>> entry : timeslots.entrySet()) {
                long type = entry.getKey();
                if(type == 1 || type == 4 || type == 2) {
                    LinkedHashMap<Long, Long> data = entry.getValue();
                    for(Map.Entry<Long, Long> entry2 : data.entrySet()) {
                        total += entry2.getValue();
                    }
                }
            }
            SummaryItem item = new SummaryItem(5);
            item.totalTime = total;
            item.count = count2;
            allItems.add(item);
            items.add(item);
        }

    }

}
