/*
 * Records a LIGHT_ON event whose text is the given float reading.
 */
package com.galvivo.place.event;

public final class LightOnEvent extends Event
{
    public LightOnEvent(float l)
    {
        super();

        this.type = LIGHT_ON;
        this.text = Float.toString(l);
    }
}
