/*
 * Card showing the timeslot that TimeslotHistory records for one day. The constructor and
 * onDataChanged both store the day and post a refresh. That task looks the day up by its
 * CalendarDate.toInt value and marks the item loaded. The card is expandable, and its countdown
 * runs for one hour.
 */
package com.galvivo.assistant;

import android.support.design.b.a_2;
import com.galvivo.data.AppPreferences;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.TimeSlot;
import com.galvivo.service2.TimeslotHistory;

/**
 * Calendar card for one day of the timeline
 */
public class CalendarItem extends AssistantItem implements ItemCallback {
    static {
        a_2.crashLogger.withTag(CalendarItem.class.getSimpleName());
    }

    TimeSlot calendarEvent;
    CalendarDate day;
    /**
     * Never changed in this class, so getSlotCount always returns 2.
     */
    private int slotCount = 2;
    private boolean loaded = false;

    private CalendarItem() {
    }

    public CalendarItem(CalendarDate day, boolean pinned) {
        this.day = day;
        this.pinned = pinned;
        postRefresh();
    }

    @Override
    final Runnable createRefreshTask() {
        return new Runnable() {
            @Override
            public void run() {
                setState(AssistantItem.STATE_LOADING);
                calendarEvent = TimeslotHistory.findDay(day.toInt());
                setState(AssistantItem.STATE_LOADED);
            }
        };
    }

    public final TimeSlot getCalendarEvent() {
        return calendarEvent;
    }

    public final int getDayOfMonth() {
        return day.daysAgo();
    }

    public final int getSlotCount() {
        return slotCount;
    }

    /**
     * Reads the int preference under key 207 as a CalendarDate and returns how many days ago that
     * date is.
     */
    public static int getDayCount() {
        CalendarDate day = new CalendarDate(AppPreferences.getInt(207));
        return day.daysAgo();
    }

    @Override
    public final void onDataChanged(CalendarDate newDay) {
        // The new day is stored before postRefresh so that the task looks up the updated day.
        day = newDay;
        postRefresh();
    }

    @Override
    public final int getType() {
        return TYPE_CALENDAR;
    }

    @Override
    public final double getWeight() {
        return 0.25;
    }

    @Override
    public final boolean isExpandable() {
        return true;
    }

    @Override
    public final String getTitle() {
        return "My timeline calendar";
    }

    @Override
    protected final long getDelayMillis() {
        return 3600000L;
    }
}
