/*
 * Runs the last tutorial page, which shows one of two panels: an auto-scrolling sample timeline
 * with daily-review and time-limit settings, or a checklist of geolocation, location, calendar and
 * phone-usage access. The Continue button first swaps the timeline panel for the checklist, then
 * finishes the tutorial, warning up to twice if anything is still missing. Each checklist tap goes
 * to an on…Checked handler that asks for the permission or opens settings, and then calls
 * updateCheckBoxes to match the boxes to the real state. The initialized field stops the box
 * listeners from reacting while updateCheckBoxes sets the boxes itself. Static flags outlive the
 * fragment instance and feed the analytics events sent in finishTutorial, and the two polling
 * runnables are removed from a_2.mainHandler in onDestroy.
 */
package com.galvivo.ui.tutorial;

import android.app.Activity;
import android.arch.lifecycle.t;
import android.arch.lifecycle.v;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.b.a_2;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.SystemUtils;
import com.galvivo.apptracking.AndroidDevice;
import com.galvivo.apptracking.PermissionUtils;
import com.galvivo.apptracking.TaskGate;
import com.galvivo.apptracking.UsageTracker;
import com.galvivo.data.AppPreferences;
import com.galvivo.location.CalendarStatus;
import com.galvivo.location.FeatureFlags;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.logging2.Tutorial;
import com.galvivo.service.SensorController;
import com.galvivo.ui.ActivityIconManager;
import com.galvivo.ui.AddDeviceSTActivity;
import com.galvivo.ui.AnimationHelper;
import com.galvivo.ui.MainActivity;
import com.galvivo.ui.PhoneStatsDialogFragment;
import com.galvivo.ui.customUI.NoCrashListView;

public final class TimelineTutorialFragment extends android.support.v4.app.Fragment {
    /**
     * Starts empty, and each time onPhoneChecked shows the usage-access dialog it gains "popup;".
     * Once it is non-empty, later phone taps show that dialog instead of opening settings
     * directly, and finishTutorial sends it as the label of TUTORIAL_END_APPS_KO.
     */
    public static String permissionLog;
    /**
     * Like the next two flags and continueClicked, this is only ever set to true in this class.
     * Being static, it keeps its value across fragment instances until the process ends.
     * finishTutorial reads it for analytics.
     */
    static boolean phoneChecked;
    static boolean locationChecked;
    static boolean geolocChecked;
    /**
     * Set on the first Continue tap; afterwards the 5 s pulse and the 10 s recolor runnables
     * queued by completeStep do nothing.
     */
    static boolean continueClicked;
    /**
     * Once true, any later onCreateView opens straight on the permissions panel, so recreating the
     * fragment does not show the sample timeline again.
     */
    static boolean permissionsShown;
    LinearLayout timelineLayout;
    NoCrashListView sampleList;
    private TextView reviewTimeText;
    SeekBar reviewSeekBar;
    LinearLayout usageLayout;
    RadioButton radioNumbers;
    RadioButton radioConcentration;
    RadioButton radioBalance;
    RadioButton radioProductive;
    RadioButton radioGoals;
    LinearLayout usageLayout2;
    private RadioButton radioWork;
    private RadioButton radioPhone;
    private RadioButton radioComputer;
    private RadioButton radioPersonal;
    LinearLayout phoneTimeLayout;
    private CheckBox timeCheckBox;
    SeekBar timeSpentSeekBar;
    TextView timeSpentText;
    private CheckBox lockscreenCheckBox;
    LinearLayout permissionsLayout;
    private LinearLayout geolocLayout;
    CheckBox geolocCheckBox;
    CheckBox locationCheckBox;
    CheckBox calendarCheckBox;
    CheckBox phoneCheckBox;
    private ImageView computerImage;
    private CheckBox computerCheckBox;
    Button continueButton;
    /**
     * Zero means no geolocation wait is pending; checkGeolocation stamps it on its first call and
     * clears it again after 60 s.
     */
    long geolocRequestTime;
    /**
     * False until the first updateCheckBoxes finishes, and false again while it runs, so the
     * permission-box listeners ignore every change that does not come from a user tap.
     */
    boolean initialized;
    private boolean showUsagePoll;
    /**
     * Counts the "Permissions not given" dialogs; once it reaches 2, Continue finishes the
     * tutorial without asking.
     */
    int permissionWarnings;
    /**
     * These four flags are recomputed by each updateCheckBoxes call and decide whether Continue
     * warns. Location and calendar in state 3 are not counted as missing.
     */
    boolean geolocMissing;
    boolean locationMissing;
    boolean phoneMissing;
    boolean calendarMissing;

    static {
        TimelineTutorialFragment.permissionLog = "";
    }

