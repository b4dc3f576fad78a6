package com.galvivo.ui.settings;

import android.widget.CompoundButton;

import com.galvivo.location.FeatureFlags;

final class TrackingSettingsFragment$5
implements CompoundButton.OnCheckedChangeListener {
    TrackingSettingsFragment$5(TrackingSettingsFragment fragment) {
    }

    /**
     * Passes true as the second argument every time this box changes.
     */
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        FeatureFlags.setBluetoothEnabled(isChecked, true);
    }
}
