/*
 * Records a PHONE_APP event for a named app between start and end, with two extra values kept as
 * the session bounds; the text joins the name, the prefix and the ActivityCache key of start.
 */
package com.galvivo.place.event;

import com.galvivo.data.ActivityCache;

public final class PhoneAppEvent extends Event
{
    public PhoneAppEvent(final String prefixLine, long start, long end, String name, long logInfo1, long logInfo2)
    {
        super();
        this.type = PHONE_APP;

        this.startTime = start;
        this.endTime = end;
        this.appName = name;
        this.sessionStart = logInfo1;
        this.sessionEnd = logInfo2;
        this.text = name + " : " + prefixLine + " - " + ActivityCache.getKey(start);
    }

    public long startTime;
    public long endTime;
    public long sessionStart;
    public long sessionEnd;
    public String appName;
}
