/*
 * Stores the no-data chart label of ListHolderHeaderGoal when bound and nulls it on unbind; a
 * second unbind throws IllegalStateException.
 */
package com.galvivo.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvivo.R;

// Generated code from Butter Knife. Do not modify this file.
public class ListHolderHeaderGoal_ViewBinding implements Unbinder {
  private ListHolderHeaderGoal target;

  public ListHolderHeaderGoal_ViewBinding(ListHolderHeaderGoal target, View source) {
    this.target = target;

    // Throws IllegalStateException if tv_goal_chart_no_data is missing from the layout or is not a
    // TextView.
    target.textGoalNoDataForChart = Utils.findRequiredViewAsType(source, R.id.tv_goal_chart_no_data, "field 'textGoalNoDataForChart'", TextView.class);
  }

  @Override
  public final void unbind() {
    ListHolderHeaderGoal target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textGoalNoDataForChart = null;
  }
}
