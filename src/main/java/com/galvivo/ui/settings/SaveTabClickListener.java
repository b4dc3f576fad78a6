/*
 * On a click, calls a_2.setBatterySaving and then the owning fragment's refreshState, in that
 * order; no other state is touched.
 */
package com.galvivo.ui.settings;

import android.support.design.b.a_2;
import android.view.View;

final class SaveTabClickListener
implements View.OnClickListener {
    private TrackingSettingsFragment owner;

    SaveTabClickListener(TrackingSettingsFragment fragment) {
        this.owner = fragment;
    }

    public final void onClick(View view) {
        a_2.setBatterySaving();
        this.owner.refreshState();
    }
}
