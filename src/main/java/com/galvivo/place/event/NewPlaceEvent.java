/*
 * Records a NEW_PLACE event. The text is the formatted timestamp, the place name from PlaceStore
 * and the ActivityCache key of roomId, and the raw ids and time are kept in fields.
 */
package com.galvivo.place.event;

import com.galvivo.data.ActivityCache;
import com.galvivo.data.PlaceStore;
import com.galvivo.logging2.TimeFormat;

import java.util.Date;

public final class NewPlaceEvent extends Event
{
    public NewPlaceEvent(long placeId,  long roomId, long timestamp)
    {
        super();
        this.type = NEW_PLACE;
        this.text = TimeFormat.formatDate(new Date(timestamp)) + ", " + PlaceStore.getPlaceName(placeId) + ", " + ActivityCache.getKey(roomId);
        this.placeId = placeId;
        this.roomId = roomId;
        this.timestamp4 = timestamp;
    }

    public long placeId;
    public long roomId;
    public long timestamp4;
}
