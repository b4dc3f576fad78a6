/*
 * Binds the sleep holder's bar chart by resource id and routes clicks on it to the holder's
 * onClick through ButterKnife's DebouncingOnClickListener, which drops clicks that follow too
 * closely. unbind throws if the bindings were already cleared. Otherwise it nulls the chart field,
 * detaches the listener and lets the parent unbind.
 */
package com.galvivo.adapters;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.galvivo.R;

public class AssistantListHolderSleep_ViewBinding extends AssistantListHolderGenericItem_ViewBinding {
    /**
     * Kept apart from the holder's field so unbind can still detach the listener after the
     * holder's barChart is nulled.
     */
    private View barChartView;
    private AssistantListHolderSleep target;

    public AssistantListHolderSleep_ViewBinding(final AssistantListHolderSleep assistantListHolderSleep, View inflate) {
        super(assistantListHolderSleep, inflate);
        this.target = assistantListHolderSleep;
        View findRequiredView = Utils.findRequiredView(inflate, R.id.barchart_item_sleep, "field 'barChart' and method 'onClick'");
        // castView reuses the view found above, so one lookup serves both the field and the click
        // listener; it fails if that view is not a BarChart.
        assistantListHolderSleep.barChart = Utils.castView(findRequiredView, R.id.barchart_item_sleep, "field 'barChart'", BarChart.class);
        this.barChartView = findRequiredView;
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                assistantListHolderSleep.onClick(view);
            }
        });
    }

    @Override
    public final void unbind() {
        AssistantListHolderSleep assistantListHolderSleep = this.target;
        if(assistantListHolderSleep == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            assistantListHolderSleep.barChart = null;
            // Detaching the listener drops its reference to the holder.
            this.barChartView.setOnClickListener(null);
            this.barChartView = null;
            super.unbind();
        }
    }
}
