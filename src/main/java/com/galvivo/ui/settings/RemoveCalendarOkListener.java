/*
 * Confirms removing the calendar named by key. It marks the removal pending and excludes the
 * calendar. It clears the current timeslot's category when the current event's categoryHint equals
 * key, then refreshes calendar state. Finally it resets each cached timeslot in calendarEventIds
 * and reloads the fragment's event list.
 */
package com.galvivo.ui.settings;

import android.content.DialogInterface;
import android.support.design.b.a_2;

import com.galvivo.location.CalendarStatus;
import com.galvivo.data.DataCache;
import com.galvivo.service2.TimeslotHistory;
import com.galvivo.model.TimeSlot;

import java.util.Iterator;

final class RemoveCalendarOkListener implements
DialogInterface.OnClickListener {
    private TrackingSettingsFragment owner;
    private String key;

    RemoveCalendarOkListener(TrackingSettingsFragment fragment, String string) {
        this.owner = fragment;
        this.key = string;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        TimeSlot timeSlot;
        // Keeps the dismiss listener from ticking the box again once the removal is confirmed.
        this.owner.calendarRemovePending = true;
        CalendarStatus.excludeCalendar(this.key);
        // The zero and null checks come first, so categoryHint is read only when there is a
        // current event and a category to clear.
        if (TimeslotHistory.current.categoryId != 0L && CalendarStatus.currentEvent != null && CalendarStatus.currentEvent.categoryHint.equals(this.key)) {
            TimeslotHistory.current.categoryId = 0L;
        }
        CalendarStatus.refresh(TimeslotHistory.current, true, true, true, "settings remove");
        // A null id list skips the reset loop; ids with no cached row are skipped too.
        if (this.owner.calendarEventIds != null) {
            Iterator iterator = this.owner.calendarEventIds.iterator();
            while (iterator.hasNext()) {
                Long eventId = (Long)iterator.next();
                if ((timeSlot = DataCache.getRow(eventId.longValue())) == null) continue;
                StringBuilder stringBuilder = new StringBuilder("Removing ");
                stringBuilder.append(timeSlot.toDebugString());
                // Each row gets category 0 and synced false before a_2.guessActivityAgain is
                // called, then durationChanged true, a save and TimeslotHistory.notifyTimeslot.
                timeSlot.categoryId = 0L;
                timeSlot.synced = false;
                a_2.guessActivityAgain(timeSlot);
                timeSlot.durationChanged = true;
                DataCache.saveRow(timeSlot, true);
                TimeslotHistory.notifyTimeslot(timeSlot);
            }
        }
        this.owner.refreshEventsList(true);
    }
}
