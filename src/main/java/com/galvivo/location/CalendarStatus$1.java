/*
 * Fetches events from one day before time to four hours after it (86400000 / 6 ms) via
 * CalendarStatus.refreshEvents. It wraps them in CalendarStatus$1$1 with this object's settings
 * and hands that to a_2.deviceProvider.a with second argument 0L.
 */
package com.galvivo.location;

import android.support.design.b.a_2;
import com.galvivo.model.TimeSlot;

import java.util.ArrayList;

final class CalendarStatus$1 implements Runnable {
    final boolean forceRefresh;
    final TimeSlot callback;
    final boolean saveResult;
    final String query;
    private long time;

    CalendarStatus$1(long time, String query, boolean forceRefresh, TimeSlot callback, boolean saveResult) {
        this.time = time;
        this.query = query;
        this.forceRefresh = forceRefresh;
        this.callback = callback;
        this.saveResult = saveResult;
    }

    public final void run() {
        ArrayList events = CalendarStatus.refreshEvents(this.time - 86400000L, this.time + 86400000L / 6L);
        a_2.deviceProvider.a(new CalendarStatus$1$1(this, events), 0L);
    }
}
