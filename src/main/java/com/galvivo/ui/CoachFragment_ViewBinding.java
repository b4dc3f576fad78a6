package com.galvivo.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b_2;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.galvivo.R;

public class CoachFragment_ViewBinding implements Unbinder {
  private CoachFragment target;

  /**
   * b() looks up each id under source and casts it to the given class. The quoted field name is
   * passed along with the id.
   */
  public CoachFragment_ViewBinding(CoachFragment target, View source) {
    this.target = target;

    target.layoutTutorial = b_2.b(source, R.id.layoutTutorial, "field 'layoutTutorial'", RelativeLayout.class);
    target.textTutorial = b_2.b(source, R.id.textTutorial, "field 'textTutorial'", TextView.class);
    target.closeTutorial = b_2.b(source, R.id.closeTutorial, "field 'closeTutorial'", ImageView.class);
    target.recyclerView = b_2.b(source, R.id.coach_rv, "field 'recyclerView'", RecyclerView.class);
    target.assistantFloatingMenu = b_2.b(source, R.id.coach_floating_menu, "field 'assistantFloatingMenu'", FloatingActionMenu.class);
    target.addGoalBtn = b_2.b(source, R.id.coach_floating_add_goal, "field 'addGoalBtn'", FloatingActionButton.class);
    target.addQuoteBtn = b_2.b(source, R.id.coach_floating_add_quote, "field 'addQuoteBtn'", FloatingActionButton.class);
    target.addSleepBtn = b_2.b(source, R.id.coach_floating_add_sleep, "field 'addSleepBtn'", FloatingActionButton.class);
    target.addTimeAwarenessBtn = b_2.b(source, R.id.coach_floating_add_time_awareness, "field 'addTimeAwarenessBtn'", FloatingActionButton.class);
    target.addFunFactsBtn = b_2.b(source, R.id.coach_floating_add_fun_facts, "field 'addFunFactsBtn'", FloatingActionButton.class);
    target.addBalanceBtn = b_2.b(source, R.id.coach_floating_add_balance, "field 'addBalanceBtn'", FloatingActionButton.class);
    target.addConcentrationBtn = b_2.b(source, R.id.coach_floating_add_concentration, "field 'addConcentrationBtn'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    CoachFragment target = this.target;
    // Unbinding is allowed only once. A second call throws, because target is cleared before the
    // fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field bound in the constructor is reset to null here, so the fragment holds no view
    // references after unbind.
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
