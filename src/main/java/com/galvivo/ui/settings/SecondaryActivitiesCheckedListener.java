/*
 * Saves the switch state in boolean preference 235 and then refreshes the owning fragment, so the
 * preference is already written when refreshState runs.
 */
package com.galvivo.ui.settings;

import android.widget.CompoundButton;

import com.galvivo.data.AppPreferences;

final class SecondaryActivitiesCheckedListener
implements CompoundButton.OnCheckedChangeListener {
    private TrackingSettingsFragment owner;

    SecondaryActivitiesCheckedListener(TrackingSettingsFragment fragment) {
        this.owner = fragment;
    }

    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        AppPreferences.setBoolean(235, isChecked);
        this.owner.refreshState();
    }
}
