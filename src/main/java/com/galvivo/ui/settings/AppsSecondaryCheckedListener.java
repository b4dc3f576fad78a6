/*
 * Copies a switch straight into the boolean preference with key 271; the fragment passed to the
 * constructor is not kept, and no refresh follows.
 */
package com.galvivo.ui.settings;

import android.widget.CompoundButton;

import com.galvivo.data.AppPreferences;

final class AppsSecondaryCheckedListener
implements CompoundButton.OnCheckedChangeListener {
    AppsSecondaryCheckedListener(TrackingSettingsFragment fragment) {
    }

    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        AppPreferences.setBoolean(271, isChecked);
    }
}
