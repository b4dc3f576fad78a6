/*
 * Records an ST_STOP event whose count is kept both as a field and as text.
 */
package com.galvivo.place.event;

public final class StopEvent extends Event
{

    public StopEvent(int count)
    {
        super();
        this.type = ST_STOP;
        this.count = count;
        this.text = Integer.toString(count);
    }

    public int count;
}
