/*
 * Records a COMP_APP event for a named app between start and end; the text joins the name, the
 * prefix and the ActivityCache key of the start time.
 */
package com.galvivo.place.event;

import com.galvivo.data.ActivityCache;

public final class CompAppEvent extends Event
{
    public CompAppEvent(final String prefixLine, long start, long end, String name)
    {
        super();
        this.type = COMP_APP;

        this.startTime = start;
        this.endTime = end;
        this.appName = name;
        this.text = name + " : " + prefixLine + " - " + ActivityCache.getKey(start);
    }

    public long startTime;
    public long endTime;
    public String appName;


}
