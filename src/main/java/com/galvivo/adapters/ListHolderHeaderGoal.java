/*
 * Builds the expanded header of one goal in a RecyclerView list: the goal's editors (more/less
 * switch, duration, frequency, category, activity), its notification settings with weekday
 * toggles, and a bar chart of past results. The constructor finds the views and installs listeners
 * that write user edits into goal.editController. bindGoal copies that controller back into the
 * views and rebuilds the chart. Listeners that change what the goal covers run a shared refresh
 * sequence on the adapter, guarded by the userInputEnabled and updateInProgress flags. bind swaps
 * in a new adapter and goal and then sets which controls are editable.
 */
package com.galvivo.adapters;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.BarChart;

import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.SystemUtils;
import com.galvivo.data.ActivityCache;
import com.galvivo.location.FeatureFlags;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.Activity2;
import com.galvivo.model.Category;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.DayRange;
import com.galvivo.model.Goal;
import com.galvivo.model.Pair;
import com.galvivo.model.WeekDays;
import com.galvivo.ui.AnimationHelper;
import com.galvivo.ui.ActivityIconManager;
import com.galvivo.ui.CalendarEventCreator;
import com.galvivo.ui.GoalListAdapter;
import com.galvivo.ui.activitypicker.ActivityPickerDialog;
import com.galvivo.ui.activitypicker.InputListDialog;
import com.galvivo.ui.customUI.BarMarkerView;
import com.galvivo.ui.customUI.EntryAxisFormatter;
import com.galvivo.ui.customUI.LabelAxisFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.upod.timedurationpicker.TimeDurationPicker;

public class ListHolderHeaderGoal extends RecyclerView.ViewHolder {
    public String tag = ListHolderHeaderGoal.class.getSimpleName();
    boolean dirty = false;


    //region Expanded Goal UI
    private RelativeLayout goalDetailLayout;
    private final RelativeLayout periodLayout;
    private final View spacer1;
    private final View spacer2;
    private final LinearLayout informationLayout;
    final private TextView infoText;
    final private TextView previousResultText;
    final private TextView currentResultText;
    final private TextView calendarButton;

    /**
     * Goal being shown; every listener reads and writes goal.editController rather than the goal
     * itself, and bindGoal returns early when that controller is null.
     */
    Goal goal;
    Switch moreLessSwitch;
    private TextView thanText;
    EditText durationEdit;
    private TextView perText;
    private ImageView categoryImage;
    private TextView categoryText;
    private ImageView activityImage;
    TextView activityText;
    private Spinner periodSpinner;
    private LinearLayout notificationWarningLayout;
    private Button notificationWarningButton;
    private Switch notificationsSwitch;
    private TextView notificationsText;
    private LinearLayout notificationTimeLayout;
    private Switch alwaysSwitch;
    private LinearLayout daysLayout;
    private TextView day1;
    private TextView day2;
    private TextView day3;
    private TextView day4;
    private TextView day5;
    private TextView day6;
    private TextView day7;
    private TextView notificationAtText;
    private EditText notificationTimeEdit;
    private TextView notificationEveryText;
    private Spinner notificationFrequencySpinner;

