/*
 * Runs a screen for limiting phone time: two bar charts of daily figures from the UsageTracker
 * found among the assistant items, two seek bars that set a daily time goal and a screen-on count
 * goal, checkboxes for notification modes and a lock screen option, and rows that open whitelist
 * and watchlist dialogs. onCreate binds the views and picks the tracker. onResume rebuilds both
 * charts, reads every setting from AppPreferences and attaches the listeners that write changes
 * back. onWindowFocusChanged shows help panels and, once, a chained six-step tap-target tutorial.
 * Chart limit lines follow the seek bars live, but preferences are written only when a drag ends
 * or a box is clicked, and key 320 holds a notification mode of 0, 1 or 2 that the two
 * notification boxes and the overlay check keep in step.
 */
package com.galvivo.ui;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.galvivo.R;
import com.galvivo.adapters.AppListAdapter;
import com.galvivo.adapters.ListHolderHeaderGoal;
import com.galvivo.apptracking.PermissionUtils;
import com.galvivo.assistant.AssistantItem;
import com.galvivo.assistant.AssistantViewModel;
import com.galvivo.assistant.UsageTracker;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.location.DeviceState;
import com.galvivo.logging2.TimeFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

/**
 * Fields are filled by ButterKnife in onCreate; screenTimeStats and tutorialTooltip are shared by
 * the lifecycle methods and the many nested listeners.
 */
public class ConcentrationActivity extends android.support.v7.app.AppCompatActivity {
	/**
	 * Bound from activity_concentration_layout by ButterKnife.bind in onCreate, so none of these
	 * views may be touched before that call.
	 */
	@BindView TextView textViewSeekBarScreenOn;
	@BindView TextView textViewDisplayLimitText;
	@BindView TextView textViewTimeSpent;
	@BindView TextView textViewWatchlist;
	@BindView TextView textViewWhitelist;
	@BindView TextView textViewToday;
	@BindView TextView textViewTodayTime;
	@BindView RelativeLayout relativeLayoutHelpWhitelist;
	@BindView RelativeLayout relativeLayoutHelpWatchlist;
	@BindView RelativeLayout relativeLayoutHelpTrackOnLockScreen;
	@BindView RelativeLayout relativeLayoutHelpNotificationCheckBox;
	@BindView CheckBox notificationCheckBox;
	@BindView CheckBox lockscreenCheckBox;
	@BindView CheckBox veryAnnoyingNotificationCheckBox;
	@BindView RelativeLayout layoutWhitelist;
	@BindView RelativeLayout layoutWatchlist;
	@BindView RelativeLayout layoutToday;
	@BindView BarChart barChartScreenOn;
	@BindView ImageView imageViewSearchIcon;
	@BindView ImageView imageViewSearchIconStat;
	@BindView SeekBar seekBarScreenOn;
	@BindView SeekBar seekBarTimeSpent;
	@BindView BarChart barChartTimeSpentOnPhone;

	/**
	 * Source of the daily durations and totals drawn in both charts; set in onCreate and read in
	 * onResume and setupScreenOnChart, which both assume onCreate found a matching item.
	 */
	private UsageTracker screenTimeStats;
	/**
	 * Thumb colour shared by both seek bars, applied only on Lollipop and newer, where
	 * setThumbTintList exists.
	 */
	private ColorStateList thumbTintList;
	/**
	 * Holds the one tutorial step on screen; each step dismisses it if visible before the next
	 * showFor overwrites the field.
	 */
	com.getkeepsafe.taptargetview.TapTargetView tutorialTooltip;

	public ConcentrationActivity() {
		super();
		ListHolderHeaderGoal.class.getSimpleName();
		// State lists are matched in order and the empty state array matches any state, so it must
		// come after the pressed entry; both entries are purple, so the thumb keeps one colour
		// whether pressed or not.
		thumbTintList = new ColorStateList(new int[][]{{android.R.attr.state_pressed}, new int[0]}, new int[]{ActivityIconManager.purpleColor, ActivityIconManager.purpleColor});
	}

