/*
 * Pairs a venue list with the coordinates and place id VenueFinder caches it under.
 */
package com.galvivo.location;

import com.galvivo.model.Place;

import java.util.ArrayList;

public final class LocationCacheEntry {
    public double latitude;
    public double longitude;
    public long placeId;
    public ArrayList<Place> venues;

    public LocationCacheEntry(long placeId) {
        this.placeId = placeId;
    }
}
