/*
 * Binds the stats card holder's views by id from the item view onto the holder's fields and wires
 * the chart's click to onBarChartClick. unbind reverses this: it clears the fields, removes the
 * chart listener and then defers to the base binding.
 */
package com.galvivo.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.galvivo.R;

public class AssistantListHolderStatsActivities_ViewBinding extends AssistantListHolderGenericItem_ViewBinding {
  private AssistantListHolderStatsActivities target;

  /**
   * Kept only so unbind can remove the click listener from the chart view.
   */
  private View barChartView;

  /**
   * The base constructor runs first, so the shared card views are bound before these.
   */
  public AssistantListHolderStatsActivities_ViewBinding(final AssistantListHolderStatsActivities target, View v) {
    super(target, v);
    this.target = target;

    View view;
    // The lookup fails with an exception if the layout has no view with this id, naming the field
    // and method in the message.
    view = Utils.findRequiredView(v, R.id.barchart_stats_assistant, "field 'barChart' and method 'onBarChartClick'");
    target.barChart = Utils.castView(view, R.id.barchart_stats_assistant, "field 'barChart'", BarChart.class);
    barChartView = view;
    // The debouncing listener ignores repeat taps that arrive in quick succession, so one tap
    // starts one StatsActivity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View _view) {
        target.onBarChartClick(_view);
      }
    });

    target.tvTitleCard = Utils.findRequiredViewAsType(v, R.id.assistant_item_stats_generic_header, "field 'tvTitleCard'", TextView.class);

    target.detailsLayout = Utils.findRequiredView(v, R.id.assistant_stats_generic_details_layout, "field 'detailsLayout'");

    target.changePeriodBtnLeft = Utils.findRequiredViewAsType(v, R.id.assistant_stats_generic_change_period_left, "field 'changePeriodBtnLeft'", TextView.class);

    target.changePeriodBtnCenter = Utils.findRequiredViewAsType(v, R.id.assistant_stats_generic_change_period_center, "field 'changePeriodBtnCenter'", TextView.class);

    target.changePeriodBtnRight = Utils.findRequiredViewAsType(v, R.id.assistant_stats_generic_change_period_right, "field 'changePeriodBtnRight'", TextView.class);

    Context context = v.getContext();
    // The color is read from resources once here, when the binding is made.
    target.galviVoDarkColor = ContextCompat.getColor(context, R.color.galvivo_purple_dark);
  }

  @Override public final void unbind() {
    AssistantListHolderStatsActivities target = this.target;
    // A second unbind call throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.barChart = null;
    target.tvTitleCard = null;
    target.detailsLayout = null;
    target.changePeriodBtnLeft = null;
    target.changePeriodBtnCenter = null;
    target.changePeriodBtnRight = null;

    // Removing the listener drops the chart's reference to this binding and the holder.
    barChartView.setOnClickListener(null);
    barChartView = null;


    super.unbind();
  }
}
