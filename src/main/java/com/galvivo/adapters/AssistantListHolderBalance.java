/*
 * Draws a weekly balance card from a BalanceItem: a four-slice pie chart and three colored text
 * labels. The adapter calls bind, which stores the item and runs refresh. refresh reads only that
 * stored item, so it must not run before the first bind. Each color starts as a resource default
 * and is replaced when a category lookup by code succeeds, and the same color feeds both a slice
 * and its label. A click opens BalanceActivity.
 */
package com.galvivo.adapters;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.galvivo.R;
import com.galvivo.assistant.AssistantItem;
import com.galvivo.assistant.BalanceItem;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.Category;
import com.galvivo.ui.BalanceActivity;
import android.support.design.b.a_2;

import java.util.ArrayList;

public class AssistantListHolderBalance extends AssistantListHolderGenericItem {
    @BindView
    PieChart balance_pie;
    @BindView
    TextView balance_text_work;
    @BindView
    TextView balance_text_life;
    @BindView
    TextView balance_text_rest;

    /**
     * Set on every bind and read by refresh; it stays null until the first bind.
     */
    private BalanceItem balanceItem;

    AssistantListHolderBalance(AssistantListAdapter a, View view) {
        super(a, view);
    }

    @Override
    final void prepareData() {

    }

    @Override
    final void updateViews() {
    }

    @Override
    final void bind(AssistantItem item, final int position) {
        super.bind(item, position);
        balanceItem = (BalanceItem)item;
        refresh();
    }

    @Override
    public void onClick(View v) {
        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when context is not an Activity, such
        // as an application context.
        Intent intent = new Intent(context, BalanceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    final void refresh() {
        // Each of the three colors starts as a resource default and is replaced by the priority
        // field of the category found for codes 6, 5 and 7; a null lookup keeps the default.
        int colorWork = ContextCompat.getColor(a_2.appContext, R.color.category_professional);
        Category categoryWork = a_2.getCategoryByCode(6);
        if(categoryWork != null) {
            colorWork = categoryWork.priority;
        }

        int colorLife = ContextCompat.getColor(a_2.appContext, R.color.category_personal);
        Category categoryLife = a_2.getCategoryByCode(5);
        if(categoryLife != null) {
            colorLife = categoryLife.priority;
        }

        int colorRest = ContextCompat.getColor(a_2.appContext, R.color.category_resting);
        Category categoryRest = a_2.getCategoryByCode(7);
        if(categoryRest != null) {
            colorRest = categoryRest.priority;
        }

        // An empty Description replaces the chart's default description label.
        final Description description = new Description();
        description.setText("");
        balance_pie.setDescription(description);

        // values and colors are parallel lists: entry i is drawn in colors[i], so adding or
        // reordering a slice means changing both lists. The fourth slice, otherUsage, has no text
        // label and takes its color from getCategoryColor(0L).
        ArrayList<PieEntry> values = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        values.add(new PieEntry(balanceItem.goalUsage));
        colors.add(colorWork);
        values.add(new PieEntry(balanceItem.workUsage));
        colors.add(colorLife);
        values.add(new PieEntry(balanceItem.sleepUsage));
        colors.add(colorRest);
        values.add(new PieEntry(balanceItem.otherUsage));
        colors.add(a_2.getCategoryColor(0L));

        PieDataSet dataSet = new PieDataSet(values, "");
        dataSet.setColors(colors);
        // Value labels and the legend are turned off; the three TextViews below name and color the
        // slices instead.
        dataSet.setDrawValues(false);

        PieData data = new PieData(dataSet);
        balance_pie.setData(data);
        balance_pie.getLegend().setEnabled(false);
        // invalidate forces a redraw with the data just set.
        balance_pie.invalidate();

        // Each label shows the same usage field and color as its matching slice: Work pairs with
        // goalUsage, Life with workUsage, and Rest with sleepUsage.
        balance_text_work.setText("Work:\n" + TimeFormat.formatDuration(balanceItem.goalUsage, false) + " this week");
        balance_text_work.setTextColor(colorWork);
        balance_text_life.setText("Life:\n" + TimeFormat.formatDuration(balanceItem.workUsage, false) + " this week");
        balance_text_life.setTextColor(colorLife);
        balance_text_rest.setText("Rest:\n" + TimeFormat.formatDuration(balanceItem.sleepUsage, false) + " this week");
        balance_text_rest.setTextColor(colorRest);
    }

}
