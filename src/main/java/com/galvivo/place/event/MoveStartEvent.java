/*
 * Records a MOVE_START event whose text is the move-type key; queueSize goes into duration4, which
 * log lines omit.
 */
package com.galvivo.place.event;

import com.galvivo.model.TimeSlot;

public final class MoveStartEvent extends Event
{
    public MoveStartEvent(int activityType, long queueSize)
    {
        super();

        this.type = MOVE_START;
        this.text = TimeSlot.moveTypeKey(activityType);
        this.activityType = activityType;
        this.duration4 = queueSize;
    }

    public int activityType;
    public long duration4;
}
