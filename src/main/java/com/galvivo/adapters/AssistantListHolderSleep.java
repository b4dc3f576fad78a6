/*
 * Renders a card with a bar chart of sleep history from a SleepCard. bind stores the card and
 * calls updateViews, which acts only for state 1. There each history entry becomes one bar whose x
 * is its position in map iteration and whose height is the value divided by 3600000. A matching
 * day label is collected per entry in labels. The x axis reads those labels back through
 * LabelAxisFormatter, the left axis formats values through TimeAxisFormatter, and a click opens
 * AssistantSleepActivity.
 */
package com.galvivo.adapters;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.galvivo.R;
import com.galvivo.assistant.AssistantItem;
import com.galvivo.assistant.SleepCard;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.Category;
import com.galvivo.model.DayRange;
import com.galvivo.ui.ActivityIconManager;
import com.galvivo.ui.AssistantSleepActivity;

import java.util.ArrayList;
import java.util.Map;

public class AssistantListHolderSleep extends AssistantListHolderGenericItem {
    /**
     * Shared with LabelAxisFormatter, which reads it.
     */
    public static final ErrorLogger LOG = android.support.design.b.a_2.crashLogger.a(AssistantListHolderSleep.class.getSimpleName());
    /**
     * Static, so one stateless formatter instance serves the left axis of every sleep holder.
     */
    private static IAxisValueFormatter timeFormatter = new TimeAxisFormatter();
    @BindView BarChart barChart;
    /**
     * Day labels indexed by bar x position, rebuilt on each state-1 updateViews and read by
     * LabelAxisFormatter, so their order must match the entries list.
     */
    ArrayList<String> labels = new ArrayList<>();
    private SleepCard sleepItem;
    /**
     * Per instance, because it reads this holder's labels when the chart formats an axis value.
     */
    private IAxisValueFormatter labelFormatter = new LabelAxisFormatter(this);

    public AssistantListHolderSleep(AssistantListAdapter assistantListAdapter, View inflate) {
        super(assistantListAdapter, inflate);
    }

    @Override
    protected final int getIconResId() {
        return R.drawable.activity_sleep;
    }

    @Override
    final void prepareData() {
    }

    @Override
    final void bind(AssistantItem item, int pos) {
        super.bind(item, pos);
        this.sleepItem = (SleepCard) item;
        updateViews();
    }

    @Override
    final void updateViews() {
        // In any other state the method does nothing, leaving whatever the chart already shows
        // untouched.
        if(this.sleepItem.getState() == 1) {
            Map<Long, Long> map = this.sleepItem.getSleepHistory();

            ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
            int index = 0;
            labels.clear();
            // Bars follow the map's iteration order; labels and bars line up only because both are
            // appended in this same loop with the same index.
            for (Map.Entry<Long, Long> sleep : map.entrySet()) {
                // Long division by 3600000 ms per hour truncates before the float conversion:
                // 27000000 ms, which is 7.5 h, becomes a 7-hour bar.
                entries.add(new BarEntry(index, (sleep.getValue() / 3600000)));
                new StringBuilder("SleepCard ").append(index).append("/").append(map.size()).append(" getBarData: ").append(sleep.getKey()).append(" ").append(sleep.getValue());
                // The map key is passed to DayRange, and the label is formatted from that range's
                // start in millis.
                DayRange dayRange = new DayRange(sleep.getKey());
                labels.add(TimeFormat.formatDay(dayRange.getStart().toMillis()));
                index++;
            }
            BarDataSet dataSet = new BarDataSet(entries, " ");
            Category category = android.support.design.b.a_2.getCategoryByCode(7);
            // When the lookup for code 7 returns null, the bars fall back to Color.BLUE.
            if (category != null) {
                dataSet.setColors(new int[]{android.support.design.b.a_2.getCategoryColor(category.id)});
            } else {
                dataSet.setColors(new int[]{Color.BLUE});
            }

            BarData barData = new BarData(dataSet);

            barChart.setData(barData);
            barChart.j(false);
            barChart.f(false);
            barChart.a(false);

            Description description = new Description();
            // An empty description text keeps the chart from drawing a description label.
            description.setText("");
            barChart.setDescription(description);

            barChart.c(false);
            barChart.h(false);
            barChart.d(false);
            barChart.e(false);

            // Legend is off; the single dataset is only labelled with a space.
            barChart.getLegend().setEnabled(false);
            barChart.i(true);

            XAxis xAxis = barChart.getXAxis();
            xAxis.setPosition(XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.f(false);
            xAxis.f(20.0F);
            // Maps each x value back to the label stored at that index in labels.
            xAxis.setValueFormatter(labelFormatter);

            YAxis leftAxis = barChart.getAxisLeft();
            leftAxis.setValueFormatter(timeFormatter);
            leftAxis.setTextColor(ActivityIconManager.fontDefaultColor);
            leftAxis.setDrawGridLines(true);
            // Floors the y axis at 0 so bar heights start from zero.
            leftAxis.setAxisMinimum(0.0F);

            // Only the left axis shows the hour values.
            barChart.getAxisRight().setEnabled(false);
        }
    }


    @Override
    @OnClick
    public void onClick(View v) {
        super.onClick(v);

        Intent statsIntent = new Intent(context, AssistantSleepActivity.class);
        context.startActivity(statsIntent);
    }

    /**
     * Nothing to refresh: the chart changes only through bind and updateViews.
     */
    @Override
    final void refresh() {
    }
}
