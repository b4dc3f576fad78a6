/*
 * Finds nearby venues and picks the best one for a position. getVenues serves from an in-memory
 * list of LocationCacheEntry, then from PlaceStore for a known place id, and only then fetches
 * through a_2.deviceProvider, caching what it gets. Entries are never removed here. getBestVenue
 * and describeAccuracy rank venues with computeVirtualDistance, which blends distance, list
 * position, fix accuracy and a time-of-day category weight. status records the last getBestVenue
 * outcome, and reuseNearbyVenues copies cached venues onto a stored place.
 */
package com.galvivo.location;

import android.support.design.b.a_2;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.PlaceStore;
import com.galvivo.data.VenueCategories;
import com.galvivo.logging.LogCategories;
import com.galvivo.logging.ScoredPlaceLog;
import com.galvivo.logging2.Tutorial;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.Place;
import com.galvivo.model.util.Selector;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;

public final class VenueFinder {
    private static ArrayList<LocationCacheEntry> venueCache;
    /**
     * Starts as "?", becomes "asked" on the first getBestVenue call, then holds an outcome string.
     */
    private static String status;
    static {
        venueCache = new ArrayList();
        status = "?";
    }

    public static ArrayList<Place> getVenues(long placeId, double latitude, double longitude, boolean save) {
        // (0, 0) is treated as no position and returns null without touching the cache.
        if(latitude == 0 && longitude == 0) {
            return null;
        } else {
            Iterator iterator = venueCache.iterator();

            LocationCacheEntry entry;
            while(true) {
                if(!iterator.hasNext()) {
                    if(placeId == 0) {
                        break;
                    }

                    // Reached only after no cache hit; stored suggestions are cached under the
                    // current coordinates, not the place's.
                    ArrayList stored = PlaceStore.loadSuggestions(placeId);
                    if(stored != null) {
                        entry = new LocationCacheEntry(placeId);
                        entry.latitude = latitude;
                        entry.longitude = longitude;
                        entry.venues = stored;
                        venueCache.add(entry);
                        return stored;
                    }
                    break;
                }

                entry = (LocationCacheEntry)iterator.next();
                if(entry != null) {
                    // The first entry in insertion order that is within 50 m or has the same
                    // non-zero place id wins, not the nearest one.
                    if(StringMathUtil.haversineMeters(latitude, longitude, entry.latitude, entry.longitude) <= 50L) {
                        return entry.venues;
                    }

                    if(placeId != 0 && placeId == entry.placeId) {
                        return entry.venues;
                    }
                }
            }

            // Null results are not cached, so the next call for the same spot fetches again. A
            // fetched list is cached even with place id 0, but saved to PlaceStore only with a
            // non-zero id and save true.
            ArrayList fetched = a_2.deviceProvider.a(latitude, longitude, 30);
            if(fetched != null) {
                LocationCacheEntry newEntry = new LocationCacheEntry(placeId);
                newEntry.latitude = latitude;
                newEntry.longitude = longitude;
                newEntry.venues = fetched;
                venueCache.add(newEntry);
                if(placeId != 0 && save) {
                    PlaceStore.saveSuggestions(placeId, fetched);
                }

                return fetched;
            } else {
                return null;
            }
        }
    }

