/*
 * Binds the views of an AdvancedSettingsFragment to its fields and links six checkboxes to handler
 * methods on the fragment, in the Butter Knife Unbinder pattern. The constructor finds each
 * required view in source by resource id and stores it on target. For the six checkboxes with a
 * handler, it also keeps the raw View in its own field and attaches a small listener that forwards
 * onCheckedChanged to the matching fragment method. unbind() undoes this: it nulls every bound
 * field on the fragment, detaches the six listeners and drops the kept views. It can run only once
 * per binding.
 */
package com.galvivo.ui.settings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvivo.R;

public class AdvancedSettingsFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind(); null means the binding is already cleared.
     */
    private AdvancedSettingsFragment target;

    /**
     * Kept so unbind() can still detach this checkbox's listener after target's field has been
     * nulled; the same holds for the five fields below.
     */
    private View viewShowToday;
    private View viewShowAnalyticsCoach;
    private View viewShowStats;
    private View viewUseAmPm;
    private View viewShowMap;
    private View viewShowCalendar;

    public AdvancedSettingsFragment_ViewBinding(final AdvancedSettingsFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType looks up and casts in one step. Butter Knife throws
        // IllegalStateException if the id is missing from source or the view has another type, and
        // the quoted string names the field in that message.
        target.checkBoxHabits = Utils.findRequiredViewAsType(source, R.id.checkBoxHabits, "field 'checkBoxHabits'", CheckBox.class);
        // Reused for each checkbox that needs both a fragment field and a listener.
        View view;
        // For a view with a handler, the lookup and the cast are separate steps, so the uncast
        // View can be kept for unbind() and given a listener.
        view = Utils.findRequiredView(source, R.id.check_box_show_today, "field 'checkBoxShowToday' and method 'displayToday'");
        target.checkBoxShowToday = Utils.castView(view, R.id.check_box_show_today, "field 'checkBoxShowToday'", CheckBox.class);
        // The listener set next holds target, not this binding, and replaces any listener the
        // CheckBox already had.
        viewShowToday = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new DisplayTodayChange(this, target));
        view = Utils.findRequiredView(source, R.id.check_box_show_analytics_coach, "field 'checkBoxShowAnalyticsCoach' and method 'displayAnalytics'");
        target.checkBoxShowAnalyticsCoach = Utils.castView(view, R.id.check_box_show_analytics_coach, "field 'checkBoxShowAnalyticsCoach'", CheckBox.class);
        viewShowAnalyticsCoach = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new DisplayAnalyticsChange(this, target));
        view = Utils.findRequiredView(source, R.id.check_box_show_stats, "field 'checkBoxShowStats' and method 'displayStats'");
        target.checkBoxShowStats = Utils.castView(view, R.id.check_box_show_stats, "field 'checkBoxShowStats'", CheckBox.class);
        viewShowStats = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new DisplayStatsChange(this, target));
        // Each handled checkbox follows the same steps: find it, cast it into target, keep it in a
        // field, then attach its forwarding listener.
        view = Utils.findRequiredView(source, R.id.checkbox_am_pm, "field 'checkBoxUseAmPm' and method 'useAmPm'");
        target.checkBoxUseAmPm = Utils.castView(view, R.id.checkbox_am_pm, "field 'checkBoxUseAmPm'", CheckBox.class);
        viewUseAmPm = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new UseAmPmChange(this, target));
        // This checkbox, and the ones further down, have no handler, so they are only looked up
        // and cast.
        target.checkBoxLockScreen = Utils.findRequiredViewAsType(source, R.id.check_box_lock_scren, "field 'checkBoxLockScreen'", CheckBox.class);
        target.checkBoxStartTimeline = Utils.findRequiredViewAsType(source, R.id.check_box_start_timeline, "field 'checkBoxStartTimeline'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.check_box_show_map, "field 'checkBoxShowMap' and method 'displayMap'");
        target.checkBoxShowMap = Utils.castView(view, R.id.check_box_show_map, "field 'checkBoxShowMap'", CheckBox.class);
        viewShowMap = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new DisplayMapChange(this, target));
        view = Utils.findRequiredView(source, R.id.check_box_show_calendar, "field 'checkBoxShowCalendar' and method 'displayCalendar'");
        target.checkBoxShowCalendar = Utils.castView(view, R.id.check_box_show_calendar, "field 'checkBoxShowCalendar'", CheckBox.class);
        viewShowCalendar = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new DisplayCalendarChange(this, target));
        target.checkBoxActivityRecognitionTransitions = Utils.findRequiredViewAsType(source, R.id.checkBoxActivityRecognitionTransitions, "field 'checkBoxActivityRecognitionTransitions'", CheckBox.class);
        target.weekStartSettingsLayout = Utils.findRequiredViewAsType(source, R.id.weekstart_display_layout, "field 'weekStartSettingsLayout'", LinearLayout.class);
        target.spinnerWeekStart = Utils.findRequiredViewAsType(source, R.id.spinner_settings_week_start, "field 'spinnerWeekStart'", Spinner.class);
        target.layoutDebug = Utils.findRequiredViewAsType(source, R.id.layout_debug_settings, "field 'layoutDebug'", LinearLayout.class);
        target.spinnerLanguage = Utils.findRequiredViewAsType(source, R.id.language_spinner, "field 'spinnerLanguage'", Spinner.class);
        // checkboxLockscreen uses its own id and is a different field from checkBoxLockScreen
        // above; both are bound.
        target.checkboxLockscreen = Utils.findRequiredViewAsType(source, R.id.check_box_lockscreen, "field 'checkboxLockscreen'", CheckBox.class);
        target.check_box_more_scans = Utils.findRequiredViewAsType(source, R.id.check_box_more_scans, "field 'check_box_more_scans'", CheckBox.class);
        target.check_box_many_more_scans = Utils.findRequiredViewAsType(source, R.id.check_box_many_more_scans, "field 'check_box_many_more_scans'", CheckBox.class);
        target.check_box_average_proximity = Utils.findRequiredViewAsType(source, R.id.check_box_average_proximity, "field 'check_box_average_proximity'", CheckBox.class);
    }

    @Override
    public final void unbind() {
        // target is copied to a local first, so the fragment's fields can still be cleared after
        // this.target is nulled.
        AdvancedSettingsFragment target = this.target;
        // A second unbind() throws instead of clearing again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // This is nulled before any later step, so if one of them throws, the binding still counts
        // as cleared.
        this.target = null;

        // Every field the constructor set on the fragment is nulled, so the fragment holds no
        // references to these views.
        target.checkBoxHabits = null;
        target.checkBoxShowToday = null;
        target.checkBoxShowAnalyticsCoach = null;
        target.checkBoxShowStats = null;
        target.checkBoxUseAmPm = null;
        target.checkBoxLockScreen = null;
        target.checkBoxStartTimeline = null;
        target.checkBoxShowMap = null;
        target.checkBoxShowCalendar = null;
        target.checkBoxActivityRecognitionTransitions = null;
        target.weekStartSettingsLayout = null;
        target.spinnerWeekStart = null;
        target.layoutDebug = null;
        target.spinnerLanguage = null;
        target.checkboxLockscreen = null;
        target.check_box_more_scans = null;
        target.check_box_many_more_scans = null;
        target.check_box_average_proximity = null;

        ((CompoundButton) viewShowToday).setOnCheckedChangeListener(null);
        // The line above removes the listener through the same CompoundButton cast the constructor
        // used; after that, changes no longer reach the fragment.
        viewShowToday = null;
        ((CompoundButton) viewShowAnalyticsCoach).setOnCheckedChangeListener(null);
        viewShowAnalyticsCoach = null;
        ((CompoundButton) viewShowStats).setOnCheckedChangeListener(null);
        viewShowStats = null;
        ((CompoundButton) viewUseAmPm).setOnCheckedChangeListener(null);
        viewUseAmPm = null;
        ((CompoundButton) viewShowMap).setOnCheckedChangeListener(null);
        viewShowMap = null;
        ((CompoundButton) viewShowCalendar).setOnCheckedChangeListener(null);
        viewShowCalendar = null;
    }

    /**
     * Passes each change to fragment.displayToday with the same button and checked state.
     */
    static final class DisplayTodayChange implements CompoundButton.OnCheckedChangeListener {
        /**
         * The fragment that receives the events; set once in the constructor.
         */
        private AdvancedSettingsFragment fragment;

        DisplayTodayChange(AdvancedSettingsFragment_ViewBinding binding, AdvancedSettingsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            this.fragment.displayToday(compoundButton, isChecked);
        }
    }

    /**
     * Passes changes of the analytics and coach checkbox to fragment.displayAnalytics unchanged.
     */
    static final class DisplayAnalyticsChange implements CompoundButton.OnCheckedChangeListener {
        private AdvancedSettingsFragment fragment;

        DisplayAnalyticsChange(AdvancedSettingsFragment_ViewBinding binding,
                AdvancedSettingsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            this.fragment.displayAnalytics(compoundButton, isChecked);
        }
    }

    /**
     * Passes changes of the stats checkbox to fragment.displayStats unchanged.
     */
    static final class DisplayStatsChange implements CompoundButton.OnCheckedChangeListener {
        private AdvancedSettingsFragment fragment;

        DisplayStatsChange(AdvancedSettingsFragment_ViewBinding binding, AdvancedSettingsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            this.fragment.displayStats(compoundButton, isChecked);
        }
    }

    /**
     * Passes changes to fragment.useAmPm and adds no logic of its own, like the other listeners.
     */
    static final class UseAmPmChange implements CompoundButton.OnCheckedChangeListener {
        private AdvancedSettingsFragment fragment;

        UseAmPmChange(AdvancedSettingsFragment_ViewBinding binding, AdvancedSettingsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            this.fragment.useAmPm(compoundButton, isChecked);
        }
    }

    /**
     * Passes changes of the map checkbox to fragment.displayMap unchanged.
     */
    static final class DisplayMapChange implements CompoundButton.OnCheckedChangeListener {
        private AdvancedSettingsFragment fragment;

        DisplayMapChange(AdvancedSettingsFragment_ViewBinding binding, AdvancedSettingsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            this.fragment.displayMap(compoundButton, isChecked);
        }
    }

    /**
     * Passes changes of the calendar checkbox to fragment.displayCalendar unchanged.
     */
    static final class DisplayCalendarChange implements CompoundButton.OnCheckedChangeListener {
        private AdvancedSettingsFragment fragment;

        DisplayCalendarChange(AdvancedSettingsFragment_ViewBinding binding, AdvancedSettingsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            this.fragment.displayCalendar(compoundButton, isChecked);
        }
    }
}
