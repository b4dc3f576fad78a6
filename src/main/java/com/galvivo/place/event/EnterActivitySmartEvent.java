/*
 * Records an ENTER_ACTIVITY_SMART event whose text is the prefix, a colon and the ActivityCache
 * key of the entry time.
 */
package com.galvivo.place.event;

import com.galvivo.data.ActivityCache;

public final class EnterActivitySmartEvent extends Event
{
    public EnterActivitySmartEvent(long eventTimestamp, final String prefixLine)
    {
        super();
        this.type = ENTER_ACTIVITY_SMART;
        this.text = prefixLine + ": " + ActivityCache.getKey(eventTimestamp);
        this.enterTime = eventTimestamp;
    }

    public long enterTime;
}
