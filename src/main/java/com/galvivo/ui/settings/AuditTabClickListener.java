/*
 * On a click, calls a_2.setAuditMode and then the owning fragment's refreshState, in that order;
 * nothing else is stored.
 */
package com.galvivo.ui.settings;

import android.support.design.b.a_2;
import android.view.View;

final class AuditTabClickListener
implements View.OnClickListener {
    private TrackingSettingsFragment owner;

    AuditTabClickListener(TrackingSettingsFragment fragment) {
        this.owner = fragment;
    }

    public final void onClick(View view) {
        a_2.setAuditMode();
        this.owner.refreshState();
    }
}
