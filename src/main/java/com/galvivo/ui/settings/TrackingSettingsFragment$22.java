package com.galvivo.ui.settings;

import android.view.View;

import com.galvivo.apptracking.UsageTracker;

final class TrackingSettingsFragment$22
implements View.OnClickListener {
    private TrackingSettingsFragment owner;

    TrackingSettingsFragment$22(TrackingSettingsFragment fragment) {
        this.owner = fragment;
    }

    /**
     * Opens the system usage-access settings from the fragment's context.
     */
    public final void onClick(View view) {
        UsageTracker.openUsageSettings(this.owner.m());
    }
}
