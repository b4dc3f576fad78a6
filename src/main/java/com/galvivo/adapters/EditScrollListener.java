/*
 * Completes a scroll started by TimelineAdapter.revealEditView. When scrolling settles to idle, no
 * drag is in progress and a reveal is pending, it highlights the edit row and clears the pending
 * flag, so the row blinks once per reveal.
 */
package com.galvivo.adapters;

import android.support.v7.widget.RecyclerView;

import com.galvivo.ActivityRegistry;

final class EditScrollListener extends RecyclerView.OnScrollListener {
    private TimelineAdapter adapter;

    EditScrollListener(TimelineAdapter timelineAdapter) {
        this.adapter = timelineAdapter;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE && !ActivityRegistry.isDragging() && this.adapter.scrollToEditPending) {
            this.adapter.highlightEditView();
            this.adapter.scrollToEditPending = false;
        }
    }
}
