/*
 * Records a CANCEL_INPUT event whose text is the given label, a colon and the ActivityCache key of
 * the time, which is also kept in cancelTime.
 */
package com.galvivo.place.event;

import com.galvivo.data.ActivityCache;

public final class CancelInputEvent extends Event
{
    public CancelInputEvent(long currentTimeMillis, final String cancel)
    {
        super();
        this.type = CANCEL_INPUT;
        this.text = cancel +  ": " + ActivityCache.getKey(currentTimeMillis);
        this.cancelTime = currentTimeMillis;
    }

    public long cancelTime;
}
