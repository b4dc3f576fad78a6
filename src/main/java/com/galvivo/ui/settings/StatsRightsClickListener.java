/*
 * A click passes the owning fragment's activity to UsageTracker.openUsageSettings; nothing is
 * stored or refreshed afterwards.
 */
package com.galvivo.ui.settings;

import android.view.View;

import com.galvivo.apptracking.UsageTracker;

final class StatsRightsClickListener
implements View.OnClickListener {
    private TrackingSettingsFragment owner;

    StatsRightsClickListener(TrackingSettingsFragment fragment) {
        this.owner = fragment;
    }

    public final void onClick(View view) {
        UsageTracker.openUsageSettings(this.owner.getActivity());
    }
}
