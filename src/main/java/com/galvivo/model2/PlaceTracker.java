/*
 * Observable holder of one long value; setPlace announces each change as a "place" event.
 */
package com.galvivo.model2;

public final class PlaceTracker extends BaseModel {
    private long place;

    public void clearPlace(long cutTs) {
        place = 0L;
    }

    public void setPlace(long place) {
        long oldPlace = this.place;
        this.place = place;
        fire("place", oldPlace, place);
    }

}
