/*
 * Per-day record of an activity's distance, duration, move type and label. It is either started
 * empty for a given day or filled from a TimeSlot, and it prints as multi-line text.
 */
package com.galvivo.model;

import com.galvivo.data.ActivityCache;
import com.galvivo.logging2.TimeFormat;

public final class DaySummary {
    public long distance;
    public int  day;
    public long duration;
    public int  minutes;
    public int  moveType;
    public long labelId;
    public long totalSeconds;
    public long windowStart;
    public long windowEnd;

    public DaySummary(int day) {
        this.day = day;
    }

    public DaySummary(TimeSlot slot, long distance) {
        this.distance = distance;
        this.duration = slot.duration;
        this.day = slot.day;
        this.moveType = slot.moveType;
        // Integer division truncates, so a secondsOfDay of 3725 gives 62 minutes.
        this.minutes = slot.secondsOfDay / 60;
        this.labelId = slot.labelId;
    }

    public String toString() {
        String text = "Label: " + ActivityCache.getName(this.labelId);
        text += "\nMove Type: " + TimeSlot.moveTypeKey(this.moveType);
        text += "\nDuration: " + TimeFormat.secondsOfDay(this.duration, 0) + " minutes ";
        text += "\nDistance: " + this.distance + " meters ";
        text += "\nDay: " + this.day;
        return text;
    }
}
