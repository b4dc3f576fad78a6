/*
 * Runs a screen that can appear over the lock screen and shows the time and date, the current
 * timeslot with a row of up to nine one-tap shortcut icons, up to two active goals with progress
 * bars, and today's phone use against a limit with the two largest apps. onCreate binds the views,
 * takes the assistant item of type 14 as phoneUsage and wires every listener. onResume and
 * onEditClosed call refreshUi for a full redraw, while refreshTask calls the lighter refreshAll
 * whenever the screen is on and the static paused flag is false. startRefresh, stopRefresh and
 * onDestroy drive that flag, and ActivityRegistry.lockScreenActivity points at this instance from
 * onCreate or onResume until onDestroy. Shortcut clicks read the slot-to-id map that setShortcut
 * fills during updateCurrentActivity, and editing swaps the current card and the shortcuts for a
 * DetailRenderer view until onEditClosed clears it.
 */
package com.galvivo.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.PieChart;
import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.SystemUtils;
import com.galvivo.adapters.DetailRenderer;
import com.galvivo.assistant.AssistantItem;
import com.galvivo.assistant.AssistantViewModel;
import com.galvivo.assistant.UsageTracker;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.display.GoalsList;
import com.galvivo.display.TimeslotEditor2;
import com.galvivo.display.TimeslotShortcuts;
import com.galvivo.location.DeviceState;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.Goal;
import com.galvivo.model.Pair;
import com.galvivo.model.TimeSlot;
import com.galvivo.service2.ComputerUsage;
import com.galvivo.service2.TimeslotHistory;
import com.galvivo.ui.customUI.AnimatedExpandableListView;

import android.support.design.b.a_2;

import java.text.DateFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Most fields below cache what was last drawn, with -1 meaning nothing drawn yet, so that repeated
 * refreshes change views only when the shown data changes.
 */
public class LockScreenActivity extends GestureActivity {
    private static String TAG = LockScreenActivity.class.getSimpleName();
    /**
     * A fixed 24-hour pattern with Locale.US. It is static and shared by all instances, and in
     * this class only updateTimeAndDate formats with it.
     */
    private static DateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
    /**
     * Computed once per instance when the activity object is built, and shared by the phone-usage
     * bar and both goal bars. It is the screen width minus two dp56 and two dp16 margins. For
     * example, a width of 1080 with dp56 = 168 and dp16 = 48 gives 1080 - 336 - 96 = 648.
     */
    private final int progressBarWidth = ActivityIconManager.getScreenWidth((Activity) null) - (ActivityIconManager.dp56 * 2) - (ActivityIconManager.dp16 * 2);
    /**
     * Maps the pressed state and the default state to the same colour, so the phone-usage bar
     * keeps its tint when touched.
     */
    private final ColorStateList goalTintList = createPressedColorList(ActivityIconManager.purpleColor);

    /**
     * Set in onCreate from the assistant items. When it is null, refreshUi skips the whole
     * phone-usage section.
     */
    private UsageTracker phoneUsage;