    /**
     * Receives the time picked in the dialog opened from notificationTimeEdit and stores it as
     * minutes since midnight.
     */
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker timePicker, int i, int i1) {
            // i is the hour and i1 the minute, so 18:45 is stored as 18 * 60 + 45 = 1125;
            // setNotificationTime then shows the same value without a full rebind.
            goal.editController.notificationMinutes = i * 60 + i1;
            setNotificationTime(i, i1);
        }
    };
    //endregion

    //region Goal Charts UI
    private LinearLayout weeklyReportLayout;
    private LinearLayout chartsLayout;
    private BarChart barChart;
    /**
     * The red target line on the chart's left axis; bindGoal removes it and builds a new one each
     * time, so this field always holds the line currently on the axis.
     */
    com.github.mikephil.charting.components.LimitLine limitLine;
    /**
     * Set only by ButterKnife.bind in the constructor, unlike every other view here, which is
     * looked up by findViewById.
     */
    @BindView(R.id.text_goal_no_data_for_chart)
    TextView textGoalNoDataForChart;
    private RelativeLayout timelineLayout;
    //endregion

    TimelineAdapter adapter;

    /**
     * Shared by the goal frequency spinner and the notification frequency spinner; in both,
     * position + 1 gives the stored code, so Day is 1, Week is 2 and Month is 3.
     */
    ArrayAdapter<String> frequencyAdapter;
    /**
     * Not attached to a spinner here; it serves as a lookup where a label's index + 1 gives the
     * period code stored in editController.period.
     */
    ArrayAdapter<String> periodAdapter;
    /**
     * Fixed at construction; decides whether category and activity rows show (through bindGoal)
     * and whether the editors are enabled (through bind).
     */
    private boolean editMode;

    /**
     * Needs timelineAdapter with a non-null activity, since the adapters, marker view and several
     * listeners use adapter.activity as their Context; goalItem must carry an editController for
     * bindGoal to do anything at the end.
     */
    public ListHolderHeaderGoal(TimelineAdapter timelineAdapter, View itemView, Goal goalItem, boolean editMode) {
        super(itemView);
        // Makes sure the holder can be recycled even if it was marked otherwise.
        if (!this.isRecyclable()) {
            this.setIsRecyclable(true);
        }

        this.editMode = editMode;
        this.adapter = timelineAdapter;
        this.goal = goalItem;

        // Must run before the closing bindGoal call, because bindGoal sets the visibility of
        // textGoalNoDataForChart, which only this call assigns.
        ButterKnife.bind(this, itemView);

        // The labels added here are compared by text in the spinner listeners, so renaming one
        // changes which period gets picked and whether the weekday row is shown.
        frequencyAdapter = new ArrayAdapter<String>(adapter.activity, android.R.layout.simple_spinner_dropdown_item, new ArrayList<String>());
        frequencyAdapter.add("Day");
        frequencyAdapter.add("Week");
        frequencyAdapter.add("Month");
        periodAdapter = new ArrayAdapter<String>(adapter.activity, android.R.layout.simple_spinner_dropdown_item, new ArrayList<String>());
        periodAdapter.add("Day 24h");
        periodAdapter.add("Day calendar");
        periodAdapter.add("Week 7d");
        periodAdapter.add("Week calendar");
        periodAdapter.add("Month 30d");
        periodAdapter.add("Month calendar");

        goalDetailLayout = (RelativeLayout) itemView.findViewById(R.id.goalDetail);
        periodLayout = (RelativeLayout) itemView.findViewById(R.id.layoutGoalPeriodLayout);
        spacer1 = itemView.findViewById(R.id.spacer1);
        spacer2 = itemView.findViewById(R.id.spacer2);
        informationLayout = (LinearLayout) itemView.findViewById(R.id.layoutGoalInformation);
        infoText = (TextView) itemView.findViewById(R.id.textGoalInfo);
        previousResultText = (TextView) itemView.findViewById(R.id.textGoalPreviousResult);
        currentResultText = (TextView) itemView.findViewById(R.id.textGoalCurrentResult);
        calendarButton = (TextView) itemView.findViewById(R.id.btn_create_calendar_event);
        // Hidden until bind decides whether the goal offers a calendar reservation.
        calendarButton.setVisibility(View.GONE);

        moreLessSwitch = (Switch) itemView.findViewById(R.id.switchMoreLess);
        thanText = (TextView) itemView.findViewById(R.id.textThan);
        durationEdit = (EditText) itemView.findViewById(R.id.editTextDuration);
        perText = (TextView) itemView.findViewById(R.id.textPer);
        categoryImage = (ImageView) itemView.findViewById(R.id.imageViewCategory);
        categoryText = (TextView) itemView.findViewById(R.id.textViewCategory);
        activityImage = (ImageView) itemView.findViewById(R.id.imageViewActivity);
        activityText = (TextView) itemView.findViewById(R.id.textViewActivity);

        activityText.setHint("All activities");

        periodSpinner = (Spinner) itemView.findViewById(R.id.spinnerPer);
        // The goal frequency spinner lists Day, Week and Month; its position maps to
        // editController.frequency as position + 1.
        periodSpinner.setAdapter(frequencyAdapter);

        notificationWarningLayout = (LinearLayout) itemView.findViewById(R.id.notification_warning_layout);
        notificationWarningButton = (Button) itemView.findViewById(R.id.notification_warning_btn);
        // Opens the system notification settings for this app so the user can turn notifications
        // back on when the warning is shown.
        notificationWarningButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Context context = adapter.activity;
                Intent intent = new Intent();

                intent.setAction(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);

                //for Android 5-7
                if (android.os.Build.VERSION.SDK_INT >= 21 && android.os.Build.VERSION.SDK_INT < 26) {
                    intent.putExtra("app_package", context.getPackageName());
                    intent.putExtra("app_uid", context.getApplicationInfo().uid);
                }
                // for Android 8.0
                else if (android.os.Build.VERSION.SDK_INT == 26) {
                    intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                }
                // On SDK levels below 21 or above 26 the intent carries only the action and no
                // package extras.
                adapter.activity.startActivity(intent);
            }
        });

        notificationsSwitch = (Switch) itemView.findViewById(R.id.switchNotificationsEnabled);
        notificationsText = (TextView) itemView.findViewById(R.id.textNotificationsEnabled);
        notificationTimeLayout = (LinearLayout) itemView.findViewById(R.id.layoutNotificationsTime);
        alwaysSwitch = (Switch) itemView.findViewById(R.id.switchNotificationsAlways);
        daysLayout = (LinearLayout) itemView.findViewById(R.id.chooseNotificationDaysLayout);
        day1 = (TextView) itemView.findViewById(R.id.chooseNotificationDay1);
        day2 = (TextView) itemView.findViewById(R.id.chooseNotificationDay2);
        day3 = (TextView) itemView.findViewById(R.id.chooseNotificationDay3);
        day4 = (TextView) itemView.findViewById(R.id.chooseNotificationDay4);
        day5 = (TextView) itemView.findViewById(R.id.chooseNotificationDay5);
        day6 = (TextView) itemView.findViewById(R.id.chooseNotificationDay6);
        day7 = (TextView) itemView.findViewById(R.id.chooseNotificationDay7);
        notificationAtText = (TextView) itemView.findViewById(R.id.textNotificationAt);
        notificationTimeEdit = (EditText) itemView.findViewById(R.id.editTextNotificationTime);
        notificationEveryText = (TextView) itemView.findViewById(R.id.textNotificationEvery);
        notificationFrequencySpinner = (Spinner) itemView.findViewById(R.id.spinnerNotificationFrequency);
        // Uses the same Day/Week/Month list as the goal frequency spinner; choosing Day also shows
        // the weekday buttons.
        notificationFrequencySpinner.setAdapter(frequencyAdapter);
        weeklyReportLayout = (LinearLayout) itemView.findViewById(R.id.layout_weekly_report);
        chartsLayout = (LinearLayout) itemView.findViewById(R.id.layout_charts);
        barChart = (BarChart) itemView.findViewById(R.id.barChart);
        barChart.j(false);
        barChart.f(false);
        barChart.a(false);
        com.github.mikephil.charting.components.Description desc = new com.github.mikephil.charting.components.Description();
        desc.setText(" ");
        barChart.setDescription(desc);
        barChart.c(true);
        barChart.h(false);
        barChart.d(false);
        barChart.e(false);
        barChart.i(true);
        BarMarkerView markerView = new BarMarkerView(adapter.activity, R.layout.goal_marker);
        barChart.setMarker(markerView);

        com.github.mikephil.charting.components.XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.f(false);
        barChart.getXAxis().setValueFormatter(new LabelAxisFormatter(barChart));

        com.github.mikephil.charting.components.YAxis yAxis = barChart.getAxisLeft();
        yAxis.setValueFormatter(valueFormatter);
        // Target height is the goal duration spread per day for the current frequency; bindGoal at
        // the end of this constructor replaces this line and its red color.
        limitLine = new com.github.mikephil.charting.components.LimitLine(Goal.averagePerDay(goal.editController.frequency, goal.editController.durationMs));
        limitLine.setLineColor(Color.RED);
        limitLine.setLineWidth(2f);
        limitLine.setLabel("");
        yAxis.addLimitLine(limitLine);
        // Keeps bars and the target line measured from zero so the line's height compares directly
        // with the bars.
        yAxis.setAxisMinimum(0f);

        barChart.getAxisRight().setEnabled(false);

        timelineLayout = (RelativeLayout) itemView.findViewById(R.id.layout_timeline);

        // Runs without checking userInputEnabled, so it also fires when bindGoal calls setChecked;
        // it only writes the flag and repaints, which is harmless then.
        moreLessSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                goal.editController.more = isChecked;
                if (goal.editController.more)
                    moreLessSwitch.setThumbResource(R.drawable.circle_plus);
                else
                    moreLessSwitch.setThumbResource(R.drawable.circle_minus);
                int color = android.support.design.b.a_2.getCategoryColor(goal.editController.categoryId);
                // The thumb resource is swapped first because tintSwitch colors a layer inside the
                // current thumb drawable; tinting before the swap would color the drawable that is
                // then replaced.
                tintSwitch(moreLessSwitch, color);
                limitLine.setLineColor(color);
            }
        });

        // Only afterTextChanged does work; the other two callbacks are required by the interface.
        durationEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // userInputEnabled is false while bindGoal or a refresh writes the text, so only
                // edits made by the user reach durationMs here.
                if (userInputEnabled) {
                    goal.editController.durationMs = TimeFormat.parseDuration(durationEdit.getText().toString());

                    //refresh only if we are not in the middle of a pending update
                    if (!updateInProgress) {
                        // Refresh sequence, repeated in the category, activity and frequency
                        // listeners: it is handed over with 100 while the clearing runnable below
                        // goes with 200, and it is skipped entirely when an update is already
                        // marked in progress.
                        android.support.design.b.a_2.deviceProvider.a(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again inside the runnable because the flag can be set by
                                // another listener's runnable between the handover and this run.
                                if (adapter == null || updateInProgress)
                                    return;
                                // Locks out the duration watcher and the spinner listeners so text
                                // or selection changes caused by repopulating the goal are not
                                // taken as user edits.
                                userInputEnabled = false;
                                updateInProgress = true;
                                // Validity first depends on populateGoal for the current period;
                                // the two false flags are passed unchanged in every copy of this
                                // sequence.
                                goal.editController.valid = GoalListAdapter.populateGoal(
                                        adapter,
                                        goal.editController.period,
                                        adapter.activity,
                                        false,
                                        false);
                                if (goal.editController.valid) {
                                    // Source 2 filters the timeline by one activity (filter mode 2
                                    // with both ids), source 3 by a whole category (mode 1 with
                                    // activity 0); any other source, or a zero id, marks the goal
                                    // invalid.
                                    if (goal.editController.source == 2 && goal.editController.activityId != 0) {
                                        adapter.setTimelineSummary(ActivityRegistry.dataModel);
                                        goal.editController.valid = adapter.setFilter(null, 2, goal.editController.categoryId, goal.editController.activityId);
                                    } else if (goal.editController.source == 3 && goal.editController.categoryId != 0) {
                                        adapter.setTimelineSummary(ActivityRegistry.dataModel);
                                        goal.editController.valid = adapter.setFilter(null, 1, goal.editController.categoryId, 0);
                                    } else
                                        goal.editController.valid = false;
                                }
                                // An invalid goal clears the adapter's first and last timeslot so
                                // no stale range is shown for it.
                                if (!goal.editController.valid) {
                                    adapter.firstTimeslot = null;
                                    adapter.lastTimeslot = null;
                                }
                                // Input is enabled again here, but updateInProgress stays true
                                // until the clearing runnable runs, so further refreshes requested
                                // before then are skipped.
                                userInputEnabled = true;
                            }
                        }, 100);
                    }
                    // Handed over on every accepted edit, even when the refresh above was skipped,
                    // so the in-progress mark is always released later.
                    android.support.design.b.a_2.deviceProvider.a(new Runnable() {
                        @Override
                        public void run() {
                            updateInProgress = false;
                        }
                    }, 200);
                    // Keeps focus on the duration field after the edit is handled.
                    durationEdit.requestFocus();
                }
            }

        });
        // Opens a duration picker seeded from the current text; the picker's three fields are
        // relabeled d, h and m, so they hold days, hours and minutes despite the view names.
        durationEdit.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if (durationEdit != null) {
                            String time = durationEdit.getText().toString();
                            Context context = adapter.activity;

                            long timeInMillis = TimeFormat.parseDuration(time);

                            // Splits the parsed milliseconds into days, hours of the day and
                            // minutes of the hour; for 1d 2h 30m = 95400000 ms this gives 95400000
                            // / 86400000 = 1, 95400000 / 3600000 = 26 % 24 = 2, and 95400000 /
                            // 60000 = 1590 % 60 = 30.
                            int hours = (int) (timeInMillis / 86400000L);
                            int minutes = (int) (timeInMillis / 3600000L % 24);
                            int seconds = (int) (timeInMillis / 60000L % 60);

                            // A zero part shows as 00 instead of going through
                            // StringMathUtil.formatPrefixed.
                            String hoursStr = hours > 0 ? StringMathUtil.formatPrefixed(hours, "") : "00";
                            String minutesStr = minutes > 0 ? StringMathUtil.formatPrefixed(minutes, "") : "00";
                            String secondsStr = seconds > 0 ? StringMathUtil.formatPrefixed(seconds, "") : "00";

                            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            LayoutInflater inflater = LayoutInflater.from(context);
                            @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.goal_date_picker_dialog, null);
                            final TimeDurationPicker timeDurationPicker = (TimeDurationPicker)
                                    dialogView.findViewById(R.id.timeDurationInput);

                            if (timeDurationPicker != null) {
                                ImageButton backspace = (ImageButton) timeDurationPicker.findViewById(R.id.backspace);
                                ImageButton clear = (ImageButton) timeDurationPicker.findViewById(R.id.clear);

                                // Backspace and clear buttons take the goal duration unit color.
                                int redColor = context.getResources().getColor(R.color.goal_duration_unit);
                                ActivityIconManager.setIconTint(backspace, redColor);
                                ActivityIconManager.setIconTint(clear, redColor);

                                final TextView tvHour = (TextView) timeDurationPicker.findViewById(R.id.hoursLabel);
                                final TextView tvMinutes = (TextView) timeDurationPicker.findViewById(R.id.minutesLabel);
                                final TextView tvSeconds = (TextView) timeDurationPicker.findViewById(R.id.secondsLabel);
                                // The picker's own labels are overwritten so the hours, minutes
                                // and seconds fields read as days, hours and minutes.
                                tvHour.setText("d");
                                tvMinutes.setText("h");
                                tvSeconds.setText("m");
                                // The setTextAppearance that takes a Context is used below API 23;
                                // the single-argument form is used from 23 on.
                                if (Build.VERSION.SDK_INT < 23) {
                                    tvHour.setTextAppearance(context, R.style.GoalDurationPickerTimeLabel);
                                    tvMinutes.setTextAppearance(context, R.style.GoalDurationPickerTimeLabel);
                                    tvSeconds.setTextAppearance(context, R.style.GoalDurationPickerTimeLabel);
                                } else {
                                    tvHour.setTextAppearance(R.style.GoalDurationPickerTimeLabel);
                                    tvMinutes.setTextAppearance(R.style.GoalDurationPickerTimeLabel);
                                    tvSeconds.setTextAppearance(R.style.GoalDurationPickerTimeLabel);
                                }
                                final TextView hoursView = (TextView) timeDurationPicker.findViewById(R.id.hours);
                                final TextView minutesView = (TextView) timeDurationPicker.findViewById(R.id.minutes);
                                final TextView secondsView = (TextView) timeDurationPicker.findViewById(R.id.seconds);
                                hoursView.setText(hoursStr);
                                minutesView.setText(minutesStr);
                                secondsView.setText(secondsStr);

                                hoursView.setTextColor(ContextCompat.getColor(context, R.color.cpb_white));
                                minutesView.setTextColor(ContextCompat.getColor(context, R.color.cpb_white));
                                secondsView.setTextColor(ContextCompat.getColor(context, R.color.cpb_white));

                                // OK and Cancel are only added when the picker view was found;
                                // without it the dialog shows with neither button.
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String newDuration = "",
                                                h = hoursView.getText().toString(),
                                                m = minutesView.getText().toString(),
                                                s = secondsView.getText().toString();
                                        // Rebuilds the text from the three fields and skips zero
                                        // parts, so 1, 0 and 30 become "1d 30m " with a trailing
                                        // space; setText then triggers the duration watcher, which
                                        // parses the text and refreshes.
                                        int hours = Integer.valueOf(h), minutes = Integer.valueOf(m), seconds = Integer.valueOf(s);
                                        newDuration += hours != 0 ? String.format("%dd ", hours) : "";
                                        newDuration += minutes != 0 ? String.format("%dh ", minutes) : "";
                                        newDuration += seconds != 0 ? String.format("%dm ", seconds) : "";

                                        durationEdit.setText(newDuration);
                                        dialog.dismiss();
                                    }
                                });
                                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                            }


                            // The dialog is built and shown even when the picker was missing, just
                            // without buttons.
                            builder.setView(dialogView);
                            final AlertDialog alertDialog = builder.create();

                            alertDialog.show();
                        }
                    }
                }
        );

        // Lets the user pick a category; the choice is written into the edit controller and
        // triggers the same refresh sequence as a duration edit.
        categoryText.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                InputListDialog dlg = new InputListDialog(adapter.activity);
                                                dlg.hideNewOption();
                                                dlg.setListener(new StateChangeListener() {
                                                    @Override
                                                    public void onStateChanged(Category category, boolean isNew, Boolean userInput) {
                                                        new StringBuilder("afterCategoryChanged : ").append(category.name).append(", user input true");
                                                        // Marks that the category was chosen directly, which
                                                        // makes the activity picker preselect this category
                                                        // and show all items.
                                                        goal.editController.userEdited = true;
                                                        goal.editController.categoryId = category.id;
                                                        // A category with no activity makes the goal
                                                        // category-based (source 3); otherwise the goal
                                                        // stays activity-based (source 2).
                                                        if (goal.editController.categoryId != 0 && goal.editController.activityId == 0)
                                                            goal.editController.source = 3;
                                                        else
                                                            goal.editController.source = 2;

                                                        // An activity whose parent is not the new category
                                                        // is dropped, so the goal never pairs an activity
                                                        // with a different category; its id becomes 0 and
                                                        // its text is cleared.
                                                        if (goal.editController.categoryId != ActivityCache.getParentId(goal.editController.activityId)) {
                                                            goal.editController.activityId = 0;
                                                            activityText.setText("");
                                                        }

                                                        //refresh only if we are not in the middle of a pending update
                                                        if (!updateInProgress) {
                                                            // Same guarded refresh as in the duration watcher,
                                                            // run after the category change.
                                                            android.support.design.b.a_2.deviceProvider.a(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    if (adapter == null || updateInProgress)
                                                                        return;
                                                                    userInputEnabled = false;
                                                                    updateInProgress = true;
                                                                    goal.editController.valid = GoalListAdapter.populateGoal(
                                                                            adapter,
                                                                            goal.editController.period,
                                                                            adapter.activity,
                                                                            false,
                                                                            false);
                                                                    if (goal.editController.valid) {
                                                                        if (goal.editController.source == 2 && goal.editController.activityId != 0) {
                                                                            adapter.setTimelineSummary(ActivityRegistry.dataModel);
                                                                            goal.editController.valid = adapter.setFilter(null, 2, goal.editController.categoryId, goal.editController.activityId);
                                                                        } else if (goal.editController.source == 3 && goal.editController.categoryId != 0) {
                                                                            adapter.setTimelineSummary(ActivityRegistry.dataModel);
                                                                            goal.editController.valid = adapter.setFilter(null, 1, goal.editController.categoryId, 0);
                                                                        } else
                                                                            goal.editController.valid = false;
                                                                    }
                                                                    if (!goal.editController.valid) {
                                                                        adapter.firstTimeslot = null;
                                                                        adapter.lastTimeslot = null;
                                                                    }
                                                                    userInputEnabled = true;
                                                                }
                                                            }, 100);
                                                        }
                                                        android.support.design.b.a_2.deviceProvider.a(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                updateInProgress = false;
                                                            }
                                                        }, 200);
                                                    }
                                                });
                                                dlg.show();
                                            }
                                        }
        );

        // Lets the user pick an activity; the goal's category then follows the picked activity's
        // parent.
        activityText.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ActivityPickerDialog dlg = new ActivityPickerDialog(adapter.activity);
                                                dlg.setCategoryId(goal.editController.activityId);
                                                // Only after a direct category pick does the picker
                                                // preselect that category and list all items; hidden
                                                // items are excluded either way.
                                                if (goal.editController.userEdited) {
                                                    dlg.setPreselectedId(goal.editController.categoryId);
                                                    dlg.showAllItems();
                                                }
                                                dlg.excludeHiddenItems();
                                                dlg.setPrimaryListener(new OnItemChangedListener() {
                                                    @Override
                                                    public void onItemChanged(Activity2 selection, boolean userInput) {
                                                        new StringBuilder("afterActivityChanged : ").append(selection.name).append(", user input true");
                                                        // Clears the flag set by the category picker, so the
                                                        // next activity picker opens without the category
                                                        // preselected.
                                                        goal.editController.userEdited = false;
                                                        // create activity if necessary
                                                        if (selection.id == 0) {
                                                            // An id of 0 marks an activity typed in the picker
                                                            // that has no record yet; it gets an id from
                                                            // ActivityCache, is placed under the current
                                                            // category and, if it still has the default icon,
                                                            // the icon chooser is offered.
                                                            long id = ActivityCache.getOrSaveTagId(selection.name, false);
                                                            selection.category = goal.editController.categoryId;
                                                            selection.id = id;
                                                            ActivityCache.updateParent(selection.id, selection.category, false, null);

                                                            if (ActivityIconManager.isDefaultIcon(id))
                                                                ActivityIconManager.showIconChooser(adapter.activity, id, null);
                                                        }

                                                        activityText.setText(selection.name);
                                                        goal.editController.activityId = selection.id;
                                                        // A non-zero activity makes the goal activity-based
                                                        // (source 2); otherwise it falls back to
                                                        // category-based (source 3).
                                                        if (goal.editController.activityId != 0)
                                                            goal.editController.source = 2;
                                                        else
                                                            goal.editController.source = 3;

                                                        // The category is always derived from the activity,
                                                        // so picking an activity in another category moves
                                                        // the goal there.
                                                        goal.editController.categoryId = ActivityCache.getParentId(goal.editController.activityId);

                                                        new StringBuilder("afterActivityChanged : ").append(selection.name).append(" > category ").append(android.support.design.b.a_2.getCategoryName(goal.editController.categoryId));

                                                        //refresh only if we are not in the middle of a pending update
                                                        if (!updateInProgress) {
                                                            // Same guarded refresh as in the duration watcher,
                                                            // run after the activity change.
                                                            android.support.design.b.a_2.deviceProvider.a(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    if (adapter == null || updateInProgress)
                                                                        return;
                                                                    userInputEnabled = false;
                                                                    updateInProgress = true;
                                                                    goal.editController.valid = GoalListAdapter.populateGoal(
                                                                            adapter,
                                                                            goal.editController.period,
                                                                            adapter.activity,
                                                                            false,
                                                                            false);
                                                                    if (goal.editController.valid) {
                                                                        if (goal.editController.source == 2 && goal.editController.activityId != 0) {
                                                                            adapter.setTimelineSummary(ActivityRegistry.dataModel);
                                                                            goal.editController.valid = adapter.setFilter(null, 2, goal.editController.categoryId, goal.editController.activityId);
                                                                        } else if (goal.editController.source == 3 && goal.editController.categoryId != 0) {
                                                                            adapter.setTimelineSummary(ActivityRegistry.dataModel);
                                                                            goal.editController.valid = adapter.setFilter(null, 1, goal.editController.categoryId, 0);
                                                                        } else
                                                                            goal.editController.valid = false;
                                                                    }
                                                                    if (!goal.editController.valid) {
                                                                        adapter.firstTimeslot = null;
                                                                        adapter.lastTimeslot = null;
                                                                    }
                                                                    userInputEnabled = true;
                                                                }
                                                            }, 100);
                                                        }
                                                        android.support.design.b.a_2.deviceProvider.a(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                updateInProgress = false;
                                                            }
                                                        }, 200);
                                                    }
                                                });
                                                dlg.show();
                                            }
                                        }
        );

        // Changing the goal frequency also sets a default evaluation period, then refreshes.
        periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                // Ignored while bindGoal calls setSelection, and also when the position already
                // matches the stored frequency, so a rebind does not start a refresh.
                if (userInputEnabled){
                    if (goal.editController.frequency != pos + 1) {
                        goal.editController.frequency = pos + 1;
                        // The period is a label index + 1 in periodAdapter: Day gives "Week
                        // calendar" at index 3, so 4; Week and Month both give "Month calendar" at
                        // index 5, so 6.
                        if (frequencyAdapter.getItem(pos).equals("Day"))
                            goal.editController.period = periodAdapter.getPosition("Week calendar") + 1;

                        if (frequencyAdapter.getItem(pos).equals("Week"))
                            goal.editController.period = periodAdapter.getPosition("Month calendar") + 1;

                        if (frequencyAdapter.getItem(pos).equals("Month"))
                            goal.editController.period = periodAdapter.getPosition("Month calendar") + 1;


                        new StringBuilder("frequency ").append(DayRange.frequencyName(goal.editController.frequency)).append(", period ").append(DayRange.periodName(goal.editController.period));
                        boolean was = dirty;

                        //refresh only if we are not in the middle of a pending update
                        if (!updateInProgress) {
                            // Same guarded refresh as in the duration watcher, run with the new
                            // frequency and period.
                            android.support.design.b.a_2.deviceProvider.a(new Runnable() {
                                @Override
                                public void run() {
                                    if (adapter == null || updateInProgress)
                                        return;
                                    userInputEnabled = false;
                                    updateInProgress = true;
                                    goal.editController.valid = GoalListAdapter.populateGoal(
                                            adapter,
                                            goal.editController.period,
                                            adapter.activity,
                                            false,
                                            false);
                                    if (goal.editController.valid) {
                                        if (goal.editController.source == 2 && goal.editController.activityId != 0) {
                                            adapter.setTimelineSummary(ActivityRegistry.dataModel);
                                            goal.editController.valid = adapter.setFilter(null, 2, goal.editController.categoryId, goal.editController.activityId);
                                        } else if (goal.editController.source == 3 && goal.editController.categoryId != 0) {
                                            adapter.setTimelineSummary(ActivityRegistry.dataModel);
                                            goal.editController.valid = adapter.setFilter(null, 1, goal.editController.categoryId, 0);
                                        } else
                                            goal.editController.valid = false;
                                    }
                                    if (!goal.editController.valid) {
                                        adapter.firstTimeslot = null;
                                        adapter.lastTimeslot = null;
                                    }
                                    userInputEnabled = true;
                                }
                            }, 100);
                        }
                        android.support.design.b.a_2.deviceProvider.a(new Runnable() {
                            @Override
                            public void run() {
                                updateInProgress = false;
                            }
                        }, 200);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        // Turning notifications on sets mode 1 (at a time) and off sets mode 0; any always setting
        // is lost either way.
        notificationsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (userInputEnabled){
                    if (isChecked)
                        goal.editController.notificationMode = 1;
                    else
                        goal.editController.notificationMode = 0;
                    updateNotificationWarning();
                    // bindGoal disables input first, so the setChecked calls it makes do not
                    // re-enter this listener or the always switch listener.
                    bindGoal(editMode);
                }
            }
        });

        // Checked sets mode 2 (always show), unchecked returns to mode 1; the rebind then hides or
        // shows the time, frequency and day controls to match.
        alwaysSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (userInputEnabled){
                    if (isChecked)
                        goal.editController.notificationMode = 2;
                    else
                        goal.editController.notificationMode = 1;
                    updateNotificationWarning();
                    bindGoal(editMode);
                }
            }
        });

        // Opens a time picker seeded from the stored notification minutes; the picked value
        // arrives in timeSetListener.
        notificationTimeEdit.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // Splits minutes since midnight, so 570 becomes hour
                                                        // 9 and minute 30.
                                                        int hour = goal.editController.notificationMinutes / 60;
                                                        int minutes = goal.editController.notificationMinutes - hour * 60;
                                                        final boolean is24HourFormat = !FeatureFlags.isAmPmSetting();


                                                        TimePickerDialog timePickerDialog = new TimePickerDialog(adapter.activity, timeSetListener, hour, minutes, !is24HourFormat);
                                                        SystemUtils.setDialogTitle(timePickerDialog, "Set notification time");
                                                        timePickerDialog.show();
                                                    }
                                                }
        );

        // Stores the notification frequency code only on user input, but updates the weekday row
        // on every selection, including those made by bindGoal.
        notificationFrequencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                if (userInputEnabled){
                    goal.editController.notificationFrequency = pos + 1;
                }
                // The weekday buttons are shown only for a daily frequency; populateDays shows
                // them first and this selection may then hide them.
                setDaysVisible(frequencyAdapter.getItem(pos).equals("Day"));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
        // Fills every view from the goal right away, so the holder is complete before bind is
        // called.
        bindGoal(this.editMode);
    }

    //region Goal UI

    final void setDaysVisible(boolean doVisible) {
        // Called by populateDays, by bindGoal when notifications are off, and by the notification
        // frequency spinner.
        daysLayout.setVisibility(doVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Mask of the selected notification days; populateDays rebuilds it and every day button adds
     * or removes its own bit.
     */
    WeekDays weekDays;

    // Day values are bit flags of the notification day mask, Sunday first
    private void populateDays() {
        // Seeds the buttons from the goal's own notificationDays, while button clicks write
        // editController.notificationDays.
        List<Integer> days = android.support.design.b.a_2.getNotificationDays(goal.notificationDays);
        if (days.isEmpty())
            days = android.support.design.b.a_2.getNotificationDays(127);
        // A new WeekDays each time, so the mask holds exactly the bits that the setupDayButton
        // calls below switch on.
        weekDays = new WeekDays();
        setDaysVisible(true);
        setupDayButton(day1, days.contains(1), 1);
        setupDayButton(day2, days.contains(2), 2);
        setupDayButton(day3, days.contains(4), 4);
        setupDayButton(day4, days.contains(8), 8);
        setupDayButton(day5, days.contains(16), 16);
        setupDayButton(day6, days.contains(32), 32);
        setupDayButton(day7, days.contains(64), 64);
    }

    /**
     * Paints the button's initial state, which also records its bit in weekDays, labels it, and
     * installs a toggle that writes the whole mask back on each click.
     */
    private void setupDayButton(final TextView dayButton, final boolean selected, final int day) {
        final Context context = android.support.design.b.a_2.appContext;

        if (selected)
            setDayEnabled(dayButton, context, day);
        else
            setDayDisabled(dayButton, context, day);

        // Keyed by bit value, so Tuesday and Thursday both read T and Sunday and Saturday both
        // read S.
        Map<Integer, String> names = new HashMap<>();
        names.put(1, "S");
        names.put(2, "M");
        names.put(4, "T");
        names.put(8, "W");
        names.put(16, "T");
        names.put(32, "F");
        names.put(64, "S");

        dayButton.setText(names.get(day));

        dayButton.setOnClickListener(new View.OnClickListener() {
            // Each listener keeps its own selected state, starting from the state it was painted
            // with.
            private boolean enabled = selected;
            @Override
            public void onClick(View view) {
                if (enabled)
                    setDayDisabled(dayButton, context, day);
                else
                    setDayEnabled(dayButton, context, day);
                enabled = !enabled;
                // Stores the full mask after every toggle, not just the changed bit.
                goal.editController.notificationDays = weekDays.getMask();
            }
        });
    }

    /**
     * Besides the look, adds the bit to weekDays, so the mask always follows what the buttons
     * show.
     */
    private void setDayEnabled(TextView button, Context context, int day) {
        button.setBackgroundResource(R.drawable.rounded_choose_day_enabled);
        button.setTextColor(context.getResources().getColor(R.color.cpb_white));
        weekDays.addDay(day);
    }

    /**
     * Besides the look, removes the bit from weekDays, matching setDayEnabled.
     */
    final void setDayDisabled(TextView button, Context context, int day) {
        button.setBackgroundResource(R.drawable.rounded_choose_day_disabled);
        button.setTextColor(context.getResources().getColor(R.color.grey));
        weekDays.removeDay(day);
    }

    /**
     * Set by a refresh runnable and cleared only by the runnable handed over with 200; while true,
     * new refreshes are skipped and a running refresh returns at once.
     */
    boolean updateInProgress;
    /**
     * False while bindGoal or a refresh writes to the views, so listeners that check it ignore
     * those programmatic changes.
     */
    boolean userInputEnabled;

    /*
	 * Data binding
	 */

    public final void bind(TimelineAdapter adapter, Goal goal) {
        // Points the holder at a new adapter and goal, then applies the edit or read-only look and
        // fills the description, result and calendar rows.
        this.adapter = adapter;
        this.goal = goal;

        this.goal.editController = goal.editController;

        // Runs before the read-only greying below, because bindGoal colors the category and
        // activity text with the category color and the grey must override it.
        bindGoal(editMode);

        // Outside edit mode the editors are disabled and greyed, the period row and first spacer
        // are hidden, and the second spacer and information block are shown instead.
        final boolean isVisible = editMode ? true : false;
        moreLessSwitch.setEnabled(isVisible);
        if (!isVisible) {
            tintSwitch(moreLessSwitch, Color.LTGRAY);
            int color = Color.parseColor("#FFB7B7B7");
            durationEdit.setTextColor(color);
            categoryText.setTextColor(color);
            activityText.setTextColor(color);
            // The spinner may have no selected view yet, for example before layout, so the grey is
            // applied only when one exists.
            View selectedView = periodSpinner.getSelectedView();
            if (selectedView != null) {
                TextView spinnerTextView = (TextView) selectedView;
                spinnerTextView.setTextColor(color);
            }
        }
        thanText.setEnabled(isVisible);
        durationEdit.setEnabled(isVisible);
        perText.setEnabled(isVisible);
        periodSpinner.setEnabled(isVisible);
        categoryText.setEnabled(isVisible);
        activityText.setEnabled(isVisible);
        periodLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        spacer1.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        spacer2.setVisibility(!isVisible ? View.VISIBLE : View.GONE);
        informationLayout.setVisibility(!isVisible ? View.VISIBLE : View.GONE);
        String description = this.goal.getDescription();
        if (description != null) {
            SpannableStringBuilder sb = new SpannableStringBuilder(description);

            // Colors the text between "than" and "per": in "More than 2h per day", "than" starts
            // at 5, so 5 + 4 = 9, and "per" starts at 13, so " 2h " is colored.
            int backIndex = description.indexOf("than");
            int lastIndex = description.indexOf("per");
            if (backIndex != -1 && lastIndex != -1) {
                ForegroundColorSpan fcs = new ForegroundColorSpan(android.support.design.b.a_2.getCategoryColor(this.goal.editController.categoryId));
                backIndex += 4;
                sb.setSpan(fcs, backIndex, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }


            infoText.setVisibility(View.VISIBLE);
            infoText.setText(sb);
        } else {
            infoText.setVisibility(View.GONE);
        }

        if (this.goal.progressText != null) {
            SpannableStringBuilder sb = new SpannableStringBuilder(this.goal.progressText);

            // Colors the text between ": " and " (": in "Done: 3h (50%)", ": " is at 4, so 4 + 2 =
            // 6, and " (" is at 8, so "3h" is colored; the current result text below uses the same
            // rule.
            int backIndex = this.goal.progressText.indexOf(": ");
            int lastIndex = this.goal.progressText.indexOf(" (");
            if (backIndex != -1 && lastIndex != -1) {
                ForegroundColorSpan fcs = new ForegroundColorSpan(android.support.design.b.a_2.getCategoryColor(this.goal.editController.categoryId));
                backIndex += 2;
                sb.setSpan(fcs, backIndex, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            previousResultText.setVisibility(View.VISIBLE);
            previousResultText.setText(sb);
        } else {
            previousResultText.setVisibility(View.GONE);
        }

        if (this.goal.listStatusText != null) {
            SpannableStringBuilder sb = new SpannableStringBuilder(this.goal.listStatusText);

            int backIndex = this.goal.listStatusText.indexOf(": ");
            int lastIndex = this.goal.listStatusText.indexOf(" (");
            if (backIndex != -1 && lastIndex != -1) {
                ForegroundColorSpan fcs = new ForegroundColorSpan(android.support.design.b.a_2.getCategoryColor(this.goal.editController.categoryId));
                backIndex += 2;
                sb.setSpan(fcs, backIndex, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            currentResultText.setVisibility(View.VISIBLE);
            currentResultText.setText(sb);
        } else {
            currentResultText.setVisibility(View.GONE);
        }

        updateNotificationWarning();

        // The calendar offer appears only in read-only mode and only when checkNotification
        // returns true; otherwise the button stays hidden.
        if (this.goal.checkNotification() && !isVisible) {
            android.support.design.b.a_2.setGoalEventCreator(new CalendarEventCreator(this.itemView.getContext()));
            calendarButton.setVisibility(View.VISIBLE);
            calendarButton.setText("Reserve time in your calendar\n for this goal ?");
            calendarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    android.support.design.b.a_2.offerGoalEvent(ListHolderHeaderGoal.this.goal);
                }
            });
        } else {
            calendarButton.setVisibility(View.GONE);
        }
    }


    /**
     * Copies the edit controller into every editor, the notification controls and the chart;
     * isDetail decides whether the category and activity rows are shown.
     */
    public final void bindGoal(boolean isDetail) {
        // Without an edit controller nothing is bound and userInputEnabled is left as it was.
        if (goal.editController == null)
            return;
        // Every setChecked, setText and setSelection below would otherwise fire the listeners and
        // be taken as user edits.
        userInputEnabled = false;

        new StringBuilder("Display ").append(goal.name).append(", type ").append(goal.type).append(", edition ").append(isDetail);

        // The thumb is picked before tintSwitch runs at the end, since tinting colors a layer of
        // the current thumb drawable.
        moreLessSwitch.setChecked(goal.editController.more);
        if (goal.editController.more)
            moreLessSwitch.setThumbResource(R.drawable.circle_plus);
        else
            moreLessSwitch.setThumbResource(R.drawable.circle_minus);
        durationEdit.setText(TimeFormat.formatDuration(goal.editController.durationMs));

        goalDetailLayout.setVisibility(View.VISIBLE);

        // The weekly report block is always hidden here.
        weeklyReportLayout.setVisibility(View.GONE);
        if (!isDetail) {
            categoryImage.setVisibility(View.GONE);
            categoryText.setVisibility(View.GONE);
            activityImage.setVisibility(View.GONE);
            activityText.setVisibility(View.GONE);
        } else {
            categoryImage.setVisibility(View.VISIBLE);
            categoryText.setVisibility(View.VISIBLE);
            activityImage.setVisibility(View.VISIBLE);
            activityText.setVisibility(View.VISIBLE);

            categoryText.setText(android.support.design.b.a_2.getCategoryName(goal.editController.categoryId));
            activityText.setText(ActivityCache.getName(goal.editController.activityId));
        }

        // frequency is 1-based, so Day (1) selects position 0.
        periodSpinner.setSelection(goal.editController.frequency - 1);

        notificationsSwitch.setChecked(goal.editController.notificationMode != 0);
        alwaysSwitch.setChecked(goal.editController.notificationMode == 2);
        // Same minutes-since-midnight split as the time picker uses, passed to setNotificationTime
        // below.
        int hour = goal.editController.notificationMinutes / 60;
        int minutes = goal.editController.notificationMinutes - hour * 60;

        // Mode 0 hides the time row and days, mode 1 shows the time, frequency and days, mode 2
        // shows the days and an always label but hides the time and frequency; any other mode
        // leaves these views as they were.
        if (goal.editController.notificationMode == 0) {
            notificationsSwitch.setThumbResource(R.drawable.circle_alarm_off);
            alwaysSwitch.setThumbResource(R.drawable.circle_alarm_off);
            setDaysVisible(false);
            notificationsText.setText(" No notifications");

            notificationTimeLayout.setVisibility(View.GONE);
        } else if (goal.editController.notificationMode == 1) {
            notificationsSwitch.setThumbResource(R.drawable.circle_alarm_on);
            alwaysSwitch.setThumbResource(R.drawable.circle_alarm_off);
            populateDays();
            notificationsText.setText("Show notifications");
            notificationTimeLayout.setVisibility(View.VISIBLE);

            notificationAtText.setText("at");
            notificationTimeEdit.setVisibility(View.VISIBLE);
            notificationEveryText.setVisibility(View.VISIBLE);
            notificationFrequencySpinner.setVisibility(View.VISIBLE);
        } else if (goal.editController.notificationMode == 2) {
            notificationsSwitch.setThumbResource(R.drawable.circle_alarm_on);
            alwaysSwitch.setThumbResource(R.drawable.circle_alarm_on);
            populateDays();
            notificationsText.setText("Show notifications");
            notificationTimeLayout.setVisibility(View.VISIBLE);

            notificationAtText.setText("Always show notifications");
            notificationTimeEdit.setVisibility(View.GONE);
            notificationEveryText.setVisibility(View.GONE);
            notificationFrequencySpinner.setVisibility(View.GONE);
        }
        // The category color is applied to the texts, the target line and all three switches.
        int color = android.support.design.b.a_2.getCategoryColor(goal.editController.categoryId);
        categoryText.setTextColor(color);
        activityText.setTextColor(color);
        limitLine.setLineColor(color);

        tintSwitch(moreLessSwitch, color);
        tintSwitch(notificationsSwitch, color);
        tintSwitch(alwaysSwitch, color);

        // Called after the switch thumbs are set and before input is re-enabled, so the time text
        // is refreshed without firing listeners.
        setNotificationTime(hour, minutes);


        // Like the goal frequency, the notification frequency is 1-based.
        notificationFrequencySpinner.setSelection(goal.editController.notificationFrequency - 1);

        // Input is enabled before the chart is rebuilt, since the chart has no listeners that
        // write goal state.
        userInputEnabled = true;

        // The chart is cleared first, so a goal that is not valid, or whose source is neither 2
        // nor 3, shows no old bars.
        barChart.clear();
        // Only a valid category- or activity-based goal gets a graph; pair.first is the bar data
        // and pair.second the labels for the x axis.
        if (goal.editController != null && goal.editController.valid && (goal.editController.source == 3 || goal.editController.source == 2)) {
            Pair pair =
                    GoalListAdapter.buildGoalGraph(goal.editController.period, goal.editController.activityId, goal.editController.categoryId);
            ((com.github.mikephil.charting.data.BarData) pair.first).setDrawValues(false);
            barChart.setData((com.github.mikephil.charting.data.ChartData) pair.first);
            barChart.getLegend().setEnabled(false);
            com.github.mikephil.charting.components.XAxis xAxis = barChart.getXAxis();
            xAxis.setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.f(false);
            barChart.c(0f, 0f, 0f, 5f);
            xAxis.f(20f);
            xAxis.setValueFormatter(new EntryAxisFormatter(barChart, (ArrayList) pair.second));
            xAxis.setGranularity(1f);
            xAxis.setLabelCount(7);

            barChart.invalidate();
        }

        // The chart and timeline sections show as soon as a category or an activity is set, even
        // if no graph was built.
        int visible = goal.editController != null && (goal.editController.categoryId != 0 || goal.editController.activityId != 0) ? View.VISIBLE : View.GONE;
        chartsLayout.setVisibility(visible);
        timelineLayout.setVisibility(visible);


        com.github.mikephil.charting.components.YAxis yAxis = barChart.getAxisLeft();
        // The old target line is removed before a new one is added, so the axis never shows more
        // than one line here.
        yAxis.removeAllLimitLines();
        yAxis.setValueFormatter(valueFormatter);
        // Rebuilt from the current frequency and duration so the line tracks the latest edits.
        limitLine = new com.github.mikephil.charting.components.LimitLine(Goal.averagePerDay(goal.editController.frequency, goal.editController.durationMs));
        limitLine.setLineWidth(2f);
        limitLine.setLabel("");
        yAxis.addLimitLine(limitLine);
        yAxis.setAxisMinimum(0f);
        limitLine.setLineColor(android.support.design.b.a_2.getCategoryColor(goal.editController.categoryId));

        // An empty chart is swapped for the no-data text.
        if (barChart.isEmpty()) {
            barChart.setVisibility(View.GONE);
            textGoalNoDataForChart.setVisibility(View.VISIBLE);
        } else {
            barChart.setVisibility(View.VISIBLE);
            textGoalNoDataForChart.setVisibility(View.GONE);
        }
    }

    /**
     * Formats left axis values as hours through TimeFormat.formatHours; it is static, so the
     * constructor can use it before any holder exists.
     */
    private static com.github.mikephil.charting.formatter.IAxisValueFormatter valueFormatter = new com.github.mikephil.charting.formatter.IAxisValueFormatter() {

        @Override
        public String getFormattedValue(float value) {
            return TimeFormat.formatHours(value, false);
        }

    };

    /**
     * Writes hour and minute into a shared UTC calendar and formats the resulting time with the
     * 24-hour or AM/PM style from FeatureFlags.
     */
    private void setNotificationTime(int hour, int minutes) {
        // Only hour and minute are set; the calendar's other fields stay as they were, which does
        // not change the formatted time of day.
        Calendar calendar = CalendarDate.utcCalendar;
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minutes);
        java.util.Date date = calendar.getTime();
        String notificationTimeStr = TimeFormat.formatTime(date, !FeatureFlags.isAmPmSetting());
        notificationTimeEdit.setText(notificationTimeStr);
    }

    /**
     * Multiplies the track by the color and sets the color of the thumb layer tagged shape_color.
     */
    private static void tintSwitch(Switch sw, int color) {
        // Each part is in its own try, so a switch without a track still gets its thumb colored,
        // and a missing drawable or layer only leaves that part untinted.
        try {
            sw.getTrackDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        } catch (NullPointerException e) {

        }
        try {
            LayerDrawable layers = (LayerDrawable) sw.getThumbDrawable();
            GradientDrawable shape = (GradientDrawable) layers.findDrawableByLayerId(R.id.shape_color);
            shape.setColor(color);
        } catch (NullPointerException e) {

        }
    }

    /**
     * Draws attention to the duration field through AnimationHelper.
     */
    public final void highlightInput() {
        AnimationHelper.highlight(durationEdit);
    }

    /**
     * Shows the warning row and its button only when the goal wants notifications (mode 1 or 2)
     * and the system reports them disabled for the app; otherwise both are hidden.
     */
    public final void updateNotificationWarning() {
        if (goal.editController.notificationMode != 0 && !NotificationManagerCompat.from(adapter.activity).areNotificationsEnabled()) {
            notificationWarningButton.setVisibility(View.VISIBLE);
            notificationWarningLayout.setVisibility(View.VISIBLE);
        } else {
            notificationWarningButton.setVisibility(View.GONE);
            notificationWarningLayout.setVisibility(View.GONE);
        }
    }
    //endregion
}
