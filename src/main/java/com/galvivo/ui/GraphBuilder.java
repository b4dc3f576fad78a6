/*
 * Turns per-day time totals for one activity or category into a bar chart. Timeslots between the
 * two dates are summed per day and activity, then StatsHelper reduces them to a map from day to
 * milliseconds. Each day becomes one bar, in ascending day order, with its height in hours and a
 * label giving the day and duration. The data set takes its name and colour from the activity when
 * activityId passes StringMathUtil.isNonNegative, and from the category otherwise.
 */
package com.galvivo.ui;

import android.support.design.b.a_2;
import com.github.mikephil.charting.data.BarEntry;
import com.galvivo.data.ActivityCache;
import com.galvivo.display.LongSumAggregator;
import com.galvivo.logging2.StatsHelper;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.DayRange;
import com.galvivo.model.Pair;
import com.galvivo.service2.TimeslotMaps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class GraphBuilder {
    public static Pair<com.github.mikephil.charting.data.BarData, ArrayList<DayRange>> buildGraph(CalendarDate iterator, CalendarDate endDay, Long activityId, Long categoryId, int range) {
        // At least one id must pass the check, or the method ends by throwing a RuntimeException
        // that names both ids.
        boolean isActivityOrCategory = StringMathUtil.isNonNegative(activityId) || StringMathUtil.isNonNegative(categoryId);
        if (isActivityOrCategory) {
            Map<Long, Long> resMap = StatsHelper.computeHistoricalResults(TimeslotMaps.aggregateByDayAndActivity(iterator, endDay, false, new LongSumAggregator()), range, activityId, categoryId);
            ArrayList<DayRange> daysLabels = new ArrayList();
            ArrayList<BarEntry> yVals1 = new ArrayList();
            List<Long> days = new ArrayList(resMap.keySet());
            // Map keys have no set order, so days are sorted to make x positions 0, 1, 2 follow
            // the calendar. daysLabels keeps that same order, so index i labels bar i.
            Collections.sort(days);
            int offset = 0;
            for (Long day : days) {
                DayRange dayLabel = new DayRange(day.longValue());
                long value = ((Long) resMap.get(day)).longValue();
                daysLabels.add(dayLabel);
                // Values are milliseconds shown as hours, so 5400000 gives a bar of height 1.5. A
                // day with 0 or less gets a no-activity label instead of a duration.
                if (value > 0) {
                    yVals1.add(new BarEntry((float) offset, ((float) value) / 3600000.0f, dayLabel.getLabel() + ":\n " + TimeFormat.formatDuration(value, false)));
                } else {
                    yVals1.add(new BarEntry((float) offset, ((float) value) / 3600000.0f, dayLabel.getLabel() + ":\n no activity"));
                }
                offset++;
            }
            String activityColor;
            int color;
            if (StringMathUtil.isNonNegative(activityId)) {
                activityColor = ActivityCache.getKey(activityId.longValue());
                color = ActivityCache.getColor(activityId.longValue());
            } else {
                activityColor = a_2.getCategoryName(categoryId.longValue());
                color = a_2.getCategoryColor(categoryId.longValue());
            }
            com.github.mikephil.charting.data.BarDataSet set = new com.github.mikephil.charting.data.BarDataSet(yVals1, activityColor);
            set.setColor(color);
            return new Pair(new com.github.mikephil.charting.data.BarData(set), daysLabels);
        }
        throw new RuntimeException(String.format("Calling graph with bad parameters %s %s", new Object[]{activityId, categoryId}));
    }
}
