/*
 * Fills a card from a UsageTracker item with today's usage measured against a stored daily limit.
 * When no limit is stored, the card instead shows a message comparing today's minutes with a
 * regional level, and it can also show up to two top apps that the user can add to a watchlist or
 * ignore. The adapter calls bind, which stores the item and runs refresh. refresh sets the goal
 * bars and texts, then calls bindTopApps, and finally hides the screen-on section. Each progress
 * bar splits maxBarWidth between a coloured view and a grey view. A click on the card starts
 * ConcentrationActivity.
 */
package com.galvivo.adapters;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvivo.R;
import com.galvivo.assistant.AssistantItem;
import com.galvivo.assistant.UsageTracker;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.CountryContinents;
import com.galvivo.data.RegionLevels;
import com.galvivo.location.DeviceState;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.ui.ActivityIconManager;
import com.galvivo.ui.ConcentrationActivity;

import java.util.HashMap;
import java.util.Map;

public class AssistantListHolderConcentration extends AssistantListHolderGenericItem{
    /**
     * Set by bind and read by refresh and bindTopApps, so neither of those may run before the
     * first bind.
     */
    private UsageTracker item2;
    @BindView(R.id.imageView1AppIconActivity)
    ImageView imageView1AppIconActivity;
    @BindView(R.id.imageView2AppIconActivity)
    ImageView imageView2AppIconActivity;
    @BindView(R.id.linearLayout1AddWrapper)
    LinearLayout linearLayout1AddWrapper;
    @BindView(R.id.linearLayout1IgnoreWrapper)
    LinearLayout linearLayout1IgnoreWrapper;
    @BindView(R.id.linearLayout1Main)
    LinearLayout linearLayout1Main;
    @BindView(R.id.linearLayout2AddWrapper)
    LinearLayout linearLayout2AddWrapper;
    @BindView(R.id.linearLayout2IgnoreWrapper)
    LinearLayout linearLayout2IgnoreWrapper;
    @BindView(R.id.linearLayout2Main)
    LinearLayout linearLayout2Main;
    @BindView(R.id.layout_assistant_no_goal_yet)
    RelativeLayout linearLayoutAssistantNoGoalYet;
    @BindView(R.id.layout_assistant_screen_on)
    RelativeLayout linearLayoutAssistantScreenOn;
    @BindView(R.id.layout_assistant_main)
    RelativeLayout linearLayoutAssistantTime;
    @BindView(R.id.textViewApp1TimeSpent)
    TextView textViewApp1TimeSpent;
    @BindView(R.id.textViewApp2TimeSpent)
    TextView textViewApp2TimeSpent;
    @BindView(R.id.textViewAppName1)
    TextView textViewAppName1;
    @BindView(R.id.textViewAppName2)
    TextView textViewAppName2;
    @BindView(R.id.textViewNoGoalSet)
    TextView textViewNoGoalSet;
    @BindView(R.id.row_text_percent)
    TextView textViewRowTextPercent;
    @BindView(R.id.row_text_percent2)
    TextView textViewRowTextPercent2;
    @BindView(R.id.row_text_right_screen_on)
    TextView textViewRowTextRightScreenOn;
    @BindView(R.id.row_text_right_time_max)
    TextView textViewRowTextRightTimeMax;
    @BindView(R.id.row_bottom_color)
    View viewGoalProgressColor;
    @BindView(R.id.row_bottom_color_screen_on)
    View viewGoalProgressColorScreenOn;
    @BindView(R.id.row_bottom_grey)
    View viewGreyColor;
    @BindView(R.id.row_bottom_grey_screen_on)
    View viewGreyColorScreenOn;
    // Full width available to a progress bar inside the card
    private int maxBarWidth = ActivityIconManager.getScreenWidth((Activity) null) - ActivityIconManager.dp8 * 2 - ActivityIconManager.dp12 * 2;
    /**
     * Built once per holder in the constructor and applied as the background tint of both coloured
     * bar views on API 21 and later.
     */
    private ColorStateList progressTint;

    AssistantListHolderConcentration(AssistantListAdapter adapter, View view) {
        super(adapter, view);
        int tintColor = ActivityIconManager.blueColor;
        progressTint = new ColorStateList(new int[][]{{android.R.attr.state_pressed}, new int[0]}, new int[]{tintColor, tintColor});
        ButterKnife.bind(this, view);
        updateViews();
    }

