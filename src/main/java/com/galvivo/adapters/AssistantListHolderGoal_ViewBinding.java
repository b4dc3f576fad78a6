/*
 * Adds the goal row's icon, three labels and two bottom bar views to the generic card bindings,
 * all as required views, and clears them on unbind before the base class clears its own fields.
 */
package com.galvivo.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.galvivo.R;

public class AssistantListHolderGoal_ViewBinding extends AssistantListHolderGenericItem_ViewBinding {
  private com.galvivo.adapters.AssistantListHolderGoal target;

  public AssistantListHolderGoal_ViewBinding(final com.galvivo.adapters.AssistantListHolderGoal target, View source) {
    // The base constructor runs first, so generic fields such as mainLayout are set before the
    // goal row views are looked up.
    super(target, source);
    this.target = target;

    target.ivIconActivity = Utils.findRequiredViewAsType(source, R.id.row_icon_activity, "field 'ivIconActivity'", ImageView.class);
    target.tvGoalLabel = Utils.findRequiredViewAsType(source, R.id.row_text_left, "field 'tvGoalLabel'", TextView.class);
    target.tvGoalInfo = Utils.findRequiredViewAsType(source, R.id.row_text_right, "field 'tvGoalInfo'", TextView.class);
    target.tvGoalPercent = Utils.findRequiredViewAsType(source, R.id.row_text_percent, "field 'tvGoalPercent'", TextView.class);
    target.viewGoalProgressColor = Utils.findRequiredView(source, R.id.row_bottom_color, "field 'viewGoalProgressColor'");
    target.viewGreyColor = Utils.findRequiredView(source, R.id.row_bottom_grey, "field 'viewGreyColor'");
  }

  @Override
  public final void unbind() {
    com.galvivo.adapters.AssistantListHolderGoal target = this.target;
    // A second unbind throws here, before any field or base binding is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIconActivity = null;
    target.tvGoalLabel = null;
    target.tvGoalInfo = null;
    target.tvGoalPercent = null;
    target.viewGoalProgressColor = null;
    target.viewGreyColor = null;

    // Delegating last lets the base binding apply its own once-only check to its own target
    // reference.
    super.unbind();
  }
}
