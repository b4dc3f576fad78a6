/*
 * Records an EVENT_CONTACT span for a place: the text is the ActivityCache key of placeId followed
 * by the formatted open and close dates, and duration2 stays out of log lines.
 */
package com.galvivo.place.event;

import com.galvivo.data.ActivityCache;
import com.galvivo.logging2.TimeFormat;

import java.util.Date;

public final class ContactEvent extends Event
{
    public ContactEvent(long placeId,  long open, long close, long duration)
    {
        super();
        this.type = EVENT_CONTACT;
        this.text = ActivityCache.getKey(placeId) + " > " + TimeFormat.formatDate(new Date(open)) + " - " + TimeFormat.formatDate(new Date(close));
        this.startTime = open;
        this.endTime = close;

        this.placeId = placeId;
        this.duration2 = duration;
    }

    public long startTime;
    public long endTime;
    public long placeId;
    public long duration2;
}
