/*
 * Records a hidden TRACK_SAVE event; its text is the creation timestamp.
 */
package com.galvivo.place.event;

public final class TrackSaveEvent extends Event
{
    public TrackSaveEvent()
    {
        super();
        this.type = TRACK_SAVE;
        this.visible = false;
    }
}
