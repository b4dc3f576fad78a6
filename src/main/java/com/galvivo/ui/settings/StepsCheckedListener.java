/*
 * Writes the switch state into boolean preference 18 and nothing more; the fragment passed to the
 * constructor is not kept.
 */
package com.galvivo.ui.settings;

import android.widget.CompoundButton;

import com.galvivo.data.AppPreferences;

final class StepsCheckedListener
implements CompoundButton.OnCheckedChangeListener {
    StepsCheckedListener(TrackingSettingsFragment fragment) {
    }

    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        AppPreferences.setBoolean(18, isChecked);
    }
}
