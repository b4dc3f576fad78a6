/*
 * Records a NEW_ROOM event. The text is the formatted timestamp, the room name from RoomCache and
 * the ActivityCache key of the entry time, and all three values are kept in fields.
 */
package com.galvivo.place.event;

import com.galvivo.data.ActivityCache;
import com.galvivo.data.RoomCache;
import com.galvivo.logging2.TimeFormat;

import java.util.Date;

public final class NewRoomEvent extends Event
{
    public NewRoomEvent(long roomId,  long enterTime, long timestamp)
    {
        super();
        this.type = NEW_ROOM;
        this.text = TimeFormat.formatDate(new Date(timestamp)) + ", " + RoomCache.getRoomName(roomId) + ", " + ActivityCache.getKey(enterTime);
        this.roomId = roomId;
        this.enterTime = enterTime;
        this.timestamp5 = timestamp;
    }

    public long roomId;
    public long enterTime;
    public long timestamp5;
}
