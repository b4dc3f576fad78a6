/*
 * Builds the tracking settings screen and keeps it in step with stored settings. onCreateView
 * looks up the views, paints them through refreshState, then attaches the click, check and seek
 * listeners, and onResume repaints from the same sources. Widgets take their state from
 * AppPreferences, FeatureFlags and Subscription, and the resolution bar writes
 * AppPreferences.cleanTimeMs through applyResolution. CalendarAdapter fills the calendar list; its
 * row listener leaves a calendar's rows in calendarEventIds before calling
 * showRemoveCalendarDialog, which reads them for the count, and refreshEventsList redraws the
 * rows.
 */
package com.galvivo.ui.settings;

import android.arch.lifecycle.v;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.design.b.a_2;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galvivo.R;
import com.galvivo.apptracking.UsageTracker;
import com.galvivo.data.AppPreferences;
import com.galvivo.location.FeatureFlags;
import com.galvivo.location.Subscription;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.ui.ActivityIconManager;
import com.galvivo.ui.AnimationHelper;

import java.util.List;

public final class TrackingSettingsFragment extends android.support.v4.app.Fragment {
   private ScrollView scrollView;

   private TextView auditText;

   private View auditSeparator;

   private TextView onText;

   private TextView saveText;

   private View saveSeparator;

   private TextView offText;

   private SeekBar resolutionSeekBar;

   private TextView resolutionInfoText;

   private TextView resolutionText;

   private CheckBox appsCheckBox;

   private CheckBox appsSecondaryCheckBox;

   private CheckBox calendarEventsCheckBox;

   private CheckBox computerAppCheckBox;

   private CheckBox computerUrlCheckBox;

   private CheckBox newPlacesCheckBox;

   private CheckBox roomsCheckBox;

   private CheckBox secondaryActivitiesCheckBox;

   private CheckBox stepsCheckBox;

   private CheckBox movesCheckBox;

   private LinearLayout deviceLayout;

   private ListView calendarEventsList;

   private FrameLayout calendarEventsLayout;

   private LinearLayout premiumComputerLayout;

   private LinearLayout premiumRoomsLayout;

   TextView reviewTimeText;

   SeekBar reviewTimeSeekBar;

   private TextView viewStatsRightsText;

   TextView deviceText;

   private CalendarAdapter calendarAdapter;

   /**
    * Rows of the calendar being unticked, set by CalendarCheckListener before it calls
    * showRemoveCalendarDialog, which uses only the size; when null the dialog shows a count of 0.
    */
   List<Long> calendarEventIds;

   boolean calendarRemovePending;

