/*
 * Second step of a calendar refresh: stores the fetched events, merges stored events, and records
 * lastRefreshTime. It then updates the current event with the owner's callback and a label
 * prefixed "forceRefresh: " when forced, and records lastCheckTime last.
 */
package com.galvivo.location;

import java.util.ArrayList;

final class CalendarStatus$1$1 implements Runnable {
    private CalendarStatus$1 owner;
    private ArrayList venueList;

    CalendarStatus$1$1(CalendarStatus$1 owner, ArrayList venueList) {
        this.owner = owner;
        this.venueList = venueList;
    }

    public final void run() {
        CalendarStatus.events = this.venueList;
        CalendarStatus.mergeStoredEvents();
        CalendarStatus.lastRefreshTime = System.currentTimeMillis();
        String label = this.owner.query;
        if(this.owner.forceRefresh) {
            label = "forceRefresh: " + this.owner.query;
        }

        CalendarStatus.updateCurrentEvent(this.owner.callback, this.owner.saveResult, label);
        CalendarStatus.lastCheckTime = System.currentTimeMillis();
    }
}
