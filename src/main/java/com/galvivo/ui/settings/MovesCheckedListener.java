/*
 * Maps the switch to integer preference 68, storing 0 when checked and -1 when unchecked; the
 * early return keeps the unchecked write from following.
 */
package com.galvivo.ui.settings;

import android.widget.CompoundButton;

import com.galvivo.data.AppPreferences;

final class MovesCheckedListener
implements CompoundButton.OnCheckedChangeListener {
    MovesCheckedListener(TrackingSettingsFragment fragment) {
    }

    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            AppPreferences.setInt(68, 0);
            return;
        }
        AppPreferences.setInt(68, -1);
    }
}