   @Override
   public final String toString() {
      return "TrackingSettingsFragment " + super.toString();
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.settings_tracking, container, false);
      this.scrollView = (ScrollView)view.findViewById(R.id.scrollView);
      // Scrolling stays off while views are looked up, painted and wired, and is turned back on as
      // the last step before returning.
      this.scrollView.setEnabled(false);
      this.auditText = (TextView)view.findViewById(R.id.trackingAudit);
      this.auditSeparator = view.findViewById(R.id.trackingAuditSeparator);
      this.onText = (TextView)view.findViewById(R.id.trackingOn);
      this.saveText = (TextView)view.findViewById(R.id.trackingSave);
      this.saveSeparator = view.findViewById(R.id.trackingSaveSeparator);
      this.offText = (TextView)view.findViewById(R.id.trackingOff);
      // Visibility 8 is View.GONE, so the audit and save tabs and their separators are hidden and
      // only on and off remain, though refreshState still colours all four.
      this.auditText.setVisibility(8);
      this.auditSeparator.setVisibility(8);
      this.saveText.setVisibility(8);
      this.saveSeparator.setVisibility(8);
      this.resolutionSeekBar = (SeekBar)view.findViewById(R.id.seekBarResolutionWithIntervals);
      this.resolutionInfoText = (TextView)view.findViewById(R.id.textViewResolutionInfo);
      this.resolutionText = (TextView)view.findViewById(R.id.textViewResolution);
      this.appsCheckBox = (CheckBox)view.findViewById(R.id.checkBoxApps);
      this.viewStatsRightsText = (TextView)view.findViewById(R.id.viewStatsRights);
      this.deviceLayout = (LinearLayout)view.findViewById(R.id.layoutDevice);
      this.calendarEventsCheckBox = (CheckBox)view.findViewById(R.id.checkBoxCalendarEvents);
      this.deviceText = (TextView)view.findViewById(R.id.textViewDevice);
      this.calendarEventsList = (ListView)view.findViewById(R.id.listViewCalendarEvents);
      this.calendarEventsLayout = (FrameLayout)view.findViewById(R.id.layoutCalendarEvents);
      this.premiumComputerLayout = (LinearLayout)view.findViewById(R.id.layoutPremiumComputer);
      this.computerAppCheckBox = (CheckBox)view.findViewById(R.id.checkBoxComputerApp);
      this.computerUrlCheckBox = (CheckBox)view.findViewById(R.id.checkBoxComputerUrl);
      this.newPlacesCheckBox = (CheckBox)view.findViewById(R.id.checkBoxNewPlaces);
      this.premiumRoomsLayout = (LinearLayout)view.findViewById(R.id.layoutPremiumRooms);
      this.roomsCheckBox = (CheckBox)view.findViewById(R.id.checkBoxRooms);
      this.stepsCheckBox = (CheckBox)view.findViewById(R.id.checkBoxSteps);
      this.movesCheckBox = (CheckBox)view.findViewById(R.id.checkBoxMoves);
      this.secondaryActivitiesCheckBox = (CheckBox)view.findViewById(R.id.checkBoxSecondaryActivities);
      this.appsSecondaryCheckBox = (CheckBox)view.findViewById(R.id.checkBoxAppsSecondary);
      this.reviewTimeText = (TextView)view.findViewById(R.id.textReviewTime);
      this.reviewTimeSeekBar = (SeekBar)view.findViewById(R.id.seekBarReviewTime);
      // Runs before any listener is attached, so the setChecked calls inside it paint the widgets
      // without firing change handlers.
      this.refreshState();
      this.auditText.setOnClickListener(new AuditTabClickListener(this));
      this.onText.setOnClickListener(new TrackingOnTabClickListener(this));
      this.saveText.setOnClickListener(new SaveTabClickListener(this));
      this.offText.setOnClickListener(new OffTabClickListener(this));
      // A range of 0 to 2 gives three stops, one for each case in applyResolution.
      this.resolutionSeekBar.incrementProgressBy(1);
      this.resolutionSeekBar.setMax(2);
      // Picks the stop from the stored clean time: at least 240000 ms gives Low (0), at most 60000
      // ms gives High (2), and anything between, such as 120000, gives Medium (1). applyResolution
      // then writes a fixed value back, so a stored 300000 becomes 240000.
      if (AppPreferences.cleanTimeMs >= 240000L) {
         this.applyResolution(0);
      } else if (AppPreferences.cleanTimeMs <= 60000L) {
         this.applyResolution(2);
      } else {
         this.applyResolution(1);
      }

      // Attached after applyResolution, so the initial setProgress does not reach this listener.
      this.resolutionSeekBar.setOnSeekBarChangeListener(new ResolutionChangeListener(this));
      
      this.appsCheckBox.setOnCheckedChangeListener(new AppsCheckedListener (this) );
      
      // The usage-stats link only gets a click handler on API 21 and above.
      if(Build.VERSION.SDK_INT >= 21) {this.viewStatsRightsText.setOnClickListener(new StatsRightsClickListener (this) );
      };
      
