/*
 * Binds AssistantFragment's annotated view fields for ButterKnife: the constructor looks up each
 * id in the inflated source view and casts it to the field's type, and unbind clears the fields
 * again. ButterKnife.bind in the fragment's onCreateView creates this object, and the fragment's
 * onDestroyView calls unbind through the returned Unbinder.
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

public final class AssistantFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; set to null by unbind, which marks this binding as
   * spent.
   */
  private AssistantFragment target;

  /**
   * findRequiredViewAsType throws, naming the quoted field description, when an id is missing from
   * the layout or has another type, so every view field is non-null once this returns. The
   * concentration button comes from coach_floating_add_concentration rather than an assistant_ id.
   */
  public AssistantFragment_ViewBinding(AssistantFragment target, View source) {
    this.target = target;

    target.layoutTutorial = Utils.findRequiredViewAsType(source, R.id.layoutTutorial, "field 'layoutTutorial'", RelativeLayout.class);
    target.textTutorial = Utils.findRequiredViewAsType(source, R.id.textTutorial, "field 'textTutorial'", TextView.class);
    target.closeTutorial = Utils.findRequiredViewAsType(source, R.id.closeTutorial, "field 'closeTutorial'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.assistant_rv, "field 'recyclerView'", RecyclerView.class);
    target.assistantFloatingMenu = Utils.findRequiredViewAsType(source, R.id.assistant_floating_menu, "field 'assistantFloatingMenu'", FloatingActionMenu.class);
    target.addGoalBtn = Utils.findRequiredViewAsType(source, R.id.assistant_floating_add_goal, "field 'addGoalBtn'", FloatingActionButton.class);
    target.addCalendarBtn = Utils.findRequiredViewAsType(source, R.id.assistant_floating_add_calendar, "field 'addCalendarBtn'", FloatingActionButton.class);
    target.addMapBtn = Utils.findRequiredViewAsType(source, R.id.assistant_floating_add_map, "field 'addMapBtn'", FloatingActionButton.class);
    target.addPhoneStatsBtn = Utils.findRequiredViewAsType(source, R.id.assistant_floating_add_phone_stats, "field 'addPhoneStatsBtn'", FloatingActionButton.class);
    target.addComputerStatsBtn = Utils.findRequiredViewAsType(source, R.id.assistant_floating_add_computer_stats, "field 'addComputerStatsBtn'", FloatingActionButton.class);
    target.addStatsGenericBtn = Utils.findRequiredViewAsType(source, R.id.assistant_floating_add_stats, "field 'addStatsGenericBtn'", FloatingActionButton.class);
    target.addDidYouKnowBtn = Utils.findRequiredViewAsType(source, R.id.assistant_floating_add_didyouknow, "field 'addDidYouKnowBtn'", FloatingActionButton.class);
    target.addSleepBtn = Utils.findRequiredViewAsType(source, R.id.assistant_floating_add_sleep, "field 'addSleepBtn'", FloatingActionButton.class);
    target.addWelcomeBtn = Utils.findRequiredViewAsType(source, R.id.assistant_floating_add_welcome, "field 'addWelcomeBtn'", FloatingActionButton.class);
    target.addWeeklyReport = Utils.findRequiredViewAsType(source, R.id.assistant_floating_add_weekly_report, "field 'addWeeklyReport'", FloatingActionButton.class);
    target.addConcentrationBtn = Utils.findRequiredViewAsType(source, R.id.coach_floating_add_concentration, "field 'addConcentrationBtn'", FloatingActionButton.class);
  }

  /**
   * A second call throws IllegalStateException because the first cleared target. The fragment's
   * fields are nulled so its null checks in deferred code see the view as gone.
   */
  @Override
  public void unbind() {
    AssistantFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutTutorial = null;
    target.textTutorial = null;
    target.closeTutorial = null;
    target.recyclerView = null;
    target.assistantFloatingMenu = null;
    target.addGoalBtn = null;
    target.addCalendarBtn = null;
    target.addMapBtn = null;
    target.addPhoneStatsBtn = null;
    target.addComputerStatsBtn = null;
    target.addStatsGenericBtn = null;
    target.addDidYouKnowBtn = null;
    target.addSleepBtn = null;
    target.addWelcomeBtn = null;
    target.addWeeklyReport = null;
    target.addConcentrationBtn = null;
  }
}
