/*
 * Records a TRACK_ON event that stays visible, as the base class default already sets.
 */
package com.galvivo.place.event;

public final class TrackOnEvent extends Event
{
    public TrackOnEvent()
    {
        super();
        this.type = TRACK_ON;
        this.visible = true;
    }
}
