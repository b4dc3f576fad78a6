/*
 * One cached lookup: query position, places returned and request time.
 */
package com.galvivo.location;

import com.galvivo.model.Place;

import java.util.ArrayList;

public final class PlaceEntry {
    public double latitude;
    public double longitude;
    public ArrayList<Place> places;
    public long time;

    public PlaceEntry(long time) {
        this.time = time;
    }
}
