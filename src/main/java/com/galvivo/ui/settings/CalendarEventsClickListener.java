/*
 * A click handler whose only job is to start CalendarEventsActivity from the owning fragment; it
 * keeps no state besides that fragment and saves or refreshes nothing first.
 */
package com.galvivo.ui.settings;

import android.content.Intent;
import android.view.View;

final class CalendarEventsClickListener
implements View.OnClickListener {
    private TrackingSettingsFragment owner;

    CalendarEventsClickListener(TrackingSettingsFragment fragment) {
        this.owner = fragment;
    }

    /**
     * Opens CalendarEventsActivity using the fragment's context from getActivity().
     */
    public final void onClick(View view) {
        this.owner.startActivity(new Intent(this.owner.getActivity(), CalendarEventsActivity.class));
    }
}
