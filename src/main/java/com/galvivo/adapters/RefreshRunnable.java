/*
 * Retry step of TimelineAdapter.notifyDataChanged: it calls notifyDataChanged again, which either
 * succeeds or counts one more attempt toward its limit of 10.
 */
package com.galvivo.adapters;

final class RefreshRunnable implements Runnable {
    private TimelineAdapter adapter;

    RefreshRunnable(TimelineAdapter timelineAdapter) {
        this.adapter = timelineAdapter;
    }

    @Override
    public final void run() {
        this.adapter.notifyDataChanged();
    }
}
