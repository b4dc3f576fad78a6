package com.galvivo.ui.settings;

import android.widget.CompoundButton;

import com.galvivo.location.FeatureFlags;

final class TrackingSettingsFragment$4
implements CompoundButton.OnCheckedChangeListener {
    TrackingSettingsFragment$4(TrackingSettingsFragment fragment) {
    }

    /**
     * Passes true as the second argument every time this box changes.
     */
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        FeatureFlags.setWifiEnabled(isChecked, true);
    }
}
