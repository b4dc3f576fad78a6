/*
 * Records a TRACK_OFF event; its text is the creation timestamp.
 */
package com.galvivo.place.event;

public final class TrackOffEvent extends Event
{
    public TrackOffEvent()
    {
        super();
        this.type = TRACK_OFF;
    }
}