	/**
	 * Only binds views and locates the tracker; all view content is filled in onResume, which runs
	 * after this on every start.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "ConcentrationActivity");
		setContentView(R.layout.activity_concentration_layout);
		// Must follow setContentView, since the annotated views are looked up in the inflated
		// layout.
		ButterKnife.bind(this);

		// Scans every assistant item for type 14, the same type onOptionsItemSelected passes to
		// confirmRemoveCard; if several match, the last one wins.
		List<AssistantItem> assistantItems = AssistantViewModel.getInstance().getItems();
		for(AssistantItem assistantItem : assistantItems) {
			if (assistantItem.getType() == 14)
				screenTimeStats = (UsageTracker) assistantItem;
		}

		// getSupportActionBar returns null when the theme has no action bar, hence the check.
		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle("Control my phone time");
		}
	}

	/**
	 * Runs on every gain and loss of focus, so both the help panels and the tutorial check are
	 * evaluated repeatedly, not just once per launch.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Panels are hidden first and shown again only while key 354 is set, so clearing that key
		// hides them on the next focus change.
		setHelpVisibility(View.GONE);
		if (AppPreferences.getBoolean(354))
		{
			android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "ConcentrationTutorialText");
			setHelpVisibility(View.VISIBLE);
			// Key 354 is cleared once the current time passes the stored time in key 31 by more
			// than seven days; 1000*60*60*24*7 = 604,800,000 ms, which still fits in an int.
			// Example: key 31 holds T, so panels keep showing until a focus change after T +
			// 604,800,000.
			if (System.currentTimeMillis() > (AppPreferences.getLong(31) + 1000 * 60 * 60 * 24 * 7))
				AppPreferences.setBoolean(354, false);
		}

		// The tutorial runs only while key 355 is set, and the key is cleared right after the
		// first step is shown, so leaving midway does not restart the chain later.
		if (AppPreferences.getBoolean(355))
		{
			android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "ConcentrationTutorialTap");


			// Closes a step left on screen, for example from an earlier focus change, before the
			// first step replaces the field.
			if (tutorialTooltip != null && tutorialTooltip.isVisible())
				tutorialTooltip.dismiss(false);

			// Step one of six: chart, time seek bar, notification checkbox, lock screen checkbox,
			// whitelist label, watchlist label. Each step is shown from the previous step's
			// onTargetClick, and every listener sends onOuterCircleClick and onTargetCancel into
			// onTargetClick, so tapping the target, tapping outside or cancelling all advance the
			// tutorial.
			tutorialTooltip = com.getkeepsafe.taptargetview.TapTargetView.showFor(this,
					com.getkeepsafe.taptargetview.TapTarget.forView(barChartTimeSpentOnPhone,
							"",
							"Here you can visualize how much time you've been spending on your phone for the last 30 days.")
							.outerCircleColor(R.color.galvivo_purple)
							.outerCircleAlpha(0.9f)
							.titleTextColorInt(- 1)
							.titleTextSize(20)
							.descriptionTextSize(16)
							.descriptionTextColorInt(- 1)
							.dimColor(R.color.darker_grey)
							.drawShadow(false)
							.cancelable(true)
							.tintTarget(false)
							.transparentTarget(true)
							.targetRadius(120),
					new com.getkeepsafe.taptargetview.TapTargetView.Listener() {
						@Override
						public final void onTargetClick(com.getkeepsafe.taptargetview.TapTargetView tapTargetView) {
							super.onTargetClick(tapTargetView);
							// Clears the step just tapped before the field is overwritten by the
							// next one.
							if (tutorialTooltip != null && tutorialTooltip.isVisible())
								tutorialTooltip.dismiss(false);

							tutorialTooltip = com.getkeepsafe.taptargetview.TapTargetView.showFor(ConcentrationActivity.this,
									com.getkeepsafe.taptargetview.TapTarget.forView(seekBarTimeSpent,
											"Spending too much time on your phone?",
											"Set a limit, it will be your goal time!")
											.outerCircleColor(R.color.galvivo_purple)
											.outerCircleAlpha(0.9f)
											.titleTextColorInt(- 1)
											.titleTextSize(20)
											.descriptionTextSize(16)
											.descriptionTextColorInt(- 1)
											.dimColor(R.color.darker_grey)
											.drawShadow(false)
											.cancelable(true)
											.tintTarget(false)
											.transparentTarget(true)
											.targetRadius(120),
									new com.getkeepsafe.taptargetview.TapTargetView.Listener() {
										@Override
										public final void onTargetClick(com.getkeepsafe.taptargetview.TapTargetView tapTargetView) {
											super.onTargetClick(tapTargetView);
											if (tutorialTooltip != null && tutorialTooltip.isVisible())
												tutorialTooltip.dismiss(false);

											// This target is built from bounds rather than a view:
											// 50 to 200 px right of the checkbox's left edge, with
											// zero height. Example: a checkbox at (30, 900) gives
											// Rect(80, 900, 230, 900).
											int[] location = new int[2];
											notificationCheckBox.getLocationOnScreen(location);
											int left = location[0] + 50;
											int top = location[1];
											int right = location[0] + 200;
											int bottom = location[1];
											tutorialTooltip = com.getkeepsafe.taptargetview.TapTargetView.showFor(ConcentrationActivity.this,
													com.getkeepsafe.taptargetview.TapTarget.forBounds(new Rect(left, top, right, bottom),
															"Close to your time goal?",
															"Check this box to be notified if you have exceeded your time goal.")
															.outerCircleColor(R.color.galvivo_purple)
															.outerCircleAlpha(0.9f)
															.titleTextColorInt(- 1)
															.titleTextSize(20)
															.descriptionTextSize(16)
															.descriptionTextColorInt(- 1)
															.dimColor(R.color.darker_grey)
															.drawShadow(false)
															.cancelable(true)
															.tintTarget(false)
															.transparentTarget(true)
															.targetRadius(60),
													new com.getkeepsafe.taptargetview.TapTargetView.Listener() {
														@Override
														public final void onTargetClick(com.getkeepsafe.taptargetview.TapTargetView tapTargetView) {
															super.onTargetClick(tapTargetView);
															if (tutorialTooltip != null && tutorialTooltip.isVisible())
																tutorialTooltip.dismiss(false);

															// Same bounds approach for the lock screen checkbox,
															// from its left edge to 500 px right. Example: (30,
															// 1000) gives Rect(30, 1000, 530, 1000).
															int[] location = new int[2];
															lockscreenCheckBox.getLocationOnScreen(location);
															int left = location[0];
															int top = location[1];
															int right = location[0] + 500;
															int bottom = location[1];
															tutorialTooltip = com.getkeepsafe.taptargetview.TapTargetView.showFor(ConcentrationActivity.this,
																	com.getkeepsafe.taptargetview.TapTarget.forBounds(new Rect(left, top, right, bottom),
																			"Track your goal directly on your lockMapTimeSpentOnAppsToday screen!",
																			"Enable our custom lockMapTimeSpentOnAppsToday screen by checking by this box.")
																			.outerCircleColor(R.color.galvivo_purple)
																			.outerCircleAlpha(0.9f)
																			.titleTextColorInt(- 1)
																			.titleTextSize(20)
																			.descriptionTextSize(16)
																			.descriptionTextColorInt(- 1)
																			.dimColor(R.color.darker_grey)
																			.drawShadow(false)
																			.cancelable(true)
																			.tintTarget(false)
																			.transparentTarget(true)
																			.targetRadius(90),
																	new com.getkeepsafe.taptargetview.TapTargetView.Listener() {
																		@Override
																		public final void onTargetClick(com.getkeepsafe.taptargetview.TapTargetView tapTargetView) {
																			super.onTargetClick(tapTargetView);
																			if (tutorialTooltip != null && tutorialTooltip.isVisible())
																				tutorialTooltip.dismiss(false);

																			tutorialTooltip = com.getkeepsafe.taptargetview.TapTargetView.showFor(ConcentrationActivity.this,
																					com.getkeepsafe.taptargetview.TapTarget.forView(textViewWhitelist,
																							"Some apps may be ignored",
																							"Click here to add apps that you don't want to track.")
																							.outerCircleColor(R.color.galvivo_purple)
																							.outerCircleAlpha(0.9f)
																							.titleTextColorInt(- 1)
																							.titleTextSize(20)
																							.descriptionTextSize(16)
																							.descriptionTextColorInt(- 1)
																							.dimColor(R.color.darker_grey)
																							.drawShadow(false)
																							.cancelable(true)
																							.tintTarget(false)
																							.transparentTarget(true)
																							.targetRadius(60),
																					new com.getkeepsafe.taptargetview.TapTargetView.Listener() {
																						@Override
																						public final void onTargetClick(com.getkeepsafe.taptargetview.TapTargetView tapTargetView) {
																							super.onTargetClick(tapTargetView);
																							if (tutorialTooltip != null && tutorialTooltip.isVisible())
																								tutorialTooltip.dismiss(false);

																							tutorialTooltip = com.getkeepsafe.taptargetview.TapTargetView.showFor(ConcentrationActivity.this,
																									com.getkeepsafe.taptargetview.TapTarget.forView(textViewWatchlist,
																											"Track your apps",
																											"Spending too much time on Facebook? Add it to the watchlist! A small chat-head will display how much time you have been spending on it!")
																											.outerCircleColor(R.color.galvivo_purple)
																											.outerCircleAlpha(0.9f)
																											.titleTextColorInt(- 1)
																											.titleTextSize(20)
																											.descriptionTextSize(16)
																											.descriptionTextColorInt(- 1)
																											.dimColor(R.color.darker_grey)
																											.drawShadow(false)
																											.cancelable(true)
																											.tintTarget(false)
																											.transparentTarget(true)
																											.targetRadius(60),
																									new com.getkeepsafe.taptargetview.TapTargetView.Listener() {
																										// Last step: all three callbacks call only the base
																										// onTargetClick, so the chain ends here and nothing
																										// further is shown.
																										@Override
																										public final void onTargetClick(com.getkeepsafe.taptargetview.TapTargetView tapTargetView) {
																											super.onTargetClick(tapTargetView);
																										}

																										@Override
																										public final void onOuterCircleClick(com.getkeepsafe.taptargetview.TapTargetView tapTargetView) {
																											super.onOuterCircleClick(tapTargetView);
																											super.onTargetClick(tapTargetView);
																										}

																										@Override
																										public final void onTargetCancel(com.getkeepsafe.taptargetview.TapTargetView tapTargetView) {
																											super.onTargetCancel(tapTargetView);
																											super.onTargetClick(tapTargetView);
																										}
																									});
																						}

																						// Routing these two events to this step's
																						// onTargetClick makes an outside tap or a cancel
																						// move on to the watchlist step too.
																						@Override
																						public final void onOuterCircleClick(com.getkeepsafe.taptargetview.TapTargetView tapTargetView) {
																							super.onOuterCircleClick(tapTargetView);
																							onTargetClick(tapTargetView);
																						}

																						@Override
																						public final void onTargetCancel(com.getkeepsafe.taptargetview.TapTargetView tapTargetView) {
																							super.onTargetCancel(tapTargetView);
																							onTargetClick(tapTargetView);
																						}
																					});
																		}

																		@Override
																		public final void onOuterCircleClick(com.getkeepsafe.taptargetview.TapTargetView tapTargetView) {
																			super.onOuterCircleClick(tapTargetView);
																			onTargetClick(tapTargetView);
																		}

																		@Override
																		public final void onTargetCancel(com.getkeepsafe.taptargetview.TapTargetView tapTargetView) {
																			super.onTargetCancel(tapTargetView);
																			onTargetClick(tapTargetView);
																		}
																	});
														}

														@Override
														public final void onOuterCircleClick(com.getkeepsafe.taptargetview.TapTargetView tapTargetView) {
															super.onOuterCircleClick(tapTargetView);
															onTargetClick(tapTargetView);
														}

														@Override
														public final void onTargetCancel(com.getkeepsafe.taptargetview.TapTargetView tapTargetView) {
															super.onTargetCancel(tapTargetView);
															onTargetClick(tapTargetView);
														}
													});
										}

										@Override
										public final void onOuterCircleClick(com.getkeepsafe.taptargetview.TapTargetView tapTargetView) {
											super.onOuterCircleClick(tapTargetView);
											onTargetClick(tapTargetView);
										}

										@Override
										public final void onTargetCancel(com.getkeepsafe.taptargetview.TapTargetView tapTargetView) {
											super.onTargetCancel(tapTargetView);
											onTargetClick(tapTargetView);
										}
									});
						}

						// Same routing for the first step, so an outside tap or cancel on the
						// chart also starts the seek bar step.
						@Override
						public final void onOuterCircleClick(com.getkeepsafe.taptargetview.TapTargetView tapTargetView) {
							super.onOuterCircleClick(tapTargetView);
							onTargetClick(tapTargetView);
						}

						@Override
						public final void onTargetCancel(com.getkeepsafe.taptargetview.TapTargetView tapTargetView) {
							super.onTargetCancel(tapTargetView);
							onTargetClick(tapTargetView);
						}
					});
			AppPreferences.setBoolean(355, false);
		}
	}

	/**
	 * Rebuilds everything on each resume: charts from screenTimeStats, seek bars and checkboxes
	 * from AppPreferences, and fresh listeners, so overlay access granted in system settings is
	 * picked up on return.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// Clearing drops data from the previous resume before the chart is rebuilt.
		barChartTimeSpentOnPhone.clear();
		com.github.mikephil.charting.components.Description description = new com.github.mikephil.charting.components.Description();
		description.setText(" ");

		List<BarEntry> entries = new ArrayList<>();
		HashMap<Integer,Long> durations = screenTimeStats.getDailyDurations();

		// Keys are sorted through a TreeSet so bars appear in ascending key order; x positions are
		// the running index, not the key, so gaps in keys collapse. Example: keys {5, 7, 8} become
		// bars at x = 0, 1, 2.
		int index = 0;
		for (int key: new TreeSet<Integer>(durations.keySet())) {
			// The Long is unboxed and the raw stored duration becomes the bar height.
			float value = (float) durations.get(key);
			entries.add(new BarEntry(index, value));
			index++;
		}

		com.github.mikephil.charting.data.BarDataSet set = new com.github.mikephil.charting.data.BarDataSet(entries, "Time spent on phone");
		set.setDrawValues(false);
		set.setColor(ActivityIconManager.purpleColor);

		com.github.mikephil.charting.data.BarData barData = new com.github.mikephil.charting.data.BarData(set);
		// Entries sit one unit apart, so a width of 0.9 leaves a small gap between bars.
		barData.setBarWidth(0.9f);

		com.github.mikephil.charting.components.XAxis xAxis = barChartTimeSpentOnPhone.getXAxis();
		xAxis.setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.f(20.0f);
		xAxis.f(false);
		barChartTimeSpentOnPhone.c(0.0f, 0.0f, 0.0f, 5.0f);
		// Granularity 1 keeps axis labels on whole indices, matching the integer x positions of
		// the bars.
		xAxis.setGranularity(1.0f);
		xAxis.setValueFormatter(new HourAxisFormatter(this));
		barChartTimeSpentOnPhone.getAxisRight().setEnabled(false);

		com.github.mikephil.charting.components.YAxis leftAxis = barChartTimeSpentOnPhone.getAxisLeft();
		leftAxis.d(true);
		leftAxis.setValueFormatter(new HoursValueFormatter(this));
		leftAxis.setDrawGridLines(false);
		leftAxis.setGranularity(1.0f);
		leftAxis.f(true);
		leftAxis.b(0.0f);

		// setData comes after the axis setup; the invalidate below redraws with the new data.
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
			public final void onClick(View view) {
				android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "BarChartTimeSpent");
			}
		});

		barChartTimeSpentOnPhone.invalidate();

		// Rebuilds the second chart before its limit line is restored further down.
		setupScreenOnChart();

		// Key 319 holds the daily time goal in milliseconds; 0 or less shows "No limit" and leaves
		// the seek bar's progress unchanged.
		long timeLimit = AppPreferences.getLong(319);
		// Read once and captured by the listener below, so both directions of the mapping use the
		// same range.
		final int maxProgress = seekBarTimeSpent.getMax();
		if (timeLimit > 0) {
			com.github.mikephil.charting.components.LimitLine far = new com.github.mikephil.charting.components.LimitLine(timeLimit);
			far.setLineColor(ActivityIconManager.purpleColor);
			far.setLineWidth(3f);
			// Removing old lines first keeps exactly one limit line across repeated resumes and
			// drags.
			barChartTimeSpentOnPhone.getXAxis().removeAllLimitLines();
			barChartTimeSpentOnPhone.getXAxis().addLimitLine(far);
			barChartTimeSpentOnPhone.invalidate();

			// The goal maps linearly onto the bar's range, with the full range standing for
			// 14,400,000 ms, and the cast truncates. Example with a max of 100: a 2 hour goal of
			// 7,200,000 ms gives 0.5 * 100 = 50.
			textViewTimeSpent.setText(TimeFormat.formatDuration(timeLimit));
			// the seek bar covers limits of up to 4 hours
			seekBarTimeSpent.setProgress((int) (((double) timeLimit / (1000.0 * 60 * 60 * 4) * maxProgress)));
		}
		else
			textViewTimeSpent.setText("No limit");

		// MULTIPLY tints the progress drawable purple while keeping its shading.
		seekBarTimeSpent.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(ActivityIconManager.purpleColor, PorterDuff.Mode.MULTIPLY));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			seekBarTimeSpent.setThumbTintList(thumbTintList);

		seekBarTimeSpent.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// Fires for drags and for setProgress calls alike; it only updates the label and chart
			// line, so nothing is saved here.
			@Override public final void onProgressChanged(SeekBar seekBar, int i, boolean b) {
				// Inverse of the mapping above, rounded to whole milliseconds. Example with a max
				// of 100: progress 25 gives 0.25 * 14,400,000 = 3,600,000 ms, one hour; progress 0
				// gives 0 and the text "No limit".
				long newTimeLimit = (long) Math.round(((double) i/maxProgress) * (1000.0 * 60 * 60 * 4));
				if(newTimeLimit > 0)
					textViewTimeSpent.setText(TimeFormat.formatDuration(newTimeLimit));
				else
					textViewTimeSpent.setText("No limit");

				com.github.mikephil.charting.components.LimitLine far = new com.github.mikephil.charting.components.LimitLine(newTimeLimit);
				far.setLineColor(ActivityIconManager.purpleColor);
				far.setLineWidth(3f);
				barChartTimeSpentOnPhone.getXAxis().removeAllLimitLines();
				barChartTimeSpentOnPhone.getXAxis().addLimitLine(far);
				barChartTimeSpentOnPhone.invalidate();
			}

			@Override
			public final void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public final void onStopTrackingTouch(SeekBar seekBar) {
				android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "SeekBarTimeSpent");

				// Saved only when the drag ends, recomputed from the final progress with the same
				// formula, so dragging to 0 stores 0, which onResume reads as no goal.
				long newTimeLimit = (long) Math.round(((double) seekBarTimeSpent.getProgress()/maxProgress) * (1000.0 * 60 * 60 * 4));
				AppPreferences.setLong(319, newTimeLimit);
			}
		});

		// Key 322 holds the screen-on goal as a plain count, used directly as seek bar progress
		// and as the limit line value; 0 draws no line.
		final int screenOnLimit = AppPreferences.getInt(322);
		textViewSeekBarScreenOn.setText(String.valueOf(AppPreferences.getInt(322)));
		seekBarScreenOn.setProgress(AppPreferences.getInt(322));

		seekBarScreenOn.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(ActivityIconManager.purpleColor, PorterDuff.Mode.MULTIPLY));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			seekBarScreenOn.setThumbTintList(thumbTintList);

		if(screenOnLimit > 0) {
			com.github.mikephil.charting.components.LimitLine far = new com.github.mikephil.charting.components.LimitLine(screenOnLimit);
			far.setLineColor(ActivityIconManager.purpleColor);
			far.setLineWidth(3f);

			barChartScreenOn.getXAxis().removeAllLimitLines();
			barChartScreenOn.getXAxis().addLimitLine(far);
			barChartScreenOn.invalidate();
		}

		seekBarScreenOn.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override public final void onProgressChanged(SeekBar seekBar, int i, boolean b) {
				// Label and line follow the progress live; key 322 is written only in
				// onStopTrackingTouch.
				textViewSeekBarScreenOn.setText(String.valueOf(seekBarScreenOn.getProgress()));

				com.github.mikephil.charting.components.LimitLine far = new com.github.mikephil.charting.components.LimitLine(seekBarScreenOn.getProgress());
				far.setLineColor(ActivityIconManager.purpleColor);
				far.setLineWidth(3f);

				barChartScreenOn.getXAxis().removeAllLimitLines();
				barChartScreenOn.getXAxis().addLimitLine(far);
				barChartScreenOn.invalidate();
			}

			@Override
			public final void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public final void onStopTrackingTouch(SeekBar seekBar) {
				AppPreferences.setInt(322, seekBarScreenOn.getProgress());
			}
		});


		if (PermissionUtils.canDrawOverlays() == 1) {
			veryAnnoyingNotificationCheckBox.setChecked(true);
		}
		else {
			veryAnnoyingNotificationCheckBox.setChecked(false);
		}

		// Key 320 sets both boxes: 2 checks both and shows the second, 1 checks the standard box
		// and shows the second unchecked, any other value clears both and hides the second. Every
		// branch replaces the checked state just set from the permission check.
		switch (AppPreferences.getInt(320)) {
			case 2: {
				notificationCheckBox.setChecked(true);
				notificationCheckBox.setVisibility(View.VISIBLE);
				veryAnnoyingNotificationCheckBox.setChecked(true);
				veryAnnoyingNotificationCheckBox.setVisibility(View.VISIBLE);
				break;
			}
			case 1: {
				notificationCheckBox.setChecked(true);
				veryAnnoyingNotificationCheckBox.setChecked(false);
				veryAnnoyingNotificationCheckBox.setVisibility(View.VISIBLE);
				break;
			}
			default: {
				notificationCheckBox.setChecked(false);
				veryAnnoyingNotificationCheckBox.setChecked(false);
				veryAnnoyingNotificationCheckBox.setVisibility(View.GONE);
				break;
			}
		}

		notificationCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override public final void onClick(View view) {
				// CheckBox toggles before calling the click listener, so isChecked is already the
				// new state; unchecking cancels any phone-time notification already posted.
				if(!notificationCheckBox.isChecked()) {
					android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "StandardNotificationChecked");
					NotificationManager notificationManager =
							(NotificationManager) android.support.design.b.a_2.appContext.getSystemService(NOTIFICATION_SERVICE);
					try {
						notificationManager.cancel(AppNotifier.getPhoneTimeMaxId());
					} catch (Exception e) {
						// ignored
					}
				}
				else
					android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "StandardNotificationUnchecked");
				// While the second box is checked the mode stays 2; otherwise the mode follows
				// this box, 1 or 0, and the second box is shown only when this one is checked.
				if(!veryAnnoyingNotificationCheckBox.isChecked()) {
					if (notificationCheckBox.isChecked()) {
						AppPreferences.setInt(320, 1);
						veryAnnoyingNotificationCheckBox.setVisibility(View.VISIBLE);
					}
					else {
						AppPreferences.setInt(320, 0);
						veryAnnoyingNotificationCheckBox.setVisibility(View.GONE);
					}
				}
			}
		});

		// Set before the listener is attached, so loading the saved value on the first resume does
		// not write it back or call updateLockScreenService.
		lockscreenCheckBox.setChecked(AppPreferences.getBoolean(335));
		lockscreenCheckBox.setOnCheckedChangeListener(
				new CompoundButton.OnCheckedChangeListener() {
					@Override public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// The value is saved before updateLockScreenService is called.
						AppPreferences.setBoolean(335, isChecked);
						AddDeviceSTActivity.updateLockScreenService();
					}
				}
		);
		veryAnnoyingNotificationCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override public final void onClick(View view) {
				// Checking sets mode 2 and key 330 at once; when canDrawOverlays does not return
				// 1, a dialog offers to request overlay access, and its Cancel rolls back to mode
				// 1 with key 330 cleared and the box unchecked.
				if(veryAnnoyingNotificationCheckBox.isChecked()) {
					android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "VeryAnnoyingChecked");
					AppPreferences.setBoolean(330, true);

					AppPreferences.setInt(320, 2);
					if(PermissionUtils.canDrawOverlays() != 1) {
						// setCancelable(false) means the dialog closes only through one of its two
						// buttons, so a back press cannot skip the rollback in Cancel.
						AlertDialog.Builder builder = new AlertDialog.Builder(ConcentrationActivity.this);
						builder.setMessage("This functionality requires a special permission." + "\nSelect 'Focus Meter' and activate 'Draw Over Other Apps'.")
								.setCancelable(false)
								.setPositiveButton("OK, grant it!", new DialogInterface.OnClickListener() {
									@Override
									public final void onClick(DialogInterface dialogInterface, int i) {
										// OK keeps mode 2 stored; if access is still missing when
										// the activity resumes, the check at the end of onResume
										// unchecks the box.
										PermissionUtils.requestOverlayPermission(ConcentrationActivity.this);
										dialogInterface.dismiss();
									}
								})
								.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
									@Override
									public final void onClick(DialogInterface dialogInterface, int i) {
										veryAnnoyingNotificationCheckBox.setChecked(false);
										AppPreferences.setInt(320, 1);
										AppPreferences.setBoolean(330, false);
										dialogInterface.dismiss();
									}
								});
						AlertDialog alertDialog = builder.create();
						alertDialog.show();
					}
				}
				else {
					android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "VeryAnnoyingUnchecked");
					// When a mode was active and key 331 is set, the phone-time notification is
					// cancelled and posted again through displayPhoneTimeNotification with a
					// message holding today's formatted usage.
					if(AppPreferences.getInt(320) > 0 && AppPreferences.getBoolean(331)) {
						try {
							NotificationManager notificationManager =
									(NotificationManager) android.support.design.b.a_2.appContext.getSystemService(NOTIFICATION_SERVICE);
							notificationManager.cancel(AppNotifier.getPhoneTimeMaxId());
						} catch (Exception e) {
							// ignored
						}
						AppPreferences.setBoolean(330, false);
						String toastMsg = "You have spent " + TimeFormat.formatDuration(UsageTracker.getTodayUsage()) + " on your phone today!";
						android.support.design.b.a_2.appNotifier.displayPhoneTimeNotification(toastMsg);
					}
					// Falls back to mode 1 if the standard box is still checked, else to 0 with
					// the second box hidden.
					if(notificationCheckBox.isChecked()) {
						AppPreferences.setInt(320, 1);
					}
					else {
						AppPreferences.setInt(320, 0);
						veryAnnoyingNotificationCheckBox.setVisibility(View.GONE);
					}
				}
			}
		});

		// Both rows drop ids whose names are empty before counting, so the labels count only apps
		// that still resolve.
		setupWhitelistRow();
		setupWatchlistRow();

		long todayUsage = UsageTracker.getTodayUsage();

		textViewTodayTime.setText(TimeFormat.formatDuration(todayUsage, true));
		// Reuses the current typeface so only the weight changes to bold.
		Typeface typeface = textViewTodayTime.getTypeface();
		textViewTodayTime.setTypeface(typeface, Typeface.BOLD);

		layoutToday.setOnClickListener(new View.OnClickListener() {
			@Override public final void onClick(View view) {
				android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "TodayStatsIcon");

				// Started from the application context rather than this activity, which is why
				// FLAG_ACTIVITY_NEW_TASK is set; start and end are both todayKey, so the stats
				// cover one day.
				Intent intent = new Intent(android.support.design.b.a_2.appContext, StatsActivity.class);
				intent.putExtra("INTENT_ENOUGH_DATA", true);
				intent.putExtra("INTENT_ASSISTANT_PHONE", true);
				intent.putExtra("INTENT_PERIOD_MODE", 7);
				intent.putExtra("INTENT_DATA_MODE", 6);
				intent.putExtra("INTENT_PERIOD_START", android.support.design.b.a_2.todayKey);
				intent.putExtra("INTENT_PERIOD_END", android.support.design.b.a_2.todayKey);

				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				android.support.design.b.a_2.appContext.startActivity(intent);
			}
		});

		// Final check of overlay access after all settings are loaded: without it the second box
		// is cleared and key 330 reset, and a stored mode is lowered to 1 when the standard box is
		// checked.
		if(PermissionUtils.canDrawOverlays() != 1) {
			veryAnnoyingNotificationCheckBox.setChecked(false);
			AppPreferences.setBoolean(330, false);
			if (notificationCheckBox.isChecked()) {
				AppPreferences.setInt(320, 1);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_concentration, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// Only the remove item is handled, with card type 14 as in onCreate; returning false
		// leaves other items to default handling.
		switch (menuItem.getItemId()) {
			case R.id.item_menu_assistant_item_remove: {
				AssistantFragment.confirmRemoveCard(this, 14);
				return true;
			}
			default: {
				return false;
			}
		}
	}

	/**
	 * Builds the screen-on chart like the time chart, from getDailyTotals sorted by key and
	 * indexed from 0; an empty map still leads to setData with an empty data set.
	 */
	private void setupScreenOnChart() {
		barChartScreenOn.clear();

		List<BarEntry> entries = new ArrayList<>();
		HashMap<Integer, Integer> durations = screenTimeStats.getDailyTotals();

		if (!durations.isEmpty()) {
			int index = 0;
			for (int key : new TreeSet<>(durations.keySet())) {
				// The Integer count is unboxed and becomes the bar height.
				float value = (float) durations.get(key);
				entries.add(new BarEntry(index, value));
				index++;
			}
		}

		com.github.mikephil.charting.data.BarDataSet set = new com.github.mikephil.charting.data.BarDataSet(entries, "Screen On");
		set.setDrawValues(false);
		set.setColor(ActivityIconManager.purpleColor);

		com.github.mikephil.charting.data.BarData barData = new com.github.mikephil.charting.data.BarData(set);
		barData.setBarWidth(0.9f);

		com.github.mikephil.charting.components.XAxis xAxis = barChartScreenOn.getXAxis();
		xAxis.setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.f(false);
		xAxis.setGranularity(1.0f);
		barChartScreenOn.c(0.0f, 0.0f, 0.0f, 5.0f);
		barChartScreenOn.getAxisRight().setEnabled(false);

		com.github.mikephil.charting.components.YAxis leftAxis = barChartScreenOn.getAxisLeft();
		leftAxis.d(true);
		leftAxis.setDrawGridLines(false);
		leftAxis.setGranularity(1.0f);
		leftAxis.f(true);
		leftAxis.b(0.0f);
		barChartScreenOn.j(false);
		barChartScreenOn.f(false);
		barChartScreenOn.a(false);

		barChartScreenOn.getDescription().setEnabled(false);

		barChartScreenOn.c(true);
		barChartScreenOn.h(false);
		barChartScreenOn.d(false);
		barChartScreenOn.e(false);
		barChartScreenOn.i(true);

		barChartScreenOn.setData(barData);

		barChartScreenOn.getDescription().setEnabled(false);
		barChartScreenOn.getLegend().setEnabled(false);
		barChartScreenOn.b(false);
		barChartScreenOn.invalidate();
	}