    /**
     * Copies venues cached near a stored place into its PlaceStore suggestions. It needs a
     * non-zero last fix from GeolocStatus and non-zero place coordinates. The first pass accepts
     * an entry within 25 m, and only if none exists does the second pass accept 50 m.
     */
    public static void reuseNearbyVenues(long placeId) {
        Place place = PlaceStore.getPlace(placeId);
        if(place != null) {
            LocationCacheEntry entry;
            double placeLongitude;
            double placeLatitude;
            if(GeolocStatus.getLastLat() != 0 || GeolocStatus.getLastLon() != 0) {
                placeLongitude = place.longitude;
                placeLatitude = place.latitude;
                if(placeLongitude != 0 || placeLatitude != 0) {
                    try {
                        Iterator iterator = venueCache.iterator();

                        while(true) {
                            if(!iterator.hasNext()) {
                                iterator = venueCache.iterator();

                                while(iterator.hasNext()) {
                                    entry = (LocationCacheEntry)iterator.next();
                                    if(entry != null && StringMathUtil.haversineMeters(place.latitude, place.longitude, entry.latitude, entry.longitude) <= 50L) {
                                        PlaceStore.saveSuggestions(placeId, entry.venues);
                                        return;
                                    }
                                }
                                break;
                            }

                            entry = (LocationCacheEntry)iterator.next();
                            if(entry != null && StringMathUtil.haversineMeters(place.latitude, place.longitude, entry.latitude, entry.longitude) <= 25L) {
                                PlaceStore.saveSuggestions(placeId, entry.venues);
                                return;
                            }
                        }
                    } catch (ConcurrentModificationException e) {
                        // cache changed while iterating; skip this time
                    }
                }
            }

        }
    }

    /**
     * Returns the venue with the lowest virtual distance when it passes the accuracy threshold. It
     * returns new Place(null) when the list is empty or no venue is close enough, and null when no
     * list came back or any exception was thrown. status is set to match each case.
     */
    public static Place getBestVenue(double latitude, double longitude, double accuracy) {
        try {
            if(status.equals("?")) {
                status = "asked";
            }

            ArrayList venues = getVenues(0, latitude, longitude, false);
            boolean accurate = false;

            Place best;
            if(venues != null && venues.size() > 0) {
                logVenueEvent(0, latitude, longitude, accuracy, System.currentTimeMillis(), "Received");
                // timeSlot selects each category's weight in computeVirtualDistance.
                int timeSlot = TimeFormat.minuteOfDay(System.currentTimeMillis(), a_2.zoneOffset);
                ScoredPlaceLog.add("- getFoursquareBest");
                long minDistance = Long.MAX_VALUE;
                long secondMinDistance = Long.MAX_VALUE;
                best = null;
                Iterator iterator = venues.iterator();

                long distance;
                for(int index = 0; iterator.hasNext(); ++index) {
                    Place venue = (Place)iterator.next();
                    logVenueEvent(1, venue.latitude, venue.longitude, venue.radius, System.currentTimeMillis(), venue.name);
                    distance = StringMathUtil.haversineMeters(latitude, longitude, venue.latitude, venue.longitude);
                    // Uses GeolocStatus.lastAccuracy; the accuracy argument only sets the
                    // acceptance threshold below.
                    long virtualDistance = computeVirtualDistance(distance, index, GeolocStatus.lastAccuracy, venue.foursquareCategory, timeSlot);
                    if(virtualDistance < minDistance) {
                        // The runner-up is tracked only for the log line.
                        secondMinDistance = minDistance;
                        minDistance = virtualDistance;
                        best = venue;
                    } else if(virtualDistance < secondMinDistance) {
                        secondMinDistance = virtualDistance;
                    }

                    ScoredPlaceLog.add((index + 1) + ". " + venue.name + " (" + distance + "m)(" + virtualDistance + "v)");
                }

                // Example: accuracy 40 with Tutorial.historyInitialized false gives a threshold of
                // 20 + 80 = 100, so a best virtual distance of 90 is accepted. Passing this test
                // means some venue was chosen, so best is non-null below.
                if(minDistance < accuracy / 2.0D + (double)(Tutorial.historyInitialized?160:80)) {
                    accurate = true;
                }

                if(best != null) {
                    ScoredPlaceLog.add("getFoursquareBest " + best.name + ", minVirtualDistance=" + minDistance + ", secondMinVirtualDistance=" + secondMinDistance);
                }

                if(accurate) {
                    status = "ok";
                    logVenueEvent(2, best.latitude, best.longitude, best.radius, System.currentTimeMillis(), best.name);
                    return best;
                }

                ScoredPlaceLog.add("not accurate enough");
                status = "not accurate enough";
                return new Place(null);
            } else {
                if(venues == null) {
                    ScoredPlaceLog.add("no map received");
                    status = "no map received";
                    best = null;
                } else {
                    ScoredPlaceLog.add("empty map received");
                    status = "empty map received";
                    best = new Place(null);
                }

                return best;
            }
        } catch (Exception e) {
            ScoredPlaceLog.add("connection error");
            status = "connection error";
            return null;
        }
    }

