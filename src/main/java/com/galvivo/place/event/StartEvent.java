/*
 * Records an ST_START event; its text is the creation timestamp.
 */
package com.galvivo.place.event;

public final class StartEvent extends Event
{

    public StartEvent()
    {
        super();

        this.type = ST_START;
    }
}
