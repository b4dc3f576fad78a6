/*
 * Shows usage statistics in an expandable list whose header holds a period picker, previous and
 * next arrows, custom-range date fields, a category chooser and a display-mode toggle. onCreate
 * takes or builds the StatsList from the fragment arguments, and onCreateView wires every header
 * control. Each control changes that StatsList, then calls updateControls and loadStats in that
 * order. loadStats processes the data on a worker thread and posts the view update to the
 * a_2.deviceProvider handler, which chooses between the empty layout, a no-data notice and the
 * filled list. The assistant flags fixed in onCreate set the data mode, titles, chooser visibility
 * and the remove-card menu item.
 */
package com.galvivo.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.b.a_2;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galvivo.R;
import com.galvivo.SystemUtils;
import com.galvivo.adapters.StatsAdapter;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.DataMaintenance;
import com.galvivo.display.StatsList;
import com.galvivo.display.WeeklyReportData;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.logging2.EventQueue;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.PlaceTransition;
import com.galvivo.service2.TimeslotHistory;
import com.galvivo.ui.customUI.AnimatedExpandableListView;
import com.galvivo.ui.customUI.PeriodSpinner;

public class StatsFragment extends android.support.v4.app.Fragment {
  private static ErrorLogger logger = a_2.crashLogger.withTag(StatsFragment.class.getSimpleName());

  public AnimatedExpandableListView statsList;
  /**
   * The adapter built in onCreateView holds this same object. Every control changes it, and
   * loadStats reads its results back after processing.
   */
  StatsList stats;
  StatsAdapter adapter;
  LinearLayout emptyLayout;
  LinearLayout emptyComputerLayout;
  private Button myDevicesButton;
  PeriodSpinner periodSpinner;
  private EditText timeBeforeEdit;
  private EditText timeAfterEdit;
  RelativeLayout dataLayout;
  TextView dataText;
  LinearLayout progressLayout;
  TextView stepsText;
  private ImageView previousDateView;
  private ImageView nextDateView;
  private RadioButton displayModeButton;
  private View headerView;
  View footerView;
  private Spinner chooseSpinner;
  private MenuItem statsMenuItem;
  PopupWindow popupWindow;
  Activity activity;
  private MenuItem removeAssistantMenuItem;
  private Unbinder unbinder;
  /**
   * Read from the fragment arguments in onCreate. They stay false when there are no arguments.
   */
  boolean assistantPhone;
  boolean assistantComputer;
  private boolean assistantStats;
  /**
   * ButterKnife binds this against headerView, not the root view. It is usable only after
   * onCreateView binds it and until onDestroyView unbinds it.
   */
  @BindView(R.id.tvCustomChoice)
  TextView tvCustomChoice;
  /**
   * Spinner positions match StatsList data modes. updateControls selects position stats.dataMode,
   * and an ArrayAdapter's item id is its position, which the chooser listener passes to
   * setDataMode. So index 6 is the mode used for the phone assistant and 7 the one used for the
   * computer assistant.
   */
  private String[] categoryNames = {
          "Categories/Activities", "Device/Activity", "Activities", "Places/Activities",
          "Places/Rooms", "Moves", "Phone Usage", "Computer Usage"};
  /**
   * The first six entries only, without the phone and computer modes. It is used for the assistant
   * stats card, whose data mode is set to 0 in onCreate.
   */
  private String[] categoryNamesShort = {
          "Categories/Activities", "Device/Activity", "Activities", "Places/Activities",
          "Places/Rooms", "Moves"};

  /**
   * Cleared in onCreate when the arguments lack INTENT_ENOUGH_DATA. loadStats then always shows an
   * empty layout.
   */
  boolean enoughData = true;

