/*
 * Shows the user's phone usage for today and the last week: total time, number of opens, a daily
 * goal bar, the three most used apps and a seven-day bar chart. The numbers come from the
 * assistant's UsageTracker item, which onCreate looks up and refreshes. refreshStats redraws the
 * whole screen from it, and it runs on resume, on assistant card callbacks and after permission is
 * granted. TaskGate.canRun() decides between real figures and a permission panel with "?"
 * placeholders. While that gate is closed, permissionPoller keeps checking it and, once it opens,
 * reloads a week of data and brings this screen back. The goal is stored under preference key 319
 * in milliseconds and is shared by updateGoal, the seek bar editor and the chart's limit line.
 */
package com.galvivo.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.b.a_2;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.SystemUtils;
import com.galvivo.adapters.AppListAdapter;
import com.galvivo.assistant.AssistantItem;
import com.galvivo.assistant.AssistantViewModel;
import com.galvivo.assistant.UsageTracker;
import com.galvivo.location.FeatureFlags;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.apptracking.TaskGate;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.logging2.Tutorial;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Activity behind the phone time screen; it registers as a CardCallback in onResume and
 * unregisters in onPause, so assistant updates reach it only while it is in the foreground.
 */
public class PhoneTimeActivity extends android.support.v7.app.AppCompatActivity implements com.galvivo.assistant.CardCallback {
    @BindView(R.id.textViewTime) TextView textTime;
    @BindView(R.id.textViewOpens) TextView textOpens;
    @BindView(R.id.textGoal) TextView textGoal;
    @BindView(R.id.textViewTimeSpent) TextView textViewTimeSpent;
    @BindView(R.id.textViewRowTextPercent) TextView textViewRowTextPercent;

    @BindView(R.id.buttonPermission) Button buttonPermission;
    @BindView(R.id.layoutPermission) LinearLayout layoutPermission;
    @BindView(R.id.linearLayoutBar) LinearLayout linearLayoutBar;
    @BindView(R.id.goalDetailTimeSpent) RelativeLayout goalDetailTimeSpent;

    @BindView(R.id.layoutGoal) RelativeLayout layoutGoal;
    @BindView(R.id.settings) ImageView settings;
    @BindView(R.id.toolbar) Toolbar toolbar;

    @BindView(R.id.barChartTimeSpentOnPhone) BarChart barChartTimeSpentOnPhone;

    @BindView(R.id.seekBarTimeSpent) SeekBar seekBarTimeSpent;
    @BindView(R.id.validateTimeSpent) ImageView validateTimeSpent;

    @BindView(R.id.imageLastDays) ImageView imageLastDays;
    @BindView(R.id.imageMostUsed) ImageView imageMostUsed;

    @BindView(R.id.popular1) RelativeLayout popular1;
    @BindView(R.id.popular2) RelativeLayout popular2;
    @BindView(R.id.popular3) RelativeLayout popular3;

    @BindView(R.id.icon1) ImageView icon1;
    @BindView(R.id.icon2) ImageView icon2;
    @BindView(R.id.icon3) ImageView icon3;

    @BindView(R.id.name1) TextView name1;
    @BindView(R.id.name2) TextView name2;
    @BindView(R.id.name3) TextView name3;

    @BindView(R.id.opens1) TextView opens1;
    @BindView(R.id.opens2) TextView opens2;
    @BindView(R.id.opens3) TextView opens3;

    @BindView(R.id.time1) TextView time1;
    @BindView(R.id.time2) TextView time2;
    @BindView(R.id.time3) TextView time3;

    @BindView(R.id.viewRowBottomColor) View viewRowBottomColor;
    @BindView(R.id.viewRowBottomGrey) View viewRowBottomGrey;
    @BindView(R.id.toolbarLayout) RelativeLayout toolbarLayout;

    /**
     * Both the pressed state and the default state map to the same purple, so tinted views look
     * the same whether or not they are pressed.
     */
    private ColorStateList pressedTint = new ColorStateList(
            new int[][]{
                    new int[]{android.R.attr.state_pressed},
                    new int[]{}
            },
            new int[]{
                    ActivityIconManager.purpleColor,
                    ActivityIconManager.purpleColor
            }
    );

    /**
     * The assistant item of type 14 found in onCreate; refreshStats and updateChart read it
     * without a null check, so they rely on that item being present.
     */
    UsageTracker phoneStats;
    /**
     * Only the most recently opened menu popup; each settings click builds a new one and
     * overwrites this reference.
     */
    PopupWindow menuPopup;

