package com.galvivo.ui.settings;

import android.widget.CompoundButton;

import com.galvivo.apptracking.TaskGate;
import com.galvivo.location.FeatureFlags;

final class TrackingSettingsFragment$21
implements CompoundButton.OnCheckedChangeListener {
    private TrackingSettingsFragment owner;

    TrackingSettingsFragment$21(TrackingSettingsFragment fragment) {
        this.owner = fragment;
    }

    /**
     * Flag first, then refresh, then TaskGate.runWhenReady so the gated work sees the new setting.
     */
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        FeatureFlags.setAppUsageEnabled(isChecked);
        this.owner.refreshState();
        TaskGate.runWhenReady(true, null);
    }
}
