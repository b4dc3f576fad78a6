/*
 * Shows a bar chart of weekly hours logged against one category over the last six months, with a
 * fixed strip of calendar days under it that opens the full calendar when a day is tapped.
 * onCreate looks up the category and calls loadData. loadData walks one week at a time,
 * loadWeekData sums matching slot durations into dayDurations, and buildBarData turns the totals
 * into bars. Both dayDurations and dayLabels are keyed by the same 0-based week index, which is
 * also the bar's x value that valueFormatter turns back into a label. The day strip is set up
 * after the chart, whether or not the category was found.
 */
package com.galvivo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.galvivo.R;
import com.galvivo.adapters.CalendarAdapter;
import com.galvivo.adapters.DayClickListener;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.Category;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.TimeSlot;
import com.galvivo.service2.TimeslotHistory;
import com.galvivo.ui.customUI.ColorFadeRecyclerView;
import com.galvivo.ui.customUI.ScrollingLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;

public class AssistantWorkRhythmActivity extends AppCompatActivity {

    public static final ErrorLogger LOG = android.support.design.b.a_2.crashLogger.a(AssistantWorkRhythmActivity.class.getSimpleName());
    @BindView
    BarChart barChart;
    @BindView
    ColorFadeRecyclerView recyclerViewDays;
    @BindView
    View calendarDayLeftBorderLine;
    CalendarAdapter dayAdapter;
    final Context context = this;
    /**
     * Maps each week index to the formatted date of the cursor after it moved past that week.
     * valueFormatter reads it for x-axis labels.
     */
    public HashMap<Integer, String> dayLabels = new HashMap<>();
    private com.github.mikephil.charting.data.BarData barData;
    private Unbinder unbinder;
    private ScrollingLinearLayoutManager layoutManager;
    private CalendarDate today;
    private int initialPosition;
    /**
     * Week index to summed slot duration for the chosen category. It is filled by loadWeekData and
     * read in index order by buildBarData.
     */
    private HashMap<Integer, Long> dayDurations = new HashMap<>();
    /**
     * Static and shared. It labels the left axis by passing the raw value to
     * TimeFormat.formatHours with false.
     */
    private static com.github.mikephil.charting.formatter.IAxisValueFormatter hoursFormatter = new com.github.mikephil.charting.formatter.IAxisValueFormatter() {
        @Override
        public final String getFormattedValue(float value) {
            return TimeFormat.formatHours(value, false);
        }
    };
    private com.github.mikephil.charting.formatter.IAxisValueFormatter valueFormatter = new com.github.mikephil.charting.formatter.IAxisValueFormatter() {
        @Override
        public final String getFormattedValue(float value) {
            new StringBuilder("AxisValues ").append(value).append(" after convertion = ").append((int) value);
            try {
                // The float x value is cast to int to look up the week, so 3.0 reads dayLabels key
                // 3. An index with no label yields null rather than an exception.
                return dayLabels.get((int) value);
            } catch (IndexOutOfBoundsException e) {
                new StringBuilder().append(e.toString());
                return "";
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_rhythm);
        unbinder = ButterKnife.bind(this);

        // If this lookup returns null, the chart gets neither data nor styling, but the day strip
        // below is still built.
        Category category = android.support.design.b.a_2.getCategoryByCode(6);
        if (category != null) {
            long catID = category.id;
            CalendarDate today = new CalendarDate();
            new StringBuilder("initBarChart  start ").append(today.plusMonths(-6).toInt()).append(" category ").append(catID);
            // The range runs from six months before today up to today.
            loadData(today.plusMonths(-6), today, catID);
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
            xAxis.f(20f);
            xAxis.setValueFormatter(valueFormatter);

            com.github.mikephil.charting.components.YAxis leftAxis = barChart.getAxisLeft();
            leftAxis.setValueFormatter(hoursFormatter);
            leftAxis.setTextColor(ActivityIconManager.fontDefaultColor);
            leftAxis.setDrawGridLines(true);
            // Bars start from a zero baseline rather than from the smallest weekly total.
            leftAxis.setAxisMinimum(0f);
            com.github.mikephil.charting.components.YAxis rightAxis = barChart.getAxisRight();
            // Only the left hour scale is drawn.
            rightAxis.setEnabled(false);
        }

        //init Recycler view
        today = new CalendarDate();
        layoutManager = new ScrollingLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewDays.setLayoutManager(layoutManager);
        // Scrolling is turned off on both the view and its layout manager, so the strip stays
        // where it is put.
        recyclerViewDays.disableScrolling();
        layoutManager.setCanScrollHorizontally(false);
        calendarDayLeftBorderLine.setVisibility(View.INVISIBLE);

        dayAdapter = new CalendarAdapter(this);
        int dayNum = today.toInt();
        // Only today's slot is passed to the adapter.
        TimeSlot day = TimeslotHistory.findDay(dayNum);
        dayAdapter.addDayInfo(day);
        dayAdapter.setDayClickListener(new DayClickListener() {
            @Override
            public void onDayClick(CalendarDate day) {
                int dayNum = day.daysAgo();
                Intent intent = new Intent(context, CalendarActivity.class);
                // Turns days-ago into an adapter position counted from the oldest day. For
                // example, with dayCount 365 and a day three days ago, this gives 361.
                // CalendarActivity ignores values of 0 or less and falls back to its last
                // position.
                intent.putExtra("goto_day", dayAdapter.dayCount - 1 - dayNum);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        dayAdapter.setDayWidth(2);

        recyclerViewDays.setAdapter(dayAdapter);
        initialPosition = dayAdapter.dayCount - 1;
        // Uses the same formula as the click handler, so the strip scrolls to today's adapter
        // position.
        initialPosition -= today.daysAgo();
        layoutManager.scrollToPosition(initialPosition);

        layoutManager.setCanScrollHorizontally(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields. The binding throws IllegalStateException if it is unbound
        // twice.
        unbinder.unbind();
    }


    @SuppressWarnings("ConstantConditions")
    private boolean loadData(CalendarDate start, CalendarDate end, long catID) {
        int weekInd = 0;

        CalendarDate cursorWeek = new CalendarDate();
        //set cursor to the start date
        cursorWeek.copyFrom(start);
        new StringBuilder("loadData Start").append(cursorWeek.toInt()).append(" ").append(end.toInt());

        while (cursorWeek.toInt() <= end.toInt()) {
            CalendarDate weekStart = cursorWeek.startOfWeek();
            CalendarDate weekEnd = cursorWeek.endOfWeek();
            loadWeekData(weekStart, weekEnd, catID, weekInd);
            // The cursor advances before the label is stored. Week 0's label is therefore the date
            // seven days after start, week 1's is fourteen days after, and so on.
            cursorWeek.copyFrom(cursorWeek.plusDays(7));
            dayLabels.put(weekInd, TimeFormat.formatDate(cursorWeek.toDate()));
            weekInd++;

            new StringBuilder("loadData ").append(cursorWeek.toInt()).append("-").append(end.toInt());
        }
        barData = buildBarData(catID);
        // Per-bar value text is hidden, so the left axis is the only hour scale.
        barData.setDrawValues(false);
        barChart.setData(barData);
        barChart.invalidate();
        return true;
    }

    /**
     * The week's total is reset to zero first. Days with no slot from findDay, or a null first
     * slot, leave the week at 0 instead of missing.
     */
    private void loadWeekData(CalendarDate from, CalendarDate to, long catID, int weekIndex) {
        dayDurations.put(weekIndex, 0L);
        // Follows the slot chain through next, starting at the slot findDay returns for the week's
        // first day, until a slot's day passes the week's last day or the chain ends.
        for (TimeSlot slot = TimeslotHistory.findDay(from.toInt()); slot != null && slot.day <= to.toInt(); slot = slot.next) {
            if (slot.getTimeValue() == catID) {
                // This never unboxes null because the entry was put as 0 above.
                long weekDuration = dayDurations.get(weekIndex);
                dayDurations.put(weekIndex, weekDuration + slot.duration);
            }
            new StringBuilder("getWeekData ").append(weekIndex).append(" ").append(dayDurations.get(weekIndex)).append(" \n")
                    .append(slot.day).append(" ").append(slot.duration);
        }
    }

    private com.github.mikephil.charting.data.BarData buildBarData(long catID) {


        new StringBuilder("getBarDataByPeriod ").append(catID).append(" ").append(dayDurations.size());
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<BarEntry> values = new ArrayList<>();

        // Reads keys 0 to size-1, which matches how loadData numbers weeks. A missing key is
        // skipped and its bar is left out.
        for (int i = 0; i <= dayDurations.size() - 1; i++) {
            if (dayDurations.get(i) != null) {
                // milliseconds to whole hours
                long weekDur = dayDurations.get(i) / 1000 / 60 / 60;
                // The x value is the week index, which valueFormatter maps back to dayLabels.
                values.add(new BarEntry(i, weekDur));
                labels.add(dayLabels.get(i));
                new StringBuilder("getBarDataByPeriod ").append(i).append(" ").append(dayDurations.get(i))
                        .append("->").append(weekDur);
            } else {
                new StringBuilder("dayDurationCategory.get(").append(i).append(")->null ");
            }
        }
        com.github.mikephil.charting.data.BarDataSet dataSet = new com.github.mikephil.charting.data.BarDataSet(values, " ");
        // All bars take the single color of the chosen category.
        dataSet.setColors(new int[]{android.support.design.b.a_2.getCategoryColor(catID)});
        return new com.github.mikephil.charting.data.BarData(dataSet);
    }

}
