/*
 * Stores the calendar switch in boolean preference 36. When the switch is turned on, it acts on
 * the calendar permission state, then refreshes the owning fragment.
 */
package com.galvivo.ui.settings;

import android.widget.CompoundButton;

import com.galvivo.data.AppPreferences;
import com.galvivo.apptracking.PermissionUtils;
import com.galvivo.location.CalendarStatus;
import com.galvivo.service2.TimeslotHistory;

final class CalendarEventsCheckedListener
implements CompoundButton.OnCheckedChangeListener {
    private TrackingSettingsFragment owner;

    CalendarEventsCheckedListener(TrackingSettingsFragment fragment) {
        this.owner = fragment;
    }

    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        AppPreferences.setBoolean(36, isChecked);
        // Unchecking only saves the preference and refreshes; no permission check or calendar
        // refresh runs.
        if (isChecked) {
            int state = PermissionUtils.calendarPermissionState(this.owner.getActivity());
            // State 1 passes TimeslotHistory.current to CalendarStatus.refresh, state 2 requests
            // the permission, and state 3 shows the permission dialog; any other value does
            // nothing.
            if (state == 1) {
                CalendarStatus.refresh(TimeslotHistory.current, true, true, true, "settings");
            } else if (state == 2) {
                PermissionUtils.requestCalendar(this.owner.getActivity());
            } else if (state == 3) {
                PermissionUtils.showPermissionDialog(this.owner.getActivity());
            }
        }
        this.owner.refreshState();
    }
}
