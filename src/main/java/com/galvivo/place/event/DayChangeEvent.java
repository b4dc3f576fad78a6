/*
 * Records a hidden DAY_CHANGE event whose text is the given reset string.
 */
package com.galvivo.place.event;

public final class DayChangeEvent extends Event
{
    public DayChangeEvent(boolean isNetworkUnlocked, long zone, String dayReset)
    {
        super();

        this.type = DAY_CHANGE;
        this.visible = false;
        this.text = dayReset;
    }
}