    public TimelineTutorialFragment() {
        super();
    }

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        // The view is inflated with attachToRoot false because the fragment hands it back to the
        // framework as its own root.
        final View inflate = layoutInflater.inflate(R.layout.tutorial_5, viewGroup, false);
        this.timelineLayout = inflate.findViewById(R.id.layoutTimeline);
        this.sampleList = inflate.findViewById(R.id.listSample);
        this.reviewTimeText = inflate.findViewById(R.id.textReviewTime);
        this.reviewSeekBar = inflate.findViewById(R.id.seekBarReviewTime);
        this.usageLayout = inflate.findViewById(R.id.layoutUsage);
        this.radioNumbers = inflate.findViewById(R.id.radioNumbers);
        this.radioConcentration = inflate.findViewById(R.id.radioConcentration);
        this.radioBalance = inflate.findViewById(R.id.radioBalance);
        this.radioProductive = inflate.findViewById(R.id.radioProductive);
        this.radioGoals = inflate.findViewById(R.id.radioGoals);
        this.usageLayout2 = inflate.findViewById(R.id.layoutUsage2);
        this.radioWork = inflate.findViewById(R.id.radioWork);
        this.radioPhone = inflate.findViewById(R.id.radioPhone);
        this.radioComputer = inflate.findViewById(R.id.radioComputer);
        this.radioPersonal = inflate.findViewById(R.id.radioPersonal);
        inflate.findViewById(R.id.radioAll);
        this.phoneTimeLayout = inflate.findViewById(R.id.layoutPhoneTime);
        this.timeCheckBox = inflate.findViewById(R.id.checkBoxTime);
        this.timeSpentSeekBar = inflate.findViewById(R.id.seekBarTimeSpent);
        this.timeSpentText = inflate.findViewById(R.id.textViewTimeSpent);
        this.lockscreenCheckBox = inflate.findViewById(R.id.checkBoxLockscreen);
        this.permissionsLayout = inflate.findViewById(R.id.layoutPermissions);
        this.geolocLayout = inflate.findViewById(R.id.layoutGeoloc);
        this.geolocCheckBox = inflate.findViewById(R.id.checkBoxGeoloc);
        this.locationCheckBox = inflate.findViewById(R.id.checkBoxLocation);
        this.phoneCheckBox = inflate.findViewById(R.id.checkBoxPhone);
        this.calendarCheckBox = inflate.findViewById(R.id.checkBoxCalendar);
        this.computerImage = inflate.findViewById(R.id.imageViewComputer);
        this.computerCheckBox = inflate.findViewById(R.id.checkBoxComputer);
        this.continueButton = inflate.findViewById(R.id.buttonContinue);
        // The sample timeline is shown only on a first visit outside variant two. In the other
        // case, permissionsShown is also set, so variant two marks the checklist as shown as well.
        if(!TimelineTutorialFragment.permissionsShown && !Tutorial.isVariantTwo()) {
            this.timelineLayout.setVisibility(View.VISIBLE);
            this.usageLayout.setVisibility(View.GONE);
            this.usageLayout2.setVisibility(View.GONE);
            this.phoneTimeLayout.setVisibility(View.GONE);
            this.permissionsLayout.setVisibility(View.GONE);
            this.sampleList.setAdapter(new TimelineAdapter(getActivity()));
        }
        else {
            TimelineTutorialFragment.permissionsShown = true;
            this.timelineLayout.setVisibility(View.GONE);
            this.usageLayout.setVisibility(View.GONE);
            this.usageLayout2.setVisibility(View.GONE);
            this.phoneTimeLayout.setVisibility(View.GONE);
            this.permissionsLayout.setVisibility(View.VISIBLE);
        }
        // Restored with b false so the seek bar jumps to the stored time. This runs before the
        // check box listener below is attached, so the restore cannot write the preference back.
        final long reviewTime = AppPreferences.getLong(336);
        setReviewTime(reviewTime, false);
        // Preference 319 is held in milliseconds on a 0–14,400,000 scale, which is four hours. For
        // example, 7,200,000 with a max of 100 gives 7.2e6 / 1.44e7 × 100 = progress 50. Zero or
        // less shows "No limit" and leaves the bar where the layout puts it.
        final long preference = AppPreferences.getLong(319);
        final int max = this.timeSpentSeekBar.getMax();
        if(preference > 0L) {
            this.timeSpentText.setText(TimeFormat.formatDuration(preference));
            this.timeSpentSeekBar.setProgress((int)(preference / 1.44E7 * max));
        }
        else {
            this.timeSpentText.setText("No limit");
        }
        // Checking the box with no stored time saves 28,800,000 ms as the default, and unchecking
        // saves 0. Since setReviewTime calls setChecked on this same box with the value it already
        // has, no further callback fires.
        this.timeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public final void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
                final long long1 = AppPreferences.getLong(336);
                if(b && long1 > 0L) {
                    setReviewTime(long1, false);
                }
                else if(b && long1 == 0L) {
                    AppPreferences.setLong(336, 28800000L);
                    setReviewTime(28800000L, false);
                }
                else {
                    AppPreferences.setLong(336, 0L);
                    setReviewTime(0L, false);
                }
            }
        });
        // Progress maps linearly onto one day of 86,400,000 ms. The label follows the thumb live,
        // but the preference is written only when the thumb is released.
        this.reviewSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // The max is read once, when the listener is built; a later setMax would not be seen
            // here.
            private int maxProgress = TimelineTutorialFragment.this.reviewSeekBar.getMax();

            public final void onProgressChanged(final SeekBar seekBar, final int i, final boolean b) {
                new StringBuilder("onProgressChanged = ").append(i);
                // For example, with a max of 1440, progress 480 gives 480 / 1440 × 86,400,000 =
                // 28,800,000 ms. It is passed with b true so setReviewTime does not push the
                // progress back while the user drags.
                final long currentProgress = Math.round((double) i / this.maxProgress * 8.64E7);
                setReviewTime(currentProgress, true);
            }

            public final void onStartTrackingTouch(final SeekBar seekBar) {
            }

            public final void onStopTrackingTouch(final SeekBar seekBar) {
                final int progress = TimelineTutorialFragment.this.reviewSeekBar.getProgress();
                new StringBuilder("onStopTrackingTouch = ").append(progress);
                final long currentProgress = Math.round((double) progress / this.maxProgress * 8.64E7);
                new StringBuilder("currentProgressInMs = ").append(currentProgress);
                // Saved only on release, so a drag writes the preference once instead of on every
                // step.
                AppPreferences.setLong(336, currentProgress);
                setReviewTime(currentProgress, true);
            }
        });
        // Same scheme as the review bar but over 0–14,400,000 ms. Progress 0 rounds to 0 and reads
        // "No limit", and that 0 is what gets saved on release.
        this.timeSpentSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private int maxProgress = TimelineTutorialFragment.this.timeSpentSeekBar.getMax();

            public final void onProgressChanged(final SeekBar seekBar, final int n, final boolean b) {
                final long round = Math.round((double) TimelineTutorialFragment.this.timeSpentSeekBar.getProgress() / this.maxProgress * 1.44E7);
                if(round > 0L) {
                    TimelineTutorialFragment.this.timeSpentText.setText(TimeFormat.formatDuration(round));
                }
                else {
                    TimelineTutorialFragment.this.timeSpentText.setText("No limit");
                }
            }

            public final void onStartTrackingTouch(final SeekBar seekBar) {
            }

            public final void onStopTrackingTouch(final SeekBar seekBar) {
                AppPreferences.setLong(319, Math.round((double) TimelineTutorialFragment.this.timeSpentSeekBar.getProgress() / this.maxProgress * 1.44E7));
            }
        });
        // Status 1 from a_2.deviceProvider.a() is treated everywhere in this class as geolocation being off.
        // The geolocation row is kept only when that is the case.
        if(a_2.deviceProvider.a() != 1) {
            this.geolocLayout.setVisibility(View.GONE);
        }
        // Boolean preference 318 picks between the privacy message and the computer-tracking
        // message, with a matching icon.
        if(AppPreferences.getBoolean(318)) {
            this.computerImage.setImageResource(R.drawable.ic_security_white_72dp);
            this.computerCheckBox.setText("Daylog respects your privacy: all your data stays on your phone only.");
        }
        else {
            this.computerImage.setImageResource(R.drawable.ic_computer_white_24dp);
            this.computerCheckBox.setText("Computer programs and websites can be tracked with the plus version");
        }
        // Starting colors only; once the checklist is visible, updateCheckBoxes recolors the
        // button from the permission state. -1 is opaque white as an ARGB int.
        if(AppPreferences.getBoolean(317)) {
            this.continueButton.setBackgroundColor(ActivityIconManager.blueColor);
            this.continueButton.setTextColor(-1);
        }
        else {
            this.continueButton.setBackgroundColor(-1);
            this.continueButton.setTextColor(ActivityIconManager.purpleColor);
        }
        // The box is set before its listener is attached, so restoring it does not save it again
        // or touch the lock-screen service.
        this.lockscreenCheckBox.setChecked(AppPreferences.getBoolean(335));
        this.lockscreenCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public final void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
                AppPreferences.setBoolean(335, b);
                // Toggling the lockscreen option saves it first, then starts or stops the
                // lock-screen service to match the new value.
                AddDeviceSTActivity.updateLockScreenService();
            }
        });
        // The five goal buttons are kept exclusive by hand: checking one unchecks the other four.
        // Those unchecks call back with b false, and that branch does nothing, so there is no
        // cascade.
        this.radioNumbers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public final void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
                if(b) {
                    TimelineTutorialFragment.this.radioConcentration.setChecked(false);
                    TimelineTutorialFragment.this.radioBalance.setChecked(false);
                    TimelineTutorialFragment.this.radioProductive.setChecked(false);
                    TimelineTutorialFragment.this.radioGoals.setChecked(false);
                }
            }
        });
        this.radioConcentration.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public final void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
                if(b) {
                    TimelineTutorialFragment.this.radioNumbers.setChecked(false);
                    TimelineTutorialFragment.this.radioBalance.setChecked(false);
                    TimelineTutorialFragment.this.radioProductive.setChecked(false);
                    TimelineTutorialFragment.this.radioGoals.setChecked(false);
                }
            }
        });
        this.radioBalance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public final void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
                if(b) {
                    TimelineTutorialFragment.this.radioNumbers.setChecked(false);
                    TimelineTutorialFragment.this.radioConcentration.setChecked(false);
                    TimelineTutorialFragment.this.radioProductive.setChecked(false);
                    TimelineTutorialFragment.this.radioGoals.setChecked(false);
                }
            }
        });
        this.radioProductive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public final void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
                if(b) {
                    TimelineTutorialFragment.this.radioNumbers.setChecked(false);
                    TimelineTutorialFragment.this.radioConcentration.setChecked(false);
                    TimelineTutorialFragment.this.radioBalance.setChecked(false);
                    TimelineTutorialFragment.this.radioGoals.setChecked(false);
                }
            }
        });
        this.radioGoals.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public final void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
                if(b) {
                    TimelineTutorialFragment.this.radioNumbers.setChecked(false);
                    TimelineTutorialFragment.this.radioConcentration.setChecked(false);
                    TimelineTutorialFragment.this.radioBalance.setChecked(false);
                    TimelineTutorialFragment.this.radioProductive.setChecked(false);
                }
            }
        });
        // The four permission listeners below share one pattern: they act only when initialized is
        // true, so the setChecked calls made inside updateCheckBoxes are not taken as user taps.
        this.geolocCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public final void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
                if(TimelineTutorialFragment.this.initialized) {
                    TimelineTutorialFragment.this.onGeolocChecked(b);
                }
            }
        });
        this.locationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public final void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
                if(TimelineTutorialFragment.this.initialized) {
                    TimelineTutorialFragment.this.onLocationChecked(b);
                }
            }
        });
        this.calendarCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public final void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
                if(TimelineTutorialFragment.this.initialized) {
                    TimelineTutorialFragment.this.onCalendarChecked(b);
                }
            }
        });
        // true means the first tap may jump straight to the usage-access settings; the warning
        // dialog passes false so it always shows the explanation dialog.
        this.phoneCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public final void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
                if(TimelineTutorialFragment.this.initialized) {
                    TimelineTutorialFragment.this.onPhoneChecked(b, true);
                }
            }
        });
        // Continue has two stages, picked by whether the checklist is visible (0 is View.VISIBLE).
        // On the timeline panel it switches to the checklist; on the checklist it finishes the
        // tutorial or warns.
        this.continueButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View view) {
                TimelineTutorialFragment.continueClicked = true;
                if(TimelineTutorialFragment.this.permissionsLayout.getVisibility() == 0) {
                    Tutorial.advanceStatus(61);
                    // Warns only while fewer than two warnings have been shown,
                    // Tutorial.tutorialEnabled is false, and at least one permission is missing.
                    // For example, with location missing, the first tap sets the count to 1 and
                    // shows the dialog, the second sets it to 2, and the third finishes.
                    if(TimelineTutorialFragment.this.permissionWarnings < 2 && !Tutorial.tutorialEnabled && (TimelineTutorialFragment.this.geolocMissing || TimelineTutorialFragment.this.locationMissing || TimelineTutorialFragment.this.phoneMissing || TimelineTutorialFragment.this.calendarMissing)) {
                        final TimelineTutorialFragment this$0 = TimelineTutorialFragment.this;
                        ++this$0.permissionWarnings;
                        a_2.analyticsEvents.a(Tutorial.getEventCategory(), "CONTINUE_CLICKED_WITHOUT_PERMISSIONS");
                        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Permissions not given :(");
                        builder.setMessage("\nDaylog needs a bit more information to measure your time automatically!\n");
                        // OK does not finish. It calls the handler of each unchecked permission
                        // directly, since the box listeners would only fire on a real tap, and the
                        // user must press Continue again afterwards.
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public final void onClick(final DialogInterface dialogInterface, final int n) {
                                a_2.analyticsEvents.a(Tutorial.getEventCategory(), "CONTINUE_CLICKED_WITHOUT_PERMISSIONS_OK");
                                dialogInterface.dismiss();
                                if(!TimelineTutorialFragment.this.geolocCheckBox.isChecked()) {
                                    TimelineTutorialFragment.this.onGeolocChecked(true);
                                }
                                if(!TimelineTutorialFragment.this.locationCheckBox.isChecked()) {
                                    TimelineTutorialFragment.this.onLocationChecked(true);
                                }
                                if(!TimelineTutorialFragment.this.calendarCheckBox.isChecked()) {
                                    TimelineTutorialFragment.this.onCalendarChecked(true);
                                }
                                if(!TimelineTutorialFragment.this.phoneCheckBox.isChecked()) {
                                    TimelineTutorialFragment.this.onPhoneChecked(true, false);
                                }
                            }
                        });
                        // The "Maybe later" exit, which finishes at once, is offered only while
                        // boolean preference 348 is false; otherwise OK is the only button.
                        if(!AppPreferences.getBoolean(348)) {
                            builder.setNegativeButton("Maybe later", new DialogInterface.OnClickListener() {
                                public final void onClick(final DialogInterface dialogInterface, final int n) {
                                    a_2.analyticsEvents.a(Tutorial.getEventCategory(), "CONTINUE_CLICKED_WITHOUT_PERMISSIONS_KO");
                                    dialogInterface.dismiss();
                                    TimelineTutorialFragment.this.finishTutorial();
                                }
                            });
                        }
                        builder.create().show();
                        return;
                    }
                    TimelineTutorialFragment.this.finishTutorial();
                }
                else {
                    // Records status 60, shows only the checklist and stops the auto-scroll.
                    // updateCheckBoxes then fills in the boxes and button colors and sets
                    // initialized so taps start to count.
                    Tutorial.advanceStatus(60);
                    TimelineTutorialFragment.permissionsShown = true;
                    TimelineTutorialFragment.this.timelineLayout.setVisibility(View.GONE);
                    TimelineTutorialFragment.this.usageLayout.setVisibility(View.GONE);
                    TimelineTutorialFragment.this.usageLayout2.setVisibility(View.GONE);
                    TimelineTutorialFragment.this.phoneTimeLayout.setVisibility(View.GONE);
                    TimelineTutorialFragment.this.permissionsLayout.setVisibility(View.VISIBLE);
                    TimelineTutorialFragment.this.scrollTimer.cancel();
                    TimelineTutorialFragment.this.updateCheckBoxes();
                    // With boolean 308 set and either location or calendar not in state 1, both
                    // requests are handed to a_2.deviceProvider.a with a delay of 100, after the
                    // panel swap above.
                    if(AppPreferences.getBoolean(308) && (PermissionUtils.locationPermissionState(TimelineTutorialFragment.this.getActivity()) != 1 || PermissionUtils.calendarPermissionState(TimelineTutorialFragment.this.getActivity()) != 1)) {
                        a_2.deviceProvider.a(new Runnable() {
                            @Override
                            public final void run() {
                                PermissionUtils.requestLocationAndCalendar(getActivity());
                            }
                        }, 100L);
                    }
                }
            }
        });
        return inflate;
    }

    /**
     * completeStep runs only when the host says this page is the one showing: the last page in
     * TutorialActivity, or the second page in TutorialActivityShort. Under any other host,
     * resuming does nothing extra.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if(this.getActivity() instanceof TutorialActivity && ((TutorialActivity)this.getActivity()).isLastPageShown()) {
            this.completeStep();
        }
        else if(this.getActivity() instanceof TutorialActivityShort && ((TutorialActivityShort)this.getActivity()).isOnSecondPage()) {
            this.completeStep();
        }
    }

    /**
     * Stops the 20 ms scroll ticks while the page is not in the foreground; completeStep starts
     * them again.
     */
    @Override
    public final void onPause() {
        this.scrollTimer.cancel();
        super.onPause();
    }

    /**
     * Both pollers reschedule themselves and call getActivity or startActivity, so they are
     * removed from a_2.mainHandler before the fragment goes away.
     */
    @Override
    public final void onDestroy() {
        a_2.mainHandler.removeCallbacks(this.phoneCheckRunnable);
        a_2.mainHandler.removeCallbacks(this.geolocCheckRunnable);
        super.onDestroy();
    }

    /**
     * Shakes Continue only while it is visible and has never been tapped. clearAnimation lets a
     * new shake start cleanly even if an earlier one is still running.
     */
    public final void pulseContinueButton() {
        if(this.continueButton != null && this.continueButton.getVisibility() == View.VISIBLE && !TimelineTutorialFragment.continueClicked) {
            this.continueButton.clearAnimation();
            AnimationHelper.shake(this.continueButton);
        }
    }

    /**
     * Can run before the view exists, so the boxes are refreshed only when locationCheckBox is
     * set. The timer is cancelled before start so repeated calls restart it rather than stacking.
     * After 5 s Continue is shaken, and after 10 s it turns blue and white if it still has not
     * been tapped. The host's indicator is then hidden.
     */
    public final void completeStep() {
        Tutorial.advanceStatus(50);
        a_2.analyticsEvents.a(Tutorial.getEventCategory(), "DISPLAY_LAST");
        if(this.locationCheckBox != null) {
            this.updateCheckBoxes();
        }
        this.scrollTimer.cancel();
        this.scrollTimer.start();
        a_2.deviceProvider.a(new Runnable() {
            @Override
            public final void run() {
                if(!TimelineTutorialFragment.continueClicked) {
                    TimelineTutorialFragment.this.pulseContinueButton();
                }
            }
        }, 5000L);
        a_2.deviceProvider.a(new Runnable() {
            @Override
            public final void run() {
                if(!TimelineTutorialFragment.continueClicked && TimelineTutorialFragment.this.continueButton != null && TimelineTutorialFragment.this.continueButton.getVisibility() == 0) {
                    TimelineTutorialFragment.this.continueButton.setBackgroundColor(ActivityIconManager.blueColor);
                    TimelineTutorialFragment.this.continueButton.setTextColor(-1);
                }
            }
        }, 10000L);
        if(this.getActivity() instanceof TutorialActivity) {
            ((TutorialActivity)this.getActivity()).hideIndicator();
        }
        else if(this.getActivity() instanceof TutorialActivityShort) {
            ((TutorialActivityShort)this.getActivity()).hideIndicator();
        }
    }

    /**
     * The label is changed first so the user sees progress while the setup below runs. The phone
     * poller is removed so it cannot relaunch the tutorial after MainActivity starts.
     */
    final void finishTutorial() {
        if(this.continueButton != null) {
            this.continueButton.setText("Loading your timeline ...");
        }
        Tutorial.finish();
        a_2.mainHandler.removeCallbacks(this.phoneCheckRunnable);
        // The setup and the TUTORIAL_END analytics below run only while boolean preference 155 is
        // false; the navigation at the end runs in every case.
        if(!AppPreferences.getBoolean(155)) {
            com.crashlytics.android.a.b_2.c().a(new com.crashlytics.android.a.n("Tutorial end"));
            final String packageName = a_2.appContext.getPackageName();
            // installTime and n become the two arguments of Tutorial.initHistory, which runs after
            // the calendars are loaded.
            final long installTime = a_2.getPhoneAppActivity(packageName, SystemUtils.getAppLabel(packageName));
            final long n = v.a(a_2.deviceProvider.n(), a_2.deviceProvider.o(), 0);
            if(Build.VERSION.SDK_INT >= 21) {
                // On API 21+, usage tracking is started from the current time given by a_2.today.toDate().
                UsageTracker.setLastQueryTime(a_2.today.toDate().getTime());
                TaskGate.runWhenReady(false, null);
            }
            CalendarStatus.loadCalendars();
            Tutorial.initHistory(installTime, n);
            // The poll answer is saved to int preference 307 by checking the buttons in a fixed
            // order: numbers 1 through goals 5, then work 6 through personal 9, or 0 if none is
            // checked. The first checked button in that order wins, and a matching event is sent.
            if(this.showUsagePoll) {
                if(this.radioNumbers.isChecked()) {
                    AppPreferences.setInt(307, 1);
                    a_2.analyticsEvents.a(Tutorial.getEventCategory(), "USAGE_POLL_NUMBERS");
                }
                else if(this.radioConcentration.isChecked()) {
                    AppPreferences.setInt(307, 2);
                    a_2.analyticsEvents.a(Tutorial.getEventCategory(), "USAGE_POLL_CONCENTRATION");
                }
                else if(this.radioBalance.isChecked()) {
                    AppPreferences.setInt(307, 3);
                    a_2.analyticsEvents.a(Tutorial.getEventCategory(), "USAGE_POLL_BALANCE");
                }
                else if(this.radioProductive.isChecked()) {
                    AppPreferences.setInt(307, 4);
                    a_2.analyticsEvents.a(Tutorial.getEventCategory(), "USAGE_POLL_PRODUCTIVE");
                }
                else if(this.radioGoals.isChecked()) {
                    AppPreferences.setInt(307, 5);
                    a_2.analyticsEvents.a(Tutorial.getEventCategory(), "USAGE_POLL_GOALS");
                }
                else if(this.radioWork.isChecked()) {
                    AppPreferences.setInt(307, 6);
                    a_2.analyticsEvents.a(Tutorial.getEventCategory(), "USAGE_POLL_WORK");
                }
                else if(this.radioPhone.isChecked()) {
                    AppPreferences.setInt(307, 7);
                    a_2.analyticsEvents.a(Tutorial.getEventCategory(), "USAGE_POLL_PHONE");
                }
                else if(this.radioComputer.isChecked()) {
                    AppPreferences.setInt(307, 8);
                    a_2.analyticsEvents.a(Tutorial.getEventCategory(), "USAGE_POLL_COMPUTER");
                }
                else if(this.radioPersonal.isChecked()) {
                    AppPreferences.setInt(307, 9);
                    a_2.analyticsEvents.a(Tutorial.getEventCategory(), "USAGE_POLL_PERSONAL");
                }
                else {
                    AppPreferences.setInt(307, 0);
                    a_2.analyticsEvents.a(Tutorial.getEventCategory(), "USAGE_POLL_EMPTY");
                }
            }
            // b is true when geolocation is on, following the status-1 rule used throughout, and
            // b2 when the location state is 1. Each of the four combinations sends its own event.
            // The three non-OK ones add the two static tap flags, for example "true false" when
            // the location box was tapped and the geolocation box never was.
            final boolean b = a_2.deviceProvider.a() != 1;
            final boolean b2 = PermissionUtils.locationPermissionState(getActivity()) == 1;
            if(b && b2) {
                a_2.analyticsEvents.a(Tutorial.getEventCategory(), "TUTORIAL_LOCATION_OK_GEOLOC_OK");
            }
            else if(b) {
                a_2.analyticsEvents.a(Tutorial.getEventCategory(), "TUTORIAL_LOCATION_KO_GEOLOC_OK", Boolean.toString(TimelineTutorialFragment.locationChecked) + " " + Boolean.toString(TimelineTutorialFragment.geolocChecked));
            }
            else if(b2) {
                a_2.analyticsEvents.a(Tutorial.getEventCategory(), "TUTORIAL_LOCATION_OK_GEOLOC_KO", Boolean.toString(TimelineTutorialFragment.locationChecked) + " " + Boolean.toString(TimelineTutorialFragment.geolocChecked));
            }
            else {
                a_2.analyticsEvents.a(Tutorial.getEventCategory(), "TUTORIAL_LOCATION_KO_GEOLOC_KO", Boolean.toString(TimelineTutorialFragment.locationChecked) + " " + Boolean.toString(TimelineTutorialFragment.geolocChecked));
            }
            // Usage access is reported OK if TaskGate.canRun. Otherwise the label explains the
            // failure: the permissionLog text such as "popup;popup;", else "phoneChecked" if the
            // box was ever tapped, else "nothing".
            if(TaskGate.canRun()) {
                a_2.analyticsEvents.a(Tutorial.getEventCategory(), "TUTORIAL_END_APPS_OK");
            }
            else if(!TimelineTutorialFragment.permissionLog.isEmpty()) {
                a_2.analyticsEvents.a(Tutorial.getEventCategory(), "TUTORIAL_END_APPS_KO", TimelineTutorialFragment.permissionLog);
            }
            else if(TimelineTutorialFragment.phoneChecked) {
                a_2.analyticsEvents.a(Tutorial.getEventCategory(), "TUTORIAL_END_APPS_KO", "phoneChecked");
            }
            else {
                a_2.analyticsEvents.a(Tutorial.getEventCategory(), "TUTORIAL_END_APPS_KO", "nothing");
            }
            // Lockscreen, daily review (a stored time above 0) and significant-motion support are
            // each reported as a separate OK or KO event.
            if(AppPreferences.getBoolean(335)) {
                a_2.analyticsEvents.a(Tutorial.getEventCategory(), "TUTORIAL_END_LOCKSCREEN_OK");
            }
            else {
                a_2.analyticsEvents.a(Tutorial.getEventCategory(), "TUTORIAL_END_LOCKSCREEN_KO");
            }
            if(AppPreferences.getLong(336) > 0L) {
                a_2.analyticsEvents.a(Tutorial.getEventCategory(), "TUTORIAL_END_REVIEW_OK");
            }
            else {
                a_2.analyticsEvents.a(Tutorial.getEventCategory(), "TUTORIAL_END_REVIEW_KO");
            }
            if(SensorController.hasSignificantMotion) {
                a_2.analyticsEvents.a(Tutorial.getEventCategory(), "TUTORIAL_END_SIGNIFICANT_MOTION_OK");
            }
            else {
                a_2.analyticsEvents.a(Tutorial.getEventCategory(), "TUTORIAL_END_SIGNIFICANT_MOTION_KO");
            }
            t.finishStat(a_2.todayKey);
        }
        // These steps run whether or not the setup above ran. Finishing the host activity after
        // starting MainActivity keeps Back from returning to the tutorial.
        ActivityRegistry.resetRange();
        ActivityRegistry.enableSwipe("tutorial");
        a_2.appNotifier.updateHistoryNotification(true);
        final Intent intent = new Intent(this.getActivity(), MainActivity.class);
        intent.putExtra("FLAG_ACTIVITY_PREVIOUS_IS_TOP", true);
        this.startActivity(intent);
        this.getActivity().finish();
    }

    /**
     * Does nothing before onCreateView, since geolocCheckBox is still null then. Each box is set
     * from the real state: checked and dark when granted, unchecked and orange when missing.
     * initialized stays false meanwhile so the listeners do not react to these setChecked calls.
     */
    public final void updateCheckBoxes() {
        if(this.geolocCheckBox != null) {
            this.initialized = false;
            if(a_2.deviceProvider.a() != 1) {
                this.geolocMissing = false;
                this.geolocCheckBox.setChecked(true);
                this.geolocCheckBox.setTextColor(ActivityIconManager.fontDarkColor);
            }
            else {
                this.geolocMissing = true;
                this.geolocCheckBox.setChecked(false);
                this.geolocCheckBox.setTextColor(ActivityIconManager.darkOrangeColor);
            }
            final int locationPermissionState = PermissionUtils.locationPermissionState(this.getActivity());
            if(locationPermissionState == 1) {
                this.locationMissing = false;
                this.locationCheckBox.setChecked(true);
                this.locationCheckBox.setTextColor(ActivityIconManager.fontDarkColor);
            }
            else {
                // State 3 leaves the box unchecked and orange but not counted as missing, so it
                // never triggers the Continue warning.
                this.locationMissing = (locationPermissionState != 3);
                this.locationCheckBox.setChecked(false);
                this.locationCheckBox.setTextColor(ActivityIconManager.darkOrangeColor);
            }
            // The calendar is checked only when boolean 36 is on, which onCalendarChecked sets.
            // With it off, the box is unchecked but shown in the normal color and not counted as
            // missing.
            if(AppPreferences.getBoolean(36)) {
                final int calendarPermissionState = PermissionUtils.calendarPermissionState(this.getActivity());
                if(calendarPermissionState == 1) {
                    this.calendarMissing = false;
                    this.calendarCheckBox.setChecked(true);
                    this.calendarCheckBox.setTextColor(ActivityIconManager.fontDarkColor);
                }
                else {
                    this.calendarMissing = (calendarPermissionState != 3);
                    this.calendarCheckBox.setChecked(false);
                    this.calendarCheckBox.setTextColor(ActivityIconManager.darkOrangeColor);
                }
            }
            else {
                this.calendarMissing = false;
                this.calendarCheckBox.setChecked(false);
                this.calendarCheckBox.setTextColor(ActivityIconManager.fontDarkColor);
            }
            // Phone usage counts only when feature flag 25 is on, which onPhoneChecked sets. It is
            // then checked only if TaskGate.canRun; with the flag off the box is unchecked, in the
            // normal color, and not missing.
            if(FeatureFlags.isFlag25()) {
                if(FeatureFlags.isFlag25() && TaskGate.canRun()) {
                    this.phoneMissing = false;
                    this.phoneCheckBox.setChecked(true);
                    this.phoneCheckBox.setTextColor(ActivityIconManager.fontDarkColor);
                }
                else {
                    this.phoneMissing = true;
                    this.phoneCheckBox.setChecked(false);
                    this.phoneCheckBox.setTextColor(ActivityIconManager.darkOrangeColor);
                }
            }
            else {
                this.phoneMissing = false;
                this.phoneCheckBox.setChecked(false);
                this.phoneCheckBox.setTextColor(ActivityIconManager.fontDarkColor);
            }
            // Recolors Continue only on the checklist: blue with white text when all four boxes
            // are checked, grey with purple text otherwise.
            if(this.permissionsLayout.getVisibility() == View.VISIBLE) {
                if(this.geolocCheckBox.isChecked() && this.locationCheckBox.isChecked() && this.calendarCheckBox.isChecked() && this.phoneCheckBox.isChecked()) {
                    this.continueButton.setBackgroundColor(ActivityIconManager.blueColor);
                    this.continueButton.setTextColor(-1);
                }
                else {
                    this.continueButton.setBackgroundColor(ActivityIconManager.fontLighterColor);
                    this.continueButton.setTextColor(ActivityIconManager.purpleColor);
                }
            }
            this.initialized = true;
        }
    }

    /**
     * timeMs is an offset from the start of the day in milliseconds, and 0 or less means no
     * review. b is true when the seek bar itself is the caller, so its progress is not written
     * back during a drag.
     */
    private void setReviewTime(final long timeMs, final boolean b) {
        final int max = this.reviewSeekBar.getMax();
        if(timeMs > 0L) {
            this.timeCheckBox.setChecked(true);
            // The label shows the time reached by adding the offset to a_2.today.toDate(). For example, 8 h
            // after the start of the day reads as 8:00 or 8:00 AM, depending on the 24-hour
            // setting.
            this.reviewTimeText.setText("Review my timeline every day at " + TimeFormat.formatTime(a_2.today.toDate().getTime() + timeMs, a_2.zoneOffset, !FeatureFlags.isAmPmSetting()));
            // For example, 28,800,000 ms with a max of 100 gives 28.8e6 / 86.4e6 × 100 = 33.3,
            // which the cast truncates to progress 33.
            final int progress = (int)(timeMs / 8.64E7 * max);
            if(!b) {
                new StringBuilder("setProgress = ").append(progress);
                this.reviewSeekBar.setProgress(progress);
            }
        }
        else {
            // Clearing the box here fires the check box listener if it was checked, and that
            // listener saves 0 as the review time.
            this.timeCheckBox.setChecked(false);
            this.reviewTimeText.setText("Review my timeline every day?");
            this.reviewSeekBar.setProgress(0);
        }
    }

    /**
     * Checking sets the static flag and, if geolocation is off, opens a dialog showing off and on
     * screenshots in turn. There are three ways into the location settings: Activate, "Activate
     * geolocation" in the follow-up dialog, and tapping the popup image. Each starts
     * checkGeolocation polling before leaving, so the box can update when the user returns.
     * Unchecking only logs. The final updateCheckBoxes puts the box back to the real state, so
     * unchecking while geolocation is on re-checks it.
     */
    private void onGeolocChecked(final boolean b) {
        if(b) {
            TimelineTutorialFragment.geolocChecked = true;
            a_2.analyticsEvents.a(Tutorial.getEventCategory(), "CHECK_GEOLOC");
            if(a_2.deviceProvider.a() == 1) {
                a_2.analyticsEvents.a(Tutorial.getEventCategory(), "GEOLOCATION_DISABLED_ASK");
                final Activity m = getActivity();
                final AlertDialog.Builder builder = new AlertDialog.Builder(m);
                final View inflate = m.getLayoutInflater().inflate(R.layout.pop_location_tutorial, null);
                builder.setView(inflate);
                final LinearLayout linearLayout = inflate.findViewById(R.id.layoutPopup);
                final ImageView imageView = inflate.findViewById(R.id.screenshot_samsung_location);
                final Drawable a = android.support.v4.content.ContextCompat.getDrawable(m, R.drawable.screenshot_location_off);
                final Drawable a2 = android.support.v4.content.ContextCompat.getDrawable(m, R.drawable.screenshot_location_on);
                imageView.setBackground(android.support.v4.content.ContextCompat.getDrawable(m, R.drawable.screenshot_location_on));
                SystemUtils.startFrameAnimation(imageView, a, a2, 1000, 2000);
                final ImageView imageView2 = inflate.findViewById(R.id.img_back_btn);
                // The Samsung back-button image is used on Samsung devices and on any device below
                // API 21; the standard one is used elsewhere.
                if(AndroidDevice.isSamsung() || Build.VERSION.SDK_INT < 21) {
                    imageView2.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(m, R.drawable.btn_back_samsung));
                }
                else {
                    imageView2.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(m, R.drawable.btn_back_android));
                }
                builder.setTitle("Geolocation disabled !");
                builder.setPositiveButton("Activate", new DialogInterface.OnClickListener() {
                    public final void onClick(final DialogInterface dialogInterface, final int n) {
                        TimelineTutorialFragment.this.checkGeolocation();
                        a_2.analyticsEvents.a(Tutorial.getEventCategory(), "GEOLOCATION_DISABLED_OK_CLICK");
                        m.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                        dialogInterface.dismiss();
                    }
                });
                // Cancel opens a second dialog instead of closing quietly. "Continue anyway" there
                // only logs and dismisses, so the box stays unchecked.
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public final void onClick(final DialogInterface dialogInterface, final int n) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(m);
                        builder.setTitle("Continue with geolocation disabled ?");
                        builder.setMessage("Automatic place detection is one of Daylog\u2019s most powerful features.\n\nThis will not use too much of your battery, and we do not transmit your data to any third party !");
                        builder.setPositiveButton("Activate geolocation", new DialogInterface.OnClickListener() {
                            public final void onClick(final DialogInterface dialogInterface, final int n) {
                                TimelineTutorialFragment.this.checkGeolocation();
                                a_2.analyticsEvents.a(Tutorial.getEventCategory(), "GEOLOCATION_DISABLED_CANCEL_ACTIVATE");
                                m.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                                dialogInterface.dismiss();
                            }
                        });
                        builder.setNegativeButton("Continue anyway", new DialogInterface.OnClickListener() {
                            public final void onClick(final DialogInterface dialogInterface, final int n) {
                                a_2.analyticsEvents.a(Tutorial.getEventCategory(), "GEOLOCATION_DISABLED_CANCEL_CONTINUE");
                                dialogInterface.dismiss();
                            }
                        });
                        builder.create().show();
                        dialogInterface.dismiss();
                    }
                });
                // The dialog is built before the image listener is set so that the listener can
                // dismiss it.
                final android.support.v7.app.AlertDialog b2 = builder.create();
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(final View view) {
                        TimelineTutorialFragment.this.checkGeolocation();
                        a_2.analyticsEvents.a(Tutorial.getEventCategory(), "GEOLOCATION_DISABLED_IMAGE_CLICK");
                        m.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                        b2.dismiss();
                    }
                });
                b2.show();
            }
        }
        else {
            a_2.analyticsEvents.a(Tutorial.getEventCategory(), "UNCHECK_GEOLOC");
        }
        this.updateCheckBoxes();
    }

    /**
     * State 3 sends the user to the app settings page; any other state requests the permission in
     * place. Unchecking cannot revoke anything, so updateCheckBoxes re-checks the box if access is
     * still granted. The answer arrives later, and the box changes when updateCheckBoxes runs
     * again, such as from completeStep on resume.
     */
    private void onLocationChecked(final boolean b) {
        if(b) {
            TimelineTutorialFragment.locationChecked = true;
            a_2.analyticsEvents.a(Tutorial.getEventCategory(), "CHECK_LOCATION");
            if(PermissionUtils.locationPermissionState(getActivity()) == 3) {
                a_2.analyticsEvents.a(Tutorial.getEventCategory(), "LOCATION_RIGHTS_ASK_BLOCKED");
                PermissionUtils.openAppSettings(getActivity());
            }
            else {
                a_2.analyticsEvents.a(Tutorial.getEventCategory(), "LOCATION_RIGHTS_ASK");
                PermissionUtils.requestLocation(getActivity());
            }
        }
        else {
            a_2.analyticsEvents.a(Tutorial.getEventCategory(), "UNCHECK_LOCATION");
        }
        this.updateCheckBoxes();
    }

    /**
     * Boolean 36 is switched along with the box, so after an uncheck the calendar is no longer
     * counted as missing and the box stays unchecked. State 3 opens the app settings instead of
     * asking.
     */
    private void onCalendarChecked(final boolean b) {
        if(b) {
            a_2.analyticsEvents.a(Tutorial.getEventCategory(), "CHECK_CALENDAR");
            AppPreferences.setBoolean(36, true);
            if(PermissionUtils.calendarPermissionState(getActivity()) == 3) {
                a_2.analyticsEvents.a(Tutorial.getEventCategory(), "CALENDAR_RIGHTS_ASK_BLOCKED");
                PermissionUtils.openAppSettings(getActivity());
            }
            else {
                a_2.analyticsEvents.a(Tutorial.getEventCategory(), "CALENDAR_RIGHTS_ASK");
                PermissionUtils.requestCalendar(getActivity());
            }
        }
        else {
            a_2.analyticsEvents.a(Tutorial.getEventCategory(), "UNCHECK_CALENDAR");
            AppPreferences.setBoolean(36, false);
        }
        this.updateCheckBoxes();
    }

    /**
     * Pending polls are removed first so only one poll chain runs at a time. If access is not yet
     * granted, the poll starts at once and rechecks every 250 ms. The first direct tap, when
     * permissionLog is empty, opens the usage settings; every other case shows the explanation
     * dialog and adds "popup;". For example, tap one opens settings, and tap two shows the dialog
     * and leaves "popup;". Unchecking turns flag 25 off, so the box is no longer counted as
     * missing.
     */
    private void onPhoneChecked(final boolean b, final boolean openSettingsDirectly) {
        a_2.mainHandler.removeCallbacks(this.phoneCheckRunnable);
        if(b) {
            TimelineTutorialFragment.phoneChecked = true;
            a_2.analyticsEvents.a(Tutorial.getEventCategory(), "CHECK_PHONE");
            FeatureFlags.setFlag25(true);
            if(!TaskGate.canRun()) {
                this.phoneCheckRunnable.run();
                if(TimelineTutorialFragment.permissionLog.isEmpty() && openSettingsDirectly) {
                    UsageTracker.openUsageSettings(getActivity());
                }
                else {
                    final FragmentManager supportFragmentManager = getFragmentManager();
                    new PhoneStatsDialogFragment().show(supportFragmentManager, "dialog_fragment_permission");
                    TimelineTutorialFragment.permissionLog += "popup;";
                }
            }
        }
        else {
            a_2.analyticsEvents.a(Tutorial.getEventCategory(), "UNCHECK_PHONE");
            FeatureFlags.setFlag25(false);
        }
        this.updateCheckBoxes();
    }

    // Polls until geolocation is switched on; reports it only if that happened within a minute.
    private void checkGeolocation() {
        // The timestamp is taken only on the first call of a wait, so the 60 s window runs from
        // the first request, not from each poll. While geolocation is still off, or it is on but
        // ActivityRegistry.mainActivity is null, it re-polls every 100. For example, turning it on
        // 20 s after Activate logs GEOLOCATION_ENABLED and refreshes the boxes; turning it on
        // after 70 s only clears the timestamp.
        if(this.geolocRequestTime == 0L) {
            this.geolocRequestTime = System.currentTimeMillis();
        }
        a_2.mainHandler.removeCallbacks(this.geolocCheckRunnable);
        if(a_2.deviceProvider.a() == 1) {
            a_2.deviceProvider.a(this.geolocCheckRunnable, 100L);
        }
        else if(ActivityRegistry.mainActivity == null) {
            a_2.deviceProvider.a(this.geolocCheckRunnable, 100L);
        }
        else if(System.currentTimeMillis() - this.geolocRequestTime >= 60000L) {
            this.geolocRequestTime = 0L;
        }
        else {
            a_2.analyticsEvents.a(Tutorial.getEventCategory(), "GEOLOCATION_ENABLED");
            this.updateCheckBoxes();
        }
    }

    /**
     * Long.MAX_VALUE makes the timer run until it is cancelled, ticking every 20 ms and scrolling
     * the sample list by ActivityIconManager.dp1 each time. It is a field initializer, so onPause
     * and completeStep can cancel or start it before any view exists. It stops itself once the
     * tutorial status is over or the timeline panel is gone or hidden.
     */
    CountDownTimer scrollTimer = new CountDownTimer(Long.MAX_VALUE, 20L) {
        @Override
        public final void onTick(final long n) {
            if(TimelineTutorialFragment.this.sampleList != null) {
                TimelineTutorialFragment.this.sampleList.scrollListBy(ActivityIconManager.dp1);
            }
            if(Tutorial.isStatusOver() || TimelineTutorialFragment.this.timelineLayout == null || TimelineTutorialFragment.this.timelineLayout.getVisibility() == View.GONE) {
                this.cancel();
            }
        }

        @Override
        public final void onFinish() {
        }
    };

    /**
     * A single shared instance, so that removeCallbacks in checkGeolocation and onDestroy can find
     * the pending post.
     */
    private final Runnable geolocCheckRunnable = new Runnable() {
        @Override
        public final void run() {
            TimelineTutorialFragment.this.checkGeolocation();
        }
    };

    // Polls until usage access is granted, then brings the tutorial back to the front.
    Runnable phoneCheckRunnable = new Runnable() {
        // On success it refreshes the boxes, logs the event, and starts the same tutorial activity
        // class as the current host, with the flags given, so the user comes back from the
        // settings screen. Until then it posts itself again every 250.
        public final void run() {
            if(TaskGate.canRun()) {
                updateCheckBoxes();
                a_2.analyticsEvents.a(Tutorial.getEventCategory(), "PHONE_JUMP_AFTER_RIGHTS");
                if(getActivity() instanceof TutorialActivityShort) {
                    final Intent intent = new Intent(getActivity(), TutorialActivityShort.class);
                    intent.addFlags(67239936);
                    startActivity(intent);
                }
                else {
                    final Intent intent2 = new Intent(getActivity(), TutorialActivity.class);
                    intent2.addFlags(67239936);
                    startActivity(intent2);
                }
            }
            else {
                a_2.deviceProvider.a(TimelineTutorialFragment.this.phoneCheckRunnable, 250L);
            }
        }
    };
}
