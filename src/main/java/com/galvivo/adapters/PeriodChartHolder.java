/*
 * Drives a statistics header in the timeline: period and grouping spinners, date-range fields or
 * previous/next arrows, an activity filter, a totals line and a bar chart. Each control writes
 * into the shared TimelineAdapter (its filter, filterStart, filterEnd, filterMode and
 * mostRecentPosition). Most controls then call updateDateControls and refreshData; the grouping
 * spinner calls updateChart instead. bind recomputes totals from the adapter's linked time slots
 * and redraws the chart. The ready and updating flags make the spinner listeners ignore selections
 * made by code, and runnables handed to deviceProvider clear those flags afterwards.
 */
package com.galvivo.adapters;

import android.app.DatePickerDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.content.Intent;

import com.github.mikephil.charting.charts.BarChart;
import com.galvivo.R;
import com.galvivo.data.ActivityCache;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.Activity2;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Pair;
import com.galvivo.model.PlaceTransition;
import com.galvivo.model.TimeSlot;
import com.galvivo.ui.ActivityIconManager;
import com.galvivo.ui.AnimationHelper;
import com.galvivo.ui.ClassificationActivity;
import com.galvivo.ui.activitypicker.ActivityPickerDialog;
import com.galvivo.ui.customUI.BarMarkerView;
import com.galvivo.ui.customUI.EntryAxisFormatter;
import com.galvivo.ui.customUI.PeriodSpinner;

import java.util.ArrayList;
import java.util.Map;

public class PeriodChartHolder extends RecyclerView.ViewHolder {
    private static String TAG = "t";
    /**
     * ready is false from the start of bind until the runnable queued at its end runs. The spinner
     * listeners act only while it is true, so selections applied by the constructor or by bind are
     * ignored.
     */
    boolean ready = false;

