/*
 * Records a hidden STABLE event; its text is the creation timestamp.
 */
package com.galvivo.place.event;

public final class StableEvent extends Event
{
    public StableEvent()
    {
        super();
        this.type = STABLE;
        this.visible = false;
    }
}
