/*
 * Shows a lock-screen panel with the current time and date, today's phone usage and open count, a
 * bar comparing usage against a stored daily goal, and up to three most-used apps. onCreate
 * inflates and binds the views, picks the assistant item of type 14 as the usage source and
 * attaches listeners, each a static nested class holding the activity. onResume recomputes every
 * figure each time the activity comes back and finishes it when no positive goal is stored or
 * usage is still below it. The static destroyed flag and the ActivityRegistry reference are set
 * while the activity lives and cleared in onDestroy; ClockTick checks the flag before touching the
 * views. Settings are read and written through AppPreferences under numeric keys.
 */
package com.galvivo.ui;

import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.support.design.b.a_2;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.assistant.AssistantItem;
import com.galvivo.assistant.AssistantViewModel;
import com.galvivo.assistant.UsageTracker;
import com.galvivo.apptracking.TaskGate;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.logging2.TimeFormat;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import com.galvivo.location.DeviceState;
import android.widget.CompoundButton;
import android.content.Intent;
import android.widget.Toast;
import android.view.MotionEvent;

public class PhoneTimeLockScreenActivity extends GestureActivity {

    /**
     * Shared by all instances; the fixed Locale.US keeps the digits the same whatever the device
     * locale is, and the HH pattern gives 24-hour time, so 14:05 rather than 2:05.
     */
    private static DateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);

    static {
        PhoneTimeLockScreenActivity.class.getSimpleName();
    }

    /**
     * Starts at -1, so the first updateClock call writes the date unless the day key is also -1.
     */
    private int lastDayKey = -1;
    /**
     * Static, so it is shared across instances; set in onDestroy and set back to false in
     * onCreate.
     */
    public static boolean destroyed;
    /**
     * Built in the constructor with both the pressed and the default state mapped to the same
     * purple, so the bar keeps its colour when pressed.
     */
    private ColorStateList tintColors;

    @BindView
    CardView cardViewSettings;

    @BindView
    ImageView imageViewSettings;

    @BindView
    CardView cardViewPhoneTime;

    @BindView
    ImageView imageViewHelpIcon;

    @BindView
    TextView textViewTime;

    @BindView
    TextView textViewDate;

    @BindView
    CheckBox checkBoxLockScreen;

    @BindView
    TextView uncheckMessage;

    @BindView
    TextView textViewContinue;

    @BindView
    TextView textTime;

    @BindView
    TextView textOpens;

    @BindView
    RelativeLayout layoutGoal;

    @BindView
    LinearLayout linearLayoutBar;

    @BindView
    View viewRowBottomColor;

    @BindView
    View viewRowBottomGrey;

    @BindView
    TextView textViewRowTextPercent;

    @BindView
    TextView textGoal;

    @BindView
     RelativeLayout popular1;

    @BindView
     RelativeLayout popular2;

    @BindView
     RelativeLayout popular3;

    @BindView
    ImageView icon1;

    @BindView
    ImageView icon2;

    @BindView
    ImageView icon3;

    @BindView
    TextView name1;

    @BindView
    TextView name2;

    @BindView
    TextView name3;

    @BindView
    TextView opens1;

    @BindView
    TextView opens2;

    @BindView
    TextView opens3;

    @BindView
    TextView time1;

    @BindView
    TextView time2;

    @BindView
    TextView time3;

    /**
     * Set in onCreate from the assistant items; onResume and updatePopularApps read the open
     * count, the per-app durations and the per-app counts from it.
     */
    private UsageTracker phoneTimeStat;


    public PhoneTimeLockScreenActivity() {
        int defaultColor = ActivityIconManager.purpleColor;
        // ColorStateList matches states in array order, and the empty state array matches every
        // state, so it must stay last or the pressed entry would never be chosen.
        tintColors = new ColorStateList(new int[][] {
                new int[]{ android.R.attr.state_pressed},
                new int[0]
        }, new int[] {
                defaultColor, defaultColor
        });
        // Holds this activity; onDestroy removes it from the main handler.
        tickRunnable = new ClockTick(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before ButterKnife.bind, because binding looks up each
        // field's view by id in it.
        setContentView(R.layout.phone_time_lock_screen);
        ButterKnife.bind(this);
        destroyed = false;
        ActivityRegistry.phoneTimeLockScreenActivity = this;
        cardViewSettings.setVisibility(View.GONE);

        AssistantViewModel assistantViewModel = AssistantViewModel.getInstance();
        List<AssistantItem> items = assistantViewModel.getItems();
        // If several items have type 14, the last one in the list wins.
        for (AssistantItem item : items) {
            if (item.getType() == 14) phoneTimeStat = (UsageTracker) item;
        }
        // finish only asks for the activity to close; the listener setup below still runs in this
        // call.
        if (phoneTimeStat == null) finish();
        checkBoxLockScreen.setOnCheckedChangeListener(new LockScreenCheckListener(this));

        imageViewSettings.setOnClickListener(new SettingsIconListener(this));

        cardViewPhoneTime.setOnClickListener(new PhoneTimeCardListener(this));

        textViewContinue.setOnClickListener(new ContinueListener(this));

        // Unless help mode is 1, it is switched to 2 once the time stored under 323 is more than
        // TimeFormat.WEEK in the past.
        if (AppPreferences.getInt(339) != 1) {
            if (System.currentTimeMillis() > AppPreferences.getLong(323) + TimeFormat.WEEK) AppPreferences.setInt(339, 2);
        }
        imageViewHelpIcon.setOnClickListener(new HelpIconListener(this));

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.relativeLayoutLockScreen);
        // The listener gets the root layout so that it can read and reset that layout's alpha on
        // touch.
        layout.setOnTouchListener(new CloseTouchListener(this, layout));
    }

    @Override
    public void onAttachedToWindow() {
        // The flag is added before super.onAttachedToWindow, so the window is already flagged to
        // show over the keyguard when attachment completes.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        super.onAttachedToWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The navigation event is logged only while the boolean under 343 is true.
        if (AppPreferences.getBoolean(343)) {
            a_2.analyticsEvents.a("APP_NAV", "LockScreenActivity");
        }

        // Registered again on every resume, since onDestroy of an earlier instance sets the
        // registry back to null.
        ActivityRegistry.phoneTimeLockScreenActivity = this;
        updateClock();
        boolean checked = AppPreferences.getBoolean(335);
        // setChecked calls the check listener only when the state actually changes, so restoring
        // true from 335 can log an event, write 335 again and call updateLockScreenService.
        checkBoxLockScreen.setChecked(checked);
        touchHelpState();

        // When TaskGate.canRun is false, both figures show "?" instead of numbers.
        if (TaskGate.canRun()) textTime.setText(TimeFormat.formatDuration(UsageTracker.getTodayUsage(), false));
        else textTime.setText("?");

        if (TaskGate.canRun()) textOpens.setText(String.valueOf(phoneTimeStat.getTodayTotal()));
        else textOpens.setText("?");

        // The goal under 319 is compared directly with getTodayUsage and passed to the same
        // formatDuration, so both must be in the same unit.
        final long goal = AppPreferences.getLong(319);
        long todayUsage = UsageTracker.getTodayUsage();

        if (goal > 0) {
            // finish does not return from onResume; the goal text and bar below are still filled
            // in.
            if (todayUsage < goal) { // nothing to show until the goal is reached
                finish();
            }
            textGoal.setText(new StringBuilder().append(TimeFormat.formatDuration(goal, false)).append(" of time spent").toString());
            linearLayoutBar.setVisibility(View.VISIBLE);
            textViewRowTextPercent.setVisibility(View.VISIBLE);
            // Example: 90 minutes of usage against a 60-minute goal gives ratio 1.5; the coloured
            // width is capped at dp600 and the grey width is 0.
            double ratio = todayUsage / (double) goal;
            // The coloured and grey widths add up to dp600 while the ratio is at least 0. Example:
            // 30 minutes of usage against a 60-minute goal gives ratio 0.5, so each part is half
            // of dp600.
            int primaryLength = (int) (ActivityIconManager.dp600 * Math.min(ratio, 1.0));
            int secondaryLength = ActivityIconManager.dp600 - primaryLength;
            viewRowBottomColor.getLayoutParams().width = primaryLength;
            viewRowBottomGrey.getLayoutParams().width = secondaryLength;

            // setBackgroundTintList only exists from Lollipop (API 21); older versions keep the
            // view's own background colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                viewRowBottomColor.setBackgroundTintList(tintColors);
            }

            viewRowBottomGrey.setAlpha(0.6f);

            // Any ratio of 9.99 or more shows 999%. Below that, the int cast truncates: 45 of 60
            // minutes gives 0.75, so 75%, and a ratio of 0.999 shows 99%.
            if (ratio >= 9.99) {
                textViewRowTextPercent.setText("999%");
            } else {
                int percent = (int) (ratio * 100.0);
                textViewRowTextPercent.setText(String.valueOf(percent + "%"));
            }
        } else {
            // A goal of 0 or less means nothing to compare against, so the panel closes.
            finish();
        }
        // The popular apps are refreshed even on the paths above that call finish.
        updatePopularApps();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        ActivityRegistry.phoneTimeLockScreenActivity = null;
        // Drops any tickRunnable still queued on mainHandler so it does not run against this
        // destroyed instance.
        a_2.mainHandler.removeCallbacks(tickRunnable);
        // Records when this screen was destroyed in LockScreenOverlayService.lastEventTime.
        LockScreenOverlayService.lastEventTime = System.currentTimeMillis();
        super.onDestroy();
    }

    Runnable tickRunnable;

    // reads the help mode setting; the values are not used
    static void touchHelpState() {
        AppPreferences.getInt(339);
        AppPreferences.getInt(339);
    }

    /**
     * Public entry point so ClockTick can update the clock without access to the private
     * updateClock.
     */
    public final void refreshTime() {
        updateClock();
    }

    private void updateClock() {

        // Time
        String timeString = timeFormat.format(new Date());
        // setText is skipped when the shown text already matches, ignoring case, so a tick within
        // the same minute leaves the view untouched.
        if (!StringMathUtil.equalsIgnoreCaseNullable(timeString, textViewTime.getText().toString())) {
            textViewTime.setText(timeString);
        }

        // Date
        int dayKey = a_2.todayKey;
        // The date text is rebuilt only when todayKey differs from the last key seen, and both
        // parts are upper-cased.
        if (lastDayKey != dayKey) {
            lastDayKey = dayKey;
            textViewDate.setText(TimeFormat.dayName(a_2.today.toDate()).toUpperCase() + ", " + TimeFormat.monthDay(a_2.today.toDate()).toUpperCase());
        }
    }

    private void updatePopularApps() {
        // A copy is made so the removals below do not change the tracker's own duration map.
        Map<Long, Long> finalDurations = new HashMap(phoneTimeStat.getAppDurations());
        Map<Long, Integer> finalCounts = phoneTimeStat.getAppCounts();

        Entry<Long, Long> entry1 = null;
        Entry<Long, Long> entry2 = null;
        Entry<Long, Long> entry3 = null;

        // Keys in this list are passed over when picking the popular apps.
        ArrayList<Long> appFilter = android.arch.lifecycle.v.loadDeviceIds();
        int validEntryCount = 0;
        // Each pass fills every empty slot with the longest remaining duration and removes it from
        // the copy, and a filtered key empties its slot again for the next pass. Example: A=50,
        // B=40, C=30, D=20 with B filtered gives A, null, C on the first pass; the second pass
        // puts D in slot 2. The loop ends after three kept apps or when the copy runs out.
        while (!finalDurations.isEmpty() && validEntryCount != 3) {

            if (entry1 == null) {
                entry1 = UsageTracker.findMaxEntry(finalDurations);
                if (entry1 != null) {
                    finalDurations.remove(entry1.getKey());
                    if (!appFilter.contains(entry1.getKey())) {
                        validEntryCount++;
                    } else {
                        entry1 = null;
                    }
                }
            }

            if (entry2 == null) {
                entry2 = UsageTracker.findMaxEntry(finalDurations);
                if (entry2 != null) {
                    finalDurations.remove(entry2.getKey());
                    if (!appFilter.contains(entry2.getKey())) {
                        validEntryCount++;
                    } else {
                        entry2 = null;
                    }
                }
            }

            if (entry3 == null) {
                entry3 = UsageTracker.findMaxEntry(finalDurations);
                if (entry3 != null) {
                    finalDurations.remove(entry3.getKey());
                    if (!appFilter.contains(entry3.getKey())) {
                        validEntryCount++;
                    } else {
                        entry3 = null;
                    }
                }
            }
        }

        // Each filled slot shows the app's cached name, icon, open count and duration; an empty
        // slot is hidden.
        if (entry1 != null) {
            popular1.setVisibility(View.VISIBLE);
            long appHash = entry1.getKey();
            long appDuration = entry1.getValue();
            String name = ActivityCache.getName(appHash);
            ActivityIconManager.bindIcon(icon1, appHash, null, false, false, 1 , 0L);
            name1.setText(name);
            // The count is read from the tracker's count map by the same key as the duration.
            opens1.setText(finalCounts.get(appHash) + " opens");
            time1.setText(TimeFormat.formatDuration(appDuration));
        } else {
            popular1.setVisibility(View.GONE);
        }
        if (entry2 != null) {
            popular2.setVisibility(View.VISIBLE);
            long appHash = entry2.getKey();
            long appDuration = entry2.getValue();
            String name = ActivityCache.getName(appHash);
            ActivityIconManager.bindIcon(icon2, appHash, null, false, false, 1 , 0L);
            name2.setText(name);
            opens2.setText(finalCounts.get(appHash) + " opens");
            time2.setText(TimeFormat.formatDuration(appDuration));
        } else {
            popular2.setVisibility(View.GONE);
        }
        if (entry3 != null) {
            popular3.setVisibility(View.VISIBLE);
            long appHash = entry3.getKey();
            long appDuration = entry3.getValue();
            String name = ActivityCache.getName(appHash);
            ActivityIconManager.bindIcon(icon3, appHash, null, false, false, 1 , 0L);
            name3.setText(name);
            opens3.setText(finalCounts.get(appHash) + " opens");
            time3.setText(TimeFormat.formatDuration(appDuration));
        } else {
            popular3.setVisibility(View.GONE);
        }
    }

    /**
     * The tick passes tickRunnable and 1000L to deviceProvider.a first, then updates the clock
     * only when DeviceState.screenOn is true and the static destroyed flag is false, so a tick
     * that arrives after onDestroy leaves the views alone.
     */
    static final class ClockTick implements Runnable {
        private PhoneTimeLockScreenActivity activity;

        ClockTick(PhoneTimeLockScreenActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void run() {
            a_2.deviceProvider.a(activity.tickRunnable, 1000L);
            if (DeviceState.screenOn && !PhoneTimeLockScreenActivity.destroyed) {
                activity.refreshTime();
            }
        }
    }

    /**
     * Writes the checkbox state under 335 and shows uncheckMessage only while unchecked.
     * updateLockScreenService is called in both branches, after the preference has been written.
     */
    static final class LockScreenCheckListener implements CompoundButton.OnCheckedChangeListener {
        private PhoneTimeLockScreenActivity activity;

        LockScreenCheckListener(PhoneTimeLockScreenActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                a_2.analyticsEvents.a("APP_NAV", "CheckBoxLockScreenChecked");
                AppPreferences.setBoolean(335, true);
                activity.uncheckMessage.setVisibility(View.GONE);
            }
            else {
                a_2.analyticsEvents.a("APP_NAV", "CheckBoxLockScreenUnchecked");
                AppPreferences.setBoolean(335, false);
                activity.uncheckMessage.setVisibility(View.VISIBLE);
            }
            AddDeviceSTActivity.updateLockScreenService();
        }
    }

    /**
     * isShown is false when the card or any of its ancestors is not visible, so a tap opens the
     * card (grey icon) whenever it is not on screen and closes it (white icon) otherwise.
     */
    static final class SettingsIconListener implements View.OnClickListener {
        private PhoneTimeLockScreenActivity activity;

        SettingsIconListener(PhoneTimeLockScreenActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            a_2.analyticsEvents.a("APP_NAV", "ImageViewSettingsClicked");
            if (activity.cardViewSettings.isShown()) {
                activity.imageViewSettings.setImageResource(R.drawable.ic_settings_white_24dp);
                activity.cardViewSettings.setVisibility(View.GONE);
            } else {
                activity.imageViewSettings.setImageResource(R.drawable.ic_settings_grey600_24dp);
                activity.cardViewSettings.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Closes this screen, then opens MainActivity with the goto_coach extra set to true, and shows
     * a long toast asking the user to unlock the phone.
     */
    static final class PhoneTimeCardListener implements View.OnClickListener {
        private PhoneTimeLockScreenActivity activity;

        PhoneTimeCardListener(PhoneTimeLockScreenActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            a_2.analyticsEvents.a("APP_NAV", "CardViewPhoneTimeClicked");
            activity.finish();
            Intent intent = new Intent(a_2.appContext, MainActivity.class);
            intent.putExtra("goto_coach", true);
            activity.startActivity(intent);
            Toast.makeText(activity, "Unlock your phone to display your stats", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Closing is all that happens here; nothing is written to the settings.
     */
    static final class ContinueListener implements View.OnClickListener {
        private PhoneTimeLockScreenActivity activity;

        ContinueListener(PhoneTimeLockScreenActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            activity.finish();
        }
    }

    /**
     * Help mode 0 or 1 becomes 2 with a white icon; any other value becomes 1 with a grey icon. So
     * 1 goes to 2, 2 goes to 1, and 0 goes to 2.
     */
    static final class HelpIconListener implements View.OnClickListener {
        private PhoneTimeLockScreenActivity activity;

        HelpIconListener(PhoneTimeLockScreenActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            int navButtons = AppPreferences.getInt(339);
            boolean helpModeOn = navButtons == 1;
            boolean helpModeAuto = navButtons == 0;
            boolean helpMode = helpModeAuto || helpModeOn;

            if (helpMode) {
                AppPreferences.setInt(339, 2);
                activity.imageViewHelpIcon.setImageResource(R.drawable.ic_help_white_24dp);
            } else {
                AppPreferences.setInt(339, 1);
                activity.imageViewHelpIcon.setImageResource(R.drawable.ic_help_grey600_24dp);
            }
            PhoneTimeLockScreenActivity.touchHelpState();
        }
    }

    /**
     * Returning true on ACTION_DOWN is what makes Android deliver the later ACTION_UP to this
     * listener. On release, the activity finishes only when the layout's alpha is exactly 0;
     * otherwise the alpha is set back to fully opaque.
     */
    static final class CloseTouchListener implements View.OnTouchListener {
        private PhoneTimeLockScreenActivity activity;
        private RelativeLayout layout;

        CloseTouchListener(PhoneTimeLockScreenActivity activity, RelativeLayout layout) {
            this.activity = activity;
            this.layout = layout;
        }

        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    return true;
                case MotionEvent.ACTION_UP:
                    if (layout.getAlpha() == 0.0f) activity.finish();
                    else layout.setAlpha(1.0f);
                    return true;
            }
            // Actions other than down and up, such as move, are not consumed.
            return false;
        }
    }
}
