/*
 * Creates events for device, screen or shutdown moments; the constructor chosen decides the type.
 */
package com.galvivo.place.event;

import com.galvivo.logging.LogCategories;
import com.galvivo.logging2.TimeFormat;

public class DeviceOffEvent extends Event
{
    public DeviceOffEvent(long timestamp, int type, String location, boolean visible, long duration)
    {
        super();
        // Replaces the creation time set by Event with the caller's timestamp, and takes the
        // caller's type as given.
        this.timestamp = timestamp;
        this.type = type;
        this.text = location;
        this.visible = visible;
        this.duration = duration;
    }

    public DeviceOffEvent(String offMessage)
    {
        super();
        this.type = COMP_OFF;
        this.text = offMessage;
    }

    public DeviceOffEvent(String offMessage, long timeMovedOffline)
    {
        super();
        // Hidden DATABASE event; a positive timeMovedOffline is appended to its log line.
        this.type = DATABASE;
        this.visible = false;
        this.text = offMessage;
        this.duration = timeMovedOffline;
    }

    /**
     * Event on offline
     */
    public DeviceOffEvent(long timeOffStart)
    {
        super();
        this.type = EVENT_PREVIOUS_OFF;
        this.referenceTime = timeOffStart;
        // Measures from the current clock at construction to timeOffStart and writes the same text
        // to the start/stop log.
        this.text = "off for " + TimeFormat.formatDuration(System.currentTimeMillis() - timeOffStart, false);
        LogCategories.startStopLog.log(text);
    }

    /** Screen off
     *
     */
    public DeviceOffEvent()
    {
        super();

        // The no-argument form is an ACTION_SCREEN_OFF event whose text is still its creation
        // timestamp.
        this.type = ACTION_SCREEN_OFF;
    }


}
