/*
 * Connects AssistantWorkRhythmActivity's three view fields to views in the inflated layout by
 * resource id and clears them again on unbind. The constructor fills every field. The find helpers
 * throw when a view is absent or of the wrong type. unbind nulls the fields and the target, so the
 * binding can be released only once.
 */
package com.galvivo.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.galvivo.R;
import com.galvivo.ui.customUI.ColorFadeRecyclerView;

public class AssistantWorkRhythmActivity_ViewBinding implements Unbinder {
  private AssistantWorkRhythmActivity target;

  public AssistantWorkRhythmActivity_ViewBinding(AssistantWorkRhythmActivity target, View source) {
    this.target = target;

    target.recyclerViewDays = Utils.findRequiredViewAsType(source, R.id.recyclerViewDays, "field 'recyclerViewDays'", ColorFadeRecyclerView.class);
    target.calendarDayLeftBorderLine = Utils.findRequiredView(source, R.id.calendar_day_left_border_line, "field 'calendarDayLeftBorderLine'");
    target.barChart = Utils.findRequiredViewAsType(source, R.id.barchart_work_rhythm, "field 'barChart'", BarChart.class);
  }

  @Override
  public final void unbind() {
    AssistantWorkRhythmActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewDays = null;
    target.calendarDayLeftBorderLine = null;
    target.barChart = null;
  }
}
