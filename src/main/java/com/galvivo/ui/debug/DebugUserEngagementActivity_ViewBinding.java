package com.galvivo.ui.debug;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvivo.R;

/**
 * Butter Knife binding for DebugUserEngagementActivity. It fills the activity's period field and
 * attaches one click listener to each debug control, then undoes all of it in unbind().
 */
public class DebugUserEngagementActivity_ViewBinding implements Unbinder {

  /**
   * Every lookup uses findRequiredView, so a layout missing any of these ids throws during
   * construction instead of leaving a null field or a dead button.
   */
  public DebugUserEngagementActivity_ViewBinding(DebugUserEngagementActivity target, View source) {
    this.target = target;
    View view;

    // The period EditText is the only view both stored on the activity and given a click handler;
    // every other view only gets a listener.
    view = Utils.findRequiredView(source, R.id.debug_engagement_period, "field 'period' and method 'periodClicked'");
    // castView fails at bind time if the view with this id is not an EditText, so the activity's
    // field type and the layout must agree.
    target.period = Utils.castView(view, R.id.debug_engagement_period, "field 'period'", EditText.class);
    // A private reference is kept alongside target.period so unbind() can clear the listener even
    // after the activity's field has been nulled.
    periodView = view;
    // The listener number in each class name does not follow the order of the views; match
    // handlers by the method they call, not by that number.
    view.setOnClickListener(new DebugUserEngagementActivity_ViewBinding$1(this, target));
    view = Utils.findRequiredView(source, R.id.debug_engagement_read_logs, "method 'readLogs'");
    readLogsButton = view;
    view.setOnClickListener(new DebugUserEngagementActivity_ViewBinding$12(this, target));
    view = Utils.findRequiredView(source, R.id.debug_engagement_period_reset, "method 'changeEngagementPeriodReset'");
    changePeriodResetButton = view;
    view.setOnClickListener(new DebugUserEngagementActivity_ViewBinding$16(this, target));
    view = Utils.findRequiredView(source, R.id.debug_engagement_period_change, "method 'changeEngagementPeriod'");
    changePeriodButton = view;
    view.setOnClickListener(new DebugUserEngagementActivity_ViewBinding$17(this, target));
    view = Utils.findRequiredView(source, R.id.debug_engagement_show_popup, "method 'showPopups'");
    showPopupsButton = view;
    view.setOnClickListener(new DebugUserEngagementActivity_ViewBinding$18(this, target));
    view = Utils.findRequiredView(source, R.id.debug_engagement_show_notification, "method 'showNotifications'");
    showNotificationsButton = view;
    view.setOnClickListener(new DebugUserEngagementActivity_ViewBinding$19(this, target));
    view = Utils.findRequiredView(source, R.id.debug_engagement_toggle_user_status, "method 'toggleUserStatus'");
    toggleUserStatusButton = view;
    view.setOnClickListener(new DebugUserEngagementActivity_ViewBinding$20(this, target));
    view = Utils.findRequiredView(source, R.id.debug_engagement_engine_next, "method 'engineNext'");
    engineNextButton = view;
    view.setOnClickListener(new DebugUserEngagementActivity_ViewBinding$21(this, target));
    view = Utils.findRequiredView(source, R.id.debug_engagement_engine_next_quick, "method 'engineNextQuick'");
    engineNextQuickButton = view;
    view.setOnClickListener(new DebugUserEngagementActivity_ViewBinding$22(this, target));
    view = Utils.findRequiredView(source, R.id.debug_engagement_reset_preferences, "method 'resetPreferences'");
    resetPreferencesButton = view;
    view.setOnClickListener(new DebugUserEngagementActivity_ViewBinding$2(this, target));
    view = Utils.findRequiredView(source, R.id.debug_engagement_reset_first_install_timestamp, "method 'resetFirstInstallTimestamp'");
    resetFirstInstallTimestampButton = view;
    view.setOnClickListener(new DebugUserEngagementActivity_ViewBinding$3(this, target));
    view = Utils.findRequiredView(source, R.id.debug_engagement_restore_first_install_timestamp, "method 'restoreFirstInstallTimestamp'");
    restoreFirstInstallTimestampButton = view;
    view.setOnClickListener(new DebugUserEngagementActivity_ViewBinding$4(this, target));
    view = Utils.findRequiredView(source, R.id.debug_engagement_finish_tutorial, "method 'finishTutorial'");
    finishTutorialButton = view;
    view.setOnClickListener(new DebugUserEngagementActivity_ViewBinding$5(this, target));
    view = Utils.findRequiredView(source, R.id.debug_engagement_app_off_often, "method 'appOffOften'");
    appOffOftenButton = view;
    view.setOnClickListener(new DebugUserEngagementActivity_ViewBinding$6(this, target));
    view = Utils.findRequiredView(source, R.id.debug_engagement_check_history, "method 'checkHistory'");
    checkHistoryButton = view;
    view.setOnClickListener(new DebugUserEngagementActivity_ViewBinding$7(this, target));
    view = Utils.findRequiredView(source, R.id.debug_engagement_check_assistant, "method 'checkAssistant'");
    checkAssistantButton = view;
    view.setOnClickListener(new DebugUserEngagementActivity_ViewBinding$8(this, target));
    view = Utils.findRequiredView(source, R.id.debug_engagement_show_shortcuts, "method 'showShortcuts'");
    showShortcutsButton = view;
    view.setOnClickListener(new DebugUserEngagementActivity_ViewBinding$9(this, target));
    view = Utils.findRequiredView(source, R.id.debug_engagement_ask_history_precision, "method 'askHistoryPrecision'");
    askHistoryPrecisionButton = view;
    view.setOnClickListener(new DebugUserEngagementActivity_ViewBinding$10(this, target));
    view = Utils.findRequiredView(source, R.id.debug_engagement_congrats_first_week, "method 'congratsFirstWeek'");
    congratsFirstWeekButton = view;
    view.setOnClickListener(new DebugUserEngagementActivity_ViewBinding$11(this, target));
    view = Utils.findRequiredView(source, R.id.debug_engagement_ask_computer, "method 'askComputer'");
    askComputerButton = view;
    view.setOnClickListener(new DebugUserEngagementActivity_ViewBinding$13(this, target));
    view = Utils.findRequiredView(source, R.id.debug_engagement_ask_rooms, "method 'askRooms'");
    askRoomsButton = view;
    view.setOnClickListener(new DebugUserEngagementActivity_ViewBinding$14(this, target));
    view = Utils.findRequiredView(source, R.id.debug_engagement_create_goal, "method 'createGoal'");
    createGoalButton = view;
    view.setOnClickListener(new DebugUserEngagementActivity_ViewBinding$15(this, target));
  }

