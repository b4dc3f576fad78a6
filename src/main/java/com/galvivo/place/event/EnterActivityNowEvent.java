/*
 * Records an ENTER_ACTIVITY_NOW event whose text is the ActivityCache key of start, followed by
 * the end key only when end is non-zero.
 */
package com.galvivo.place.event;

import com.galvivo.data.ActivityCache;

public final class EnterActivityNowEvent extends Event
{
    public EnterActivityNowEvent(long start, long end, long duration)
    {
        super();

        this.type = ENTER_ACTIVITY_NOW;
        this.text = ActivityCache.getKey(start);
        if (end != 0)
        {
            this.text = this.text + " - " + ActivityCache.getKey(end);
        }
        this.startTime = start;
        this.endTime = end;
        this.duration3 = duration;
    }

    public long startTime;
    public long endTime;
    public long duration3;
}
