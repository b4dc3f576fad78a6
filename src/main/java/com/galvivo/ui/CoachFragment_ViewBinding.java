/*
 * ButterKnife view binding for CoachFragment: the constructor finds each required view in the
 * inflated layout by id, checks its type and stores it in the matching fragment field. unbind
 * clears the stored target and nulls the same twelve fields, so it can succeed only once per
 * binding.
 */
package com.galvivo.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.galvivo.R;

public class CoachFragment_ViewBinding implements Unbinder {
  private CoachFragment target;

  public CoachFragment_ViewBinding(CoachFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails, naming the field in its message, if the id is absent or the
    // view has another type.
    target.layoutTutorial = Utils.findRequiredViewAsType(source, R.id.layoutTutorial, "field 'layoutTutorial'", RelativeLayout.class);
    target.textTutorial = Utils.findRequiredViewAsType(source, R.id.textTutorial, "field 'textTutorial'", TextView.class);
    target.closeTutorial = Utils.findRequiredViewAsType(source, R.id.closeTutorial, "field 'closeTutorial'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.coach_rv, "field 'recyclerView'", RecyclerView.class);
    target.assistantFloatingMenu = Utils.findRequiredViewAsType(source, R.id.coach_floating_menu, "field 'assistantFloatingMenu'", FloatingActionMenu.class);
    target.addGoalBtn = Utils.findRequiredViewAsType(source, R.id.coach_floating_add_goal, "field 'addGoalBtn'", FloatingActionButton.class);
    target.addQuoteBtn = Utils.findRequiredViewAsType(source, R.id.coach_floating_add_quote, "field 'addQuoteBtn'", FloatingActionButton.class);
    target.addSleepBtn = Utils.findRequiredViewAsType(source, R.id.coach_floating_add_sleep, "field 'addSleepBtn'", FloatingActionButton.class);
    target.addTimeAwarenessBtn = Utils.findRequiredViewAsType(source, R.id.coach_floating_add_time_awareness, "field 'addTimeAwarenessBtn'", FloatingActionButton.class);
    target.addFunFactsBtn = Utils.findRequiredViewAsType(source, R.id.coach_floating_add_fun_facts, "field 'addFunFactsBtn'", FloatingActionButton.class);
    target.addBalanceBtn = Utils.findRequiredViewAsType(source, R.id.coach_floating_add_balance, "field 'addBalanceBtn'", FloatingActionButton.class);
    target.addConcentrationBtn = Utils.findRequiredViewAsType(source, R.id.coach_floating_add_concentration, "field 'addConcentrationBtn'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    CoachFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so this binding no longer holds the
    // fragment.
    this.target = null;

    target.layoutTutorial = null;
    target.textTutorial = null;
    target.closeTutorial = null;
    target.recyclerView = null;
    target.assistantFloatingMenu = null;
    target.addGoalBtn = null;
    target.addQuoteBtn = null;
    target.addSleepBtn = null;
    target.addTimeAwarenessBtn = null;
    target.addFunFactsBtn = null;
    target.addBalanceBtn = null;
    target.addConcentrationBtn = null;
  }
}