  /**
   * Ends the binding. The first call clears everything; any later call throws, so the owner must
   * call this exactly once.
   */
  @Override
  public final void unbind() {
    DebugUserEngagementActivity target = this.target;
    // A cleared target marks a finished unbind, which makes a second call fail loudly instead of
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the views so that a repeated call stops at the check above.
    this.target = null;

    // Only this field was written into the activity, so it is the only activity field that needs
    // resetting.
    target.period = null;

    // Each listener holds the activity. Removing it and dropping the view stops a view that is
    // still referenced elsewhere from keeping the activity alive.
    periodView.setOnClickListener(null);
    periodView = null;
    readLogsButton.setOnClickListener(null);
    readLogsButton = null;
    changePeriodResetButton.setOnClickListener(null);
    changePeriodResetButton = null;
    changePeriodButton.setOnClickListener(null);
    changePeriodButton = null;
    showPopupsButton.setOnClickListener(null);
    showPopupsButton = null;
    showNotificationsButton.setOnClickListener(null);
    showNotificationsButton = null;
    toggleUserStatusButton.setOnClickListener(null);
    toggleUserStatusButton = null;
    engineNextButton.setOnClickListener(null);
    engineNextButton = null;
    engineNextQuickButton.setOnClickListener(null);
    engineNextQuickButton = null;
    resetPreferencesButton.setOnClickListener(null);
    resetPreferencesButton = null;
    resetFirstInstallTimestampButton.setOnClickListener(null);
    resetFirstInstallTimestampButton = null;
    restoreFirstInstallTimestampButton.setOnClickListener(null);
    restoreFirstInstallTimestampButton = null;
    finishTutorialButton.setOnClickListener(null);
    finishTutorialButton = null;
    appOffOftenButton.setOnClickListener(null);
    appOffOftenButton = null;
    checkHistoryButton.setOnClickListener(null);
    checkHistoryButton = null;
    checkAssistantButton.setOnClickListener(null);
    checkAssistantButton = null;
    showShortcutsButton.setOnClickListener(null);
    showShortcutsButton = null;
    askHistoryPrecisionButton.setOnClickListener(null);
    askHistoryPrecisionButton = null;
    congratsFirstWeekButton.setOnClickListener(null);
    congratsFirstWeekButton = null;
    askComputerButton.setOnClickListener(null);
    askComputerButton = null;
    askRoomsButton.setOnClickListener(null);
    askRoomsButton = null;
    createGoalButton.setOnClickListener(null);
    createGoalButton = null;
  }

  /**
   * Null once unbind() has run. The view fields below are kept only so their listeners can be
   * removed later.
   */
  private DebugUserEngagementActivity target;

  private View periodView;

  private View readLogsButton;

  private View changePeriodResetButton;

  private View changePeriodButton;

  private View showPopupsButton;

  private View showNotificationsButton;

  private View toggleUserStatusButton;

  private View engineNextButton;

  private View engineNextQuickButton;

  private View resetPreferencesButton;

  private View resetFirstInstallTimestampButton;

  private View restoreFirstInstallTimestampButton;

  private View finishTutorialButton;

  private View appOffOftenButton;

  private View checkHistoryButton;

  private View checkAssistantButton;

  private View showShortcutsButton;

  private View askHistoryPrecisionButton;

  private View congratsFirstWeekButton;

  private View askComputerButton;

  private View askRoomsButton;

  private View createGoalButton;
}
