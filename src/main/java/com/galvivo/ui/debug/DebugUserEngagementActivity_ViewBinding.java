/*
 * Connects the debug engagement screen's views to DebugUserEngagementActivity. The constructor
 * looks up twenty-two required views by id, stores the period EditText on the activity, and gives
 * each view a click listener that calls one activity method. The binding keeps its own reference
 * to every view, so unbind can remove those listeners and drop the references in one pass. unbind
 * must follow construction and may run only once: the target field doubles as the "still bound"
 * flag. Every listener extends ButterKnife's debouncing listener, so one accepted click blocks
 * clicks on all such listeners until the main thread re-enables them.
 */
package com.galvivo.ui.debug;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvivo.R;

import butterknife.internal.DebouncingOnClickListener;

public class DebugUserEngagementActivity_ViewBinding implements Unbinder {

  /**
   * Views are searched under source, in the order below. If an id is absent, findRequiredView
   * throws IllegalStateException with the quoted description in its message, and views looked up
   * before the failure keep the listeners already attached.
   */
  public DebugUserEngagementActivity_ViewBinding(DebugUserEngagementActivity target, View source) {
    this.target = target;
    View view;

    // The period view is both a field and a click target, so its description names both the field
    // and the method for the error message.
    view = Utils.findRequiredView(source, R.id.debug_engagement_period, "field 'period' and method 'periodClicked'");
    // castView checks that the view really is an EditText and throws IllegalStateException rather
    // than a raw ClassCastException when it is not.
    target.period = Utils.castView(view, R.id.debug_engagement_period, "field 'period'", EditText.class);
    // The uncast view is stored separately because unbind nulls target.period before it removes
    // this view's listener.
    periodView = view;
    view.setOnClickListener(new PeriodClick(this, target));
    // From here on, each view is only a click target: nothing is stored on the activity and no
    // cast is needed.
    view = Utils.findRequiredView(source, R.id.debug_engagement_read_logs, "method 'readLogs'");
    readLogsButton = view;
    view.setOnClickListener(new ReadLogsClick(this, target));
    view = Utils.findRequiredView(source, R.id.debug_engagement_period_reset, "method 'changeEngagementPeriodReset'");
    changePeriodResetButton = view;
    view.setOnClickListener(new ChangeEngagementPeriodResetClick(this, target));
    view = Utils.findRequiredView(source, R.id.debug_engagement_period_change, "method 'changeEngagementPeriod'");
    changePeriodButton = view;
    view.setOnClickListener(new ChangeEngagementPeriodClick(this, target));
    view = Utils.findRequiredView(source, R.id.debug_engagement_show_popup, "method 'showPopups'");
    showPopupsButton = view;
    view.setOnClickListener(new ShowPopupsClick(this, target));
    view = Utils.findRequiredView(source, R.id.debug_engagement_show_notification, "method 'showNotifications'");
    showNotificationsButton = view;
    view.setOnClickListener(new ShowNotificationsClick(this, target));
    view = Utils.findRequiredView(source, R.id.debug_engagement_toggle_user_status, "method 'toggleUserStatus'");
    toggleUserStatusButton = view;
    view.setOnClickListener(new ToggleUserStatusClick(this, target));
    view = Utils.findRequiredView(source, R.id.debug_engagement_engine_next, "method 'engineNext'");
    engineNextButton = view;
    view.setOnClickListener(new EngineNextClick(this, target));
    view = Utils.findRequiredView(source, R.id.debug_engagement_engine_next_quick, "method 'engineNextQuick'");
    engineNextQuickButton = view;
    view.setOnClickListener(new EngineNextQuickClick(this, target));
    view = Utils.findRequiredView(source, R.id.debug_engagement_reset_preferences, "method 'resetPreferences'");
    resetPreferencesButton = view;
    view.setOnClickListener(new ResetPreferencesClick(this, target));
    view = Utils.findRequiredView(source, R.id.debug_engagement_reset_first_install_timestamp, "method 'resetFirstInstallTimestamp'");
    resetFirstInstallTimestampButton = view;
    view.setOnClickListener(new ResetFirstInstallTimestampClick(this, target));
    view = Utils.findRequiredView(source, R.id.debug_engagement_restore_first_install_timestamp, "method 'restoreFirstInstallTimestamp'");
    restoreFirstInstallTimestampButton = view;
    view.setOnClickListener(new RestoreFirstInstallTimestampClick(this, target));
    view = Utils.findRequiredView(source, R.id.debug_engagement_finish_tutorial, "method 'finishTutorial'");
    finishTutorialButton = view;
    view.setOnClickListener(new FinishTutorialClick(this, target));
    view = Utils.findRequiredView(source, R.id.debug_engagement_app_off_often, "method 'appOffOften'");
    appOffOftenButton = view;
    view.setOnClickListener(new AppOffOftenClick(this, target));
    view = Utils.findRequiredView(source, R.id.debug_engagement_check_history, "method 'checkHistory'");
    checkHistoryButton = view;
    view.setOnClickListener(new CheckHistoryClick(this, target));
    view = Utils.findRequiredView(source, R.id.debug_engagement_check_assistant, "method 'checkAssistant'");
    checkAssistantButton = view;
    view.setOnClickListener(new CheckAssistantClick(this, target));
    view = Utils.findRequiredView(source, R.id.debug_engagement_show_shortcuts, "method 'showShortcuts'");
    showShortcutsButton = view;
    view.setOnClickListener(new ShowShortcutsClick(this, target));
    view = Utils.findRequiredView(source, R.id.debug_engagement_ask_history_precision, "method 'askHistoryPrecision'");
    askHistoryPrecisionButton = view;
    view.setOnClickListener(new AskHistoryPrecisionClick(this, target));
    view = Utils.findRequiredView(source, R.id.debug_engagement_congrats_first_week, "method 'congratsFirstWeek'");
    congratsFirstWeekButton = view;
    view.setOnClickListener(new CongratsFirstWeekClick(this, target));
    view = Utils.findRequiredView(source, R.id.debug_engagement_ask_computer, "method 'askComputer'");
    askComputerButton = view;
    view.setOnClickListener(new AskComputerClick(this, target));
    view = Utils.findRequiredView(source, R.id.debug_engagement_ask_rooms, "method 'askRooms'");
    askRoomsButton = view;
    view.setOnClickListener(new AskRoomsClick(this, target));
    view = Utils.findRequiredView(source, R.id.debug_engagement_create_goal, "method 'createGoal'");
    createGoalButton = view;
    view.setOnClickListener(new CreateGoalClick(this, target));
  }