    /**
     * Writes only when AppPreferences.debug is set, as type-time-lat-lon-radius-name; any type
     * other than 0 or 1 is written as 2.
     */
    private static void logVenueEvent(int type, double latitude, double longitude, double radius, long time, String name) {
        if(AppPreferences.debug) {
            String line;
            if(type == 0) {
                line = "0-" + time + "-" + latitude + "-" + longitude + "-" + radius + "-" + name;
            } else if(type == 1) {
                line = "1-" + time + "-" + latitude + "-" + longitude + "-" + radius + "-" + name;
            } else {
                line = "2-" + time + "-" + latitude + "-" + longitude + "-" + radius + "-" + name;
            }

            LogCategories.fsTempLog.log(line);
        }
    }

    /**
     * Scales distance by a factor that falls linearly from 1.0 at 25 m accuracy to 0.25 at 200 m,
     * clamped outside that range. It adds 10 per list position and divides by the category weight
     * for timeSlot, which defaults to 1. Example: distance 100, index 2, accuracy 95 gives factor
     * 0.7, so (70 + 20) / 1 = 90.
     */
    private static long computeVirtualDistance(long distance, int index, float accuracy, String category, int timeSlot) {
        float weight = 1.0F;
        if(category != null) {
            Selector selector = VenueCategories.categoryOf(category);
            if(selector != null) {
                weight = selector.weight(timeSlot);
            }
        }

        float factor;
        if(accuracy <= 25.0F) {
            factor = 1.0F;
        } else if(accuracy >= 200.0F) {
            factor = 0.25F;
        } else {
            factor = accuracy * -0.75F / 175.0F + 1.1071428F;
        }

        return (long)((factor * distance + index * 10L) / weight);
    }

    /**
     * Builds a text report of every venue with its real and virtual distance for the given
     * position. The best name starts empty, and only venues under 100000 virtual metres can
     * replace it. A null or empty list throws Exception("No data").
     */
    public static String describeAccuracy(double latitude, double longitude, float accuracy) throws Exception {
        ArrayList venues = getVenues(0, latitude, longitude, false);
        if(venues != null && venues.size() > 0) {
            StringBuilder lines = new StringBuilder();
            String bestName = "";
            long minDistance = 100000L;
            int timeSlot = TimeFormat.minuteOfDay(System.currentTimeMillis(), a_2.zoneOffset);
            int index = 0;

            // Lines are numbered from 0 here, while getBestVenue's log starts at 1.
            for(Iterator iterator = venues.iterator(); iterator.hasNext(); ++index) {
                Place venue = (Place)iterator.next();
                long distance = StringMathUtil.haversineMeters(latitude, longitude, venue.latitude, venue.longitude);
                long virtualDistance = computeVirtualDistance(distance, index, GeolocStatus.lastAccuracy, venue.foursquareCategory, timeSlot);
                String name = bestName;
                long min = minDistance;
                if(virtualDistance < minDistance) {
                    name = venue.name;
                    min = virtualDistance;
                }

                lines.append(index).append(". ").append(venue.name).append(" (").append(distance).append("m)").append("(").append(virtualDistance).append("v)").append("\n");
                bestName = name;
                minDistance = min;
            }

            // The accuracy argument is only printed; virtual distances use
            // GeolocStatus.lastAccuracy.
            return "Accuracy : " + accuracy + "m\nBest : " + bestName + "\n\n" + lines;
        } else {
            throw new Exception("No data");
        }
    }
}
