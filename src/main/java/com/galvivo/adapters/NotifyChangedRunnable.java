/*
 * Deferred redraw created by TimelineAdapter.onGroupDeleted. It keeps the deleted timeslot's
 * position and its previous and next neighbours as they were linked at that time. When run, it
 * refreshes the current-time holder for that position and, when the position is valid, redraws
 * each neighbour that is not flagged deleted.
 */
package com.galvivo.adapters;

import com.galvivo.model.TimeSlot;

final class NotifyChangedRunnable implements Runnable {
    private TimelineAdapter adapter;
    private int position;
    private TimeSlot timeslot;
    private TimeSlot previous;
    private TimeSlot next;

    NotifyChangedRunnable(TimelineAdapter adapter, int position, TimeSlot timeslot, TimeSlot previous, TimeSlot next) {
        this.adapter = adapter;
        this.position = position;
        this.timeslot = timeslot;
        this.previous = previous;
        this.next = next;
    }

    @Override
    public final void run() {
        this.adapter.refreshCurrentHolder(this.position, this.timeslot);
        if (this.position >= 0 && this.previous != null && !this.previous.deleted) {
            this.adapter.onGroupChanged(this.previous);
        }
        if (this.position >= 0 && this.next != null && !this.next.deleted) {
            this.adapter.onGroupChanged(this.next);
        }
    }
}
