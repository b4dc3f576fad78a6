/*
 * Passes the switch state to FeatureFlags.setFlag273 with a second argument of true; the fragment
 * given to the constructor is dropped.
 */
package com.galvivo.ui.settings;

import android.widget.CompoundButton;

import com.galvivo.location.FeatureFlags;

final class ComputerUrlCheckedListener
implements CompoundButton.OnCheckedChangeListener {
    ComputerUrlCheckedListener(TrackingSettingsFragment fragment) {
    }

    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        FeatureFlags.setFlag273(isChecked, true);
    }
}
