/*
 * Connects an AnalyticsFragment to the views of its inflated layout and releases them again, in
 * the form ButterKnife.bind returns as an Unbinder. The constructor finds each required view by
 * id, checks its type and writes it into the fragment's package-private field. unbind sets every
 * one of those fields back to null and forgets the fragment. A second unbind throws instead of
 * repeating the work.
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

public final class AnalyticsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the bindings have been cleared.
   */
  private AnalyticsFragment target;

  public AnalyticsFragment_ViewBinding(AnalyticsFragment target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType fails with an exception naming the quoted field if the
    // id is missing or the view has another type, so a layout change shows up at bind time.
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
  }

  @Override
  public void unbind() {
    AnalyticsFragment target = this.target;
    // Reading the fragment into a local and clearing the field before nulling the views is what
    // makes a repeated call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared here, so the fragment's null checks see the
    // view as gone.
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
  }
}
