/*
 * On a click, calls a_2.setTrackingOn, then GalviVoService.forceStop, then the owning fragment's
 * refreshState; OffTabClickListener makes the same forceStop call after a_2.setTrackingOff.
 */
package com.galvivo.ui.settings;

import android.support.design.b.a_2;
import android.view.View;

import com.galvivo.service.GalviVoService;

final class TrackingOnTabClickListener
implements View.OnClickListener {
    private TrackingSettingsFragment owner;

    TrackingOnTabClickListener(TrackingSettingsFragment fragment) {
        this.owner = fragment;
    }

    public final void onClick(View view) {
        a_2.setTrackingOn();
        GalviVoService.forceStop();
        this.owner.refreshState();
    }
}