  /**
   * Releases everything the constructor set up, so that views that outlive the activity no longer
   * call back into it.
   */
  @Override
  public final void unbind() {
    // Read into a local before the field is nulled, so the rest of the method can still reach the
    // activity.
    DebugUserEngagementActivity target = this.target;
    // A second call finds target already null and throws instead of clearing the bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the field first marks the binding as cleared even if a later step throws.
    this.target = null;

    // Drops the activity's reference to its EditText; this is the only activity field the
    // constructor set.
    target.period = null;

    // Removing the listener matters because each listener holds the activity; while attached, the
    // view keeps the activity reachable and a late click would still call into it.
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
   * Non-null from construction until unbind, null afterwards; unbind uses it as the bound or
   * unbound flag.
   */
  private DebugUserEngagementActivity target;

  /**
   * The same view as target.period, kept here because unbind needs it after that field is cleared.
   */
  private View periodView;

  /**
   * Each button field below holds the view whose listener the constructor set; only unbind reads
   * them again.
   */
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

  /**
   * Each listener class follows the same shape: it keeps the activity passed at construction and
   * forwards a click to one activity method. The binding argument is accepted but not stored.
   */
  static final class PeriodClick extends DebouncingOnClickListener {
    private DebugUserEngagementActivity activity;

    PeriodClick(DebugUserEngagementActivity_ViewBinding binding, DebugUserEngagementActivity activity) {
      this.activity = activity;
    }

    /**
     * The debouncing base class calls doClick only when clicks are enabled, so a second tap that
     * lands before the re-enable is dropped without reaching the activity.
     */
    @Override
    public final void doClick(View view) {
      activity.periodClicked();
    }
  }

  /**
   * Wired to the debug_engagement_reset_preferences view; each click calls resetPreferences on the
   * activity.
   */
  static final class ResetPreferencesClick extends DebouncingOnClickListener {
    private DebugUserEngagementActivity activity;

    ResetPreferencesClick(DebugUserEngagementActivity_ViewBinding binding, DebugUserEngagementActivity activity) {
      this.activity = activity;
    }

    @Override
    public final void doClick(View view) {
      activity.resetPreferences();
    }
  }

  /**
   * Wired to the debug_engagement_reset_first_install_timestamp view and forwards each accepted
   * click to resetFirstInstallTimestamp.
   */
  static final class ResetFirstInstallTimestampClick extends DebouncingOnClickListener {
    private DebugUserEngagementActivity activity;

    ResetFirstInstallTimestampClick(DebugUserEngagementActivity_ViewBinding binding, DebugUserEngagementActivity activity) {
      this.activity = activity;
    }

    @Override
    public final void doClick(View view) {
      activity.resetFirstInstallTimestamp();
    }
  }

  /**
   * Counterpart to the reset listener above, bound to the restore view; it calls
   * restoreFirstInstallTimestamp.
   */
  static final class RestoreFirstInstallTimestampClick extends DebouncingOnClickListener {
    private DebugUserEngagementActivity activity;

    RestoreFirstInstallTimestampClick(DebugUserEngagementActivity_ViewBinding binding, DebugUserEngagementActivity activity) {
      this.activity = activity;
    }

    @Override
    public final void doClick(View view) {
      activity.restoreFirstInstallTimestamp();
    }
  }

  /**
   * Bound to the debug_engagement_finish_tutorial view; each accepted click calls finishTutorial.
   */
  static final class FinishTutorialClick extends DebouncingOnClickListener {
    private DebugUserEngagementActivity activity;

    FinishTutorialClick(DebugUserEngagementActivity_ViewBinding binding, DebugUserEngagementActivity activity) {
      this.activity = activity;
    }

    @Override
    public final void doClick(View view) {
      activity.finishTutorial();
    }
  }

  /**
   * Bound to the debug_engagement_app_off_often view; forwards to appOffOften.
   */
  static final class AppOffOftenClick extends DebouncingOnClickListener {
    private DebugUserEngagementActivity activity;

    AppOffOftenClick(DebugUserEngagementActivity_ViewBinding binding, DebugUserEngagementActivity activity) {
      this.activity = activity;
    }

    @Override
    public final void doClick(View view) {
      activity.appOffOften();
    }
  }

  /**
   * Bound to the debug_engagement_check_history view; forwards to checkHistory.
   */
  static final class CheckHistoryClick extends DebouncingOnClickListener {
    private DebugUserEngagementActivity activity;

    CheckHistoryClick(DebugUserEngagementActivity_ViewBinding binding, DebugUserEngagementActivity activity) {
      this.activity = activity;
    }

    @Override
    public final void doClick(View view) {
      activity.checkHistory();
    }
  }

  /**
   * Bound to the debug_engagement_check_assistant view; forwards to checkAssistant.
   */
  static final class CheckAssistantClick extends DebouncingOnClickListener {
    private DebugUserEngagementActivity activity;

    CheckAssistantClick(DebugUserEngagementActivity_ViewBinding binding, DebugUserEngagementActivity activity) {
      this.activity = activity;
    }

    @Override
    public final void doClick(View view) {
      activity.checkAssistant();
    }
  }

  /**
   * Bound to the debug_engagement_show_shortcuts view; forwards to showShortcuts.
   */
  static final class ShowShortcutsClick extends DebouncingOnClickListener {
    private DebugUserEngagementActivity activity;

    ShowShortcutsClick(DebugUserEngagementActivity_ViewBinding binding, DebugUserEngagementActivity activity) {
      this.activity = activity;
    }

    @Override
    public final void doClick(View view) {
      activity.showShortcuts();
    }
  }

  /**
   * Bound to the debug_engagement_ask_history_precision view; forwards to askHistoryPrecision.
   */
  static final class AskHistoryPrecisionClick extends DebouncingOnClickListener {
    private DebugUserEngagementActivity activity;

    AskHistoryPrecisionClick(DebugUserEngagementActivity_ViewBinding binding, DebugUserEngagementActivity activity) {
      this.activity = activity;
    }

    @Override
    public final void doClick(View view) {
      activity.askHistoryPrecision();
    }
  }

  /**
   * Bound to the debug_engagement_congrats_first_week view; forwards to congratsFirstWeek.
   */
  static final class CongratsFirstWeekClick extends DebouncingOnClickListener {
    private DebugUserEngagementActivity activity;

    CongratsFirstWeekClick(DebugUserEngagementActivity_ViewBinding binding, DebugUserEngagementActivity activity) {
      this.activity = activity;
    }

    @Override
    public final void doClick(View view) {
      activity.congratsFirstWeek();
    }
  }

  /**
   * Bound to the debug_engagement_read_logs view, the second view looked up in the constructor;
   * forwards to readLogs.
   */
  static final class ReadLogsClick extends DebouncingOnClickListener {
    private DebugUserEngagementActivity activity;

    ReadLogsClick(DebugUserEngagementActivity_ViewBinding binding, DebugUserEngagementActivity activity) {
      this.activity = activity;
    }

    @Override
    public final void doClick(View view) {
      activity.readLogs();
    }
  }

  /**
   * Bound to the debug_engagement_ask_computer view; forwards to askComputer.
   */
  static final class AskComputerClick extends DebouncingOnClickListener {
    private DebugUserEngagementActivity activity;

    AskComputerClick(DebugUserEngagementActivity_ViewBinding binding, DebugUserEngagementActivity activity) {
      this.activity = activity;
    }

    @Override
    public final void doClick(View view) {
      activity.askComputer();
    }
  }

  /**
   * Bound to the debug_engagement_ask_rooms view; forwards to askRooms.
   */
  static final class AskRoomsClick extends DebouncingOnClickListener {
    private DebugUserEngagementActivity activity;

    AskRoomsClick(DebugUserEngagementActivity_ViewBinding binding, DebugUserEngagementActivity activity) {
      this.activity = activity;
    }

    @Override
    public final void doClick(View view) {
      activity.askRooms();
    }
  }

  /**
   * Bound to the debug_engagement_create_goal view, the last one looked up; forwards to
   * createGoal.
   */
  static final class CreateGoalClick extends DebouncingOnClickListener {
    private DebugUserEngagementActivity activity;

    CreateGoalClick(DebugUserEngagementActivity_ViewBinding binding, DebugUserEngagementActivity activity) {
      this.activity = activity;
    }

    @Override
    public final void doClick(View view) {
      activity.createGoal();
    }
  }

  /**
   * Bound to the debug_engagement_period_reset view; forwards to changeEngagementPeriodReset,
   * separate from the period change listener below.
   */
  static final class ChangeEngagementPeriodResetClick extends DebouncingOnClickListener {
    private DebugUserEngagementActivity activity;

    ChangeEngagementPeriodResetClick(DebugUserEngagementActivity_ViewBinding binding, DebugUserEngagementActivity activity) {
      this.activity = activity;
    }

    @Override
    public final void doClick(View view) {
      activity.changeEngagementPeriodReset();
    }
  }

  /**
   * Bound to the debug_engagement_period_change view; forwards to changeEngagementPeriod.
   */
  static final class ChangeEngagementPeriodClick extends DebouncingOnClickListener {
    private DebugUserEngagementActivity activity;

    ChangeEngagementPeriodClick(DebugUserEngagementActivity_ViewBinding binding, DebugUserEngagementActivity activity) {
      this.activity = activity;
    }

    @Override
    public final void doClick(View view) {
      activity.changeEngagementPeriod();
    }
  }

  /**
   * Bound to the debug_engagement_show_popup view; forwards to showPopups.
   */
  static final class ShowPopupsClick extends DebouncingOnClickListener {
    private DebugUserEngagementActivity activity;

    ShowPopupsClick(DebugUserEngagementActivity_ViewBinding binding, DebugUserEngagementActivity activity) {
      this.activity = activity;
    }

    @Override
    public final void doClick(View view) {
      activity.showPopups();
    }
  }

  /**
   * Bound to the debug_engagement_show_notification view; forwards to showNotifications.
   */
  static final class ShowNotificationsClick extends DebouncingOnClickListener {
    private DebugUserEngagementActivity activity;

    ShowNotificationsClick(DebugUserEngagementActivity_ViewBinding binding, DebugUserEngagementActivity activity) {
      this.activity = activity;
    }

    @Override
    public final void doClick(View view) {
      activity.showNotifications();
    }
  }

  /**
   * Bound to the debug_engagement_toggle_user_status view; forwards to toggleUserStatus.
   */
  static final class ToggleUserStatusClick extends DebouncingOnClickListener {
    private DebugUserEngagementActivity activity;

    ToggleUserStatusClick(DebugUserEngagementActivity_ViewBinding binding, DebugUserEngagementActivity activity) {
      this.activity = activity;
    }

    @Override
    public final void doClick(View view) {
      activity.toggleUserStatus();
    }
  }

  /**
   * Bound to the debug_engagement_engine_next view; forwards to engineNext.
   */
  static final class EngineNextClick extends DebouncingOnClickListener {
    private DebugUserEngagementActivity activity;

    EngineNextClick(DebugUserEngagementActivity_ViewBinding binding, DebugUserEngagementActivity activity) {
      this.activity = activity;
    }

    @Override
    public final void doClick(View view) {
      activity.engineNext();
    }
  }

  /**
   * Bound to the debug_engagement_engine_next_quick view; forwards to engineNextQuick, separate
   * from engineNext.
   */
  static final class EngineNextQuickClick extends DebouncingOnClickListener {
    private DebugUserEngagementActivity activity;

    EngineNextQuickClick(DebugUserEngagementActivity_ViewBinding binding, DebugUserEngagementActivity activity) {
      this.activity = activity;
    }

    @Override
    public final void doClick(View view) {
      activity.engineNextQuick();
    }
  }
}
