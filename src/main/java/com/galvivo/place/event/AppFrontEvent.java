/*
 * Records an APP_FRONT event, keeping the timestamp in timestamp6 and the duration in duration5,
 * which toLogLine never prints.
 */
package com.galvivo.place.event;

public final class AppFrontEvent extends Event
{
    public AppFrontEvent(long timestamp, long duration)
    {
        super();

        this.type = APP_FRONT;
        this.text = Long.toString(timestamp);
        this.timestamp6 = timestamp;
        this.duration5 = duration;
    }

    public long timestamp6;
    public long duration5;
}
