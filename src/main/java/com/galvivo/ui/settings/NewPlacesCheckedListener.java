/*
 * Writes the switch state into boolean preference 241 and does nothing else; the constructor
 * argument is ignored.
 */
package com.galvivo.ui.settings;

import android.widget.CompoundButton;

import com.galvivo.data.AppPreferences;

final class NewPlacesCheckedListener
implements CompoundButton.OnCheckedChangeListener {
    NewPlacesCheckedListener(TrackingSettingsFragment fragment) {
    }

    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        AppPreferences.setBoolean(241, isChecked);
    }
}