    /**
     * True while the user is editing the goal; updateGoal then shows the seek bar editor even when
     * a goal already exists.
     */
    boolean editingGoal;
    /**
     * Guards against starting a second permission polling chain; it is set before the first run
     * and cleared only when the activity is destroyed or the permission is granted.
     */
    boolean pollingPermission;
    // Full width of the goal bar inside its card: the screen width less the 8dp page and 12dp card paddings on each side.
    private final int barWidth = ActivityIconManager.getScreenWidth((android.app.Activity) null) - ActivityIconManager.dp8 * 2 - ActivityIconManager.dp12 * 2;

    /**
     * Wraps refreshStats so it can be handed to TaskGate.runWhenReady.
     */
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshStats();
        }
    };

    /**
     * Permission polling step: it stops quietly once the activity is destroyed, handles the grant
     * once, and otherwise passes itself back to a_2.deviceProvider with a 500 value.
     */
    Runnable permissionPoller = new Runnable() {
        @Override
        public void run() {
            // Stops the chain and clears the flag, so a new activity instance can start polling
            // again.
            if (isDestroyed()) {
                pollingPermission = false;
                return;
            }
            // Reached once per chain: pollingPermission is cleared here, so a later button press
            // can start a fresh chain.
            if (TaskGate.canRun()) {
                pollingPermission = false;
                com.crashlytics.android.a.b_2.c().a(new com.crashlytics.android.a.n("Rights given"));
                layoutPermission.setVisibility(View.GONE);
                // Drops the tracker's old figures and moves its last query time back seven days,
                // so the stats for the past week are read again now that access exists.
                phoneStats.clear();
                com.galvivo.apptracking.UsageTracker.setLastQueryTime(a_2.today.minusDays(7).toDate().getTime());
                TaskGate.runWhenReady(false, refreshTask);
                a_2.analyticsEvents.a(Tutorial.getEventCategory(), "PHONE_JUMP_AFTER_RIGHTS");
                // Bring this screen back to the front
                Intent intent = new Intent(PhoneTimeActivity.this, PhoneTimeActivity.class);
                // Combined with the explicit intent for this class, these flags reuse the running
                // instance where possible instead of stacking a second copy on the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);

                a_2.deviceProvider.a(new Runnable() {
                    @Override
                    public void run() {
                        refreshStats();
                        // If the dialog cannot be attached to a window yet, one more attempt is
                        // queued the same way; a second failure is dropped without another retry.
                        if (!showAllSetDialog()) {
                            a_2.deviceProvider.a(new Runnable() {
                                @Override
                                public void run() {
                                    showAllSetDialog();
                                }
                            }, 250L);
                        }
                    }
                }, 250L);
            } else {
                // Permission still missing: pollingPermission stays true and this runnable is
                // passed back for another check.
                a_2.deviceProvider.a(permissionPoller, 500L);
            }
        }
    };

    /**
     * Returns true when the confirmation dialog was shown, and false when the window was not
     * ready, so the caller can decide whether to retry.
     */
    boolean showAllSetDialog() {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PhoneTimeActivity.this);
            alertDialogBuilder.setTitle("All set!")
                    .setMessage("Your phone time stats are now filled for the last days, and will be updated automatically.\n\nYou can now adjust your daily phone time goal, or add applications in the watchlist or whitelist in the settings.")
                    .setCancelable(true)
                    .setPositiveButton("Great!", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            a_2.analyticsEvents.a(Tutorial.getEventCategory(), "DIALOG_OK", feedbackSource);
                            dialog.dismiss();
                        }
                    })
            ;
            alertDialogBuilder.create().show();
            return true;
        } catch (WindowManager.BadTokenException ex) {
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        a_2.analyticsEvents.a("APP_NAV", "PhoneTimeActivity");

        setContentView(R.layout.phone_time);
        // Fills every @BindView field from the layout just set; it must follow setContentView, or
        // the lookups find no views.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.galvivo_purple_dark));
        }

        // Event bindings to the assistant phone stats
        List<AssistantItem> items = AssistantViewModel.getInstance().getItems();
        // Keeps the last item of type 14 if several match; if none match, phoneStats stays null
        // and the refresh calls below are skipped.
        for (AssistantItem item : items) {
            if (item.getType() == 14) {
                phoneStats = (UsageTracker) item;
            }
        }
        // Clears the tracker first, so the three refreshes rebuild daily totals, daily durations
        // and per-app totals from scratch.
        if(phoneStats != null) {
            phoneStats.clear();
            phoneStats.refreshDailyTotals();
            phoneStats.refreshDailyDurations();
            phoneStats.refreshAppTotals();
        }

        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                a_2.analyticsEvents.a("APP_NAV", "phone_time_menu");
                // The menu is inflated with a null parent, so its root layout parameters are
                // ignored and the popup's WRAP_CONTENT sizes apply.
                View contentView = a_2.layoutInflater.inflate(R.layout.phone_time_menu, null);
                RelativeLayout titleBar = (RelativeLayout) contentView.findViewById(R.id.titleBar);
                ImageView titleIcon = (ImageView) contentView.findViewById(R.id.titleIcon);
                CheckBox checkBoxDailyReview = (CheckBox) contentView.findViewById(R.id.checkBoxDailyReview);
                CheckBox checkBoxLockscreen = (CheckBox) contentView.findViewById(R.id.checkBoxLockscreen);
                RelativeLayout whitelist = (RelativeLayout)contentView.findViewById(R.id.whitelist);
                RelativeLayout watchlist = (RelativeLayout)contentView.findViewById(R.id.watchlist);
                titleBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(menuPopup != null) {
                            menuPopup.dismiss();
                        }
                    }
                });
                titleIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(menuPopup != null) {
                            menuPopup.dismiss();
                        }
                    }
                });
                // Key 336 is stored as a long: 1 when checked and 0 when not, and any positive
                // value reads back as checked.
                checkBoxDailyReview.setChecked(AppPreferences.getLong(336) > 0);
                checkBoxDailyReview.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked) {
                            AppPreferences.setLong(336, 1);
                        } else {
                            AppPreferences.setLong(336, 0);
                        }
                    }
                });
                // Key 335 is a boolean; after each change the lock screen service is updated so it
                // matches the new setting.
                checkBoxLockscreen.setChecked(AppPreferences.getBoolean(335));
                checkBoxLockscreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        AppPreferences.setBoolean(335, isChecked);
                        AddDeviceSTActivity.updateLockScreenService();
                    }
                });
                whitelist.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(menuPopup != null) { menuPopup.dismiss(); }
                        AppListAdapter.showWhitelistDialog(PhoneTimeActivity.this);
                    }
                });
                watchlist.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(menuPopup != null) { menuPopup.dismiss(); }
                        AppListAdapter.showWatchlistDialog(PhoneTimeActivity.this);
                    }
                });
                // Focusable with outside touches enabled, so the popup takes input while it is
                // open; the title bar and title icon also dismiss it explicitly.
                menuPopup = new PopupWindow(PhoneTimeActivity.this);
                menuPopup.setContentView(contentView);
                menuPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                menuPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                menuPopup.setTouchable(true);
                menuPopup.setFocusable(true);
                menuPopup.setOutsideTouchable(true);
                menuPopup.setAnimationStyle(R.style.AnimationPopup);
                // Pins the popup to the top right corner of the window, 6dp in from the edge and
                // 6dp below the status bar; without a root view it falls back to a drop-down under
                // the toolbar layout.
                if(toolbarLayout != null && toolbarLayout.getRootView() != null) {
                    menuPopup.showAtLocation(toolbarLayout.getRootView(), Gravity.TOP | Gravity.RIGHT, ActivityIconManager.dp6, SystemUtils.getStatusBarHeight(PhoneTimeActivity.this) + ActivityIconManager.dp6);
                } else {
                    menuPopup.showAsDropDown(toolbarLayout);
                }
            }
        });

        // Logs the press with the current feedbackSource, then acts only while permission is
        // missing; once granted, a press changes nothing else.
        buttonPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                a_2.analyticsEvents.a(Tutorial.getEventCategory(), "CHECK_PHONE", feedbackSource);
                FeatureFlags.setFlag25(true);
                if (!TaskGate.canRun()) {
                    // Starts the polling chain at most once, however many times the button is
                    // pressed.
                    if (!pollingPermission) {
                        pollingPermission = true;
                        permissionPoller.run();
                    }
                    // On the first press feedbackSource is empty, so the usage settings open
                    // directly. When it is already non-empty, the explanatory dialog fragment is
                    // shown instead and "popup;" is appended, which grows the string on each such
                    // press.
                    if (!feedbackSource.isEmpty()) {
                        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
                        PhoneStatsDialogFragment dialogFrag = new PhoneStatsDialogFragment();
                        dialogFrag.show(fm, "dialog_fragment_permission");
                        feedbackSource += "popup;";
                    } else {
                        com.galvivo.apptracking.UsageTracker.openUsageSettings(PhoneTimeActivity.this);
                    }
                }
            }
        });

        // Enters edit mode only once; leaving it happens only through validateTimeSpent.
        layoutGoal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!editingGoal) {
                    editingGoal = true;
                    updateGoal();
                }
            }
        });

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Tint lists are available only from Lollipop on, so older devices keep the default
            // bar and thumb colors.
            viewRowBottomColor.setBackgroundTintList(pressedTint);
        }
        viewRowBottomGrey.setAlpha(0.6f);

        // MULTIPLY blends the purple into the existing progress drawable, keeping its shape and
        // shading.
        seekBarTimeSpent.getProgressDrawable().setColorFilter(
                new PorterDuffColorFilter(ActivityIconManager.purpleColor, android.graphics.PorterDuff.Mode.MULTIPLY));

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            seekBarTimeSpent.setThumbTintList(pressedTint);
        }

        // Bind event - seek bar - datetime correlation; the full bar stands for four hours
        seekBarTimeSpent.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Scales progress linearly over 1.44E07 ms. For example, with a max of 100,
                // progress 50 gives 50/100 × 14,400,000 = 7,200,000 ms, shown as two hours, and
                // progress 0 gives 0, shown as "No limit".
                long goal = Math.round((double) progress / seekBarTimeSpent.getMax() * 1.44E07);
                if (goal > 0) {
                    textViewTimeSpent.setText(TimeFormat.formatDuration(goal));
                } else {
                    textViewTimeSpent.setText("No limit");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Save the daily goal and go back to a read-only mode
        validateTimeSpent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same scaling as the label, so the stored goal matches what was
                // displayed; storing 0 removes the goal, and the chart then drops its limit line.
                AppPreferences.setLong(319, Math.round((double) seekBarTimeSpent.getProgress() / seekBarTimeSpent.getMax() * 1.44E07));
                editingGoal = false;
                updateGoal();
                updateChart();
            }
        });

        // Open stats from most used apps
        imageMostUsed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens stats for today only: the period starts and ends on todayKey.
                Intent intent = new Intent(a_2.appContext, StatsActivity.class);
                intent.putExtra("INTENT_ENOUGH_DATA", true);
                intent.putExtra("INTENT_ASSISTANT_PHONE", true);
                intent.putExtra("INTENT_PERIOD_MODE", 7);
                intent.putExtra("INTENT_DATA_MODE", 6);
                intent.putExtra("INTENT_PERIOD_START", a_2.todayKey);
                intent.putExtra("INTENT_PERIOD_END", a_2.todayKey);
                // The activity is started from the application context rather than an Activity,
                // and Android requires FLAG_ACTIVITY_NEW_TASK for that.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                a_2.appContext.startActivity(intent);
            }
        });

        // Open stats for the last days
        imageLastDays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(a_2.appContext, StatsActivity.class);
                intent.putExtra("INTENT_ENOUGH_DATA", true);
                intent.putExtra("INTENT_ASSISTANT_PHONE", true);
                intent.putExtra("INTENT_PERIOD_MODE", 7);
                intent.putExtra("INTENT_DATA_MODE", 6);
                // minusDays(6) through today is seven days inclusive, the same span as the chart.
                intent.putExtra("INTENT_PERIOD_START", a_2.today.minusDays(6).toInt());
                intent.putExtra("INTENT_PERIOD_END", a_2.todayKey);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                a_2.appContext.startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!TaskGate.canRun()) {
            a_2.analyticsEvents.a(Tutorial.getEventCategory(), "NO_RIGHTS", feedbackSource);
        }
        // Registered here and removed in onPause, so card callbacks never touch the views while
        // the screen is in the background.
        AssistantViewModel.getInstance().addListener(this);

        // The refresh goes through TaskGate instead of calling refreshStats directly.
        TaskGate.runWhenReady(true, refreshTask);
        // Closes the lock screen variant of this screen if one is registered, so the two are not
        // open together.
        if (ActivityRegistry.phoneTimeLockScreenActivity != null) {
            ActivityRegistry.phoneTimeLockScreenActivity.finish();
        }
    }

    @Override
    protected void onPause() {
        AssistantViewModel.removeListener(this);
        super.onPause();
    }

    /**
     * Redraws everything from phoneStats: the permission panel, today's time and opens, the goal
     * bar, the top three apps and the chart, and finally, if its conditions hold, the one-week
     * feedback prompt. The canRun checks only switch the panel and the two headline numbers; the
     * app list and chart are filled either way.
     */
    void refreshStats() {
        if (TaskGate.canRun()) {
            layoutPermission.setVisibility(View.GONE);
        } else {
            a_2.analyticsEvents.a("APP_NAV", "NO_RIGHTS");
            layoutPermission.setVisibility(View.VISIBLE);
        }

        if (TaskGate.canRun()) {
            textTime.setText(TimeFormat.formatDuration(UsageTracker.getTodayUsage(), false));
        } else {
            textTime.setText("?");
        }

        if (TaskGate.canRun()) {
            textOpens.setText(String.valueOf(phoneStats.getTodayTotal()));
        } else {
            textOpens.setText("?");
        }

        updateGoal();

        // Populate with most used apps
        Map<Long, Long> usages = new HashMap<>(phoneStats.getAppDurations());
        Map<Long, Integer> counts = phoneStats.getAppCounts();

        // App ids on this list are skipped when picking the top three, but each skipped id is
        // still removed from the working map, so it is never picked again.
        List<Long> blacklist = android.arch.lifecycle.v.loadDeviceIds();
        Map.Entry<Long, Long> maxEntry = null;
        Map.Entry<Long, Long> maxEntry2 = null;
        Map.Entry<Long, Long> maxEntry3 = null;

        int maxCount = 0;
        // Works on the copied usages map, because picked ids are removed from it and the tracker's
        // own map must stay intact. Each pass fills every empty slot in order, and a slot emptied
        // by a listed id is refilled on a later pass. For example, if findMaxEntry yields A, then
        // B (listed), then C, then D, the first pass sets slot 1 to A and slot 3 to C, and the
        // second pass puts D in slot 2. The loop ends after three accepted apps or when the map
        // runs out.
        while (!usages.isEmpty() && maxCount != 3) {
            if(maxEntry == null) {
                maxEntry = UsageTracker.findMaxEntry(usages);
                if(maxEntry != null) {
                    usages.remove(maxEntry.getKey());
                    if (!blacklist.contains(maxEntry.getKey())) {
                        maxCount++;
                    } else {
                        maxEntry = null;
                    }
                }
            }
            if(maxEntry2 == null) {
                maxEntry2 = UsageTracker.findMaxEntry(usages);
                if(maxEntry2 != null) {
                    usages.remove(maxEntry2.getKey());
                    if (!blacklist.contains(maxEntry2.getKey())) {
                        maxCount++;
                    } else {
                        maxEntry2 = null;
                    }
                }
            }
            if(maxEntry3 == null) {
                maxEntry3 = UsageTracker.findMaxEntry(usages);
                if(maxEntry3 != null) {
                    usages.remove(maxEntry3.getKey());
                    if (!blacklist.contains(maxEntry3.getKey())) {
                        maxCount++;
                    } else {
                        maxEntry3 = null;
                    }
                }
            }
        }

        // Each slot is hidden when no app filled it, so a day with one or two apps shows only
        // those rows.
        if (maxEntry != null) {
            popular1.setVisibility(View.VISIBLE);
            long packageId = maxEntry.getKey();
            long usage = maxEntry.getValue();
            String firstMostPopAppName = ActivityCache.getName(packageId);

            ActivityIconManager.bindIcon(icon1, packageId, null, false, false, 1, 0);
            name1.setText(firstMostPopAppName);
            // Open counts come from a separate map keyed by the same app id as the durations.
            opens1.setText(counts.get(packageId) + " opens");
            time1.setText(TimeFormat.formatDuration(usage));
        } else {
            popular1.setVisibility(View.GONE);
        }

        if (maxEntry2 != null) {
            popular2.setVisibility(View.VISIBLE);
            long packageId = maxEntry2.getKey();
            long usage = maxEntry2.getValue();
            String secondMostPopAppName = ActivityCache.getName(packageId);

            ActivityIconManager.bindIcon(icon2, packageId, null, false, false, 1, 0);
            name2.setText(secondMostPopAppName);
            opens2.setText(counts.get(packageId) + " opens");
            time2.setText(TimeFormat.formatDuration(usage));
        } else {
            popular2.setVisibility(View.GONE);
        }

        if (maxEntry3 != null) {
            popular3.setVisibility(View.VISIBLE);
            long packageId = maxEntry3.getKey();
            long usage = maxEntry3.getValue();
            String thirdMostPopAppName = ActivityCache.getName(packageId);

            ActivityIconManager.bindIcon(icon3, packageId, null, false, false, 1, 0);
            name3.setText(thirdMostPopAppName);
            opens3.setText(counts.get(packageId) + " opens");
            time3.setText(TimeFormat.formatDuration(usage));
        } else {
            popular3.setVisibility(View.GONE);
        }

        // The chart is rebuilt on every refresh, so a new goal or new daily data shows up
        // immediately.
        updateChart();

        // One week feedback popup
        if (System.currentTimeMillis() - AppPreferences.getLong(31) < 7 * 24 * 3600 * 1000
                || AppPreferences.getLong(135) != 0 || feedbackShown || isFinishing() || isDestroyed()) {
            return;
        }
        // Reached only when at least seven days (604,800,000 ms, which still fits in an int) have
        // passed since the timestamp under key 31, no answer is stored under key 135, and this
        // instance has not shown the prompt yet. The flag stops repeats within this instance; only
        // an answer stops the prompt for good.
        feedbackShown = true;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Phone Time feedback")
                .setMessage("You have been using the Phone Time app for one week now, do you like it?")
                .setCancelable(true)
                .setPositiveButton("Yes!", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Either answer stores the current time under key 135, which stops the
                        // prompt for good; cancelling the dialog stores nothing, so it can appear
                        // again in a later instance.
                        AppPreferences.setLong(135, System.currentTimeMillis());
                        a_2.analyticsEvents.a("APP_NAV", "feedback_like");
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PhoneTimeActivity.this);
                        alertDialogBuilder.setTitle("Phone Time feedback")
                                .setMessage("Great! Want to help us? Tell the world and rate the app on the Play Store")
                                .setCancelable(true)
                                .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        a_2.analyticsEvents.a("APP_NAV", "feedback_rate_now");
                                        Intent storeIntent = new Intent(Intent.ACTION_VIEW);
                                        storeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        // The market scheme hands the URI to an installed store
                                        // app; the context used is the application context, so the
                                        // intent carries FLAG_ACTIVITY_NEW_TASK.
                                        storeIntent.setData(Uri.parse("market://details?id=com.galvivo.phonetime"));
                                        a_2.appContext.startActivity(storeIntent);
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton("Maybe later", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        a_2.analyticsEvents.a("APP_NAV", "feedback_rate_later");
                                        dialog.dismiss();
                                    }
                                });
                        alertDialogBuilder.create().show();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Not really", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AppPreferences.setLong(135, System.currentTimeMillis());
                        a_2.analyticsEvents.a("APP_NAV", "feedback_dislike");
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PhoneTimeActivity.this);
                        alertDialogBuilder.setTitle("Phone Time feedback")
                                .setMessage("Anything we can do to improve the app? Please tell us!")
                                .setCancelable(true)
                                .setPositiveButton("Mail now", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        a_2.analyticsEvents.a("APP_NAV", "feedback_ask_answer");
                                        // ACTION_SENDTO with a bare mailto: URI limits the chooser
                                        // to mail apps, and the recipient, subject and body come
                                        // from the extras.
                                        Intent mail = new Intent(Intent.ACTION_SENDTO);
                                        mail.setData(Uri.parse("mailto:"));
                                        mail.putExtra(Intent.EXTRA_EMAIL, new String[]{a_2.resources.getString(R.string.support_mail)});
                                        mail.putExtra(Intent.EXTRA_SUBJECT, "Phone Time contact");
                                        mail.putExtra(Intent.EXTRA_TEXT, "Hello team,\n\n");
                                        startActivity(Intent.createChooser(mail, "Send mail..."));
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton("Maybe later", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        a_2.analyticsEvents.a("APP_NAV", "feedback_ask_later");
                                        dialog.dismiss();
                                    }
                                });
                        alertDialogBuilder.create().show();
                        dialog.dismiss();
                    }
                });
        alertDialogBuilder.create().show();
    }

    /**
     * Shows one of two modes. With a goal set and no editing in progress, it shows a progress bar
     * with a percentage. Otherwise it shows the seek bar editor, and always shows the editor when
     * no goal exists.
     */
    void updateGoal() {
        long goal = AppPreferences.getLong(319);
        long usage = UsageTracker.getTodayUsage();

        if (goal > 0 && !editingGoal) {
            textGoal.setText(TimeFormat.formatDuration(goal, false) + " of time spent");
            linearLayoutBar.setVisibility(View.VISIBLE);
            goalDetailTimeSpent.setVisibility(View.GONE);
            textViewRowTextPercent.setVisibility(View.VISIBLE);

            // Example: a goal of 7,200,000 ms with 10,800,000 ms used gives a ratio of 1.5. The
            // colored part is capped at the full barWidth, the grey part becomes 0, and the text
            // reads "150%".
            double ratio = usage / (double) goal;
            int coloredBarWidth = Math.min((int) (barWidth * ratio), barWidth);
            int greyBarWidth = barWidth - coloredBarWidth;

            AnimationHelper.setWidth(viewRowBottomColor, coloredBarWidth);
            AnimationHelper.setWidth(viewRowBottomGrey, greyBarWidth);
            // Caps the label at 999% for very large ratios; below that the percentage is
            // truncated, so a ratio of 0.456 shows as 45%.
            if (ratio >= 9.99) {
                textViewRowTextPercent.setText("999%");
            } else {
                textViewRowTextPercent.setText(String.valueOf((int) (ratio * 100) + "%"));
            }
        } else {
            // Show the goal editor
            if (goal > 0) {
                // Both texts introduce the editor; only the wording changes, depending on whether
                // a goal already exists.
                textGoal.setText("Edit your daily maximum phone time");
            } else {
                textGoal.setText("Set a daily phone time maximum!");
            }
            linearLayoutBar.setVisibility(View.GONE);
            goalDetailTimeSpent.setVisibility(View.VISIBLE);
            textViewRowTextPercent.setVisibility(View.GONE);
            textViewTimeSpent.setText(TimeFormat.formatDuration(goal, false));

            // Converts the stored goal back to a seek bar position, the inverse of the listener's
            // scaling. A goal of 7,200,000 ms with a max of 100 gives 50. With no goal the bar
            // keeps its current position.
            int max = seekBarTimeSpent.getMax();
            if (goal > 0) {
                seekBarTimeSpent.setProgress((int) (goal / 1.44E07 * max));
            }
        }
    }

    /**
     * Set when the one-week feedback dialog is first shown, so repeated refreshes in this instance
     * do not show it twice.
     */
    private boolean feedbackShown;
    /**
     * Maps each chart bar index to its day key; it is rebuilt on every updateChart and lives on
     * the activity, which is handed to the axis formatter.
     */
    HashMap<Integer, Integer> barIndexToDay = new HashMap<>();

    /**
     * Builds one bar per day newer than seven days ago, in hours. It styles the axes, highlights
     * index 6 and draws the goal as a limit line when one is set. Old data is cleared first so
     * each call fully replaces the chart.
     */
    void updateChart() {
        barChartTimeSpentOnPhone.clear();

        com.github.mikephil.charting.components.Description description = new com.github.mikephil.charting.components.Description();
        description.setText(" ");

        List<BarEntry> entries = new ArrayList<>();

        HashMap<Integer, Long> dailyDurations = phoneStats.getDailyDurations();
        // The TreeSet sorts the day keys, so bar indexes run from the oldest day to the newest.
        SortedSet<Integer> dates = new TreeSet<>(dailyDurations.keySet());
        barIndexToDay.clear();

        int count = 0;
        // Only days strictly after today minus seven are kept, which leaves at most seven bars;
        // bar indexes count only the kept days.
        int oldestDay = a_2.today.minusDays(7).toInt();
        for (Integer day : dates) {
            if(day > oldestDay) {
                // Milliseconds divided by 3,600,000 give hours, so 5,400,000 ms becomes a bar of
                // height 1.5.
                entries.add(new BarEntry(count, dailyDurations.get(day) / 3.6E06F));
                barIndexToDay.put(count, day);
                count++;
            }
        }

        com.github.mikephil.charting.data.BarDataSet dataSet = new com.github.mikephil.charting.data.BarDataSet(entries, "Time spent on phone");
        dataSet.setDrawValues(false);
        dataSet.setColor(ActivityIconManager.purpleLightColor);
        dataSet.setHighLightColor(ActivityIconManager.purpleColor);
        dataSet.setHighLightAlpha(255);
        com.github.mikephil.charting.data.BarData barData = new com.github.mikephil.charting.data.BarData(dataSet);
        // Bar width is in x units, so each bar covers 70% of its one-unit slot.
        barData.setBarWidth(0.7f);

        com.github.mikephil.charting.components.XAxis xAxis = barChartTimeSpentOnPhone.getXAxis();
        xAxis.setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.f(20f);
        xAxis.f(false);
        barChartTimeSpentOnPhone.c(0f, 0f, 0f, 5f);

        xAxis.setGranularity(1.0f);
        // Granularity 1 keeps a label on every whole bar index, and the formatter gets this
        // activity as its source.
        xAxis.setValueFormatter(new PhoneTimeAxisFormatter(this));
        xAxis.setTextColor(ActivityIconManager.fontDefaultColor);
        xAxis.a(ActivityIconManager.fontDefaultColor);

        com.github.mikephil.charting.components.YAxis yAxisRight = barChartTimeSpentOnPhone.getAxisRight();
        yAxisRight.setEnabled(false);

        com.github.mikephil.charting.components.YAxis leftAxis = barChartTimeSpentOnPhone.getAxisLeft();
        leftAxis.d(true);
        leftAxis.setValueFormatter(new NumberAxisFormatter(this));
        leftAxis.setDrawGridLines(false);
        leftAxis.setGranularity(1.0f);
        leftAxis.f(true);
        leftAxis.b(0.0f);
        leftAxis.setTextColor(ActivityIconManager.fontDefaultColor);

        barChartTimeSpentOnPhone.setData(barData);

        barChartTimeSpentOnPhone.getDescription().setEnabled(false);

        barChartTimeSpentOnPhone.getLegend().setEnabled(false);

        barChartTimeSpentOnPhone.b(false);
        barChartTimeSpentOnPhone.j(false);

        barChartTimeSpentOnPhone.f(false);
        barChartTimeSpentOnPhone.a(false);
        barChartTimeSpentOnPhone.setDescription(description);

        barChartTimeSpentOnPhone.c(true);
        barChartTimeSpentOnPhone.h(false);
        barChartTimeSpentOnPhone.d(false);
        barChartTimeSpentOnPhone.e(false);
        barChartTimeSpentOnPhone.i(true);

        barChartTimeSpentOnPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                a_2.analyticsEvents.a("APP_NAV", "BarChartTimeSpent");
            }
        });
        // Index 6 is the seventh bar, which is the newest day only when all seven days have data.
        barChartTimeSpentOnPhone.highlightValue(6.0f, 0, false);

        // Remove current limit line
        long goal = AppPreferences.getLong(319);
        if (goal > 0) {
            // The limit value is in hours, to match the bar heights; old limit lines are removed
            // first so a changed goal never leaves two lines.
            com.github.mikephil.charting.components.LimitLine line = new com.github.mikephil.charting.components.LimitLine(goal / 3.6E06F);
            line.setLineColor(ActivityIconManager.purpleColor);
            line.setLineWidth(2f);
            barChartTimeSpentOnPhone.getXAxis().removeAllLimitLines();
            barChartTimeSpentOnPhone.getXAxis().addLimitLine(line);
        } else {
            barChartTimeSpentOnPhone.getXAxis().removeAllLimitLines();
        }

        // Redraws the chart with the new data, styling and limit line.
        barChartTimeSpentOnPhone.invalidate();
    }

    // Callback functions (from assistant item backed by viewmodel)
    @Override
    public void onCardUpdated(AssistantItem item) {
        // Only updates from items of type 8 trigger a redraw; all other card updates are ignored
        // here.
        if (item.getType() == 8) {
            refreshStats();
        }
    }

    /**
     * A card starting also triggers a full refresh; a card ending changes nothing on this screen.
     */
    @Override public void onCardStart() {
        refreshStats();
    }
    @Override public void onCardEnd() { }

    /**
     * Static, so it keeps its value across instances of this activity for the life of the process.
     * It is sent as the analytics label, and once non-empty it makes the permission button show
     * the explanatory dialog instead of opening settings directly.
     */
    public static String feedbackSource = "";
}
