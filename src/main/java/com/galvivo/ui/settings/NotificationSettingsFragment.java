/*
 * Builds the notification settings page. onCreateView inflates the layout, attaches the help
 * popups and wires each checkbox to a flag, a stored preference or the goal list. Each box is
 * loaded before its listener is set, so restoring state is not written back. Dependent controls
 * follow their parent box both at load time and inside the listeners. Seven shortcut icons each
 * open showShortcutPicker, which stores the picked activity id and redraws the icons through
 * refreshShortcutIcons. A warning with a button into the system notification settings is updated
 * on creation and on every onResume.
 */
package com.galvivo.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationManagerCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Iterator;

import com.galvivo.R;
import com.galvivo.location.FeatureFlags;
import com.galvivo.data.AppPreferences;
import com.galvivo.display.GoalsList;
import com.galvivo.model.Goal;
import com.galvivo.ui.ActivityIconManager;
import com.galvivo.adapters.OnItemChangedListener;
import com.galvivo.model.Activity2;
import com.galvivo.ui.activitypicker.ActivityPickerDialog;
import com.galvivo.ui.help.HelpPopup;

public final class NotificationSettingsFragment extends android.support.v4.app.Fragment {
    /**
     * Shown only while the shortcuts box (preference 16) is checked; its own state is stored under
     * preference 269.
     */
    CheckBox alwaysShortcutsBox;

    private CheckBox goalsBox;

    /**
     * Seven shortcut slots follow; slot n shows and edits the activity id kept under preference
     * key 283 + n, so slot 1 uses 284 and slot 7 uses 290.
     */
    private ImageView shortcutIcon1;

    private ImageView shortcutIcon2;

    private ImageView shortcutIcon3;

    private ImageView shortcutIcon4;

    private ImageView shortcutIcon5;

    private ImageView shortcutIcon6;

    private ImageView shortcutIcon7;
    /**
     * Its visibility is changed only by the shortcuts box listener.
     */
    LinearLayout shortcutsLayout;

    /**
     * Visible, with its help button, only while the tracking notification flag is on.
     */
    CheckBox silentTrackingBox;
    ImageView silentTrackingHelpButton;
    private CheckBox trackingNotificationBox;
    private LinearLayout warningLayout;
    private Button warningButton;

