/*
 * Records a MOVE_STOP event; its text stays the creation timestamp.
 */
package com.galvivo.place.event;

public final class MoveStopEvent extends Event
{
    public MoveStopEvent(long queueSize)
    {
        super();

        this.type = MOVE_STOP;
    }
}
