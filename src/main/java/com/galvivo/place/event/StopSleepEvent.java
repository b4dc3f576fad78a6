/*
 * Records a STOP_SLEEP event; its text is the creation timestamp.
 */
package com.galvivo.place.event;

public final class StopSleepEvent extends Event
{
    public StopSleepEvent()
    {
        super();

        this.type = STOP_SLEEP ;
    }
}