	/**
	 * Adds this app's own id through addDeviceId, then drops every id from loadDeviceIds whose
	 * ActivityCache name is empty, and labels the row with the count left. Example: three stored
	 * ids, one with an empty name, gives "Whitelist (2 apps)".
	 */
	private void setupWhitelistRow() {
		Long ownPackageId = ActivityCache.findIdByNumber(DeviceState.ownPackage);
		android.arch.lifecycle.v.addDeviceId(ownPackageId);

		for(long id : android.arch.lifecycle.v.loadDeviceIds()) {
			if(ActivityCache.getName(id).isEmpty())
				android.arch.lifecycle.v.removeDeviceId(id);
		}
		// loadDeviceIds is called again after pruning so the count reflects the removals.
		String textViewLabel = "Whitelist (" + android.arch.lifecycle.v.loadDeviceIds().size() + " apps)";
		textViewWhitelist.setText(textViewLabel);

		layoutWhitelist.setOnClickListener(new View.OnClickListener() {
			@Override public final void onClick(View view) {
				android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "Whitelist");
				AppListAdapter.showWhitelistDialog(ConcentrationActivity.this);
			}
		});
	}

	/**
	 * Same pruning and count for the ids from loadIdList. Example: ids {4, 9} where 9 has an empty
	 * name gives "Watchlist (1 apps)".
	 */
	private void setupWatchlistRow() {
		for(long id : android.arch.lifecycle.t.loadIdList()) {
			if(ActivityCache.getName(id).isEmpty())
				android.arch.lifecycle.t.removeId(id);
		}
		String textViewLabel = "Watchlist (" + android.arch.lifecycle.t.loadIdList().size() + " apps)";
		textViewWatchlist.setText(textViewLabel);

		layoutWatchlist.setOnClickListener(new View.OnClickListener() {
			@Override public final void onClick(View view) {
				android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "Watchlist");

				// Opening the watchlist needs canDrawOverlays to return 1; otherwise only the
				// permission dialog is shown, and its Cancel just closes it without changing any
				// setting.
				if (PermissionUtils.canDrawOverlays() != 1) {
					AlertDialog.Builder builder = new AlertDialog.Builder(ConcentrationActivity.this);
					builder.setMessage("This functionality requires a special permission." + "\nSelect 'Focus Meter' and activate 'Draw Over Other Apps'.")
							.setCancelable(false)
							.setPositiveButton("OK, grant it!", new DialogInterface.OnClickListener() {
								@Override
								public final void onClick(DialogInterface dialogInterface, int i) {
									PermissionUtils.requestOverlayPermission(ConcentrationActivity.this);
									dialogInterface.dismiss();
								}
							})
							.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								@Override
								public final void onClick(DialogInterface dialogInterface, int i) {
									dialogInterface.dismiss();
								}
							});
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
				} else {
					AppListAdapter.showWatchlistDialog(ConcentrationActivity.this);
				}
			}
		});
	}

	/**
	 * Shows or hides all four help panels together; onWindowFocusChanged calls it with GONE first
	 * and then VISIBLE while key 354 is set.
	 */
	private void setHelpVisibility(int visibility) {
		relativeLayoutHelpNotificationCheckBox.setVisibility(visibility);
		relativeLayoutHelpTrackOnLockScreen.setVisibility(visibility);
		relativeLayoutHelpWhitelist.setVisibility(visibility);
		relativeLayoutHelpWatchlist.setVisibility(visibility);
	}
}