      this.deviceLayout.setOnClickListener(new DeviceClickListener(this));
      this.calendarEventsCheckBox.setOnCheckedChangeListener(new CalendarEventsCheckedListener(this));
      // Not focusable and with transcript mode 0 (disabled), so the nested list neither takes
      // focus nor scrolls to its end by itself when the adapter changes inside the scroll view.
      this.calendarEventsList.setFocusable(false);
      this.calendarEventsList.setTranscriptMode(0);
      // The adapter reads CalendarStatus.calendars directly, so later changes to that list show
      // after refreshEventsList.
      this.calendarAdapter = new CalendarAdapter(this, this.getActivity());
      this.calendarEventsList.setAdapter(this.calendarAdapter);
      // The list is sized once here from the screen width; refreshEventsList(true) repeats this
      // measurement.
      AnimationHelper.fitListViewHeight(this.calendarEventsList, ActivityIconManager.getScreenWidth(this.getActivity()));
      this.calendarEventsLayout.setOnClickListener(new CalendarEventsClickListener(this));
      this.premiumComputerLayout.setOnClickListener(new PremiumComputerClickListener(this));
      this.computerAppCheckBox.setOnCheckedChangeListener(new ComputerAppCheckedListener(this));
      this.computerUrlCheckBox.setOnCheckedChangeListener(new ComputerUrlCheckedListener(this));
      this.newPlacesCheckBox.setOnCheckedChangeListener(new NewPlacesCheckedListener(this));
      this.premiumRoomsLayout.setOnClickListener(new PremiumRoomsClickListener(this));
      this.roomsCheckBox.setOnCheckedChangeListener(new RoomsCheckedListener(this));
      this.stepsCheckBox.setOnCheckedChangeListener(new StepsCheckedListener(this));
      this.movesCheckBox.setOnCheckedChangeListener(new MovesCheckedListener(this));
      this.secondaryActivitiesCheckBox.setOnCheckedChangeListener(new SecondaryActivitiesCheckedListener(this));
      this.appsSecondaryCheckBox.setOnCheckedChangeListener(new AppsSecondaryCheckedListener(this));
      // MULTIPLY tints the review bar's progress drawable with the app's purple.
      this.reviewTimeSeekBar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(ActivityIconManager.purpleColor, PorterDuff.Mode.MULTIPLY));
      this.reviewTimeSeekBar.setOnSeekBarChangeListener(new ReviewTimeChangeListener(this));
      this.scrollView.setEnabled(true);
      return view;
   }

   @Override
   public final void onResume() {
      super.onResume();
      // Repaints on every resume; the listeners are attached by now, so any box whose checked
      // state changes here runs its handler.
      this.refreshState();
   }

   public final void refreshState() {
      // Exactly one tab gets the blue background: mode 3 audit, 2 on, 1 save, and any other value,
      // 0 included, off.
      if (AppPreferences.trackMode == 3) {
         this.auditText.setBackgroundResource(R.color.galvivo_blue);
         this.onText.setBackgroundResource(R.drawable.background_tab_purple);
         this.saveText.setBackgroundResource(R.drawable.background_tab_purple);
         this.offText.setBackgroundResource(R.drawable.background_tab_purple);
      } else if (AppPreferences.trackMode == 2) {
         this.auditText.setBackgroundResource(R.drawable.background_tab_purple);
         this.onText.setBackgroundResource(R.color.galvivo_blue);
         this.saveText.setBackgroundResource(R.drawable.background_tab_purple);
         this.offText.setBackgroundResource(R.drawable.background_tab_purple);
      } else if (AppPreferences.trackMode == 1) {
         this.auditText.setBackgroundResource(R.drawable.background_tab_purple);
         this.onText.setBackgroundResource(R.drawable.background_tab_purple);
         this.saveText.setBackgroundResource(R.color.galvivo_blue);
         this.offText.setBackgroundResource(R.drawable.background_tab_purple);
      } else {
         this.auditText.setBackgroundResource(R.drawable.background_tab_purple);
         this.onText.setBackgroundResource(R.drawable.background_tab_purple);
         this.saveText.setBackgroundResource(R.drawable.background_tab_purple);
         this.offText.setBackgroundResource(R.color.galvivo_blue);
      }
      // jumpToCurrentState skips each drawable's state transition, so a newly set background
      // appears at once rather than animating.
      this.auditText.getBackground().jumpToCurrentState();
      this.onText.getBackground().jumpToCurrentState();
      this.saveText.getBackground().jumpToCurrentState();
      this.offText.getBackground().jumpToCurrentState();
      // The apps box mirrors flag 25. When it is on, the usage-stats hint shows only if
      // UsageTracker allows it, and the device row is shown with its label refreshed; when it is
      // off, both are hidden.
      boolean trackingOn = FeatureFlags.isFlag25();
      this.appsCheckBox.setChecked(trackingOn);
      if (trackingOn) {
         if (UsageTracker.canShowUsageHint()) {
             this.viewStatsRightsText.setVisibility(View.VISIBLE);
         } else {
             this.viewStatsRightsText.setVisibility(View.GONE);
         }
         this.deviceLayout.setVisibility(View.VISIBLE);
         this.deviceText.setText(v.getDefaultDeviceName());
      } else {
         this.viewStatsRightsText.setVisibility(View.GONE);
         this.deviceLayout.setVisibility(View.GONE);
      }

      // Preference 36 drives both the calendar box and whether the calendar list and its layout
      // are visible (0 is VISIBLE, 8 is GONE).
      boolean calendarEventsOn = AppPreferences.getBoolean(36);
      this.calendarEventsCheckBox.setChecked(calendarEventsOn);
      if (calendarEventsOn) {
         this.calendarEventsList.setVisibility(0);
         this.calendarEventsLayout.setVisibility(0);
      } else {
         this.calendarEventsList.setVisibility(8);
         this.calendarEventsLayout.setVisibility(8);
      }

      // For non-premium users each computer box is enabled exactly when it is checked, so from
      // this state it can be unticked but not ticked; premium users can toggle both.
      this.computerAppCheckBox.setChecked(FeatureFlags.isFlag205());
      this.computerUrlCheckBox.setChecked(FeatureFlags.isFlag273());
      if (Subscription.isPremium()) {
         this.premiumComputerLayout.setVisibility(8);
         this.computerAppCheckBox.setEnabled(true);
         this.computerUrlCheckBox.setEnabled(true);
      } else {
         this.premiumComputerLayout.setVisibility(0);
         this.computerAppCheckBox.setEnabled(FeatureFlags.isFlag205());
         this.computerUrlCheckBox.setEnabled(FeatureFlags.isFlag273());
      }

      boolean newPlacesOn = AppPreferences.getBoolean(241);

      this.newPlacesCheckBox.setChecked(newPlacesOn);
      
      boolean roomsOn = AppPreferences.getBoolean(19);
      this.roomsCheckBox.setChecked(roomsOn);
      // Same gate as the computer boxes: a non-premium user gets the rooms box enabled only when
      // flag 19 is on.
      if (Subscription.isPremium()) {
         this.premiumRoomsLayout.setVisibility(View.GONE);
         this.roomsCheckBox.setEnabled(true);
      } else {
         this.premiumRoomsLayout.setVisibility(View.VISIBLE);
         this.roomsCheckBox.setEnabled(FeatureFlags.isFlag19());
      }

      // This replaces the checked state taken from preference 19 above, so the rooms box ends up
      // showing flag 19.
      this.roomsCheckBox.setChecked(FeatureFlags.isFlag19());
      boolean stepsOn = AppPreferences.getBoolean(18);
      this.stepsCheckBox.setChecked(stepsOn);
      // Moves counts as on for any stored value of 0 or more; a negative value means off.
      boolean movesOn = AppPreferences.getInt(68) >= 0;
      this.movesCheckBox.setChecked(movesOn);
      boolean secondaryActivitiesOn = AppPreferences.getBoolean(235);
      this.secondaryActivitiesCheckBox.setChecked(secondaryActivitiesOn);
      // The secondary apps box is shown only while preference 235 is on, and its state then comes
      // from preference 271; while hidden, its checked state is left as it was.
      if (AppPreferences.getBoolean(235)) {
         this.appsSecondaryCheckBox.setVisibility(View.VISIBLE);
         this.appsSecondaryCheckBox.setChecked(AppPreferences.getBoolean(271));
      } else {
         this.appsSecondaryCheckBox.setVisibility(View.GONE);
      }

      // A positive value is an offset within the day, and zero or less means no daily review.
      long reviewTimelineHour = AppPreferences.getLong(336);
       int max = this.reviewTimeSeekBar.getMax();
      if (reviewTimelineHour > 0L) {
         long defaultTime = a_2.today.toDate().getTime();
         this.reviewTimeText.setText("Review my timeline every day at " + TimeFormat.format(defaultTime + reviewTimelineHour, a_2.zoneOffset, !FeatureFlags.isAmPmSetting()));
         // Map the offset within a day onto the seek bar range
         int seekBarProgress = (int)((double)reviewTimelineHour / 8.64E7 * (double)max) + 1;
         new StringBuilder("setProgress = ").append(seekBarProgress);
         this.reviewTimeSeekBar.setProgress(seekBarProgress);
      } else {
         this.reviewTimeText.setText("Do not review my timeline every day");
      }
   }

   /**
    * Asks before removing a calendar that still has events. The count comes from calendarEventIds,
    * or 0 when that is null; with 3 rows and the name Work, the message ends with "You have 3
    * events from your calendar 'Work'."
    */
   public final void showRemoveCalendarDialog(String name, CheckBox checkBox) {
      Context context = this.getContext();
      // Cleared before every showing, so no value from an earlier dialog is carried into this one.
      this.calendarRemovePending = false;
      int amount = this.calendarEventIds != null ? this.calendarEventIds.size() : 0;
      AlertDialog.Builder dialog = new AlertDialog.Builder(context);
      dialog.setTitle("Remove calendar");
      dialog.setMessage(String.format("This will remove all events from your timeline.\n\nYou have %1$d events from your calendar \'%2$s\'.", new Object[]{Integer.valueOf(amount), name}));
      dialog.setPositiveButton("OK", new RemoveCalendarOkListener(this, name));
      // A dismiss listener runs however the dialog closes, after OK or Cancel as well as on back
      // or an outside tap, and it is the only listener given the checkbox.
      dialog.setOnDismissListener(new RemoveCalendarCancelListener(this, checkBox));
      dialog.setNegativeButton("Cancel", new RemoveCalendarNegativeListener(this));
      dialog.show();
   }

   /**
    * Redraws the calendar rows after a calendar was added or removed; with resize the list is
    * measured again so it keeps fitting its rows inside the scroll view.
    */
   final void refreshEventsList(boolean resize) {
      this.calendarAdapter.notifyDataSetChanged();
      if (resize) {
         AnimationHelper.fitListViewHeight(this.calendarEventsList, ActivityIconManager.getScreenWidth(this.getActivity()));
      }
   }

   /**
    * Maps a seek bar stop to a clean time, a label, a hint and the hint's alignment: 0 is Low, 1
    * is Medium, and any other value, not only 2, falls to High.
    */
   void applyResolution(int level) {
      int timeSlotMs;
      String text;
      int alignment;
      String level1;
      switch (level) {
         case 0:
            timeSlotMs = 240;
            text = "Only keep the main events";
            alignment = Gravity.LEFT;
            level1 = "Low";
            break;
         case 1:
            timeSlotMs = 120;
            text = "Balance accuracy and simplicity";
            alignment = Gravity.CENTER_HORIZONTAL;
            level1 = "Medium";
            break;
         default:
            timeSlotMs = 60;
            text = "Keep even short timeslots";
            alignment = Gravity.RIGHT;
            level1 = "High";
      }

      // The chosen value times 1000 is stored, so Low stores 240000, Medium 120000 and High 60000,
      // the same bounds onCreateView uses to pick the stop.
      AppPreferences.cleanTimeMs = (long)(timeSlotMs * 1000);
      this.resolutionText.setText(level1);
      this.resolutionInfoText.setText(text);
      // The hint sits under the matching end of the bar: left for Low, centre for Medium and right
      // for High.
      this.resolutionInfoText.setGravity(alignment);
      this.resolutionSeekBar.setProgress(level);
   }
}
