/*
 * Binds a timeline row whose slot source is a DetailRenderer. After the base binding, it inflates
 * the line stub into a cached detail view and hands that view, the slot, the content layout and
 * the adapter to the renderer.
 */
package com.galvivo.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.galvivo.model.TimeSlot;

public final class ActivityDetailHolder extends FirstItemBinder {
    private ViewGroup detailView;

    public ActivityDetailHolder(TimelineAdapter adapter, View view) {
        super(adapter, view);
        if (!isRecyclable()) {
            setIsRecyclable(true);
        }
    }

    @Override
    public final void bind(TimelineAdapter adapter, TimeSlot timeslot, int index, boolean showDate) {
        super.bind(adapter, timeslot, index, showDate);

        // The stub is inflated on the first bind only, and later binds reuse detailView.
        if (this.detailView == null) {
            this.detailView = (ViewGroup)this.lineStub.inflate();
        }
        // If the slot is null, has no source, or its source is not a DetailRenderer, the detail
        // view is left unbound.
        if (timeslot == null || timeslot.source == null || ! (timeslot.source instanceof DetailRenderer)) {
            if (timeslot != null && timeslot.source != null) {
                new StringBuilder("wrong class ").append(timeslot.source.toString());
            }
            return;
        }
        ((DetailRenderer)timeslot.source).bind(this.detailView, timeslot, this.contentLayout, adapter.activity, adapter);
    }
}
