/*
 * Records an APP_L span for a place: the text is the ActivityCache key of placeId followed by the
 * formatted open and close dates, and durationMs stays out of log lines.
 */
package com.galvivo.place.event;

import com.galvivo.data.ActivityCache;
import com.galvivo.logging2.TimeFormat;

import java.util.Date;

public final class AppListenerEvent extends Event
{
    public AppListenerEvent(long placeId,  long open, long close, long duration)
    {
        super();
        this.type = APP_L;
        this.text = ActivityCache.getKey(placeId) + " > " + TimeFormat.formatDate(new Date(open)) + " - " + TimeFormat.formatDate(new Date(close));
        this.startTime = open;
        this.endTime = close;

        this.placeId = placeId;
        this.durationMs = duration;
    }

    public long startTime;
    public long endTime;
    public long placeId;
    public long durationMs;
}
