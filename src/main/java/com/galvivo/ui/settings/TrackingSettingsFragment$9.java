package com.galvivo.ui.settings;

import android.widget.CompoundButton;

import com.galvivo.data.AppPreferences;

final class TrackingSettingsFragment$9
implements CompoundButton.OnCheckedChangeListener {
    TrackingSettingsFragment$9(TrackingSettingsFragment fragment) {
    }

    /**
     * Stores the checked state under key 18 and refreshes nothing.
     */
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        AppPreferences.setBoolean(18, isChecked);
    }
}
