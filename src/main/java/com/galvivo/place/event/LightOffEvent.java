/*
 * Records a LIGHT_OFF event whose text is the given float reading.
 */
package com.galvivo.place.event;

public final class LightOffEvent extends Event
{
    public LightOffEvent(float l)
    {
        super();

        this.type = LIGHT_OFF;
        this.text = Float.toString(l);
    }
}
