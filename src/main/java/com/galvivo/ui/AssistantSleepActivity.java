/*
 * Shows the user's sleep history as a bar chart and lets them pick a sleep window on a circular
 * timer. onCreate reads the SleepHistoryModel singleton's history map, sorts its keys and builds
 * one bar per key, with a whole-hour height. It fills the labels list with one date per bar in the
 * same order, and AxisLabelFormatter later reads that list by bar index. The timer's listener
 * writes the chosen start and end times into two text views, and only the start time is also
 * logged to the model.
 */
package com.galvivo.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.galvivo.R;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.Category;
import com.galvivo.model.DayRange;
import com.galvivo.model2.SleepHistoryModel;
import com.galvivo.ui.customUI.CircleAlarmTimerView;
import com.galvivo.ui.customUI.SizeListener;
import com.galvivo.ui.customUI.StoppableScrollViewWidgetWrapperLayout;

import java.util.ArrayList;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class AssistantSleepActivity extends android.support.v7.app.AppCompatActivity {
    /**
     * The logger is tagged with StatsActivity's simple name, so its entries carry that tag rather
     * than this class's name.
     */
    ErrorLogger logger = android.support.design.b.a_2.crashLogger.a(StatsActivity.class.getSimpleName());
    @BindView
    BarChart barChart;
    @BindView
    CircleAlarmTimerView circleAlarmTimerView;
    @BindView
    StoppableScrollViewWidgetWrapperLayout circleAlarmWrapper;
    /**
     * Assigned in onCreate before the timer listener is registered, because that listener calls
     * logChange on it.
     */
    SleepHistoryModel sleepManager;
    @BindView
    TextView start;
    @BindView
    TextView end;
    /**
     * Holds one date label per bar, where position i matches bar x value i; it is filled in
     * onCreate before setData, so AxisLabelFormatter finds it populated when the chart draws.
     */
    ArrayList<String> labels = new ArrayList<>();
    /**
     * HourFormatter keeps no state, so one static instance is shared; the label formatter below
     * needs this activity's labels, so it is a per-instance field.
     */
    private static com.github.mikephil.charting.formatter.IAxisValueFormatter hourFormatter = new HourFormatter();
    private com.github.mikephil.charting.formatter.IAxisValueFormatter axisFormatter = new AxisLabelFormatter(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "assistant_sleep_activity");
        setContentView(R.layout.assistant_sleep_activity);
        // Binding must follow setContentView; until then the @BindView fields are null.
        ButterKnife.bind(this);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("My sleep profile");
        }
        circleAlarmWrapper.lockTouches(true);


        sleepManager = SleepHistoryModel.getInstance();
        Map<Long, Long> history = sleepManager.getSleepHistory();
        // Copying the keys into a TreeSet makes the bars run in ascending key order, whatever
        // order the map iterates in.
        SortedSet<Long> keys = new TreeSet<>(history.keySet());
        ArrayList<BarEntry> labelsWithData = new ArrayList<>();
        int i = 0;
        for (Long time : keys) {
            Long sleepLength = history.get(time);
            // Long-by-int division truncates to whole hours: 27,000,000 ms (7.5 h) becomes 7, and
            // anything under 3,600,000 ms gives a zero-height bar.
            labelsWithData.add(new BarEntry(i, sleepLength/3600000));
            DayRange dayRange = new DayRange(time);
            // The label is the start date of the DayRange built from the key, not the raw key
            // time.
            labels.add(TimeFormat.formatDate(dayRange.getStart().toDate()));
            i++;
        }


        com.github.mikephil.charting.data.BarDataSet dataSet = new com.github.mikephil.charting.data.BarDataSet(labelsWithData," ");

        Category category = android.support.design.b.a_2.getCategoryByCode(7);
        if (category != null) {
            // Uses the colour of the category returned for code 7, and falls back to plain blue
            // when that lookup returns null.
            dataSet.setColors(new int[]{android.support.design.b.a_2.getCategoryColor(category.id)});
        } else {
            dataSet.setColors(new int[]{Color.BLUE});
        }

        com.github.mikephil.charting.data.BarData barData = new com.github.mikephil.charting.data.BarData(dataSet);
        barChart.setData(barData);

        barChart.j(false);
        barChart.f(false);
        barChart.a(false);
        com.github.mikephil.charting.components.Description description = new com.github.mikephil.charting.components.Description();
        description.setText("");
        barChart.setDescription(description);
        barChart.c(false);
        barChart.h(false);
        barChart.d(false);
        barChart.e(false);
        barChart.getLegend().setEnabled(false);
        barChart.i(true);

        com.github.mikephil.charting.components.XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.f(false);
        // The x axis uses a fixed value of 20, which is above the 7 h a typical bar reaches.
        xAxis.f(20f);
        // Values on the bottom axis pass through HourFormatter, so they are shown as hour strings.
        xAxis.setValueFormatter(hourFormatter);
        com.github.mikephil.charting.components.YAxis leftAxis = barChart.getAxisLeft();
        // On the x axis the values are bar indexes, formatted as the matching date labels.
        leftAxis.setValueFormatter(axisFormatter);
        leftAxis.setTextColor(ActivityIconManager.fontDefaultColor);
        leftAxis.setDrawGridLines(true);
        // Fixing the minimum at 0 makes every bar rise from a zero baseline instead of an
        // auto-scaled minimum.
        leftAxis.setAxisMinimum(0f);
        // Only the left axis keeps labels; the right axis is hidden entirely.
        barChart.getAxisRight().setEnabled(false);

        circleAlarmTimerView.setListener(new SizeListener() {
            @Override
            public void onAnimationStart(int hour, int minute) {
               // Zero-pads single digits: hour 7, minute 5 gives "07:05", while 23 and 30 give
               // "23:30". The string is logged to sleepManager before it is shown.
               String time = (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute);

                sleepManager.logChange(time);
                start.setText(time);
            }

            @Override
            public void onAnimationEnd(int hour, int minute) {
                // Formatted the same way as the start time, but only displayed, not logged.
                String time = (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute);
                end.setText(time);
            }

        });


        // Initial timer positions are 23:00 for the end and 07:00 for the start.
        circleAlarmTimerView.setEndTime(23, 0);
        circleAlarmTimerView.setStartTime(7, 0);
    }

}
