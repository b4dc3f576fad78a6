/*
 * Copies from one TimeSlot the fields that net inputs are built from, takes the hour and slot from
 * the caller, and derives the weekday from the slot's day.
 */
package com.galvivo.calib;

import com.galvivo.model.CalendarDate;
import com.galvivo.model.TimeSlot;

import java.util.Calendar;

final class TrainingSample {

    long placeId, activityRawId;
    Long timeslotId;
    int roomId;
    CalendarDate date;
    int slotIndex;
    int hour;
    int halfHourSlot;
    int weekday;
    boolean stationary;
    /**
     * partNumber only appears in toString; predict passes -1.
     */
    private int partNumber;

    public TrainingSample(TimeSlot source, int hour, int halfHourSlot, int partNumber) {
        this.placeId = source.appId;
        this.activityRawId = source.labelId;
        this.roomId = (int) source.titleId;
        this.date = new CalendarDate(source.day);
        this.hour = hour;
        this.timeslotId = source.start;
        this.partNumber = partNumber;
        // stationary is true exactly when the source slot is not locked.
        this.stationary = !source.locked;
        this.halfHourSlot = halfHourSlot;
        if( this.date != null ) {
            // Sets only day, month and year on the shared static calendar before reading
            // DAY_OF_WEEK. Its other fields keep their earlier values, and other users of that
            // calendar see this date afterwards.
            CalendarDate.calendar.set(Calendar.DAY_OF_MONTH, this.date.day);
            CalendarDate.calendar.set(Calendar.MONTH, this.date.month);
            CalendarDate.calendar.set(Calendar.YEAR, this.date.year);
            this.weekday = CalendarDate.calendar.get(Calendar.DAY_OF_WEEK);
        } else {
            this.weekday = Calendar.TUESDAY;
        }
    }

    public final String toString() {
        StringBuilder out = new StringBuilder();
        out.append("Input part Nb ")
                .append(partNumber)
                .append(", placeId = ")
                .append(placeId)
                .append(", roomId = ")
                .append(roomId)
                .append(", activityRawId = ")
                .append(activityRawId);
        return out.toString();

    }
}
