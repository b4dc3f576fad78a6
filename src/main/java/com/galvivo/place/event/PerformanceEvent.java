/*
 * The tagged constructor makes a hidden PERFORMANCE event whose value is printed as its duration
 * when positive; the bare one makes ACTION_SHUTDOWN.
 */
package com.galvivo.place.event;

public class PerformanceEvent extends Event
{
    public PerformanceEvent(String tag, long value)
    {
        super();
        this.type = PERFORMANCE;
        this.visible = false;
        this.text = tag;
        this.duration = value;
    }

    public PerformanceEvent()
    {
        super();
        this.type = ACTION_SHUTDOWN;
    }
}