    /**
     * super.bind runs first; the cast then throws ClassCastException if the adapter routes any
     * other AssistantItem type here. refresh follows at once, so every bind redraws the card.
     */
    @Override
    final void bind(AssistantItem assistantItem, int position) {
        super.bind(assistantItem, position);
        this.item2 = (UsageTracker) assistantItem;
        refresh();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when context is not an Activity.
     */
    @Override
    public void onClick(View v) {
        Intent i = new Intent(context, ConcentrationActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * Has two independent blocks, one for the screen-on goal and one for the use-time goal, and
     * then the top-app rows, so each call resets every part of the card from item2 and the stored
     * preferences.
     */
    @Override
    final void refresh(){
        HashMap<Integer, Integer> map = item2.getDailyTotals();
        // This block is skipped when there are no daily totals or when the int stored under key
        // 322 is zero or negative, which leaves the screen-on views as they were.
        if (!map.isEmpty()) {
            int maxScreenOn = AppPreferences.getInt(322);
            if (maxScreenOn > 0){
                textViewRowTextRightScreenOn.setText("< " + maxScreenOn +" / day");
                // The map is looked up by today's integer key; the value is unboxed straight into
                // an int.
                int currentScreenOn = map.get(android.support.design.b.a_2.today.toInt());
                // Example: 30 against a goal of 20 gives 1.5; the coloured width is capped at
                // maxBarWidth and the grey width is 0.
                double progress = (double)currentScreenOn/(double)maxScreenOn;

                // Clamping progress to 1.0 keeps progLen between 0 and maxBarWidth, so the
                // coloured and grey widths always add up to maxBarWidth when progress is not
                // negative.
                int progLen = (int) (Math.min(progress, 1.0)*maxBarWidth);
                int greyLen = maxBarWidth - progLen;
                viewGoalProgressColorScreenOn.getLayoutParams().width = progLen;
                viewGreyColorScreenOn.getLayoutParams().width = greyLen;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    viewGoalProgressColorScreenOn.setBackgroundTintList(progressTint);
                }
                viewGreyColor.setAlpha(0.6F);
                // Large ratios are shown as a fixed label: a progress of 12.0 prints "999%", while
                // 2.5 takes the else branch and prints "250%".
                if (progress >= 9.99) {
                    textViewRowTextPercent2.setText("999%");
                } else {
                    int percent = (int) (progress * 100);
                    String text = String.valueOf(percent + "%");
                    textViewRowTextPercent2.setText(text);
                }
            }
        }
        // Both values come in milliseconds, as formatDuration and the division by 60000 below
        // treat them.
        long maxUseTime = AppPreferences.getLong(319);
        long currentUseTime = UsageTracker.getTodayUsage();
        // A stored value of zero or less counts as no goal and switches the card to the no-goal
        // message.
        if (maxUseTime>0){
            linearLayoutAssistantNoGoalYet.setVisibility(View.GONE);
            linearLayoutAssistantTime.setVisibility(View.VISIBLE);
            textViewRowTextRightTimeMax.setText("< " + TimeFormat.formatDuration(AppPreferences.getLong(319)) + " / day");
            // Example: 45 minutes used against a 60-minute goal gives 0.75, so the coloured bar is
            // three quarters of maxBarWidth and the label reads "75%".
            double progress = (double)currentUseTime/(double)maxUseTime;

            int progLen = (int) (Math.min(progress, 1.0)*maxBarWidth);
            int greyLen = maxBarWidth - progLen;
            viewGoalProgressColor.getLayoutParams().width = progLen;
            viewGreyColor.getLayoutParams().width = greyLen;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                viewGoalProgressColor.setBackgroundTintList(progressTint);
            }
            viewGreyColorScreenOn.setAlpha(0.6F);
            if (progress >= 9.99) {
                textViewRowTextPercent.setText("999%");
            } else {
                int percent = (int) (progress * 100);
                String text = String.valueOf(percent + "%");
                textViewRowTextPercent.setText(text);
            }
        } else {
            linearLayoutAssistantNoGoalYet.setVisibility(View.VISIBLE);
            linearLayoutAssistantTime.setVisibility(View.GONE);
            String country = CountryContinents.getContinent(DeviceState.getFocusedPackage());
            // Integer division truncates: 5,430,000 ms gives 90 minutes.
            int spentMin = (int) (currentUseTime / 60000);
            int percent = RegionLevels.getLevel(country, spentMin);
            String text = "You have spent "+TimeFormat.formatDuration(currentUseTime)+" on your phone today.";
            // The level is scaled by ten into the shown figure: a level of 7 yields "more than 70%
            // of people in ..."; below 5, the comparison sentence is left out.
            if (percent>=5){
                text += " This is more than "+percent*10+"% of people in "+country+".";
            }
            text+="\nClick here to set a goal!";
            textViewNoGoalSet.setText(text);
        }
        // bindTopApps runs in both branches; the screen-on section is hidden last, whatever the
        // blocks above did.
        bindTopApps();
        linearLayoutAssistantScreenOn.setVisibility(View.GONE);
    }

    @Override
    final void prepareData(){

    }

    @Override
    final protected int getIconResId() {
        return R.drawable.phone_control;
    }

    @Override
    final void updateViews() {

    }

    /**
     * Shows up to two trackable apps with the longest durations from item2, each in its own row
     * with add and ignore actions, but only while the boolean stored under key 350 is true.
     */
    private void bindTopApps() {
        if (AppPreferences.getBoolean(350)){
            Map<Long, Long> appDurations = item2.getAppDurations();
            // The loop removes entries from this copy, so the item's own duration map is not
            // changed.
            final Map<Long, Long> topApps = new HashMap<>(appDurations);
            Map.Entry<Long, Long> topA = null;
            Map.Entry<Long, Long> topB = null;
            int counter = 0;
            // Take the largest remaining entries until two trackable apps are found
            while (!topApps.isEmpty() && counter!=2){
                // Within one pass, topA is filled before topB, and an untrackable entry is dropped
                // and its slot retried. Example {a:50, b:40, c:30} with a untrackable: a is
                // removed and topA is reset to null, b fills topB, and the next pass puts c in
                // topA, so row 1 can show a smaller value than row 2.
                if (topA==null){
                    topA = UsageTracker.findMaxEntry(topApps);
                    if (topA!=null){
                        topApps.remove(topA.getKey());
                        if (UsageTracker.isTrackable(topA)){
                            counter++;
                        } else {
                            topA=null;
                        }
                    }
                }
                if (topB==null){
                    topB = UsageTracker.findMaxEntry(topApps);
                    if (topB!=null){
                        topApps.remove(topB.getKey());
                        if (UsageTracker.isTrackable(topB)){
                            counter++;
                        } else {
                            topB=null;
                        }
                    }
                }
            }
            // A found app makes its row visible again, since an earlier add or ignore click, or an
            // earlier bind, may have hidden it.
            if (topA!=null){
                linearLayout1Main.setVisibility(View.VISIBLE);
                final long appId = topA.getKey();
                final long millis = topA.getValue();
                final String appName = ActivityCache.getName(appId);
                ActivityIconManager.bindIcon(imageView1AppIconActivity, appId, null, false, false, 1, 0L);
                textViewAppName1.setText(appName+":");
                textViewApp1TimeSpent.setText(TimeFormat.formatDuration(millis));
                // The listeners capture the final appId and appName of this bind, and a later bind
                // replaces them. After either action the row hides itself until the next refresh.
                linearLayout1AddWrapper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        android.arch.lifecycle.t.addIdIfAbsent(appId);
                        Toast.makeText(android.support.design.b.a_2.appContext, "'"+appName+"' added to watchlist.", Toast.LENGTH_SHORT).show();
                        linearLayout1Main.setVisibility(View.GONE);
                    }
                });
                linearLayout1IgnoreWrapper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        android.support.design.b.a_2.addToBlacklist(appId);
                        Toast.makeText(android.support.design.b.a_2.appContext, "'"+appName+"' is now ignored.", Toast.LENGTH_SHORT).show();
                        linearLayout1Main.setVisibility(View.GONE);
                    }
                });
            } else {
                // With no trackable app for this slot, the row stays hidden.
                linearLayout1Main.setVisibility(View.GONE);
            }
            // Row 2 repeats the row 1 logic for topB, with its own views.
            if (topB!=null){
                linearLayout2Main.setVisibility(View.VISIBLE);
                final long appId = topB.getKey();
                final long millis = topB.getValue();
                final String appName = ActivityCache.getName(appId);
                ActivityIconManager.bindIcon(imageView2AppIconActivity, appId, null, false, false, 1, 0L);
                textViewAppName2.setText(appName+":");
                textViewApp2TimeSpent.setText(TimeFormat.formatDuration(millis));
                linearLayout2AddWrapper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        android.arch.lifecycle.t.addIdIfAbsent(appId);
                        Toast.makeText(android.support.design.b.a_2.appContext, "'"+appName+"' added to the watchlist.", Toast.LENGTH_SHORT).show();
                        linearLayout2Main.setVisibility(View.GONE);
                    }
                });
                linearLayout2IgnoreWrapper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        android.support.design.b.a_2.addToBlacklist(appId);
                        Toast.makeText(android.support.design.b.a_2.appContext, "'"+appName+"' is now ignored.", Toast.LENGTH_SHORT).show();
                        linearLayout2Main.setVisibility(View.GONE);
                    }
                });
            } else {
                linearLayout2Main.setVisibility(View.GONE);
            }
        } else {
            // When the preference is off, both rows are hidden and no durations are read.
            linearLayout1Main.setVisibility(View.GONE);
            linearLayout2Main.setVisibility(View.GONE);
        }
    }
}
