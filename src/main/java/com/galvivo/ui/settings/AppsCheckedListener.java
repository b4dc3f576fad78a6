/*
 * Writes the switch state with FeatureFlags.setFlag25, then calls the owning fragment's
 * refreshState and TaskGate.runWhenReady(true, null), so both calls run after the flag has
 * changed.
 */
package com.galvivo.ui.settings;

import android.widget.CompoundButton;

import com.galvivo.apptracking.TaskGate;
import com.galvivo.location.FeatureFlags;

final class AppsCheckedListener
implements CompoundButton.OnCheckedChangeListener {
    private TrackingSettingsFragment owner;

    AppsCheckedListener(TrackingSettingsFragment fragment) {
        this.owner = fragment;
    }

    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        FeatureFlags.setFlag25(isChecked);
        this.owner.refreshState();
        TaskGate.runWhenReady(true, null);
    }
}