    public PeriodChartHolder(TimelineAdapter adapter, final View view) {
        super(view);
        if (!isRecyclable()) {
            setIsRecyclable(true);
        }

        // state is set first because the marker view and the spinner adapter below take
        // state.activity as their context.
        this.state = adapter;
        timeSpinner = (PeriodSpinner)view.findViewById(R.id.spinnerTime);
        timeSpinner.requestFocus();
        beforeEdit = (EditText)view.findViewById(R.id.editTextTimeBefore);
        afterEdit = (EditText)view.findViewById(R.id.editTextTimeAfter);
        prevButton = (ImageView)view.findViewById(R.id.dateViewPrevious);
        nextButton = (ImageView)view.findViewById(R.id.dateViewNext);
        activityLayout = (RelativeLayout)view.findViewById(R.id.layoutActivity);
        activityText = (TextView)view.findViewById(R.id.textViewActivity);
        activityText.setHint("All activities");
        classificationText = (TextView)view.findViewById(R.id.textViewClassification);
        classificationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state.activity != null) {
                    Intent classificationIntent = new Intent(state.activity, ClassificationActivity.class);
                    // The classification screen receives state.filterEnd as its activityId extra.
                    // Nothing is started when the adapter has no activity.
                    classificationIntent.putExtra("activityId", state.filterEnd);
                    state.activity.startActivity(classificationIntent);
                }
            }
        });
        totalSeparator = view.findViewById(R.id.separatorTotal);
        totalText = (TextView)view.findViewById(R.id.textTotal);
        chartsLayout = (LinearLayout)view.findViewById(R.id.layout_charts);
        chart = (BarChart)view.findViewById(R.id.barChart);

        boolean help = false;
        chart.j(help);
        chart.f(help);
        chart.a(help);
        com.github.mikephil.charting.components.Description desc = new com.github.mikephil.charting.components.Description();
        desc.setText("");
        chart.setDescription(desc);

            chart.c(false);
            chart.h(false);
            chart.d(false);
            chart.e(false);
            chart.getLegend().setEnabled(false);
            chart.i(true);

        // Create and configure marker that will show details
        BarMarkerView mv = new BarMarkerView(state.activity, R.layout.goal_marker);
        chart.setMarker(mv);

        com.github.mikephil.charting.components.XAxis xAxis = chart.getXAxis();
        xAxis.setTextColor(ActivityIconManager.fontDefaultColor);
        xAxis.setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.f(false);
        xAxis.f(20f);
        // The left axis shows hours through valueFormatter, starting at zero. The right axis is
        // disabled, so one scale is drawn.
        com.github.mikephil.charting.components.YAxis leftAxis = chart.getAxisLeft();
            leftAxis.setValueFormatter(valueFormatter);
            leftAxis.setTextColor(ActivityIconManager.fontDefaultColor);
            leftAxis.setAxisMinimum(0f);
        chart.getAxisRight().setEnabled(false);

        chart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click resets the shared BarMarkerView.rendered flag only when no bar is
                // highlighted and no grouping change is running.
                if (BarMarkerView.rendered && !chart.valuesToHighlight() && ! updating) {
                    BarMarkerView.rendered = false;
                }
            }
        });


        groupSpinner = (PeriodSpinner)view.findViewById(R.id.spinnerBy);
        // The entries sit at positions 0 by day, 1 by week and 2 by month. updateChart relies on
        // these positions when it picks a grouping, and it passes position + 1 to buildGraph.
        groupAdapter = new ArrayAdapter<>(state.activity, R.layout.simple_spinner_dropdown_item, new ArrayList<String>());
        groupAdapter.add("by day");
        groupAdapter.add("by week");
        groupAdapter.add("by month");
        groupSpinner.setAdapter(groupAdapter);
        // This restores the adapter's last grouping. The listener ignores it because ready is
        // still false.
        groupSpinner.setSelection(state.mostRecentPosition);

        timeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (ready && !updating) {
                    // getPeriodAt turns the position into a PlaceTransition whose type, startPlace
                    // and endPlace become the filter's period.
                    PlaceTransition t = timeSpinner.getPeriodAt(position);
                    // setPeriod reports whether the period changed. Only then is autoPeriodPending
                    // set, so the next updateChart picks a fresh grouping for the new span.
                    if (state.filter.setPeriod(t.type, t.startPlace, t.endPlace)) {
                        autoPeriodPending = true;
                        updateDateControls();
                        refreshData();
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (ready && !updating) {
                    // updating is raised before updateChart so that its own
                    // groupSpinner.setSelection, and any refreshData in the meantime, do not start
                    // another update. The runnable below lowers it again.
                    updating = true;
                    state.mostRecentPosition = position;
                    updateChart();
                    android.support.design.b.a_2.deviceProvider.a(new Runnable() {
                        @Override
                        public void run() {
                            updating = false;
                        }
                    }, 200L);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        /*
         * Date navigation
         */
        beforeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                DatePickerDialog dp;
                // The picker opens on the current start of the range and only allows dates from
                // TimeFormat.getMinDate up to now. The choice arrives in startDateListener.
                dp = new DatePickerDialog(state.activity, startDateListener, state.filter.startRange.year, state.filter.startRange.month, state.filter.startRange.day);
                dp.getDatePicker().setMinDate(TimeFormat.getMinDate());
                dp.getDatePicker().setMaxDate(System.currentTimeMillis());
                dp.show();
            }
        });
        afterEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                DatePickerDialog dp;
                // The same picker is used for the end of the range, and the result goes to
                // endDateListener.
                dp = new DatePickerDialog(state.activity, endDateListener, state.filter.endRange.year, state.filter.endRange.month, state.filter.endRange.day);
                dp.getDatePicker().setMinDate(TimeFormat.getMinDate());
                dp.getDatePicker().setMaxDate(System.currentTimeMillis());
                dp.show();
            }
        });
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The previous arrow passes true and the next arrow passes false to shiftPeriod.
                // Both then redraw the date controls and reload data from the changed filter.
                state.filter.shiftPeriod(true);
                updateDateControls();
                refreshData();
            }
        });
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state.filter.shiftPeriod(false);
                updateDateControls();
                refreshData();
            }
        });
        this.activityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityPickerDialog dialog = new ActivityPickerDialog(state.activity);
                // The picker is seeded with state.filterEnd as its category id and
                // state.filterStart as its preselected id.
                dialog.setCategoryId(state.filterEnd);
                dialog.setPreselectedId(state.filterStart);
                dialog.showAllItems();
                dialog.hideNewOption();
                dialog.setPrimaryListener(new OnItemChangedListener(){
                    @Override
                    public void onItemChanged(Activity2 newActivity, boolean fromUser) {
                        new StringBuilder("afterActivityChanged : ").append(newActivity.name).append(", user input true");

                        // fromUser is not checked, so every change updates the label, filter and
                        // data.
                        activityText.setText(newActivity.fullName);
                        state.filterEnd = newActivity.id;
                        // A positive id gives filterMode 2, which filters by that exact activity.
                        // Zero or a negative id gives mode 1, in which updateChart passes
                        // filterStart to buildGraph instead.
                        if (state.filterEnd > 0) {
                            state.filterMode = 2;
                        } else {
                            state.filterMode = 1;
                        }
                        updateDateControls();
                        refreshData();
                    }
                });
                dialog.show();
            }
        });

        // The chart is drawn once at creation, and each bind redraws it along with fresh totals.
        updateChart();
    }

    private LinearLayout chartsLayout;
    private TextView totalText, classificationText;
    private View totalSeparator;
    private RelativeLayout activityLayout;
    TextView activityText;
    PeriodSpinner timeSpinner;
    private PeriodSpinner groupSpinner;
    private EditText beforeEdit, afterEdit;
    private ImageView prevButton, nextButton;
    BarChart chart;
    private ArrayAdapter<String> groupAdapter;
    /**
     * Holds the BarData last handed to the chart. updateChart clears its values before building
     * the next one.
     */
    private com.github.mikephil.charting.data.BarData chartData;
    boolean updating = false;
    /**
     * Set when the period spinner changes the period. The next updateChart then chooses the
     * grouping from the timeline span and clears this flag.
     */
    boolean autoPeriodPending;
    /**
     * Records that refreshData was called while updating was true, so the clearing runnable runs
     * it again once. Several such calls collapse into a single rerun.
     */
    boolean refreshPending;

    final void refreshData() {
        // The updating flag holds back a second refresh while one is running; that refresh runs
        // once the flag is cleared. It is always cleared 200 ms later, even when no refresh was started.
        if (updating) {
            refreshPending = true;
        } else {
            if (state != null) {
                updating = true;
                // fillLoader gets the filter and adapter directly. onRefresh is posted to the
                // RecyclerView, so it runs in a later turn of the main message queue rather than
                // inside this call.
                StatsAdapter.fillLoader(state.filter, state);
                state.recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        state.onRefresh(false, null);
                    }
                });
            }
        }
        // This runnable is queued on every call, including one that only set refreshPending, so
        // several can be outstanding. The first to run lowers updating and consumes
        // refreshPending.
        android.support.design.b.a_2.deviceProvider.a(new Runnable() {
            @Override
            public void run() {
                updating = false;
                if (refreshPending) {
                    refreshPending = false;
                    refreshData();
                }
            }
        }, 200L);
    }

    TimelineAdapter state;
    /**
     * The formatter is static, so every holder shares it. Axis values are treated as hours by
     * TimeFormat.formatHours.
     */
    private static com.github.mikephil.charting.formatter.IAxisValueFormatter valueFormatter = new com.github.mikephil.charting.formatter.IAxisValueFormatter() {
        @Override
        public String getFormattedValue(float value) {
            return TimeFormat.formatHours(value, false);
        }
    };

    public final void bind(TimelineAdapter adapter) {
        this.state = adapter;
        // ready goes false before anything else, so selections applied while this bind updates the
        // controls and the chart are ignored by the listeners.
        ready = false;
        updateDateControls();

        // With hideActivity set, the activity row is hidden and its label is not refreshed.
        if (this.state.hideActivity) {
            this.activityLayout.setVisibility(View.GONE);
        } else {
            this.activityLayout.setVisibility(View.VISIBLE);

            // The label's color is taken from filterStart, while its text is taken from filterEnd.
            this.activityText.setTextColor(android.support.design.b.a_2.getCategoryColor(state.filterStart));
            this.activityText.setText(ActivityCache.getKey(state.filterEnd));
        }

        // Calculate total time and filter activity time
        TimeSlot ts = state.firstTimeslot;
        state.totalMillis = 0;
        state.activityMillis = 0;
        while (ts != null) {
            // A slot counts only if its day lies between adapterId and adapterIdSecondary, both
            // ends included. With a positive filterEnd, it adds to activityMillis when either
            // label equals filterEnd; otherwise, when either label's parent equals filterStart.
            // The else-if adds a slot at most once, even if both labels match.
            if (ts.day >= state.adapterId && ts.day <= state.adapterIdSecondary) {
                state.totalMillis += ts.duration;
                if (state.filterEnd > 0) {
                    if (ts.labelId == state.filterEnd) {
                        state.activityMillis += ts.duration;
                    } else if (ts.secondLabelId != 0 && state.filterEnd == ts.secondLabelId) {
                        state.activityMillis += ts.duration;
                    }
                } else {
                    if (ActivityCache.getParentId(ts.labelId) == state.filterStart) {
                        state.activityMillis += ts.duration;
                    } else if (ts.secondLabelId != 0 && state.filterStart == ActivityCache.getParentId(ts.secondLabelId)) {
                        state.activityMillis += ts.duration;
                    }
                }
            }
            // The slots form a singly linked list that starts at firstTimeslot and ends when next
            // is null.
            ts = ts.next;
        }
        // Checking for a positive total also keeps the division below away from zero days.
        if (state.totalMillis > 0) {
            this.totalSeparator.setVisibility(View.VISIBLE);
            this.totalText.setVisibility(View.VISIBLE);
            // 8.64E07F is the number of milliseconds in a day, so the average spreads activity
            // time over the covered days. Example: slots totalling 172,800,000 ms give days = 2.0,
            // and 3 h of the activity gives an average of 1.5 h /day.
            float days = (float)state.totalMillis / 8.64E07F;
            long average = (long)((float)state.activityMillis / days);
            String txt = "Total " + TimeFormat.formatDuration(state.activityMillis, true) + ", average " + TimeFormat.formatDuration(average, true) + " /day";
            this.totalText.setText(txt);
        } else {
            this.totalSeparator.setVisibility(View.GONE);
            this.totalText.setVisibility(View.GONE);
        }
        updateChart();
        // ready turns true only when the runnable given to deviceProvider runs, not during this
        // bind.
        android.support.design.b.a_2.deviceProvider.a(new Runnable() {
            @Override
            public void run() {
                ready = true;
            }
        }, 200L);

        updateClassificationText();
    }

    /** Updates the layout according to state **/
    final void updateDateControls() {
        this.timeSpinner.showPeriod(state.filter);
        // Mode 7 shows both date fields and hides the arrows. Mode 6 hides the date fields and the
        // arrows. Every other mode shows only the arrows. The spinner padding is set to match each
        // case.
        if (state.filter.periodMode == 7) {
            this.timeSpinner.setPadding(ActivityIconManager.dp12, 0, 0, 0);
            this.prevButton.setVisibility(View.GONE);
            this.nextButton.setVisibility(View.GONE);
            this.beforeEdit.setVisibility(View.VISIBLE);
            this.afterEdit.setVisibility(View.VISIBLE);
            // Both fields are refilled from the filter range on every call, so they reflect
            // changes made by the date listeners.
            this.afterEdit.setText(TimeFormat.formatTime(state.filter.endRange.toDate()));
            this.beforeEdit.setText(TimeFormat.formatTime(state.filter.startRange.toDate()));
        } else if (state.filter.periodMode == 6) {
            this.timeSpinner.setPadding(ActivityIconManager.dp12, 0, ActivityIconManager.dp16, 0);
            this.prevButton.setVisibility(View.GONE);
            this.nextButton.setVisibility(View.GONE);
            this.beforeEdit.setVisibility(View.GONE);
            this.afterEdit.setVisibility(View.GONE);
        } else {
            this.timeSpinner.setPadding(0, 0, 0, 0);
            this.prevButton.setVisibility(View.VISIBLE);
            this.nextButton.setVisibility(View.VISIBLE);
            this.beforeEdit.setVisibility(View.GONE);
            this.afterEdit.setVisibility(View.GONE);
        }
    }

    /** Updates the chart **/
    final void updateChart() {
        // The chart area is hidden first and shown again only once data is built. An empty
        // timeline, a span where daysBetween is not positive, or a null BarData therefore leaves
        // it hidden.
        chartsLayout.setVisibility(View.GONE);
        if (state.firstTimeslot == null ||state.lastTimeslot == null) {
            // Empty timeline
            return;
        }
        long daysBetween = CalendarDate.daysBetween(new CalendarDate(state.firstTimeslot.day), new CalendarDate(state.lastTimeslot.day));
        if (daysBetween > 0) {
            // The grouping is chosen automatically after a period change, or when none was ever
            // chosen (-1). Up to 31 days gives by day, up to 150 gives by week, and more gives by
            // month. For example, 45 days yields 1, by week.
            if (this.autoPeriodPending || state.mostRecentPosition == -1) {
                int sel = state.mostRecentPosition;
                int newSel = 0;
                if (daysBetween <= 31) {
                    newSel = 0;
                } else if (daysBetween <= 30 * 5) {
                    newSel = 1;
                } else {
                    newSel = 2;
                }
                // The spinner is highlighted only when an earlier choice existed and the automatic
                // one differs from it.
                if (newSel != sel && sel != -1) {
                    AnimationHelper.highlight(groupSpinner);
                }

                this.autoPeriodPending = false;
                state.mostRecentPosition = newSel;
            }

            // Every caller in this class reaches this point with ready false or updating true, so
            // the listener ignores this selection.
            groupSpinner.setSelection(state.mostRecentPosition);
            if (this.chartData != null) {
                this.chartData.clearValues();
            }
            // buildGraph receives the days from adapterId to adapterIdSecondary, plus filterEnd in
            // mode 2, filterStart in mode 1, or neither in other modes, and the grouping as 1, 2
            // or 3. Its first result is the BarData, and its second is the list used for x-axis
            // labels.
            Pair dataPair = TimelineAdapter.buildGraph(
                    new CalendarDate(state.adapterId),
                    new CalendarDate(state.adapterIdSecondary),
                    state.filterMode == 2 ? state.filterEnd : null,
                    state.filterMode == 1 ? state.filterStart : null,
                    state.mostRecentPosition + 1);
            this.chartData = (com.github.mikephil.charting.data.BarData) dataPair.first;
            if (this.chartData != null) {
                this.chartData.setDrawValues(false);
                this.chart.clear();
                this.chart.setData(this.chartData);
                // The x-axis position and grid settings are set again after clear and setData,
                // together with the offsets chosen for the day grouping or the others.
                this.chart.getXAxis().setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
                this.chart.getXAxis().setDrawGridLines(false);
                this.chart.getXAxis().f(false);
                if (state.mostRecentPosition == 0) {
                    chart.c(0f, 0f, 0f, 10f);
                    chart.getXAxis().f(20f);
                } else {
                    chart.c(0f, 0f, 0f, 5f);
                    chart.getXAxis().f(20f);
                }
                // The formatter maps x positions to labels from dataPair.second. Granularity 1
                // keeps labels on whole bar indices, with about seven shown.
                EntryAxisFormatter formatter = new EntryAxisFormatter(this.chart, (ArrayList) dataPair.second);
                this.chart.getXAxis().setValueFormatter(formatter);
                this.chart.getXAxis().setGranularity(1f);
                this.chart.getXAxis().setLabelCount(7);

                this.chart.invalidate();
                chartsLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The dialog delivers (year, month, day), and set takes (day, month, year). If the new
            // start falls after the end, the end is moved onto the start, so the range never
            // inverts.
            state.filter.startRange.set(day, month, year);
            if (state.filter.startRange.isAfter(state.filter.endRange)) {
                state.filter.endRange.copyFrom(state.filter.startRange);
            }
            updateDateControls();
            refreshData();
        }
    };
    DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            state.filter.endRange.set(day, month, year);
            // clone refers to the same endRange object, not a copy. If the start now lies after
            // the new end, the start is moved onto the end.
            CalendarDate clone = state.filter.endRange;
            if (state.filter.startRange.isAfter(clone)) {
                state.filter.startRange.copyFrom(clone);
            }
            updateDateControls();
            refreshData();
        }
    };

    private void updateClassificationText() {
        // When a specific activity is chosen, this lists every activity whose interval-map value
        // equals filterEnd, in the form "A, B", and cuts off the trailing ", ". With no match, or
        // with no specific activity chosen, the line is hidden.
        if (state.filterEnd > 0) {
            classificationText.setVisibility(View.VISIBLE);
            String ids = "";
            for (Map.Entry<Long, Long> entry : ActivityCache.getIntervalMap().entrySet()) {
                long k = entry.getKey();
                if (entry.getValue() == state.filterEnd) {
                    ids += ActivityCache.getKey(k) + ", ";
                }
            }
            if (ids.length() > 0) {
                ids = ids.substring(0, ids.length() - 2);
            } else {
                classificationText.setVisibility(View.GONE);
            }
            classificationText.setText("The following activities can be included : " + ids);
        } else {
            classificationText.setVisibility(View.GONE);
        }
    }
}
