/*
 * Records a TIMEZONE_CHANGE event whose text is the given time, while the creation time stays in
 * timestamp.
 */
package com.galvivo.place.event;

public final class TimezoneChangeEvent extends Event
{
    /** timezone changed
     *
     */
    public TimezoneChangeEvent(long timestamp)
    {
        super();

        this.type = TIMEZONE_CHANGE;
        this.text = Long.toString(timestamp);
    }
}
