/*
 * Records a CALENDAR_ACTIVITY event whose start time is kept both as text and in calendarTime,
 * together with the all-day flag.
 */
package com.galvivo.place.event;

public final class CalendarActivityEvent extends Event
{
    public CalendarActivityEvent(long start, boolean allDay)
    {
        super();

        this.type = CALENDAR_ACTIVITY;
        this.text = Long.toString(start);
        this.calendarTime = start;
        this.allDay = allDay;
    }

    public boolean allDay;
    public long calendarTime;
}