    private CheckBox questionsBox;
    private CheckBox shortcutsBox;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.settings_notifications, viewGroup, false);
        // Starts false, so when there are no goals at all the goals box loads unchecked.
        boolean goalsNotificationsOn = false;
        FragmentActivity activity = getActivity();
        // Each popup gets a string key and is attached to its help button in the inflated layout;
        // image id 0 is passed where the other popups pass a drawable.
        new HelpPopup(activity, "notifications_tracking").setTitle("Location and activity notification").setDescription("Always show what Daybook is measuring for your location and activity.").setButtonText("Got it").setImageResId(0).attachTo(inflate.findViewById(R.id.help_btn_notifications_tracking));
        new HelpPopup(activity, "notificationssilent__tracking").setTitle("Silent notification").setDescription("Will hide the notification from the status bar and the lock screen.").setButtonText("Got it").setImageResId(0).attachTo(inflate.findViewById(R.id.help_btn_silent_tracking));
        new HelpPopup(activity, "notifications_shortcuts").setTitle("Lockscreen activity shortcuts").setDescription("You can quickly set your current activity by clicking the activity icons on your lockscreen's Daybook notification.").setButtonText("Got it").setImageResId(R.drawable.help_notifications_shortcuts).attachTo(inflate.findViewById(R.id.help_btn_notifications_shortcuts));
        new HelpPopup(activity, "goals_notifications").setTitle("Goals notifications").setDescription("When enabled, you will be able to see your goal notifications at the times you set up.").setButtonText("Got it").setImageResId(R.drawable.help_goals_notifications).attachTo(inflate.findViewById(R.id.help_btn_notifications_goals));
        new HelpPopup(activity, "goals_notifications").setTitle("Questions notifications").setDescription("When enabled, the app will as questions about where you are and what you are doing.").setButtonText("Got it").setImageResId(0).attachTo(inflate.findViewById(R.id.help_btn_notifications_questions));
        this.trackingNotificationBox = (CheckBox) inflate.findViewById(R.id.checkBoxTrackingNotification);
        // Set before the listener is attached, so loading the saved flag does not call setFlag86
        // again.
        this.trackingNotificationBox.setChecked(FeatureFlags.isFlag86());
        this.trackingNotificationBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                FeatureFlags.setFlag86(isChecked);
                // 0 is View.VISIBLE and 8 is View.GONE, which also frees the space in the layout.
                int visibility = isChecked ? 0 : 8;
                // Both fields are assigned only after this listener is attached, so a change
                // before then finds them null and skips them.
                if (NotificationSettingsFragment.this.silentTrackingHelpButton != null) {
                    NotificationSettingsFragment.this.silentTrackingHelpButton.setVisibility(visibility);
                }
                if (NotificationSettingsFragment.this.silentTrackingBox != null) {
                    NotificationSettingsFragment.this.silentTrackingBox.setVisibility(visibility);
                }
            }
        });
        this.silentTrackingBox = (CheckBox) inflate.findViewById(R.id.checkBoxSilentTracking);
        this.silentTrackingHelpButton = (ImageView) inflate.findViewById(R.id.help_btn_silent_tracking);
        // Loaded before the listener is attached, so restoring the value does not write it back.
        this.silentTrackingBox.setChecked(AppPreferences.getBoolean(283));
        this.silentTrackingBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Unlike the other boxes, this one writes with commitSynchronous() rather than
                // commit().
                AppPreferences.startWriteTransaction().putBoolean(283, isChecked).commitSynchronous();
            }
        });
        // Sets the starting visibility, because the listener did not run when the box was loaded
        // from the flag.
        if (FeatureFlags.isFlag86()) {
            this.silentTrackingBox.setVisibility(0);
            this.silentTrackingHelpButton.setVisibility(0);
        } else {
            this.silentTrackingBox.setVisibility(8);
            this.silentTrackingHelpButton.setVisibility(8);
        }
        // From API 26 on, the tracking notification is forced on. Example: with the flag off,
        // setFlag86(true) runs, then setChecked(true) changes the box and fires its listener,
        // which writes the flag again and reveals the silent box and its help button. If the box
        // was already checked, no listener call happens and the visibility set just above already
        // holds. Disabling the box keeps the user from unchecking it.
        if (Build.VERSION.SDK_INT >= 26) {
            FeatureFlags.setFlag86(true);
            this.trackingNotificationBox.setChecked(true);
            this.trackingNotificationBox.setEnabled(false);
            TextView textView = (TextView) inflate.findViewById(R.id.android_8_foreground_notification_information);
            textView.setVisibility(0);
            textView.setText("Starting from Android 8 Oreo, apps must always display a notification to work properly in background.");
        } else {
            ((TextView) inflate.findViewById(R.id.android_8_foreground_notification_information)).setVisibility(8);
        }
        this.shortcutsBox = (CheckBox) inflate.findViewById(R.id.checkBoxNotificationShortcuts);
        this.shortcutsBox.setChecked(AppPreferences.getBoolean(16));
        // Fires only on later changes; alwaysShortcutsBox and shortcutsLayout are assigned further
        // down, before this method returns.
        this.shortcutsBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                AppPreferences.startWriteTransaction().putBoolean(16, isChecked).commit();
                if (isChecked) {
                    NotificationSettingsFragment.this.alwaysShortcutsBox.setVisibility(0);
                    NotificationSettingsFragment.this.shortcutsLayout.setVisibility(0);
                } else {
                    NotificationSettingsFragment.this.alwaysShortcutsBox.setVisibility(8);
                    NotificationSettingsFragment.this.shortcutsLayout.setVisibility(8);
                }
            }
        });
        this.shortcutsLayout = (LinearLayout) inflate.findViewById(R.id.linearLayoutShortcuts);
        this.shortcutIcon1 = (ImageView) inflate.findViewById(R.id.imageViewShortcut1);
        this.shortcutIcon1.setOnClickListener(new OnClickListener() {
            public final void onClick(View view) {
                NotificationSettingsFragment.this.showShortcutPicker(1);
            }
        });
        this.shortcutIcon2 = (ImageView) inflate.findViewById(R.id.imageViewShortcut2);
        this.shortcutIcon2.setOnClickListener(new OnClickListener() {
            public final void onClick(View view) {
                NotificationSettingsFragment.this.showShortcutPicker(2);
            }
        });
        this.shortcutIcon3 = (ImageView) inflate.findViewById(R.id.imageViewShortcut3);
        this.shortcutIcon3.setOnClickListener(new OnClickListener() {
            public final void onClick(View view) {
                NotificationSettingsFragment.this.showShortcutPicker(3);
            }
        });
        this.shortcutIcon4 = (ImageView) inflate.findViewById(R.id.imageViewShortcut4);
        this.shortcutIcon4.setOnClickListener(new OnClickListener() {
            public final void onClick(View view) {
                NotificationSettingsFragment.this.showShortcutPicker(4);
            }
        });
        this.shortcutIcon5 = (ImageView) inflate.findViewById(R.id.imageViewShortcut5);
        this.shortcutIcon5.setOnClickListener(new OnClickListener() {
            public final void onClick(View view) {
                NotificationSettingsFragment.this.showShortcutPicker(5);
            }
        });
        this.shortcutIcon6 = (ImageView) inflate.findViewById(R.id.imageViewShortcut6);
        this.shortcutIcon6.setOnClickListener(new OnClickListener() {
            public final void onClick(View view) {
                NotificationSettingsFragment.this.showShortcutPicker(6);
            }
        });
        this.shortcutIcon7 = (ImageView) inflate.findViewById(R.id.imageViewShortcut7);
        this.shortcutIcon7.setOnClickListener(new OnClickListener() {
            public final void onClick(View view) {
                NotificationSettingsFragment.this.showShortcutPicker(7);
            }
        });
        // Must run after all seven icons are assigned, since it sets a drawable on each one.
        refreshShortcutIcons();
        this.alwaysShortcutsBox = (CheckBox) inflate.findViewById(R.id.checkBoxAlwaysNotificationShortcuts);
        this.alwaysShortcutsBox.setChecked(AppPreferences.getBoolean(269));
        this.alwaysShortcutsBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                AppPreferences.startWriteTransaction().putBoolean(269, isChecked).commit();
            }
        });
        // Gives the box the same starting visibility the listener would give it for the stored
        // value.
        if (AppPreferences.getBoolean(16)) {
            this.alwaysShortcutsBox.setVisibility(0);
        } else {
            this.alwaysShortcutsBox.setVisibility(8);
        }
        this.goalsBox = (CheckBox) inflate.findViewById(R.id.checkBoxGoalsNotifications);
        // Checked when at least one goal has notifications enabled
        Iterator it = GoalsList.getAll().iterator();
        while (it.hasNext()) {
            // Any goal with a nonzero flag is enough to turn the box on.
            if (((Goal) it.next()).notificationEnabled != 0) {
                goalsNotificationsOn = true;
            }
        }
        this.goalsBox.setChecked(goalsNotificationsOn);
        this.goalsBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Toggling writes the same value to every goal and stores it, overriding any mix
                // of per-goal settings; when there are no goals, nothing is saved.
                for (Goal goal : GoalsList.getAll()) {
                    // Stored as 1 or 0, matching the nonzero test used when the box is loaded.
                    goal.notificationEnabled = (byte) (isChecked ? 1 : 0);
                    // The goal is marked unsaved and then handed to saveSegment in the same pass.
                    goal.saved = false;
                    android.support.customtabs.CustomTabsBuilder.saveSegment(goal);
                }
            }
        });
        this.questionsBox = (CheckBox) inflate.findViewById(R.id.checkBoxQuestionsNotifications);
        // The questions toggle is loaded from and saved under preference 158.
        this.questionsBox.setChecked(AppPreferences.getBoolean(158));
        this.questionsBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                AppPreferences.startWriteTransaction().putBoolean(158, isChecked).commit();
            }
        });
        this.warningLayout = (LinearLayout) inflate.findViewById(R.id.notification_warning_layout);
        // The button and its layout are always shown or hidden together by
        // updateWarningVisibility.
        this.warningButton = (Button) inflate.findViewById(R.id.notification_warning_btn);
        this.warningButton.setOnClickListener(new OnClickListener() {
            public final void onClick(View view) {
                // The fragment starts the intent, while its activity supplies the package name and
                // uid.
                openNotificationSettings(NotificationSettingsFragment.this, NotificationSettingsFragment.this.getActivity());
            }
        });
        // Called again from onResume() so the warning is updated whenever the page comes back to the
        // foreground.
        updateWarningVisibility();
        return inflate;
    }

    // Shows the warning only while notifications are disabled for the app
    private void updateWarningVisibility() {
        // areNotificationsEnabled reports false when notifications are blocked for this app. It
        // needs the views from onCreateView, which the lifecycle creates before onResume.
        if (NotificationManagerCompat.from(getActivity()).areNotificationsEnabled()) {
            this.warningButton.setVisibility(8);
            this.warningLayout.setVisibility(8);
            return;
        }
        this.warningButton.setVisibility(0);
        this.warningLayout.setVisibility(0);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Checks again when the page returns, for example after the user changed the setting in
        // the system settings screen.
        updateWarningVisibility();
    }

    /**
     * Each slot reads its own key and draws the labeled icon for that activity id; this runs at
     * load time and after every pick.
     */
    public final void refreshShortcutIcons() {
        this.shortcutIcon1.setImageDrawable(ActivityIconManager.getLabeledIcon(AppPreferences.getLong(284), false, true));
        this.shortcutIcon2.setImageDrawable(ActivityIconManager.getLabeledIcon(AppPreferences.getLong(285), false, true));
        this.shortcutIcon3.setImageDrawable(ActivityIconManager.getLabeledIcon(AppPreferences.getLong(286), false, true));
        this.shortcutIcon4.setImageDrawable(ActivityIconManager.getLabeledIcon(AppPreferences.getLong(287), false, true));
        this.shortcutIcon5.setImageDrawable(ActivityIconManager.getLabeledIcon(AppPreferences.getLong(288), false, true));
        this.shortcutIcon6.setImageDrawable(ActivityIconManager.getLabeledIcon(AppPreferences.getLong(289), false, true));
        this.shortcutIcon7.setImageDrawable(ActivityIconManager.getLabeledIcon(AppPreferences.getLong(290), false, true));
    }

    /**
     * Opens the activity picker for shortcut slot i (1 to 7), preselecting the id stored for that
     * slot. Example: i = 3 reads key 286, and a pick writes back to 286. Any other i preselects 0
     * and matches no case in the listener, so nothing is stored, though the icons are still
     * redrawn.
     */
    public final void showShortcutPicker(final int i) {
        long currentActivityId;
        if (i == 1) {
            currentActivityId = AppPreferences.getLong(284);
        } else if (i == 2) {
            currentActivityId = AppPreferences.getLong(285);
        } else if (i == 3) {
            currentActivityId = AppPreferences.getLong(286);
        } else if (i == 4) {
            currentActivityId = AppPreferences.getLong(287);
        } else if (i == 5) {
            currentActivityId = AppPreferences.getLong(288);
        } else if (i == 6) {
            currentActivityId = AppPreferences.getLong(289);
        } else {
            currentActivityId = i == 7 ? AppPreferences.getLong(290) : 0;
        }
        ActivityPickerDialog activityPickerDialog = new ActivityPickerDialog(getActivity());
        activityPickerDialog.setPreselectedId(currentActivityId);
        activityPickerDialog.setPrimaryListener(new OnItemChangedListener() {
            public final void onItemChanged(Activity2 activity, boolean isParent) {
                long activityId = activity.id;
                switch (i) {
                    case 1:
                        // Every slot change also writes 8 under key 292 in the same transaction.
                        AppPreferences.startWriteTransaction().putLong(284, activityId).putInt(292, 8).commit();
                        break;
                    case 2:
                        AppPreferences.startWriteTransaction().putLong(285, activityId).putInt(292, 8).commit();
                        break;
                    case 3:
                        AppPreferences.startWriteTransaction().putLong(286, activityId).putInt(292, 8).commit();
                        break;
                    case 4:
                        AppPreferences.startWriteTransaction().putLong(287, activityId).putInt(292, 8).commit();
                        break;
                    case 5:
                        AppPreferences.startWriteTransaction().putLong(288, activityId).putInt(292, 8).commit();
                        break;
                    case 6:
                        AppPreferences.startWriteTransaction().putLong(289, activityId).putInt(292, 8).commit();
                        break;
                    case 7:
                        AppPreferences.startWriteTransaction().putLong(290, activityId).putInt(292, 8).commit();
                        break;
                }
                // Redraws all seven icons from the stored keys, so the changed slot shows its new
                // activity.
                NotificationSettingsFragment.this.refreshShortcutIcons();
            }
        });
        activityPickerDialog.show();
    }

    // Opens the system notification settings of this app; the extras differ by Android version
    static void openNotificationSettings(NotificationSettingsFragment fragment, Context context) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        // On API 21 to 25 the package and uid go under the "app_package" and "app_uid" keys. From
        // API 26 on, only the package goes under the platform's EXTRA_APP_PACKAGE key. Below API
        // 21 no extras are added.
        if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 26) {
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else if (Build.VERSION.SDK_INT >= 26) {
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
        }
        fragment.startActivity(intent);
    }

    @Override
    public final String toString() {
        // Puts the class name in front of the default Fragment string.
        return "NotificationSettingsFragment " + super.toString();
    }
}
