/*
 * Caches place lookups by position and picks a single place from a lookup result. findPlaces first
 * answers from cached entries near the position or with the same request time. It then always asks
 * a_2.deviceProvider for fresh places and stores each non-null answer. lookupPlace asks without a
 * position and reports its progress in geocodeStatus.
 */
package com.galvivo.location;

import android.support.design.b.a_2;

import com.galvivo.logging.ScoredPlaceLog;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.model.Place;

import java.util.ArrayList;

public final class PlaceCache {

    /**
     * Moves from "?" to "asked", then to "ok" or "empty map received" as answers arrive.
     */
    public static String geocodeStatus = "?";
    static ArrayList<PlaceEntry> placeCache = new ArrayList();

    /**
     * The listener can be called several times: once for each matching cache entry, then once more
     * for the fresh answer.
     */
    public static void findPlaces(final PlacesListener listener, final long time, final double lat, final double lon) {
        for (PlaceEntry placeEntry : placeCache) {
            if (placeEntry != null) {
                // Within 50 m, or else by equal nonzero time; the else-if gives one call per entry
                // even when both match.
                if (StringMathUtil.haversineMeters(lat, lon, placeEntry.latitude, placeEntry.longitude) <= 50.0d) {
                    listener.onPlaces(placeEntry.places);
                } else if (time != 0 && time == placeEntry.time) {
                    listener.onPlaces(placeEntry.places);
                }
            }
        }
        a_2.deviceProvider.a(new PlacesListener() {
            public final void onPlaces(ArrayList<Place> places) {
                // A null answer is neither cached nor passed on.
                if (places != null) {
                    PlaceEntry placeEntry = new PlaceEntry(time);
                    placeEntry.latitude = lat;
                    placeEntry.longitude = lon;
                    placeEntry.time = time;
                    placeEntry.places = places;
                    placeCache.add(placeEntry);
                    if (listener != null) {
                        listener.onPlaces(places);
                    }
                }
            }
        }, lat, lon);
    }

    public static void lookupPlace(final SinglePlaceListener listener) {
        if (geocodeStatus.equals("?")) {
            geocodeStatus = "asked";
        }
        a_2.deviceProvider.a(new PlacesListener() {
            public final void onPlaces(ArrayList<Place> places) {
                if (places == null || places.size() <= 0) {
                    geocodeStatus = "empty map received";
                    listener.onPlace(null);
                    return;
                }
                geocodeStatus = "ok";
                boolean notful = false;
                // First pass skips source ids 0 and 1021, second pass skips 0 and 1013; both need
                // positive priority, and notful keeps the listener to a single call.
                for (Place place : places) {
                    if (!notful && place.sourceId != 0 && place.sourceId != 1021 && place.priority > 0) {
                        listener.onPlace(place);
                        notful = true;
                    }
                }
                for (Place place : places) {
                    if (!notful && place.sourceId != 0 && place.sourceId != 1013 && place.priority > 0) {
                        listener.onPlace(place);
                        notful = true;
                    }
                }
                // Fallback: the first place is used and logged to ScoredPlaceLog.
                if (!notful) {
                    Place place2 = (Place) places.get(0);
                    ScoredPlaceLog.add(place2.name);
                    listener.onPlace(place2);
                }
            }
        });
    }

}