  @Override
  public String toString() {
    return "StatsFragment " + super.toString();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Cached for the popup menu and the add-category dialog, which use it instead of calling
    // getActivity again.
    activity = getActivity();
    setHasOptionsMenu(true);

    Bundle args = getArguments();
    // With no arguments the shared list is used, the assistant flags stay false and enoughData
    // stays true.
    if (args == null) {
      stats = a_2.getSharedStats();
      return;
    }

    final boolean useTabSharedList = args.getBoolean("INTENT_USE_TAB_SHARED_LIST", false);
    assistantPhone = args.getBoolean("INTENT_ASSISTANT_PHONE", false);
    assistantComputer = args.getBoolean("INTENT_ASSISTANT_COMPUTER", false);
    assistantStats = args.getBoolean("INTENT_ASSISTANT_STATS", false);

    // Returns before the INTENT_ENOUGH_DATA check, so a shared list keeps enoughData true while
    // the assistant flags read above still apply.
    if (useTabSharedList) {
      stats = a_2.getSharedStats();
      return;
    }

    if (args.getBoolean("INTENT_ENOUGH_DATA", false)) {
      final int mode = args.getInt("INTENT_DATA_MODE", 0);
      // A missing start or end defaults to today's key. If both are missing, start equals end and
      // periodMode becomes 0.
      final int start = args.getInt("INTENT_PERIOD_START", a_2.todayKey);
      final int end = args.getInt("INTENT_PERIOD_END", a_2.todayKey);
      // a single day, or a custom range when start and end differ
      final int periodMode = (start == end ? 0 : 7);

      // An assistant flag overrides the requested mode: phone uses 6, computer 7 and stats 0. Only
      // the plain case uses INTENT_DATA_MODE. The checks run in this order, so the phone flag wins
      // if more than one is set.
      if (assistantPhone) {
        final int dataMode = 6;
        new StringBuilder("assistantPhoneStats ").append(start).append(" ").append(end);
        stats = new StatsList(
                periodMode, dataMode, 0, new CalendarDate(start), new CalendarDate(end));
      } else if (assistantComputer) {
        final int dataMode = 7;
        stats = new StatsList(
                periodMode, dataMode, 0, new CalendarDate(start), new CalendarDate(end));
      } else if (assistantStats) {
        final int dataMode = 0;
        stats = new StatsList(
                periodMode, dataMode, 0, new CalendarDate(start), new CalendarDate(end));
      } else {
        stats = new StatsList(
                periodMode, mode, 0, new CalendarDate(start), new CalendarDate(end));
      }
    } else {
      // Without enough data the list covers only today in modes 0 and 0.
      enoughData = false;
      stats = new StatsList(
              0, 0, 0, a_2.today, a_2.today);
    }
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Stays -1 unless profiling is on; it is read only inside the matching profiling block at the
    // end.
    long t0 = -1;

    if (AppPreferences.profilePerformance) {
      t0 = System.nanoTime();
    }

    View v = inflater.inflate(R.layout.main_stats, container, false);

    // Both empty layouts start hidden; the update posted by loadStats decides whether one is
    // shown.
    emptyLayout = (LinearLayout) v.findViewById(R.id.layoutEmpty);
    emptyLayout.setVisibility(View.GONE);

    emptyComputerLayout = (LinearLayout) v.findViewById(R.id.layoutEmptyComputer);
    emptyComputerLayout.setVisibility(View.GONE);

    myDevicesButton = (Button) v.findViewById(R.id.button_my_devices);
    // Opens MyDevicesActivity using the host activity as the context.
    myDevicesButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Context context = getActivity();
        Intent i = new Intent(context, MyDevicesActivity.class);
        context.startActivity(i);
      }
    });

    // Inflated with no parent and added to the list later, so the list supplies their layout
    // parameters.
    headerView = View.inflate(getActivity(), R.layout.main_stats_header, null);
    footerView = View.inflate(getActivity(), R.layout.main_stats_footer, null);

    // Only @BindView ids inside the header resolve. The unbinder is released in onDestroyView.
    unbinder = ButterKnife.bind(this, headerView);

    periodSpinner = (PeriodSpinner) headerView.findViewById(R.id.spinnerTime);
    timeBeforeEdit = (EditText) headerView.findViewById(R.id.editTextTimeBefore);
    timeAfterEdit = (EditText) headerView.findViewById(R.id.editTextTimeAfter);
    previousDateView = (ImageView) headerView.findViewById(R.id.dateViewPrevious);
    nextDateView = (ImageView) headerView.findViewById(R.id.dateViewNext);
    dataLayout = (RelativeLayout) headerView.findViewById(R.id.relativeLayoutData);
    dataText = (TextView) headerView.findViewById(R.id.textViewData);
    displayModeButton = (RadioButton) headerView.findViewById(R.id.radioButtonDisplay);

    progressLayout = (LinearLayout) v.findViewById(R.id.statsProgressBarLayout);
    v.findViewById(R.id.statsProgressBar);

    stepsText = (TextView) footerView.findViewById(R.id.textViewSteps);

    statsList = (AnimatedExpandableListView) v.findViewById(R.id.listViewStats);
    // The footer is attached only when preference 18 is set. loadStats checks the same preference
    // before showing the steps text.
    if (AppPreferences.getBoolean(18)) {
      statsList.addFooterView(footerView);
    }

    chooseSpinner = (Spinner) headerView.findViewById(R.id.choose_spinner);
    // The assistant stats card gets the short list, so the phone and computer modes cannot be
    // picked there.
    if (assistantStats) {
      ArrayAdapter<String> adapter = new ArrayAdapter<>(
              a_2.appContext,
              R.layout.spinner_choice_stat,
              R.id.choice_stat,
              categoryNamesShort);
      chooseSpinner.setAdapter(adapter);
    } else {
      ArrayAdapter<String> adapter = new ArrayAdapter<>(
              a_2.appContext,
              R.layout.spinner_choice_stat,
              R.id.choice_stat,
              categoryNames);
      chooseSpinner.setAdapter(adapter);
    }

    // Syncs the header controls with the StatsList chosen in onCreate. It touches only header
    // views, all found above, and not the adapter created below.
    updateControls();

    chooseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public final void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
        // Nothing reloads when setDataMode returns false. Group 0 is collapsed when leaving mode
        // 2, 6 or 7, because loadStats expands it only for those modes.
        int oldDataMode = stats.dataMode;
        if (stats.setDataMode((int) id)) {
          if (oldDataMode == 2
                  || oldDataMode == 6
                  || oldDataMode == 7) {
            statsList.collapseGroup(0);
          }
          updateControls();
          loadStats();
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {}
    });

    // The list stays hidden until a load finishes. Dividers are removed by setting their height to
    // 0.
    adapter = new StatsAdapter(stats, getActivity());
    statsList.setAdapter(adapter);
    statsList.addHeaderView(headerView);
    statsList.setVisibility(View.GONE);
    statsList.setDividerHeight(0);

    previousDateView.setVisibility(View.VISIBLE);
    nextDateView.setVisibility(View.VISIBLE);

    progressLayout.setVisibility(View.GONE);

    // The chosen entry's type, startPlace and endPlace go to setPeriod as the period mode and its
    // bounds. On a change, preference 9 is set to 1, which stops the highlight flash at the end of
    // loadStats.
    periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public final void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
        StringBuilder sb = new StringBuilder();
        sb.append("onItemSelected, i ").append(i)
                  .append(", periodMode").append(periodSpinner.getPeriodAt(i).type)
                  .append(", oldPeriod ").append(stats.periodMode);

        PlaceTransition period = periodSpinner.getPeriodAt(i);

        if (stats.setPeriod(period.type, period.startPlace, period.endPlace)) {
          AppPreferences.setInt(9, 1);
          updateControls();
          loadStats();
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {}
    });

    // When more than one flag is set, the last call wins, so the stats title takes precedence.
    if (assistantComputer) setActionBarTitle("Computer Usage ");
    if (assistantPhone) setActionBarTitle("Phone Usage ");
    if (assistantStats) setActionBarTitle("Stats ");

    timeBeforeEdit.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        // DatePickerDialog treats the month as zero-based. startRange.month is passed unchanged,
        // and the picker's month comes back unchanged through startDateListener, so both sides use
        // the same form. The limits are set after show() and allow dates from
        // TimeFormat.getMinDate() up to now.
        DatePickerDialog dialog =
                new DatePickerDialog(
                        getActivity(),
                        startDateListener,
                        stats.startRange.year,
                        stats.startRange.month,
                        stats.startRange.day);
        dialog.show();
        dialog.getDatePicker().setMinDate(TimeFormat.getMinDate());
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
      }
    });
    timeAfterEdit.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        // Same as the start field, but seeded from endRange and answered by endDateListener.
        DatePickerDialog dialog =
                new DatePickerDialog(
                        getActivity(),
                        endDateListener,
                        stats.endRange.year,
                        stats.endRange.month,
                        stats.endRange.day);
        dialog.show();
        dialog.getDatePicker().setMinDate(TimeFormat.getMinDate());
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
      }
    });
    // Both arrows follow the same order: log, shift the period, refresh the controls, reload.
    // shiftPeriod receives true for previous and false for next.
    previousDateView.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        a_2.analyticsEvents.logEvent("APP_NAV", "stats_period_change");
        stats.shiftPeriod(true);
        updateControls();
        loadStats();
      }
    });
    nextDateView.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        a_2.analyticsEvents.logEvent("APP_NAV", "stats_period_change");
        stats.shiftPeriod(false);
        updateControls();
        loadStats();
      }
    });

    // The button is checked once and never unchecked, so it works as a tappable label whose text
    // updateControls sets from displayMode. A mode of 2 wraps back to 0.
    displayModeButton.setChecked(true);
    displayModeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        a_2.analyticsEvents.logEvent("APP_NAV", "stats_timeunit_change");
        // cycles total time -> time per day -> percent time
        if (stats.displayMode == 2) {
          stats.setDisplayMode(0);
        } else {
          stats.setDisplayMode(stats.displayMode + 1);
        }
        updateControls();
        loadStats();
      }
    });

    // DRAG_STARTED answers true in every data mode, so the list keeps receiving drag events.
    // DRAG_ENTERED is accepted only in data mode 0, and a drop acts only in data mode 0.
    statsList.setOnDragListener(new View.OnDragListener() {
      @Override
      public final boolean onDrag(View view, DragEvent event) {
        switch (event.getAction()) {
          case DragEvent.ACTION_DRAG_STARTED:
            if (stats.dataMode == 0) {
              return true;
            }
            break;

          case DragEvent.ACTION_DRAG_ENTERED:
            if (stats.dataMode == 0) {
              return true;
            }
            return false;

          case DragEvent.ACTION_DRAG_LOCATION:
            // scroll the list while the drag is near its top or bottom edge
            int top = statsList.getFirstVisiblePosition();
            int bottom = statsList.getLastVisiblePosition();
            double height = ActivityIconManager.getContentHeight(getActivity())
                    - ActivityIconManager.dp56
                    - ActivityIconManager.dp48;
            double relY = event.getY() / height;
            if (relY < 0.1) {
              statsList.smoothScrollToPosition(top - 2);
            } else if (relY < 0.2) {
              statsList.smoothScrollToPosition(top - 1);
            } else if (relY > 0.9) {
              statsList.smoothScrollToPosition(bottom + 2);
            } else if (relY > 0.8) {
              statsList.smoothScrollToPosition(bottom + 1);
            }
            break;

          case DragEvent.ACTION_DROP:
            if (stats.dataMode == 0) {
              // Rows outside any group, such as the header or empty space, unpack to group -1. A
              // group row has child -1, so only a drop on a category header passes the check
              // below.
              int pointToPosition = statsList.pointToPosition((int) event.getX(), (int) event
                      .getY());
              long flatPos = statsList.getExpandableListPosition(pointToPosition);
              int groupPos = ExpandableListView.getPackedPositionGroup(flatPos);
              int childPos = ExpandableListView.getPackedPositionChild(flatPos);
              // dropped on a category header: move the activity into that category
              if (groupPos != -1 && childPos == -1) {
                // The clip's first item must hold the activity start time as decimal text, which
                // Long.parseLong reads. The group's id becomes the new category, the cached icon
                // for that start time is evicted, and the list reloads.
                ClipData clip = event.getClipData();
                String startTimeStr = clip.getItemAt(0).getText().toString();
                long startTime = Long.parseLong(startTimeStr);
                long categoryId = adapter.getGroupId(groupPos);
                view.setBackgroundColor(0);
                a_2.analyticsEvents.logEvent("APP_NAV", "ActivityDragDrop");
                DataMaintenance.changeActivity(startTime, categoryId, false, null);
                ActivityIconManager.evictIcon(startTime);
                loadStats();
                return true;
              }
            }
            return false;

          case DragEvent.ACTION_DRAG_ENDED:
            // This return and the false returns above are the only ones. DRAG_STARTED outside mode
            // 0, DRAG_LOCATION and any other action, such as DRAG_EXITED, fall through to return
            // true.
            return false;

        }
        return true;
      }
    });

    if (AppPreferences.profilePerformance) {
      // Records the elapsed nanoseconds since t0 under the method's name.
      EventQueue.recordTimedEvent("StatsFragment.onCreateView", System.nanoTime() - t0);
    }
    return v;
  }

  @Override
  public final void onStart() {
    super.onStart();
  }

  @Override
  public final void onResume() {
    super.onResume();
    // Reloads only while the activity is alive. Inside MainActivity it also requires the current
    // pager page to be the tab of type 3; in any other host it reloads whenever the activity is
    // alive.
    Activity activity = getActivity();
    boolean activityRunning = activity != null && !activity.isDestroyed() && !activity.isFinishing();
    boolean resumeLoadStats = activityRunning;

    if (activityRunning && (activity instanceof MainActivity)) {
      MainActivity mainActivity = (MainActivity) activity;
      int currentTab = mainActivity.getCurrentPage();
      resumeLoadStats = (currentTab == mainActivity.pagerAdapter.getTabByType(3));
    }

    if (resumeLoadStats) {
      scrollToTopAndReload();
    }
  }

  /**
   * Does nothing when there is no view, before onCreateView or after the view is gone. Beyond row
   * 50 it jumps with setSelection instead of smooth-scrolling the whole way; otherwise it
   * smooth-scrolls to the top.
   */
  public final void scrollToTopAndReload() {
    if (getView() != null) {
      updateControls();
      loadStats();
      if (statsList != null) {
        if (statsList.getFirstVisiblePosition() > 50) {
          statsList.setSelection(0);
        } else {
          statsList.smoothScrollToPosition(0);
        }
      }
    }
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    // After this, tvCustomChoice is cleared by ButterKnife, while the views found with
    // findViewById stay referenced by their fields.
    if (unbinder != null) {
      unbinder.unbind();
    }
  }

  private void setActionBarTitle(String title) {
    // Requires the host to be an AppCompatActivity, because the cast throws otherwise. A missing
    // action bar is skipped.
    AppCompatActivity activity = (AppCompatActivity) getActivity();
    ActionBar actionBar = activity.getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle(title);
    }
  }

  public final void updateControls() {
    // Every control calls this before loadStats, so the header matches the StatsList about to
    // load. Period mode 7 shows both date fields with the range dates and hides the arrows. Mode 6
    // hides the arrows and the date fields. Any other mode shows the arrows with no padding.
    periodSpinner.showPeriod(stats);
    if (stats.periodMode == 7) {
      periodSpinner.setPadding(ActivityIconManager.dp12, 0, 0, 0);
      previousDateView.setVisibility(View.GONE);
      nextDateView.setVisibility(View.GONE);
      timeBeforeEdit.setVisibility(View.VISIBLE);
      timeAfterEdit.setVisibility(View.VISIBLE);
      timeAfterEdit.setText(TimeFormat.formatDate(stats.endRange.toDate()));
      timeBeforeEdit.setText(TimeFormat.formatDate(stats.startRange.toDate()));
    } else if (stats.periodMode == 6) {
      periodSpinner.setPadding(ActivityIconManager.dp12, 0, ActivityIconManager.dp16, 0);
      previousDateView.setVisibility(View.GONE);
      nextDateView.setVisibility(View.GONE);
      timeBeforeEdit.setVisibility(View.GONE);
      timeAfterEdit.setVisibility(View.GONE);
    } else {
      periodSpinner.setPadding(0, 0, 0, 0);
      previousDateView.setVisibility(View.VISIBLE);
      nextDateView.setVisibility(View.VISIBLE);
      timeBeforeEdit.setVisibility(View.GONE);
      timeAfterEdit.setVisibility(View.GONE);
    }

    // For the phone and computer assistants the chooser becomes INVISIBLE rather than GONE, so it
    // keeps its space while the fixed label is shown. It still follows dataMode. The selection is
    // made with animate set to false.
    if (assistantPhone) {
      tvCustomChoice.setText("Phone Usage ");
      tvCustomChoice.setVisibility(View.VISIBLE);
      chooseSpinner.setVisibility(View.INVISIBLE);
      chooseSpinner.setSelection(stats.dataMode, false);
    } else if (assistantComputer) {
      tvCustomChoice.setText("Computer Usage ");
      tvCustomChoice.setVisibility(View.VISIBLE);
      chooseSpinner.setVisibility(View.INVISIBLE);
      chooseSpinner.setSelection(stats.dataMode, false);
    } else {
      chooseSpinner.setVisibility(View.VISIBLE);
      chooseSpinner.setSelection(stats.dataMode, false);
    }

    // A displayMode outside 0 to 2 leaves the previous text in place.
    if (stats.displayMode == 0) {
      displayModeButton.setText("Total time");
    } else if (stats.displayMode == 1) {
      displayModeButton.setText("Time per day");
    } else if (stats.displayMode == 2) {
      displayModeButton.setText("Percent time");
    }
  }

  /**
   * loadData() runs on the calling thread. processData(true) runs on a worker thread, and the UI
   * is updated 100 ms later through the a_2.deviceProvider handler. stats.enabled is true while the load is in
   * progress and is only reset on the non-empty path.
   */
  public final void loadStats() {
    // The list is hidden and the progress bar shown before any work starts. The posted update
    // hides the progress bar again on every path.
    statsList.setVisibility(View.GONE);
    stats.enabled = true;
    progressLayout.setVisibility(View.VISIBLE);
    final StatsList s = stats;
    stats.loadData();
    new Thread(new Runnable() {
      @Override
      public final void run() {
        // Each call starts its own thread, and each thread posts its own update 100 ms after its
        // processing ends.
        stats.processData(true);

        // The empty layout is shown when enoughData is false, or when TimeslotHistory has no first
        // entry. It is also shown when the range is only today, today is the first recorded day,
        // totalDuration is at most 10800000 and this is not the phone assistant. For example, a
        // list covering only today, on the first recorded day, with totalDuration 5000000 shows
        // emptyLayout. That path returns before stats.enabled is cleared.
        a_2.deviceProvider.postDelayed(new Runnable() {
          @Override
          public final void run() {
            // nothing recorded yet to show: display the empty-state layout instead
            if (!enoughData
                    || TimeslotHistory.first == null
                    || (stats.startRange.toInt() == TimeslotHistory.first.day
                    && stats.startRange.toInt() == a_2.todayKey
                    && stats.endRange.toInt() == a_2.todayKey
                    && stats.totalDuration <= 10800000L
                    && !assistantPhone)) {
              // The computer assistant has its own empty layout; every other case, including the
              // phone assistant when enoughData is false, uses emptyLayout.
              if (assistantComputer) {
                emptyComputerLayout.setVisibility(View.VISIBLE);
              } else {
                emptyLayout.setVisibility(View.VISIBLE);
              }
              progressLayout.setVisibility(View.GONE);
              statsList.setVisibility(View.GONE);
              return;
            }

            // A previous load may have shown either empty layout, so both are hidden here.
            emptyLayout.setVisibility(View.GONE);
            emptyComputerLayout.setVisibility(View.GONE);

            progressLayout.setVisibility(View.GONE);

            // The message follows periodMode: 0 means day, 1 week, 4 month and 5 year, and any
            // other mode uses the generic period text. This path still goes on to show the list.
            if (stats.empty) {
              dataLayout.setVisibility(View.VISIBLE);
              if (stats.periodMode == 0) {
                dataText.setText("No data for the day");
              } else if (stats.periodMode == 1) {
                dataText.setText("No data for the week");
              } else if (stats.periodMode == 4) {
                dataText.setText("No data for the month");
              } else if (stats.periodMode == 5) {
                dataText.setText("No data for the year");
              } else {
                dataText.setText("No data for the period");
              }
            } else if (stats.periodMode != 6) {
              // When startLimits is after the requested startRange, the notice names the date from
              // which data is actually shown. Mode 6 never shows the notice.
              if (stats.startLimits.isAfter(stats.startRange)) {
                dataLayout.setVisibility(View.VISIBLE);
                dataText
                        .setText("Displaying data from " + TimeFormat.formatDate(stats.startLimits.toDate()));
              } else {
                dataLayout.setVisibility(View.GONE);
              }
            } else {
              dataLayout.setVisibility(View.GONE);
            }

            statsList.setVisibility(View.VISIBLE);
            // The list fades to full opacity over 100 ms.
            statsList.animate().alpha(1.0f).setDuration(100).start();
            stats.enabled = false;
            // The widths are updated before notifyDataSetChanged, so the rows are redrawn with the
            // new widths.
            adapter.updateWidths(getActivity());
            adapter.notifyDataSetChanged();
            // The steps footer needs data mode 5, the Moves entry, plus preference 18, which also
            // attached the footer, and a positive summaryValue. Each qualifying load sets a new
            // click listener, which only logs an event.
            if (stats.dataMode == 5 && AppPreferences
                    .getBoolean(18)
                && stats.summaryValue > 0) {
              footerView.setVisibility(View.VISIBLE);
              footerView.bringToFront();
              footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                  a_2.analyticsEvents.logEvent("APP_NAV", "stats_walk_click");
                }
              });
              stepsText.setVisibility(View.VISIBLE);
              stepsText.setText("Walked " + stats.summaryValue + " steps");
            } else {
              footerView.setVisibility(View.GONE);
              stepsText.setVisibility(View.GONE);
            }
            // Modes 2, 6 and 7 open their first group. The chooser listener collapses it when
            // leaving these modes.
            if (stats.dataMode == 2
                    || stats.dataMode == 6
                    || stats.dataMode == 7) {
              statsList.expandGroup(0);
            }
          }
        }, 100);
      }
    }, "UsageStats processing").start();

    // briefly highlight the period spinner until the user has changed the period once
    if (AppPreferences.getInt(9) == 0) {
      // Runs on the main thread alongside the load. After 300 ms the spinner turns galvivo_blue,
      // and 300 ms later its background is cleared, so each qualifying load flashes it for about
      // 300 ms.
      a_2.deviceProvider.postDelayed(new Runnable() {
        @Override
        public final void run() {
          periodSpinner.setBackgroundResource(R.color.galvivo_blue);
          a_2.deviceProvider.postDelayed(new Runnable() {
            @Override
            public final void run() {
              periodSpinner.setBackgroundColor(0);
            }
          }, 300);
        }
      }, 300);
    }
  }

  /**
   * Keeps the current end and replaces only the start. Controls refresh and stats reload only when
   * setPeriodRange returns true. As a field, it is created before onCreateView builds the click
   * handlers that pass it to the picker.
   */
  DatePickerDialog.OnDateSetListener startDateListener =
          new DatePickerDialog.OnDateSetListener() {
            @Override
            public final void onDateSet(DatePicker datePicker, int year, int month, int day) {
              CalendarDate date = new CalendarDate(day, month, year);
              if (stats.setPeriodRange(date, stats.endRange)) {
                updateControls();
                loadStats();
              }
            }
          };

  /**
   * Mirrors startDateListener: it keeps startRange and replaces the end.
   */
  DatePickerDialog.OnDateSetListener endDateListener =
          new DatePickerDialog.OnDateSetListener() {
            @Override
            public final void onDateSet(DatePicker datePicker, int year, int month, int day) {
              CalendarDate date = new CalendarDate(day, month, year);
              if (stats.setPeriodRange(stats.startRange, date)) {
                updateControls();
                loadStats();
              }
            }
          };

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request 1005 is the code the weekly report is started with below. Only request 1006 with
    // RESULT_OK changes anything, and that path needs a non-null data intent.
    if (requestCode == 1005) {
      if (resultCode != Activity.RESULT_OK) {
        new StringBuilder("StatsFragmentWeeklyReport REQUEST_CODE_BACK_TO_STATS_FRAG ").append(resultCode);
      }
    } else if (requestCode == 1006){
      if (resultCode == Activity.RESULT_OK) {
        long idHeader=data.getLongExtra("INTENT_HEADER_ID_KEY", 0L);
        int position=data.getIntExtra("INTENT_POSITION_KEY", 0);

        // The header id is read as a date int. The number of days from a_2.today back to it picks a
        // pager page counted from the end. For example, with lastHistoryPosition 30 and 2 days back, index =
        // 30 + 1 - 2 = 29.
        int itemToScroll = (int)(CalendarDate.daysBetween(
                new CalendarDate(a_2.today),
                new CalendarDate((int)idHeader)));

        // When daysBetween yields zero or less, no page changes. Every cast here requires the host
        // to be MainActivity.
        if (itemToScroll > 0) {
          int index = ((MainActivity)getActivity()).pagerAdapter.lastHistoryPosition + 1 - itemToScroll;

          // The first tab is selected before the pager moves to the computed index.
          if (((MainActivity)getActivity()).tabLayout.getTabAt(0)!=null) {
            ((MainActivity)getActivity()).tabLayout.getTabAt(0).select();
          }

          ((MainActivity)getActivity()).viewPager.setCurrentItem(index);
        }
        else
          new StringBuilder("StatsFragmentSTICKY HEADER   onHeaderClick E:/ itemToScroll ").append(itemToScroll)
                  .append(" headerId ").append(idHeader).append(" position ").append(position);
      }
    }else {
      new StringBuilder("StatsFragmentREQUEST_CODE  ").append(requestCode).append(" resultCode ").append(resultCode);
    }
    // super runs last for every request code.
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // The remove item is visible only for the assistant variants. Inside MainActivity both icons
    // are tinted purple. mutate() gives each icon its own drawable state, so the tint does not
    // spread to other users of the same drawable.
    inflater.inflate(R.menu.menu_stats_fragment, menu);
    statsMenuItem = menu.findItem(R.id.item_menu_stats_fragment);

    removeAssistantMenuItem = menu.findItem(R.id.item_menu_assistant_item_remove);
    removeAssistantMenuItem.setVisible(assistantStats || assistantPhone || assistantComputer);
    if (getActivity() instanceof MainActivity) {
      statsMenuItem.getIcon().mutate().setColorFilter(
              ActivityIconManager.purpleColor,
              PorterDuff.Mode.SRC_IN);
      removeAssistantMenuItem.getIcon().mutate().setColorFilter(
              ActivityIconManager.purpleColor,
              PorterDuff.Mode.SRC_IN);
    }
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    // A new popup view and PopupWindow are built each time the item is chosen, replacing the
    // popupWindow field.
    if (item.getItemId() == R.id.item_menu_stats_fragment) {
      a_2.analyticsEvents.logEvent("APP_NAV", "stats_menu");
      View view = a_2.layoutInflater.inflate(R.layout.main_stats_menu, null);
      RelativeLayout titleBar = (RelativeLayout) view.findViewById(R.id.titleBar);
      ImageView titleIcon = (ImageView) view.findViewById(R.id.titleIcon);
      RelativeLayout addCategory = (RelativeLayout) view.findViewById(R.id.addCategory);
      final RelativeLayout weeklyReport = (RelativeLayout) view.findViewById(R.id.weekly_repote);
      // Tapping the title bar or the title icon both dismiss the current popup.
      titleBar.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (popupWindow != null) {
            popupWindow.dismiss();
          }
        }
      });
      titleIcon.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (popupWindow != null) {
            popupWindow.dismiss();
          }
        }
      });
      addCategory.setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
          // Skipped while the cached activity is finishing. OK passes the typed name, the fixed
          // color 0xFFCCCCCC and 0 to a_2.addCategory, then reloads so the new group appears. Both
          // buttons hide the soft keyboard before dismissing.
          if (!activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Add category");
            final EditText text = new EditText(activity);
            text.setHint("Enter new category name");
            text.setImeOptions(EditorInfo.IME_ACTION_DONE);
            text.setHeight(ActivityIconManager.dp48);
            // The field is eight times the 48dp size, so 384dp wide and 48dp tall.
            text.setWidth(ActivityIconManager.dp48 * 8);
            builder.setView(
                    text,
                    ActivityIconManager.dp24,
                    ActivityIconManager.dp16,
                    ActivityIconManager.dp24,
                    ActivityIconManager.dp16);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
              @Override
              public final void onClick(DialogInterface dialog, int which) {
                a_2.addCategory(text.getText().toString(), 0xFFCCCCCC, 0);
                loadStats();
                a_2.inputMethodManager.hideSoftInputFromWindow(text.getWindowToken(), 0);
                dialog.dismiss();
              }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
              @Override
              public final void onClick(DialogInterface dialog, int which) {
                a_2.inputMethodManager.hideSoftInputFromWindow(text.getWindowToken(), 0);
                dialog.dismiss();
              }
            });
            AlertDialog dialog = builder.create();
            // SOFT_INPUT_ADJUST_RESIZE makes the dialog window resize when the keyboard opens.
            if (dialog.getWindow() != null) {
              dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
            dialog.show();
          }
        }
      });

      // the weekly report entry is only offered for last week's data when it is complete
      WeeklyReportData weeklyReportData =
              new WeeklyReportData(a_2.today.minusDays(7).startOfWeek(), a_2.today.minusDays(7).endOfWeek());
      // Built on the main thread each time the menu opens, from the week holding the day seven
      // days before today. For a Wednesday, that is the previous Wednesday's week. hasSevenDays
      // must be true, each listed collection must be non-null and non-empty, and topFocusAppId and
      // totalTime must be nonzero. Any miss hides the entry.
      if (WeeklyReportData.hasSevenDays() &&
                  weeklyReportData.usageByCategory != null && weeklyReportData.usageByCategory.size() > 0 &&
                  weeklyReportData.appUsage != null && weeklyReportData.appUsage.size() > 0 &&
                  weeklyReportData.previousAppTotals != null && weeklyReportData.previousAppTotals.size() > 0 &&
                  weeklyReportData.topFocusAppId!=0 &&
                  weeklyReportData.totalTime!=0 &&
                  weeklyReportData.appDiscrepancies != null && weeklyReportData.appDiscrepancies.size() > 0 &&
                  weeklyReportData.appUsage != null && weeklyReportData.appUsage.size() > 0 &&
                  weeklyReportData.previousAppTotals != null && weeklyReportData.previousAppTotals.size() > 0 &&
                  weeklyReportData.dayLabels != null && weeklyReportData.dayLabels.size() > 0 &&
                  weeklyReportData.categoryDayTotals != null && weeklyReportData.categoryDayTotals.size() > 0) {
        weeklyReport.setVisibility(View.VISIBLE);
      } else weeklyReport.setVisibility(View.GONE);

      // The listener is set even when the entry is hidden. The report starts with request code
      // 1005, so its result comes back to onActivityResult.
      weeklyReport.setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
          Intent intent = new Intent(getActivity(), WeeklyReportFullActivity.class);
          startActivityForResult(intent, 1005);
        }
      });

      // The popup wraps its content and is focusable, with outside touches enabled. It is anchored
      // at the top end of the root view, dp6 from the edge and dp6 below the status bar. getView()
      // must be non-null here.
      popupWindow = new PopupWindow(activity);
      popupWindow.setContentView(view);
      popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
      popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
      popupWindow.setTouchable(true);
      popupWindow.setFocusable(true);
      popupWindow.setOutsideTouchable(true);
      popupWindow.setAnimationStyle(R.style.AnimationPopup);
      popupWindow.showAtLocation(
              getView().getRootView(),
              Gravity.TOP | Gravity.END,
              ActivityIconManager.dp6,
              SystemUtils.getStatusBarHeight(activity) + ActivityIconManager.dp6);
      return true;
    } else if (item.getItemId() == R.id.item_menu_assistant_item_remove) {
      if (assistantPhone) {
        AssistantFragment.confirmRemoveCard(activity, 8);
      } else if (assistantStats) {
        AssistantFragment.confirmRemoveCard(activity, 2);
      } else if (assistantComputer) {
        AssistantFragment.confirmRemoveCard(activity, 3);
      }
      return true;
    }
    // Any other item returns false, so the host activity or other fragments can handle it.
    return false;
  }
}