    @BindView(R.id.imageView1AppIconActivity)
    ImageView imageView1AppIconActivity;
    @BindView(R.id.textViewMessage)
    TextView textViewMessage;
    @BindView(R.id.textViewContinue)
    TextView textViewContinue;
    @BindView(R.id.viewGoalProgressColor)
    View viewGoalProgressColor;
    @BindView(R.id.viewGreyColor)
    View viewGreyColor;
    @BindView(R.id.textViewRowTextPercent)
    TextView textViewRowTextPercent;
    @BindView(R.id.textViewRowTextLeft)
    TextView textViewRowTextLeft;
    @BindView(R.id.textViewApp1TimeSpent)
    TextView textViewApp1TimeSpent;
    @BindView(R.id.textViewApp2TimeSpent)
    TextView textViewApp2TimeSpent;
    @BindView(R.id.textViewAppName1)
    TextView textViewAppName1;
    @BindView(R.id.textViewAppName2)
    TextView textViewAppName2;
    @BindView(R.id.imageViewHelpIcon)
    ImageView imageViewHelpIcon;
    @BindView(R.id.layoutPhoneHelp)
    LinearLayout layoutPhoneHelp;
    @BindView(R.id.layoutShortcutHelp)
    LinearLayout layoutShortcutHelp;
    @BindView(R.id.layoutCurrentHelp)
    LinearLayout layoutCurrentHelp;
    @BindView(R.id.uncheckMessage)
    TextView uncheckMessage;
    @BindView(R.id.checkBoxLockScreen)
    CheckBox checkBoxLockScreen;
    @BindView(R.id.imageViewSettings)
    ImageView imageViewSettings;
    @BindView(R.id.cardViewToday)
    CardView cardViewToday;
    @BindView(R.id.cardViewPhoneTime)
    CardView cardViewPhoneTime;
    @BindView(R.id.linearLayout1AddWrapper)
    LinearLayout linearLayout1AddWrapper;
    @BindView(R.id.linearLayout1IgnoreWrapper)
    LinearLayout linearLayout1IgnoreWrapper;
    @BindView(R.id.linearLayout1Main)
    LinearLayout linearLayout1Main;
    @BindView(R.id.linearLayout2IgnoreWrapper)
    LinearLayout linearLayout2IgnoreWrapper;
    @BindView(R.id.linearLayout2AddWrapper)
    LinearLayout linearLayout2AddWrapper;
    @BindView(R.id.linearLayout2Main)
    LinearLayout linearLayout2Main;
    @BindView(R.id.cardViewSettings)
    CardView cardViewSettings;
    @BindView(R.id.imageView2AppIconActivity)
    ImageView imageView2AppIconActivity;
    @BindView(R.id.stub_line)
    ViewStub stub_line;
    @BindView(R.id.currentText)
    TextView currentText;
    @BindView(R.id.currentEdit)
    ImageView currentEdit;
    @BindView(R.id.goal1_text_percent)
    TextView goal1_text_percent;
    @BindView(R.id.goal1_text_right)
    TextView goal1_text_right;
    @BindView(R.id.goal1_text_left)
    TextView goal1_text_left;
    @BindView(R.id.goal2_text_percent)
    TextView goal2_text_percent;
    @BindView(R.id.goal2_text_right)
    TextView goal2_text_right;
    @BindView(R.id.goal2_text_left)
    TextView goal2_text_left;
    @BindView(R.id.cardCurrent)
    CardView cardCurrent;
    /**
     * Null until the first edit click inflates stub_line. After that the same view is shown or
     * hidden. updateCurrentActivity dereferences it whenever activityChooser is set, which holds
     * because the edit click inflates before it creates the chooser.
     */
    ViewGroup stubView;
    @BindView(R.id.goal1_start_now)
    LinearLayout goal1_start_now;
    @BindView(R.id.goal2_start_now)
    LinearLayout goal2_start_now;
    @BindView(R.id.goal1_icon_activity)
    ImageView goal1_icon_activity;
    @BindView(R.id.goal1_bottom_grey)
    View goal1_bottom_grey;
    @BindView(R.id.goal1_bottom_color)
    View goal1_bottom_color;
    @BindView(R.id.goal2_icon_activity)
    ImageView goal2_icon_activity;
    @BindView(R.id.goal2_bottom_grey)
    View goal2_bottom_grey;
    @BindView(R.id.goal2_bottom_color)
    View goal2_bottom_color;
    @BindView(R.id.linearLayoutShortcuts)
    LinearLayout linearLayoutShortcuts;
    @BindView(R.id.cardGoal1)
    CardView cardGoal1;
    @BindView(R.id.cardGoal2)
    CardView cardGoal2;
    /**
     * These three hold the appId, titleId and labelId of the timeslot last drawn, in that order.
     * The current card and the shortcuts are rebuilt only when one of them differs.
     */
    private long shownActivityResult = -1;
    private long shownActivityStart = -1;
    private long shownActivityApp = -1;
    /**
     * Keys are the 1-based shortcut slots 1 to 9. Values are the ids shown there, or
     * TimeslotShortcuts.SPECIAL_ID for a hidden slot. The click listeners read this map, and
     * setShortcut writes it.
     */
    HashMap<Integer, Long> shortcutActivities = new HashMap<>(10);
    /**
     * The goal id and rounded percent last drawn in each goal card. A card is redrawn only when one
     * of these changes.
     */
    private long goal1AppId = -1;
    private long goal2AppId = -1;
    private int goal1Percent = -1;
    private int goal2Percent = -1;
    /**
     * The a_2.todayKey whose date is currently in textViewDate. The starting value -1 forces the
     * first draw.
     */
    private int shownDateKey = -1;
    /**
     * Non-null only while the current timeslot is being edited. It is created by the edit click
     * and cleared by onEditClosed. While it is set, updateCurrentActivity shows its view, help is
     * hidden and back presses go to it.
     */
    DetailRenderer activityChooser;
    /**
     * When this is -1, a tap on the pie centre opens the general stats for today. Any other value
     * opens the details filtered to that category.
     */
    long selectedCategoryId = -1;
    @BindView(R.id.currentSpacer1)
    View currentSpacer1;
    @BindView(R.id.currentImage)
    ImageView currentImage;
    @BindView(R.id.layoutCurrent)
    RelativeLayout layoutCurrent;
    @BindView(R.id.textViewDate)
    TextView textViewDate;
    @BindView(R.id.textViewTime)
    TextView textViewTime;
    @BindView(R.id.pieChart)
    PieChart pieChart;
    @BindView(R.id.pieBack)
    ImageView pieBack;
    @BindView(R.id.pieCenter)
    RelativeLayout pieCenter;
    @BindView(R.id.pieCenterImage)
    ImageView pieCenterImage;
    @BindView(R.id.pieList)
    AnimatedExpandableListView pieList;
    @BindView(R.id.pieText)
    TextView pieText;
    @BindView(R.id.imageViewShortcut1)
    ImageView imageViewShortcut1;
    @BindView(R.id.imageViewShortcut2)
    ImageView imageViewShortcut2;
    @BindView(R.id.imageViewShortcut3)
    ImageView imageViewShortcut3;
    @BindView(R.id.imageViewShortcut4)
    ImageView imageViewShortcut4;
    @BindView(R.id.imageViewShortcut5)
    ImageView imageViewShortcut5;
    @BindView(R.id.imageViewShortcut6)
    ImageView imageViewShortcut6;
    @BindView(R.id.imageViewShortcut7)
    ImageView imageViewShortcut7;
    @BindView(R.id.imageViewShortcut8)
    ImageView imageViewShortcut8;
    @BindView(R.id.imageViewShortcut9)
    ImageView imageViewShortcut9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen);
        // Must follow setContentView, because the bindings look up ids in the layout just
        // inflated. Any @BindView field used before this point is still null.
        ButterKnife.bind(this);
        // Lets other code reach this screen. onResume sets it again, and onDestroy clears it.
        ActivityRegistry.lockScreenActivity = this;
        // The settings card starts hidden, and imageViewSettings toggles it.
        cardViewSettings.setVisibility(View.GONE);

        // find the phone usage card
        List<AssistantItem> cards = AssistantViewModel.getInstance().getItems();
        // If several items have type 14, the last one in the list wins.
        for (AssistantItem card : cards) {
            if (card.getType() == 14) {
                phoneUsage = (UsageTracker) card;
            }
        }
        // finish() does not return early, so the rest of onCreate still runs and wires the
        // listeners. The null checks on phoneUsage in refreshUi keep the usage section from being
        // drawn.
        if (phoneUsage == null) {
            finish();
        }

        // This also fires when refreshUi calls setChecked with a different value. A programmatic
        // change therefore logs the same analytics event and calls updateLockScreenService again.
        checkBoxLockScreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    a_2.analyticsEvents.a("APP_NAV", "CheckBoxLockScreenChecked");
                    AppPreferences.setBoolean(335, true);
                    uncheckMessage.setVisibility(View.GONE);
                } else {
                    a_2.analyticsEvents.a("APP_NAV", "CheckBoxLockScreenUnchecked");
                    AppPreferences.setBoolean(335, false);
                    uncheckMessage.setVisibility(View.VISIBLE);
                }
                // Runs after the preference is written, so the service update sees the new value
                // of key 335.
                AddDeviceSTActivity.updateLockScreenService();
            }
        });
        // isShown is false while the card is GONE, so each tap flips the card and swaps the icon
        // between grey (open) and white (closed).
        imageViewSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                a_2.analyticsEvents.a("APP_NAV", "ImageViewSettingsClicked");
                if (cardViewSettings.isShown()) {
                    imageViewSettings.setImageResource(R.drawable.ic_settings_white_24dp);
                    cardViewSettings.setVisibility(View.GONE);
                } else {
                    imageViewSettings.setImageResource(R.drawable.ic_settings_grey600_24dp);
                    cardViewSettings.setVisibility(View.VISIBLE);
                }
            }
        });
        currentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                a_2.analyticsEvents.a("APP_NAV", "CardViewEditClicked");
                // A ViewStub can be inflated only once, so the inflated view is kept in stubView
                // and reused on later edits.
                if (stubView == null) {
                    stubView = (ViewGroup) stub_line.inflate();
                }
                // A second tap while editing does nothing. Otherwise a DetailRenderer is made for
                // the current timeslot, and refreshUi then lets updateCurrentActivity show it in
                // place of the current card and lets updateHelpVisibility hide the help rows.
                if (activityChooser == null) {
                    activityChooser = new DetailRenderer(TimeslotHistory.current, LockScreenActivity.this, null, false);
                    refreshUi();
                }
            }
        });
        // finish() is called before MainActivity starts with goto_coach. The toast reminds the
        // user to unlock, since this screen can sit over the lock screen.
        cardViewPhoneTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                a_2.analyticsEvents.a("APP_NAV", "CardViewPhoneTimeClicked");
                finish();
                Intent intent = new Intent(a_2.appContext, MainActivity.class);
                intent.putExtra("goto_coach", true);
                startActivity(intent);
                Toast.makeText(LockScreenActivity.this, "Unlock your phone to display your stats", Toast.LENGTH_LONG).show();
            }
        });
        textViewContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Shortcut slot 1. Each of the nine handlers reads its own map key N and passes N - 1 as
        // the second argument to TimeslotShortcuts.select. A missing entry does nothing further.
        // LOCKSCREEN_ID stops ComputerUsage, an already selected id is reset and its activity
        // ended, and any other id is selected and entered.
        imageViewShortcut1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Long id = shortcutActivities.get(1);
                if (id == null) {
                    new StringBuilder().append("no activity for image ").append(1);
                } else if (id == TimeslotShortcuts.LOCKSCREEN_ID) {
                    ComputerUsage.stop();
                } else if (TimeslotShortcuts.isSelected(id)) {
                    TimeslotShortcuts.reset();
                    TimeslotHistory.endActivity(id, "shortcuts");
                } else {
                    // The 0 here is the zero-based position of slot 1. Slot 2 passes 1, and so on
                    // up to slot 9, which passes 8.
                    TimeslotShortcuts.select(id, 0);
                    TimeslotEditor2.onActivityEntered(id);
                }
                // Redraws after every tap. updateCurrentActivity rebuilds the card and the icons
                // only if the current timeslot's ids changed, and updateGoals redraws a goal card
                // only if its goal or rounded percent changed.
                updateCurrentActivity();
                updateGoals();
            }
        });
        // Same steps as slot 1, with map key 2 and select position 1.
        imageViewShortcut2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Long id = shortcutActivities.get(2);
                if (id == null) {
                    new StringBuilder().append("no activity for image ").append(2);
                } else if (id == TimeslotShortcuts.LOCKSCREEN_ID) {
                    ComputerUsage.stop();
                } else if (TimeslotShortcuts.isSelected(id)) {
                    TimeslotShortcuts.reset();
                    TimeslotHistory.endActivity(id, "shortcuts");
                } else {
                    TimeslotShortcuts.select(id, 1);
                    TimeslotEditor2.onActivityEntered(id);
                }
                updateCurrentActivity();
                updateGoals();
            }
        });
        // Same steps as slot 1, with map key 3 and select position 2.
        imageViewShortcut3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Long id = shortcutActivities.get(3);
                if (id == null) {
                    new StringBuilder().append("no activity for image ").append(3);
                } else if (id == TimeslotShortcuts.LOCKSCREEN_ID) {
                    ComputerUsage.stop();
                } else if (TimeslotShortcuts.isSelected(id)) {
                    TimeslotShortcuts.reset();
                    TimeslotHistory.endActivity(id, "shortcuts");
                } else {
                    TimeslotShortcuts.select(id, 2);
                    TimeslotEditor2.onActivityEntered(id);
                }
                updateCurrentActivity();
                updateGoals();
            }
        });
        // Same steps as slot 1, with map key 4 and select position 3.
        imageViewShortcut4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Long id = shortcutActivities.get(4);
                if (id == null) {
                    new StringBuilder().append("no activity for image ").append(4);
                } else if (id == TimeslotShortcuts.LOCKSCREEN_ID) {
                    ComputerUsage.stop();
                } else if (TimeslotShortcuts.isSelected(id)) {
                    TimeslotShortcuts.reset();
                    TimeslotHistory.endActivity(id, "shortcuts");
                } else {
                    TimeslotShortcuts.select(id, 3);
                    TimeslotEditor2.onActivityEntered(id);
                }
                updateCurrentActivity();
                updateGoals();
            }
        });
        // Same steps as slot 1, with map key 5 and select position 4.
        imageViewShortcut5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Long id = shortcutActivities.get(5);
                if (id == null) {
                    new StringBuilder().append("no activity for image ").append(5);
                } else if (id == TimeslotShortcuts.LOCKSCREEN_ID) {
                    ComputerUsage.stop();
                } else if (TimeslotShortcuts.isSelected(id)) {
                    TimeslotShortcuts.reset();
                    TimeslotHistory.endActivity(id, "shortcuts");
                } else {
                    TimeslotShortcuts.select(id, 4);
                    TimeslotEditor2.onActivityEntered(id);
                }
                updateCurrentActivity();
                updateGoals();
            }
        });
        // Same steps as slot 1, with map key 6 and select position 5.
        imageViewShortcut6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Long id = shortcutActivities.get(6);
                if (id == null) {
                    new StringBuilder().append("no activity for image ").append(6);
                } else if (id == TimeslotShortcuts.LOCKSCREEN_ID) {
                    ComputerUsage.stop();
                } else if (TimeslotShortcuts.isSelected(id)) {
                    TimeslotShortcuts.reset();
                    TimeslotHistory.endActivity(id, "shortcuts");
                } else {
                    TimeslotShortcuts.select(id, 5);
                    TimeslotEditor2.onActivityEntered(id);
                }
                updateCurrentActivity();
                updateGoals();
            }
        });
        // Same steps as slot 1, with map key 7 and select position 6.
        imageViewShortcut7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Long id = shortcutActivities.get(7);
                if (id == null) {
                    new StringBuilder().append("no activity for image ").append(7);
                } else if (id == TimeslotShortcuts.LOCKSCREEN_ID) {
                    ComputerUsage.stop();
                } else if (TimeslotShortcuts.isSelected(id)) {
                    TimeslotShortcuts.reset();
                    TimeslotHistory.endActivity(id, "shortcuts");
                } else {
                    TimeslotShortcuts.select(id, 6);
                    TimeslotEditor2.onActivityEntered(id);
                }
                updateCurrentActivity();
                updateGoals();
            }
        });
        // Same steps as slot 1, with map key 8 and select position 7.
        imageViewShortcut8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Long id = shortcutActivities.get(8);
                if (id == null) {
                    new StringBuilder().append("no activity for image ").append(8);
                } else if (id == TimeslotShortcuts.LOCKSCREEN_ID) {
                    ComputerUsage.stop();
                } else if (TimeslotShortcuts.isSelected(id)) {
                    TimeslotShortcuts.reset();
                    TimeslotHistory.endActivity(id, "shortcuts");
                } else {
                    TimeslotShortcuts.select(id, 7);
                    TimeslotEditor2.onActivityEntered(id);
                }
                updateCurrentActivity();
                updateGoals();
            }
        });
        // Same steps as slot 1, with map key 9 and select position 8.
        imageViewShortcut9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Long id = shortcutActivities.get(9);
                if (id == null) {
                    new StringBuilder().append("no activity for image ").append(9);
                } else if (id == TimeslotShortcuts.LOCKSCREEN_ID) {
                    ComputerUsage.stop();
                } else if (TimeslotShortcuts.isSelected(id)) {
                    TimeslotShortcuts.reset();
                    TimeslotHistory.endActivity(id, "shortcuts");
                } else {
                    TimeslotShortcuts.select(id, 8);
                    TimeslotEditor2.onActivityEntered(id);
                }
                updateCurrentActivity();
                updateGoals();
            }
        });
        //help icon's initial state
        if (AppPreferences.getInt(339) != 1 && System.currentTimeMillis() > AppPreferences.getLong(323) + TimeFormat.WEEK) {
            // Once more than TimeFormat.WEEK has passed since the time stored under key 323, any
            // state other than 1 becomes 2. updateHelpVisibility shows help only for states 0 and
            // 1, so this hides help that was never opened on purpose.
            AppPreferences.setInt(339, 2);
        }
        // Traced through the condition: state 2 (or any value other than 0 and 1) becomes 1 with a
        // grey icon. States 0 and 1 both become 2 with a white icon. The help rows are then
        // redrawn from the new state.
        imageViewHelpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(AppPreferences.getInt(339) == 0) && !(AppPreferences.getInt(339) == 1)) {
                    AppPreferences.setInt(339, 1);
                    imageViewHelpIcon.setImageResource(R.drawable.ic_help_grey600_24dp);
                } else {
                    AppPreferences.setInt(339, 2);
                    imageViewHelpIcon.setImageResource(R.drawable.ic_help_white_24dp);
                }
                updateHelpVisibility();
            }
        });
        // Returning true on ACTION_DOWN claims the gesture, so ACTION_UP reaches this listener. On
        // release, a fully transparent layout closes the screen, and any other alpha is reset to
        // fully opaque. All other actions return false.
        final RelativeLayout layout = (RelativeLayout) findViewById(R.id.relativeLayoutLockScreen);
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (layout.getAlpha() == 0f) {
                            finish();
                        } else {
                            layout.setAlpha(1f);
                        }
                        return true;
                }
                return false;
            }
        });
        pieCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches add FLAG_ACTIVITY_NEW_TASK and set the period mode to 0. The stats
                // branch passes a_2.todayKey as both the start and the end, which limits it to one
                // day.
                if (selectedCategoryId != -1) {
                    Intent intent = new Intent(LockScreenActivity.this, StatsDetailsActivity.class);
                    intent.putExtra("filter_type", 1);
                    intent.putExtra("category", selectedCategoryId);
                    intent.putExtra("INTENT_PERIOD_MODE", 0);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(LockScreenActivity.this, StatsActivity.class);
                    intent.putExtra("INTENT_ENOUGH_DATA", true);
                    intent.putExtra("INTENT_PERIOD_MODE", 0);
                    intent.putExtra("INTENT_DATA_MODE", 0);
                    intent.putExtra("INTENT_PERIOD_START", a_2.todayKey);
                    intent.putExtra("INTENT_PERIOD_END", a_2.todayKey);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Static, so it is shared by every instance. stopRefresh and onDestroy set it, and
     * startRefresh clears it. refreshTask skips its work while it is true, and it starts false.
     */
    public static boolean paused;

    @Override
    public void onAttachedToWindow() {
        //permit showing the activity while the phone is locked.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        super.onAttachedToWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen-view analytics event is sent only when the boolean under key 343 is true.
        if (AppPreferences.getBoolean(343)) {
            a_2.analyticsEvents.a("APP_NAV", "LockScreenActivity");
        }
        // Registers this instance on every resume, then redraws every section, not just the subset
        // that refreshAll covers.
        ActivityRegistry.lockScreenActivity = this;
        refreshUi();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    /**
     * While editing, Back goes to the chooser's close instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (activityChooser != null) {
            activityChooser.close();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Closes any open chooser, pauses refreshing for all instances, clears the registry, removes
     * pending refreshTask callbacks from a_2.mainHandler and stores the current time in
     * LockScreenOverlayService.lastEventTime, all before the platform teardown.
     */
    @Override
    public void onDestroy() {
        if (activityChooser != null) {
            activityChooser.close();
        }
        paused = true;
        ActivityRegistry.lockScreenActivity = null;
        a_2.mainHandler.removeCallbacks(refreshTask);
        LockScreenOverlayService.lastEventTime = System.currentTimeMillis();
        super.onDestroy();
    }

    /**
     * Full redraw, in this order: time and date, the current timeslot, the checkbox from key 335,
     * help, goals, and then the phone-usage card when phoneUsage is set.
     */
    final void refreshUi() {
        updateTimeAndDate();
        updateCurrentActivity();
        // setChecked notifies the checkbox listener only when the state actually changes, so an
        // unchanged preference triggers no side effects.
        boolean checked = AppPreferences.getBoolean(335);
        checkBoxLockScreen.setChecked(checked);
        updateHelpVisibility();
        updateGoals();
        if (phoneUsage != null) {
            // The limit under key 319 and today's usage both go through TimeFormat.formatDuration,
            // so they are compared in the same unit. A limit of 0 or less takes the else branch,
            // which shows the infinity sign and an all-grey bar.
            long goal = AppPreferences.getLong(319);
            long total = UsageTracker.getTodayUsage();
            textViewRowTextLeft.setText("Today: " + TimeFormat.formatDuration(total) + " on your phone");
            if (goal > 0) {
                // The comparison is strict, so usage exactly equal to the limit still counts as
                // within it: the message is hidden and the percent is green.
                if (total > goal) {
                    textViewMessage.setVisibility(View.VISIBLE);
                    textViewMessage.setText("You have already spent too much time!");
                    textViewContinue.setBackgroundColor(ActivityIconManager.darkOrangeColor);
                    textViewRowTextPercent.setTextColor(ActivityIconManager.redColor);
                } else {
                    textViewMessage.setVisibility(View.GONE);
                    textViewContinue.setBackgroundResource(R.drawable.background_tab_white);
                    textViewRowTextPercent.setTextColor(ActivityIconManager.greenColor);
                }
                // The ratio of used time to goal. For 90 minutes against a 60-minute goal the
                // ratio is 1.5; the coloured part is capped at the full 648px bar and the grey part
                // is 0.
                double progress = (double) total / (double) goal;
                // For 45 units against a limit of 60 the ratio is 0.75. With a 648-pixel bar that
                // gives 486 coloured pixels and 162 grey, and the text reads "75%".
                int column1Size = (int) (progressBarWidth * Math.min(progress, 1.0));
                int column2Size = progressBarWidth - column1Size;
                viewGoalProgressColor.getLayoutParams().width = column1Size;
                viewGreyColor.getLayoutParams().width = column2Size;
                // setBackgroundTintList exists only from Lollipop on. Earlier versions keep the
                // view's own background colour.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    viewGoalProgressColor.setBackgroundTintList(goalTintList);
                }
                viewGreyColor.setAlpha(0.6f);
                // Caps the text at three digits. A ratio of 12 shows "999%" instead of "1200%".
                // Below the cap the percent is truncated, so 0.759 shows "75%".
                if (progress >= 9.99) {
                    textViewRowTextPercent.setText("999%");
                } else {
                    textViewRowTextPercent.setText(String.valueOf((int) (progress * 100)) + "%");
                }
            } else {
                // Uses the infinity symbol of the default locale, shown when no positive limit is
                // set.
                textViewRowTextPercent.setText(DecimalFormatSymbols.getInstance().getInfinity());
                textViewMessage.setVisibility(View.GONE);
                viewGoalProgressColor.getLayoutParams().width = 0;
                viewGreyColor.getLayoutParams().width = progressBarWidth;
            }
            // Copying into a new HashMap lets the loop below remove entries without touching the
            // tracker's own map. A null result makes the HashMap copy constructor throw
            // NullPointerException, and the finally block then falls back to an empty map.
            Map<Long, Long> appDurations = null;
            try {
                appDurations = new HashMap<>(phoneUsage.getAppDurations());
            } catch (NullPointerException npe) {
                new StringBuilder().append(npe);
            } finally {
                if (appDurations == null) {
                    appDurations = new HashMap<>();
                }
            }
            // Fills two rows with the largest trackable apps. On each pass, every empty slot takes
            // the current maximum and removes it from the map. An untrackable entry is dropped,
            // and its slot tries again on the next pass. The loop ends when the map is empty or
            // two apps are found.
            Map.Entry max1 = null;
            Map.Entry max2 = null;
            int cycles = 0;
            // Trace: A=50 is untrackable, B=40, C=30. Pass one drops A from slot 1 and puts B in
            // slot 2. Pass two puts C in slot 1. The rows then show C first and B second.
            while (!appDurations.isEmpty() && cycles != 2) {
                if (max1 == null) {
                    max1 = UsageTracker.findMaxEntry(appDurations);
                    if (max1 != null) {
                        appDurations.remove(max1.getKey());
                        if (UsageTracker.isTrackable(max1)) {
                            cycles++;
                        } else max1 = null;
                    }
                }
                if (max2 == null) {
                    max2 = UsageTracker.findMaxEntry(appDurations);
                    if (max2 != null) {
                        appDurations.remove(max2.getKey());
                        if (UsageTracker.isTrackable(max2)) {
                            cycles++;
                        } else max2 = null;
                    }
                }
            }
            // A row is shown only when its slot was filled. Its listeners are created again on
            // every refreshUi, so Add and Ignore always act on the key shown at that moment and
            // then hide the row.
            if (max1 != null) {
                linearLayout1Main.setVisibility(View.VISIBLE);
                final long key = ((Long) max1.getKey()).longValue();
                long val = ((Long) max1.getValue()).longValue();
                String name = ActivityCache.getName(key);
                ActivityIconManager.bindIcon(imageView1AppIconActivity, key, null, false, false, 1, 0);
                textViewAppName1.setText(name + ":");
                textViewApp1TimeSpent.setText(TimeFormat.formatDuration(val));
                // The handler captures the final key and calls
                // android.arch.lifecycle.t.addIdIfAbsent with it before hiding the row.
                linearLayout1AddWrapper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        android.arch.lifecycle.t.addIdIfAbsent(key);
                        linearLayout1Main.setVisibility(View.GONE);
                    }
                });
                linearLayout1IgnoreWrapper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        a_2.addToBlacklist(key);
                        linearLayout1Main.setVisibility(View.GONE);
                    }
                });
            } else {
                linearLayout1Main.setVisibility(View.GONE);
            }
            // Same layout and handlers as row 1, using the second slot's entry.
            if (max2 != null) {
                linearLayout2Main.setVisibility(View.VISIBLE);
                final long key = ((Long) max2.getKey()).longValue();
                long val = ((Long) max2.getValue()).longValue();
                String name = ActivityCache.getName(key);
                ActivityIconManager.bindIcon(imageView2AppIconActivity, key, null, false, false, 1, 0);
                textViewAppName2.setText(name + ":");
                textViewApp2TimeSpent.setText(TimeFormat.formatDuration(val));
                linearLayout2AddWrapper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        android.arch.lifecycle.t.addIdIfAbsent(key);
                        linearLayout2Main.setVisibility(View.GONE);
                    }
                });
                linearLayout2IgnoreWrapper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        a_2.addToBlacklist(key);
                        linearLayout2Main.setVisibility(View.GONE);
                    }
                });
            } else {
                linearLayout2Main.setVisibility(View.GONE);
            }
        }
    }

    // refresh last available data every second
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // The next run is requested before the screen and paused check, so a skipped refresh
            // does not break the chain. stopRefresh and onDestroy remove the task from
            // a_2.mainHandler.
            a_2.deviceProvider.a(refreshTask, 1000L);
            if (DeviceState.screenOn && !paused) {
                refreshAll();
            }
        }
    };

    /**
     * The subset run by refreshTask. It leaves out the checkbox, help and the phone-usage card,
     * which change only through refreshUi.
     */
    public final void refreshAll() {
        updateTimeAndDate();
        updateCurrentActivity();
        updateGoals();
    }

    final void updateHelpVisibility() {
        boolean helpNew = AppPreferences.getInt(339) == 0;
        boolean helpShown = AppPreferences.getInt(339) == 1;
        // Despite its name, hideHelps holds the visibility value itself. It is VISIBLE only when
        // key 339 is 0 or 1 and no edit is open. All three help rows share it.
        int hideHelps = (helpNew || helpShown) && activityChooser == null ? View.VISIBLE : View.GONE;
        layoutCurrentHelp.setVisibility(hideHelps);
        layoutShortcutHelp.setVisibility(hideHelps);
        layoutPhoneHelp.setVisibility(hideHelps);
    }

    /**
     * Must run after an edit ends. Clearing activityChooser lets updateCurrentActivity bring back
     * the current card and the shortcuts, and lets updateHelpVisibility show help again.
     */
    public final void onEditClosed() {
        activityChooser = null;
        refreshUi();
    }

    /**
     * While editing, the chooser view is rebound on every call, including each refreshTask run,
     * and the method returns before the timeslot checks. Otherwise a null current timeslot hides
     * the card and returns, leaving the shortcut icons as they were.
     */
    final void updateCurrentActivity() {
        if (activityChooser != null) {
            layoutCurrentHelp.setVisibility(View.GONE);
            layoutCurrent.setVisibility(View.GONE);
            layoutShortcutHelp.setVisibility(View.GONE);
            linearLayoutShortcuts.setVisibility(View.GONE);
            stubView.setVisibility(View.VISIBLE);
            activityChooser.bind(stubView, activityChooser.timeslot, null, this, null);
            return;
        }
        // Restores the normal layout after an edit and hides the inflated chooser view if one
        // exists.
        layoutCurrent.setVisibility(View.VISIBLE);
        linearLayoutShortcuts.setVisibility(View.VISIBLE);
        if (stubView != null) stubView.setVisibility(View.GONE);
        TimeSlot currentTimeslot = TimeslotHistory.current;
        if (currentTimeslot == null) {
            cardCurrent.setVisibility(View.GONE);
            return;
        }
        // When all three ids match the cached values, the card text and the shortcut icons are
        // left untouched, which keeps per-second refreshes cheap.
        if (currentTimeslot.appId != shownActivityResult || currentTimeslot.titleId != shownActivityStart || currentTimeslot.labelId != shownActivityApp) {
            shownActivityResult = currentTimeslot.appId;
            shownActivityStart = currentTimeslot.titleId;
            shownActivityApp = currentTimeslot.labelId;
            cardCurrent.setVisibility(View.VISIBLE);
            ActivityIconManager.bindIcon(currentImage, TimeslotHistory.current.labelId, TimeslotHistory.current, true, false, 1, 0);
            String activityDisplay = TimeslotHistory.current.getDisplayName();
            if (activityDisplay.isEmpty()) {
                activityDisplay = "Unknown activity";
            }
            String appDisplay = TimeslotHistory.current.getSecondaryName();
            String labelDisplay = TimeslotHistory.current.getLabelText();
            String durationDisplay = TimeslotHistory.current.getTimeText();
            String displayText = activityDisplay;
            int startColor = 0;
            if (!appDisplay.isEmpty()) {
                // Each offset skips the separator that is about to be appended: 2 for ", ", 4 for
                // " at " and 7 for " since ". For "Work", "Mail", "Office" and "10:05", the spans
                // start at 6, 14 and 27 in "Work, Mail at Office since 10:05".
                startColor = displayText.length() + 2;
                displayText = displayText + ", " + appDisplay;
            }
            int startColor3 = 0;
            if (!labelDisplay.isEmpty()) {
                startColor3 = displayText.length() + 4;
                displayText = displayText + " at " + labelDisplay;
            }
            int startColor2 = 0;
            if (!durationDisplay.isEmpty()) {
                startColor2 = displayText.length() + 7;
                displayText = displayText + " since " + durationDisplay;
            }
            SpannableStringBuilder spannable = new SpannableStringBuilder(displayText);
            spannable.setSpan(new ForegroundColorSpan(a_2.getCategoryColor(TimeslotHistory.current.getTimeValue())), 0, activityDisplay.length(), 33);
            // An offset of 0 means that part was empty. A part that was appended always starts at
            // 2 or more, so 0 cannot be a real start.
            if (startColor != 0) {
                spannable.setSpan(new ForegroundColorSpan(TimeslotHistory.current.getCategoryColor()), startColor, startColor + appDisplay.length(), 33);
            }
            if (startColor3 != 0) {
                spannable.setSpan(new ForegroundColorSpan(ActivityIconManager.purpleColor), startColor3, startColor3 + labelDisplay.length(), 33);
            }
            if (startColor2 != 0) {
                spannable.setSpan(new ForegroundColorSpan(ActivityIconManager.purpleColor), startColor2, startColor2 + durationDisplay.length(), 33);
            }
            currentText.setText(spannable);
            // How many 50-dp icons fit in the screen width after a 40-dp margin. A 360-dp screen
            // gives floor(320 / 50.0) = 6. The slot loop below also caps the count at 9.
            int maxShortcuts = (int) Math.floor(((int) SystemUtils.getScreenWidthDp(a_2.appContext) - 40) / 50.0);
            ArrayList<Long> shortcuts = TimeslotShortcuts.getShortcuts(currentTimeslot, maxShortcuts);
            int available = shortcuts.size();
            // Slot i shows shortcuts[i - 1] only when i is within both the fit count and the list
            // size, and any other slot gets SPECIAL_ID, which hides it. With 6 that fit and 4
            // available, slots 1 to 4 are filled and 5 to 9 are hidden.
            for (int i = 1; i <= 9; i++) {
                if (!(i <= maxShortcuts && i <= available)) {
                    setShortcut(i, TimeslotShortcuts.SPECIAL_ID);
                } else {
                    setShortcut(i, shortcuts.get(i - 1));
                }
            }
        }
    }

    /**
     * The map is written first, so a click sees the new id even when the index has no image view.
     * Indexes outside 1 to 9 only update the map.
     */
    private void setShortcut(int index, long key) {
        shortcutActivities.put(index, key);
        ImageView targetImageView = null;
        if (index == 1) {
            targetImageView = imageViewShortcut1;
        } else if (index == 2) {
            targetImageView = imageViewShortcut2;
        } else if (index == 3) {
            targetImageView = imageViewShortcut3;
        } else if (index == 4) {
            targetImageView = imageViewShortcut4;
        } else if (index == 5) {
            targetImageView = imageViewShortcut5;
        } else if (index == 6) {
            targetImageView = imageViewShortcut6;
        } else if (index == 7) {
            targetImageView = imageViewShortcut7;
        } else if (index == 8) {
            targetImageView = imageViewShortcut8;
        } else if (index == 9) {
            targetImageView = imageViewShortcut9;
        }
        // SPECIAL_ID hides the slot. LOCKSCREEN_ID shows the computer icon. Any other id shows its
        // labeled icon, drawn as selected or not according to TimeslotShortcuts.isSelected.
        if (targetImageView != null) {
            if (key == TimeslotShortcuts.SPECIAL_ID) {
                targetImageView.setVisibility(View.GONE);
            } else if (key == TimeslotShortcuts.LOCKSCREEN_ID) {
                targetImageView.setVisibility(View.VISIBLE);
                targetImageView.setImageDrawable(a_2.getDrawable(a_2.resources, R.drawable.activity_computer, null));
                targetImageView.setContentDescription("Unblock computer");
            } else {
                if (TimeslotShortcuts.isSelected(key)) {
                    targetImageView.setVisibility(View.VISIBLE);
                    targetImageView.setImageDrawable(ActivityIconManager.getLabeledIcon(key, true, false));
                    targetImageView.setContentDescription("Shortcut: " + ActivityCache.getName(key));
                } else {
                    targetImageView.setVisibility(View.VISIBLE);
                    targetImageView.setImageDrawable(ActivityIconManager.getLabeledIcon(key, false, false));
                    targetImageView.setContentDescription("Shortcut: " + ActivityCache.getName(key));
                }
            }
        }
    }

    /**
     * The time text is set only when the formatted string differs, compared case-insensitively.
     * The date is rebuilt only when a_2.todayKey moves on, as upper-case "DAY, MONTH DAY".
     */
    private void updateTimeAndDate() {
        String time = timeFormat.format(new Date());
        if (!StringMathUtil.equalsIgnoreCaseNullable(time, textViewTime.getText().toString())) {
            textViewTime.setText(time);
        }
        if (shownDateKey != a_2.todayKey) {
            shownDateKey = a_2.todayKey;
            textViewDate.setText(TimeFormat.dayName(a_2.today.toDate()).toUpperCase() + ", " + TimeFormat.monthDay(a_2.today.toDate()).toUpperCase());
        }
    }

    /**
     * The pressed state set is listed first and the empty set matches any state, so the empty set
     * acts as the default. Both map to the same colour, so the tint never changes on press.
     */
    private static ColorStateList createPressedColorList(int enabledColor) {
        int pressedStateSet = android.R.attr.state_pressed;
        return new ColorStateList(new int[][]{{pressedStateSet}, {}}, new int[]{enabledColor, enabledColor});
    }

    /**
     * Picks, in list order, the first two goals that are active right now and draws them into the
     * two cards. A "more" goal is treated as inactive outside the time windows in which its
     * matching timeslots fell during the past week.
     */
    final void updateGoals() {
        Goal goal1 = null;
        Goal goal2 = null;
        int enabledCount = 1;
        // clone() makes a shallow copy, so the Goal objects are shared with GoalsList. The
        // bestDays written below therefore stays cached on each goal across calls.
        ArrayList<Goal> allGoals = (ArrayList) GoalsList.getAll().clone();
        for (Goal goal : allGoals) {
            boolean active = goal.enabled;
            if (active && goal.more) {
                if (goal.bestDays == null) {
                    // minute-of-day ranges of the past week's matching timeslots
                    long weekStart = System.currentTimeMillis() - 604800000L;
                    // Walks back from the current timeslot through previous while each start is
                    // within the last 604800000 ms, which is seven days. Type 2 matches labelId to
                    // activityId, type 3 matches getTimeValue() to categoryId, and any other type
                    // collects nothing.
                    TimeSlot slot = TimeslotHistory.current;
                    ArrayList<TimeSlot> weekSlots = new ArrayList<>();
                    while (slot != null && slot.start >= weekStart) {
                        if (goal.type == 2) {
                            if (slot.labelId == goal.activityId) {
                                weekSlots.add(slot);
                            }
                        } else if (goal.type == 3) {
                            if (slot.getTimeValue() == goal.categoryId) {
                                weekSlots.add(slot);
                            }
                        }
                        slot = slot.previous;
                    }
                    // Built only when bestDays is still null, and never rebuilt in this class
                    // after that. Each entry is a start and end minute of the day, taken with that
                    // slot's own offset.
                    goal.bestDays = new ArrayList<>();
                    for (TimeSlot s : weekSlots) {
                        int start = TimeFormat.minuteOfDay(s.start, s.offset);
                        int end = TimeFormat.minuteOfDay(s.getEndTime(a_2.todayKey), s.offset);
                        Pair<Integer, Integer> entry = new Pair<>(start, end);
                        goal.bestDays.add(entry);
                    }
                }
                // An empty list leaves the goal active, so a goal with no matching history is
                // shown at any hour.
                if (!goal.bestDays.isEmpty()) {
                    int now = TimeFormat.minuteOfDay(System.currentTimeMillis(), a_2.zoneOffset);
                    boolean inSlot = false;
                    for (Pair<Integer, Integer> slot : goal.bestDays) {
                        // Widens each range by 60 minutes on each side. The range 600 to 660
                        // becomes 540 to 720, and the goal is outside it when now is below 540 or
                        // above 720.
                        int from = slot.first - 60, to = slot.second + 60;
                        // A negative start wraps past midnight. The range 30 to 120 becomes 1410
                        // to 180, so now = 1200 is skipped because it is both below 1410 and above
                        // 180, while 1430 counts as inside.
                        if (from < 0) {
                            from += 24 * 60;
                            if (now < from && now > to) {
                                continue;
                            }
                        } else if (to > 24 * 60) {
                            // The end-of-day wrap is handled the same way: an end past 1440
                            // minutes moves to the next morning, and the window covers from late
                            // evening through to that time.
                            to -= 24 * 60;
                            if (now < from && now > to) {
                                continue;
                            }
                        } else if (now < from || now > to) {
                            // A window that does not wrap skips this range only when now lies
                            // outside both of its ends.
                            continue;
                        }
                        inSlot = true;
                        break;
                    }
                    if (!inSlot) {
                        active = false;
                    }
                }
            }
            // enabledCount starts at 1, so the first active goal fills card 1 and the second fills
            // card 2. Active goals after the second still increase the count but are never drawn.
            if (active) {
                if (enabledCount == 1) {
                    goal1 = goal;
                } else if (enabledCount == 2) {
                    goal2 = goal;
                }
                enabledCount++;
            }
        }
        if (goal1 != null) {
            cardGoal1.setVisibility(View.VISIBLE);
            // The card is redrawn only when the goal id or its rounded percent changes. A ratio
            // moving from 0.456 to 0.457 stays at 46 and causes no redraw.
            if (goal1.id != goal1AppId || Math.round(goal1.currentRatio * 100) != goal1Percent) {
                goal1AppId = goal1.id;
                goal1Percent = Math.round(goal1.currentRatio * 100);
                if (goal1.type == 2) {
                    ActivityIconManager.bindIcon(goal1_icon_activity, goal1.activityId, null, true, false, 1, 0);
                    goal1_icon_activity.setBackgroundResource(R.color.transparent);
                } else if (goal1.type == 3) {
                    goal1_icon_activity.setImageResource(R.drawable.ic_label_grey600_36dp);
                    ActivityIconManager.setIconTint(goal1_icon_activity, a_2.getCategoryColor(goal1.categoryId));
                }
                goal1_bottom_color.setBackgroundColor(a_2.getCategoryColor(goal1.categoryId));
                goal1_icon_activity.setPadding(ActivityIconManager.dp8, ActivityIconManager.dp12, ActivityIconManager.dp8, ActivityIconManager.dp8);
                // Starts from the ratio share of the bar. Both branches for a ratio above 1
                // replace this with width / ratio, so the coloured part never exceeds the bar.
                int column1Size = Math.round(progressBarWidth * goal1.currentRatio);
                int column2Size = progressBarWidth - column1Size;
                Drawable bubble;
                // Activity.getDrawable(int) exists only from Lollipop on, and earlier versions
                // load the same stripe through Resources.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    bubble = getDrawable(R.drawable.goal_stripe);
                } else {
                    bubble = getResources().getDrawable(R.drawable.goal_stripe);
                }
                goal1_bottom_grey.setBackground(bubble);
                goal1_bottom_grey.invalidate();
                ColorStateList tintList;
                // For a "more" goal past its target, a ratio of 1.5 on a 648-pixel bar gives 432
                // coloured and 216 grey. Here the grey part also takes the category colour.
                // setBackgroundColor replaces the stripe drawable with a plain colour, as it also
                // does in the next branch.
                if (goal1.more && goal1.currentRatio > 1) {
                    column1Size = Math.round(progressBarWidth / goal1.currentRatio);
                    column2Size = progressBarWidth - column1Size;
                    goal1_bottom_color.setBackgroundColor(a_2.getCategoryColor(goal1.categoryId));
                    tintList = createPressedColorList(a_2.getCategoryColor(goal1.categoryId));
                    goal1_bottom_grey.setBackgroundColor(a_2.getCategoryColor(goal1.categoryId));
                } else if (!goal1.more && goal1.currentRatio <= 1) {
                    tintList = createPressedColorList(ActivityIconManager.fontLighterColor);
                    goal1_bottom_grey.setBackgroundColor(ActivityIconManager.fontLighterColor);
                } else if (goal1.more && goal1.currentRatio <= 1) {
                    goal1_bottom_color.setBackgroundColor(a_2.getCategoryColor(goal1.categoryId));
                    tintList = createPressedColorList(ActivityIconManager.fontLighterColor);
                } else {
                    // A "less" goal past its limit. A ratio of 2 on a 648-pixel bar gives 324 and
                    // 324, and the remainder keeps the stripe tinted with the category colour.
                    column1Size = Math.round(progressBarWidth / goal1.currentRatio);
                    column2Size = progressBarWidth - column1Size;
                    tintList = createPressedColorList(a_2.getCategoryColor(goal1.categoryId));
                }
                // Tinting needs Lollipop or later. On earlier versions only the background colours
                // set above apply.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    goal1_bottom_grey.setBackgroundTintList(tintList);
                }
                goal1_bottom_color.getLayoutParams().width = column1Size;
                goal1_bottom_grey.getLayoutParams().width = column2Size;
                goal1_bottom_grey.setAlpha(0.6f);
                goal1_text_left.setText(goal1.name);
                goal1_text_right.setText(goal1.getTargetLabel());
                goal1_text_percent.setText(goal1.getRatioText());
                // achieved picks red text for the percent, and anything else picks green.
                if (goal1.achieved) {
                    goal1_text_percent.setTextColor(ActivityIconManager.redColor);
                } else {
                    goal1_text_percent.setTextColor(ActivityIconManager.greenColor);
                }
                // The start-now row appears only while isWarningActive() returns true. Its click
                // enters the goal's activity and redraws at once, and the listener is replaced on
                // every redraw.
                final boolean showWarning = goal1.isWarningActive();
                if (showWarning) {
                    final long activityId = goal1.activityId;
                    goal1_start_now.setVisibility(View.VISIBLE);
                    goal1_start_now.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            a_2.analyticsEvents.a("APP_NAV", "LockScreenGoalStart");
                            TimeslotEditor2.onActivityEntered(activityId);
                            updateCurrentActivity();
                            updateGoals();
                        }
                    });
                } else {
                    goal1_start_now.setVisibility(View.GONE);
                }
            }
        } else {
            cardGoal1.setVisibility(View.GONE);
        }
        // Card 2 follows exactly the steps of card 1, with its own cached id and percent, so the
        // two cards redraw independently.
        if (goal2 != null) {
            cardGoal2.setVisibility(View.VISIBLE);
            if (goal2.id != goal2AppId || Math.round(goal2.currentRatio * 100) != goal2Percent) {
                goal2AppId = goal2.id;
                goal2Percent = Math.round(goal2.currentRatio * 100);
                if (goal2.type == 2) {
                    ActivityIconManager.bindIcon(goal2_icon_activity, goal2.activityId, null, true, false, 1, 0);
                    goal2_icon_activity.setBackgroundResource(R.color.transparent);
                } else if (goal2.type == 3) {
                    goal2_icon_activity.setImageResource(R.drawable.ic_label_grey600_36dp);
                    ActivityIconManager.setIconTint(goal2_icon_activity, a_2.getCategoryColor(goal2.categoryId));
                }
                goal2_bottom_color.setBackgroundColor(a_2.getCategoryColor(goal2.categoryId));
                goal2_icon_activity.setPadding(ActivityIconManager.dp8, ActivityIconManager.dp12, ActivityIconManager.dp8, ActivityIconManager.dp8);
                int column1Size = Math.round(progressBarWidth * goal2.currentRatio);
                int column2Size = progressBarWidth - column1Size;
                Drawable bubble;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    bubble = getDrawable(R.drawable.goal_stripe);
                } else {
                    bubble = getResources().getDrawable(R.drawable.goal_stripe);
                }
                goal2_bottom_grey.setBackground(bubble);
                goal2_bottom_grey.invalidate();
                ColorStateList tintList;
                if (goal2.more && goal2.currentRatio > 1) {
                    column1Size = Math.round(progressBarWidth / goal2.currentRatio);
                    column2Size = progressBarWidth - column1Size;
                    goal2_bottom_color.setBackgroundColor(a_2.getCategoryColor(goal2.categoryId));
                    tintList = createPressedColorList(a_2.getCategoryColor(goal2.categoryId));
                    goal2_bottom_grey.setBackgroundColor(a_2.getCategoryColor(goal2.categoryId));
                } else if (!goal2.more && goal2.currentRatio <= 1) {
                    tintList = createPressedColorList(ActivityIconManager.fontLighterColor);
                    goal2_bottom_grey.setBackgroundColor(ActivityIconManager.fontLighterColor);
                } else if (goal2.more && goal2.currentRatio <= 1) {
                    goal2_bottom_color.setBackgroundColor(a_2.getCategoryColor(goal2.categoryId));
                    tintList = createPressedColorList(ActivityIconManager.fontLighterColor);
                } else {
                    column1Size = Math.round(progressBarWidth / goal2.currentRatio);
                    column2Size = progressBarWidth - column1Size;
                    tintList = createPressedColorList(a_2.getCategoryColor(goal2.categoryId));
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    goal2_bottom_grey.setBackgroundTintList(tintList);
                }
                goal2_bottom_color.getLayoutParams().width = column1Size;
                goal2_bottom_grey.getLayoutParams().width = column2Size;
                goal2_bottom_grey.setAlpha(0.6f);
                goal2_text_left.setText(goal2.name);
                goal2_text_right.setText(goal2.getTargetLabel());
                goal2_text_percent.setText(goal2.getRatioText());
                if (goal2.achieved) {
                    goal2_text_percent.setTextColor(ActivityIconManager.redColor);
                } else {
                    goal2_text_percent.setTextColor(ActivityIconManager.greenColor);
                }
                final boolean showWarning = goal2.isWarningActive();
                if (showWarning) {
                    final long activityId = goal2.activityId;
                    goal2_start_now.setVisibility(View.VISIBLE);
                    goal2_start_now.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            a_2.analyticsEvents.a("APP_NAV", "LockScreenGoalStart");
                            TimeslotEditor2.onActivityEntered(activityId);
                            updateCurrentActivity();
                            updateGoals();
                        }
                    });
                } else {
                    goal2_start_now.setVisibility(View.GONE);
                }
            }
        } else {
            cardGoal2.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the shared paused flag, then runs the task directly, so the screen refreshes at once
     * when it is on and the next run is requested from inside the task.
     */
    public final void startRefresh() {
        paused = false;
        refreshTask.run();
    }

    /**
     * Setting paused also makes a run that is already queued elsewhere skip its work, and
     * removeCallbacks drops any run pending on a_2.mainHandler.
     */
    public final void stopRefresh() {
        paused = true;
        a_2.mainHandler.removeCallbacks(refreshTask);
    }
}
