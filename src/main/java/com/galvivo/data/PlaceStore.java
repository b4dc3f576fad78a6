/*
 * Keeps every place in memory, keyed by id, with a case-insensitive name-to-id index, and mirrors
 * changes to PlacesDao. initialize must run first because it creates the maps, and loadAll then
 * fills them from the database. savePlace, deletePlace and updatePlace call resetLocation, which
 * empties the cache that findNearbyPlaces reuses, so the next search recomputes. The search
 * helpers filter places by a square box around a position and compute haversine distances in
 * metres; toNearbyPlaces and toPlaceList then drop duplicate names and sort by distance.
 * Suggestion lists are stored as semicolon-separated text and count as current for ten days.
 */
package com.galvivo.data;

import android.support.design.b.a_2;
import com.galvivo.data.squidb.dao.PlacesDao;
import com.galvivo.data.squidb.models.PlacesRow;
import com.galvivo.location.GeolocStatus;
import com.galvivo.logging.MessageLog;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.model.CaseInsensitiveMap;
import com.galvivo.model.Contact;
import com.galvivo.model.Pair;
import com.galvivo.model.Place;
import com.galvivo.model.util.PlacePredictor;
import com.galvivo.service2.TimeslotHistory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PlaceStore {
    /**
     * Null until initialize runs; loadAll either replaces this map or clears and refills it.
     */
    public static HashMap<Long, Place> places;
    /**
     * Maps names to ids and is queried through its ignore-case methods; save, delete, update and
     * rename keep it in step with places.
     */
    private static CaseInsensitiveMap nameIndex;

    /**
     * Position and accuracy behind the current nearbyCache; a 0,0 position means there is no
     * usable cache.
     */
    private static double lastLatitude;
    private static double lastLongitude;
    private static float lastAccuracy;
    /**
     * findNearbyPlaces hands out this same map instance, so a later clear or recompute also
     * changes what earlier callers hold.
     */
    private static HashMap<Long, Long> nearbyCache = new HashMap<>(16);

    private static PlacesDao database;

    /**
     * Must come before any other call, because nameIndex and places stay null until this runs.
     */
    public static void initialize(PlacesDao database) {
        PlaceStore.database = database;
        nearbyCache = new HashMap<>(64);
        nameIndex = new CaseInsensitiveMap();
        places = new HashMap<Long, Place>();
    }

    public static void loadAll() {
        ArrayList<Place> all = PlacesDao.loadAllPlaces();
        int count = all.size();

        nameIndex.clear();
        if (places.isEmpty()) {
            // A capacity of count/0.75 + 3 holds every place under the default 0.75 load factor
            // without rehashing; 300 places give 400 + 3 = 403.
            places = new HashMap<Long, Place>((int) Math.ceil((double)count/0.75) + 3);
        }
        else {
            places.clear();
        }

        // Freshly loaded data can make the old nearby results stale.
        resetLocation();
        for (Place p : all) {
            // Radii under 25 are raised to 25 in memory only; this pass writes nothing back to
            // PlacesDao.
            if (p.radius < 25) {
                p.radius = 25;
            }
            nameIndex.putIgnoreCase(p.name, p.id);
            places.put(p.id, p);
        }
    }

    private static void resetLocation() {
        nearbyCache.clear();
        lastLatitude = 0;
        lastLongitude = 0;
        lastAccuracy = 0;
    }

    /**
     * Scans every entry because the index has no reverse lookup, and removes each name that points
     * to this id.
     */
    private static void removeNameIndex(long id) {
        Iterator<Map.Entry<String, Long>> iter = nameIndex.entrySet().iterator();
        while (iter.hasNext()) {
            if (iter.next().getValue() == id) {
                iter.remove();
            }
        }
    }

    /**
     * Both timestamps get the current time, and the id returned by PlacesDao is stored on the
     * place before indexing, so the maps only ever hold the database id.
     */
    public static long savePlace(Place place) {
        MessageLog.add("inserting " + place.name);
        place.timestampFirst = System.currentTimeMillis();
        place.timestampUpdate = System.currentTimeMillis();
        long placeId = PlacesDao.insertPlace(place);
		place.id = placeId;
        nameIndex.putIgnoreCase(place.name, placeId);
        places.put(placeId, place);

        resetLocation();
        return placeId;
    }

    public static void deletePlace(long placeId) {
        // Predictor state is reset first, then the index entry, the cached place and the database
        // row are removed; an id missing from the cache still has its row removed.
        PlacePredictor.reset(placeId);
        Place place = places.get(placeId);
        if (place != null) {
            nameIndex.remove(place.name);
        }
        places.remove(placeId);

        PlacesDao.removePlace(placeId);
        resetLocation();
    }

    public static boolean hasPlaceNamed(String name) {
        return nameIndex.containsKey(name);
    }

    public static Place getPlace(long placeId) {
        // Id 0 returns null without a map lookup.
        if (placeId == 0) {
            return null;
        }
        return places.get(placeId);
    }

    public static Place getPlaceByName(String name) {
        Long placeId = nameIndex.getIgnoreCase(name);
        if (placeId == null) {
            return null;
        }
        return places.get(placeId);
    }

    public static ArrayList<Place> getAllPlaces() {
        return new ArrayList<>(places.values());
    }

    public static String getPlaceName(long id) {
        if (id == 0) return "";
        Place place = places.get(id);
        if (place == null) return "";
        return place.name;
    }

    public static String getDisplayName(long id) {
        if (id == 0) return "";
        Place place = places.get(id);
        if (place == null) return "";
        // Types 11 and 12 are shown as Unknown instead of their stored name.
        if (place.type == 12 || place.type == 11) {
            return "Unknown";
        }
        return place.name;
    }

    public static long getPlaceId(String name) {
        // Null, empty and unknown names all yield 0; the name is trimmed before lookup, so " Home
        // " finds Home.
        if (name == null || name.isEmpty()) {
            return 0;
        }

        name = name.trim();
        Long id = nameIndex.getIgnoreCase(name);

        if (id != null) {
            return id;
        }
        return 0;
    }

    /**
     * Returns the cached Place for a known name, otherwise a new Place that is neither stored nor
     * indexed; nothing is persisted here.
     */
    public static Place getOrCreatePlace(String name) {
        if (name == null || name.isEmpty()) {
            return new Place("");
        }

        name = name.trim();
        Long id = nameIndex.getIgnoreCase(name);

        // Checking places as well means an index entry whose place is gone falls through to a new
        // Place.
        if (id != null && places.containsKey(id)) {
            return places.get(id);
        }

        return new Place(name);
    }

    public static boolean isKnownName(String name) {
        // Scans every place name in turn instead of using the index.
        for (Place place : places.values()) {
            if (StringMathUtil.equalsIgnoreCaseNullable(name, place.name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the existing id when the trimmed name is already taken, checking the index and then
     * every name. Otherwise it saves an unconfirmed place with radius 25, type -1 and a weight
     * derived from the accuracy, and returns the new id. A null or empty name returns 0.
     */
    public static long createPlace(String googlePlaceName, double lat, double lon, float accuracy, String foursquareId, String foursquareCat, int sourceId) {
        if (googlePlaceName == null || googlePlaceName.isEmpty()) {
            return 0;
        }

        String name = googlePlaceName.trim();
        Long id = nameIndex.getIgnoreCase(name);

        if (id != null) {
            return id;
        }

        for (Place place : places.values()) {
            if (StringMathUtil.equalsIgnoreCaseNullable(name, place.name)) {
                return place.id;
            }
        }

        Place place = new Place(name);
        place.name = name;
        place.latitude = lat;
        place.longitude = lon;
        place.foursquareId = foursquareId;
        place.foursquareCategory = foursquareCat;
        place.sourceId = sourceId;
        place.radius = 25;
        place.rooms = 0;
        place.weight = Place.getAccuracyLevel(accuracy);
        place.confirmed = false;
        place.type = -1;
        return savePlace(place);
    }

    /**
     * Stores the current time as last seen and persists it; unknown ids are ignored.
     */
    public static void markUsed(long placeId) {
        Place place = places.get(placeId);
        if (place != null) {
            place.timestampLastSeen = System.currentTimeMillis();
            PlacesDao.updatePlace(place);
        }
    }

    /**
     * Persists the place, re-keys its name in case it changed and resets the nearby cache, since
     * position or radius may have changed.
     */
    public static void updatePlace(Place place) {
        if (place != null) {
            PlacesDao.updatePlace(place);
            removeNameIndex(place.id);
            nameIndex.putIgnoreCase(place.name, place.id);
            resetLocation();
        }
    }

    /**
     * Id 0 and unknown ids are ignored; the name index is left untouched.
     */
    public static void setPlaceType(long placeId, int type) {
        if (placeId == 0) return;

        Place place = places.get(placeId);
        if (place == null) return;
        place.type = type;
        PlacesDao.updatePlace(place);
    }

    public static void setIgnored(long placeId, boolean active) {
        if (placeId == 0) return;

        Place place = places.get(placeId);
        if (place != null) {
            place.ignored = active;
            PlacesDao.updatePlace(place);
        }
    }

    public static boolean isIgnored(long placeId) {
        Place place = places.get(placeId);
        return place != null && place.ignored;
    }

    /**
     * Renames the place only when no place holds that name yet, and then returns 0. When a place
     * already holds it, that place's id is returned instead, even if it is placeId itself. A
     * missing place also returns 0.
     */
    public static long claimName(long placeId, String name, Integer placeType) {
        if (placeId == 0 || name == null || name.isEmpty()) {
            return 0;
        }

        Place place = getPlace(placeId);
        Place conflict = getPlaceByName(name);
        if (place != null && conflict == null) {
            renamePlace(placeId, name, null);
        }
        else if (place != null) {
            return conflict.id;
        }
        return 0;
    }

    /**
     * When placeType is null, some types move to a follow-up type: 1 to 3, 8 to 10, 5 to 7, 13 to
     * 14, 16 to 17, and 11 or 12 to 0.
     */
    public static void renamePlace(long placeId, String name, Integer placeType) {
        Place place = getPlace(placeId);
        if (place != null) {
            MessageLog.add("renaming " + place.name + " to " + name);
            place.name = name;
            place.setNormalizeName(name);
            if (placeType != null) {
                place.type = placeType;
            }
            else if (place.type == 1) {
                place.type = 3;
            }
            else if (place.type == 8) {
                place.type = 10;
            }
            else if (place.type == 5) {
                place.type = 7;
            }
            else if (place.type == 13) {
                place.type = 14;
            }
            else if (place.type == 16) {
                place.type = 17;
            }
            else if (place.type == 11) {
                place.type = 0;
            }
            else if (place.type == 12) {
                place.type = 0;
            }
            PlacesDao.updatePlace(place);
        }

        removeNameIndex(placeId);
        nameIndex.putIgnoreCase(name, placeId);

        // Refreshes the history notification when the current timeslot points at the renamed id.
        if (TimeslotHistory.current != null && TimeslotHistory.current.appId == placeId) {
            a_2.appNotifier.updateHistoryNotification(true);
        }
    }

    /**
     * Folds place 1 into place 2. Place 2 takes the weighted mean position, the larger room count,
     * a radius covering both and a type chosen by priority, and is then saved through updatePlace.
     * Place 1 stays in the store.
     */
    public static void mergePlaces(long placeId1, long placeId2, Integer newType) {
        Place b = getPlace(placeId2);
        Place a = getPlace(placeId1);
        if (b != null && a != null) {
            // Places at 0,0 add no weight, so a place without coordinates does not pull the mean;
            // weights 3 and 1 at latitudes 10 and 14 give (30 + 14) / 4 = 11.
            int totalWeight = (b.latitude == 0 && b.longitude == 0 ? 0 : b.weight) + (a.latitude == 0 && a.longitude == 0 ? 0 : a.weight);
            double lat = 0;
            double lon = 0;
            if (totalWeight != 0) {
                lat = (b.latitude * b.weight + a.latitude * a.weight) / totalWeight;
                lon = (b.longitude * b.weight + a.longitude * a.weight) / totalWeight;
            }
            long delta = 0;
            // The separation counts only when both places have coordinates; radii 50 and 80 with
            // places 120 m apart give a radius of 120.
            if ((b.latitude != 0 || b.longitude != 0) && (a.latitude != 0 || a.longitude != 0)) {
                delta = StringMathUtil.haversineMeters(b.latitude, b.longitude, a.latitude, a.longitude);
            }
            int radius = Math.max(Math.max(a.radius, b.radius), (int) delta);
            boolean confirmed = b.confirmed || a.confirmed;

            int type;
            // Without newType, the first type in this order held by either place wins; 1, 5 and 8
            // are promoted to 2, 6 and 9, and any other pair becomes 0.
            if (newType != null) {
                type = newType;
            }
            else if (b.type == 0 || a.type == 0) {
                type = 0;
            }
            else if (b.type == 2 || a.type == 2) {
                type = 2;
            }
            else if (b.type == 3 || a.type == 3) {
                type = 3;
            }
            else if (b.type == 4 || a.type == 4) {
                type = 4;
            }
            else if (b.type == 6 || a.type == 6) {
                type = 6;
            }
            else if (b.type == 7 || a.type == 7) {
                type = 7;
            }
            else if (b.type == 23 || a.type == 23) {
                type = 23;
            }
            else if (b.type == 21 || a.type == 21) {
                type = 21;
            }
            else if (b.type == 22 || a.type == 22) {
                type = 22;
            }
            else if (b.type == 9 || a.type == 9) {
                type = 9;
            }
            else if (b.type == 10 || a.type == 10) {
                type = 10;
            }
            else if (b.type == 1 || a.type == 1) {
                type = 2;
            }
            else if (b.type == 5 || a.type == 5) {
                type = 6;
            }
            else if (b.type == 8 || a.type == 8) {
                type = 9;
            }
            else {
                type = 0;
            }

            b.latitude = lat;
            b.longitude = lon;
            b.rooms = Math.max(b.rooms, a.rooms);
            b.radius = radius;
            b.weight = totalWeight;
            b.confirmed = confirmed;
            b.type = type;

            updatePlace(b);

        }
    }

    // Places within reach of the position, mapped to their distance; reused while the position barely changes
    public static HashMap<Long, Long> findNearbyPlaces(double lat, double lon, float accuracy) {
        // The cache is reused only when a last position exists, the new one lies within 20 m of it
        // and accuracy has not grown by more than 100. Otherwise a 0,0 position returns null and
        // any other position recomputes.
        long dist = (long) StringMathUtil.haversineMeters(lat, lon, lastLatitude, lastLongitude);
        float delta = accuracy - lastAccuracy;
        if ((lastLatitude == 0 && lastLongitude == 0) || (dist > 20) || (delta > 100)) {
            if (lat == 0 && lon == 0) {
                return null;
            }
        }
        else {
            return nearbyCache;
        }
        lastLatitude = lat;
        lastLongitude = lon;
        lastAccuracy = accuracy;
        nearbyCache.clear();

        // The box half-width in degrees grows with accuracy: an accuracy of 1000 gives 0.01 + 0.01
        // = 0.02.
        double delta2 = 0.01 + accuracy/100000f;
        double latMin = lat - delta2;
        double latMax = lat + delta2;
        double lonMin = lon - delta2;
        double lonMax = lon + delta2;

        for (Place place : places.values()) {
            if (place.ignored) continue;
            if (place.latitude < latMin || place.latitude > latMax) continue;
            if (place.longitude < lonMin || place.longitude > lonMax) continue;

            dist = StringMathUtil.haversineMeters(place.latitude, place.longitude, lat, lon);
            // A place is kept when the distance is below its radius widened by the accuracy;
            // radius 25 and accuracy 30 accept distances up to 54 m.
            if (dist < place.radius + accuracy && place.id != 0) {
                nearbyCache.put(place.id, dist);
            }
        }

        return nearbyCache;
    }

    private static final double DELTA = 0.01;
    public static LinkedHashMap<Place, Long> getPlacesNear(double lat, double lon, boolean packUnknown, boolean allOnDefault) {
    	// A 0,0 position or packUnknown turns off both the box and the ignored check; a 0,0
    	// position also stores null distances, which PlaceOrderComparator sorts last.
    	boolean all = (lat == 0 && lon == 0) || packUnknown;
        LinkedHashMap<Place, Long> results = new LinkedHashMap<>(places.size());
        double latMin = lat - DELTA;
        double latMax = lat + DELTA;
        double lonMin = lon - DELTA;
        double lonMax = lon + DELTA;

        long dist;
        for (Place place : places.values()) {
            if (!all && (place.ignored || place.latitude < latMin || place.latitude > latMax || place.longitude < lonMin || place.longitude > lonMax)) continue;

            if (lat == 0 && lon == 0) {
                results.put(place, null);
            }
            else {
            	dist = StringMathUtil.haversineMeters(place.latitude, place.longitude, lat, lon);
            	results.put(place, dist);
            }
        }

        return results;
    }

    public static void updateCategory(long placeId) {
        Place place = getPlace(placeId);
        // Brings the stored room count in line with RoomCache and writes only when the count
        // changed.
        int rooms = RoomCache.countRooms(placeId);

        if (place != null && rooms != place.rooms) {
            place.rooms = rooms;
            PlacesDao.updatePlace(place);
        }
    }

    /**
     * Caches the list on the place and stores it as name;lat;lon;category; groups. Semicolons
     * inside names become spaces so that splitting stays aligned, and a null category becomes
     * empty; a single Cafe at 1.5, 2.5 with category c is stored as Cafe;1.5;2.5;c;.
     */
    public static void saveSuggestions(long placeId, ArrayList<Place> list) {
        Place place = getPlace(placeId);
        if (place != null) {
            place.foursquareTimestamp = System.currentTimeMillis();
            place.foursquarePlaces = list;
            StringBuilder buf = new StringBuilder();
            for (Place p : list) {
                if (p.foursquareCategory == null) {
                    p.foursquareCategory = "";
                }
                buf.append(p.name.replace(";", " "));
                buf.append(";");
                buf.append(p.latitude);
                buf.append(";");
                buf.append(p.longitude);
                buf.append(";");
                buf.append(p.foursquareCategory);
                buf.append(";");
            }
            String serialized = buf.toString();
            PlacesDao.updateFoursquare(placeId, System.currentTimeMillis(), serialized);
        }
    }

    /**
     * Suggestions count as current for 864000000 ms, which is ten days. A positive timestamp means
     * the in-memory list is used, any other nonzero value makes it read the stored text from
     * PlacesDao, and 0 returns null.
     */
    public static ArrayList<Place> loadSuggestions(long placeId) {
        if (placeId == 0) {
            return null;
        }

        Place place = places.get(placeId);
        if (place != null) {
            if (place.foursquareTimestamp > 0) {
                if ((System.currentTimeMillis() - place.foursquareTimestamp) < 864000000L) {
                    return place.foursquarePlaces;
                }
                place.foursquareTimestamp = 0;
                place.foursquarePlaces = null;
            }
            else if (place.foursquareTimestamp != 0) {
                Pair<Long, String> fspair = PlacesDao.getFoursquare(placeId);
                if (fspair.first == 0 || fspair.second == null || fspair.second.isEmpty()) {
                    // No association Place and Foursquare previously loaded
                    place.foursquareTimestamp = 0;
                    place.foursquarePlaces = null;
                }
                else if ((System.currentTimeMillis() - fspair.first) < 864000000L) {
                    place.foursquareTimestamp = fspair.first;
                    place.foursquarePlaces = new ArrayList<Place>();

                    String[] tab = fspair.second.split(";");
                    int len = tab.length;
                    // Reads four fields per suggestion; a short trailing group is dropped and any
                    // group with unparsable coordinates is skipped.
                    for (int i = 0; i + 3 < len; i += 4) {
                        try {
                            Place p = new Place(tab[i]);
                            p.name = tab[i];
                            p.latitude = Double.parseDouble(tab[i + 1]);
                            p.longitude = Double.parseDouble(tab[i + 2]);
                            p.foursquareCategory = tab[i + 3];
                            place.foursquarePlaces.add(p);
                        }
                        catch (NumberFormatException e) {
                            continue;
                        }
                    }
                    return place.foursquarePlaces;
                }
                else {
                    place.foursquareTimestamp = 0;
                    place.foursquarePlaces = null;
                }
            }
        }

        return null;
    }

    /**
     * These four methods only delegate to PlacesDao, which decides what each one removes or
     * confirms.
     */
    public static void dropSuggestionsFor(long synchroId) {
        PlacesDao.cleanOldUnusedPlaces(synchroId);
    }

    public static void clearAllSuggestions() {
        PlacesDao.cleanUnsentDeleted();
    }

    public static void dropVisitsFor(long synchroId) {
        PlacesDao.cleanSentDeleted(synchroId);
    }

    public static void dropSavedFor(long synchroId) {
        PlacesDao.confirmSynchro(synchroId);
    }

    /**
     * A 0,0 position falls back to the last GeolocStatus position. Ignored places are always
     * skipped, places at 0,0 pass the box with a null distance, and allOnDefault keeps only places
     * with rooms. The + prefix lets toNearbyPlaces map keys back to stored places.
     */
    public static ArrayList<Place> getNearbyPlaces(double lat, double lon, boolean packUnknown, boolean allOnDefault) {
        if (lat == 0 && lon == 0) {
            lat = GeolocStatus.lastLat;
            lon = GeolocStatus.lastLon;
        }
        boolean all = (lat == 0 && lon == 0) || packUnknown;

        LinkedHashMap<String, Long> results = new LinkedHashMap<>(places.size());
        double latMin = lat - DELTA;
        double latMax = lat + DELTA;
        double lonMin = lon - DELTA;
        double lonMax = lon + DELTA;

        long dist;
        for (Place place : places.values()) {
            if (place.ignored || (!all && !(place.latitude == 0 && place.longitude == 0) && (place.latitude < latMin || place.latitude > latMax || place.longitude < lonMin || place.longitude > lonMax))) {
                continue;
            }
            if (allOnDefault && place.rooms <= 0) {
                continue;
            }

            if ((lat == 0 && lon == 0) || (place.latitude == 0 && place.longitude == 0)) {
                results.put("+" + place.name, null);
            }
            else {
                dist = StringMathUtil.haversineMeters(place.latitude, place.longitude, lat, lon);
                results.put("+" + place.name, dist);
            }
        }

        return toNearbyPlaces(results);
    }

    /**
     * Strips the + prefix and any trailing " (" part to compare names, keeps the first entry in
     * insertion order, then sorts by distance with nulls last and turns each key back into a
     * Place.
     */
    private static ArrayList<Place> toNearbyPlaces(LinkedHashMap<String, Long> input) {
        ArrayList<String> names = new ArrayList<>(20);
        Iterator<String> it = input.keySet().iterator();
        while (it.hasNext()) {
            String name = it.next();

            // Both fixed labels reduce to the empty name, so only the first of them survives.
            if (StringMathUtil.equalsIgnoreCaseNullable(name, "Nearby places provided by Foursquare")) {
                name = "";
            }
            if (StringMathUtil.equalsIgnoreCaseNullable(name, "Choose on map")) {
                name = "";
            }
            if (name.startsWith("+")) {
                name = name.substring(1);
            }
            int idx = name.lastIndexOf(" (");
            if (idx != -1) {
                name = name.substring(0, idx);
            }

            // keep only the first entry for each cleaned-up name
            if (names.contains(name)) {
                it.remove();
            }
            else {
                names.add(name);
            }
        }

        // Sort by value
        List<Map.Entry<String, Long>> list = new LinkedList<Map.Entry<String, Long>>(input.entrySet());
        Collections.sort(list, new ValueComparator());

        ArrayList<Place> out = new ArrayList<>(input.size());
        for (Map.Entry<String, Long> entry : list) {
            String name = null;
            // A key containing + is looked up by the text after its first +; when no stored place
            // matches, a new unsaved Place named with the whole key is added instead.
            if (entry.getKey().contains("+")) {
                int idx = entry.getKey().indexOf("+");
                name = entry.getKey().substring(idx + 1, entry.getKey().length());
            }
            Place place = PlaceStore.getPlaceByName(name);
            if (place != null) {
                out.add(place);
            }
            else {
                out.add(new Place(entry.getKey()));
            }
        }
        return out;
    }

    /**
     * Removes later places whose name exactly matches one already seen, deleting them from the
     * caller's map, then sorts with PlaceOrderComparator: null distances last, then places at 0,0,
     * then by ascending distance.
     */
    public static ArrayList<Place> toPlaceList(final LinkedHashMap<Place, Long> input) {
        ArrayList<String> names = new ArrayList<>(20);
        Iterator<Place> it = input.keySet().iterator();
        while (it.hasNext()) {
            Place place = it.next();
            String name = place.name;
            if (names.contains(name)) {
                it.remove();
            }
            else {
                names.add(name);
            }
        }

        // Sort by value
        List<Map.Entry<Place, Long>> list = new LinkedList<Map.Entry<Place, Long>>(input.entrySet());
        Collections.sort(list, new PlaceOrderComparator());

        ArrayList<Place> out = new ArrayList<>(input.size());
        for (Map.Entry<Place, Long> entry : list) {
            out.add(entry.getKey());
        }
        return out;
    }

    public static void deleteByPrefixedName(String name) {
        // Drops the first seven characters before handing the name to PlacesDao; a name shorter
        // than seven characters throws StringIndexOutOfBoundsException.
        PlacesDao.insertWithId(name.substring(7));
    }

    //get the places which has people related
    public static boolean hasFrequentVisits(long placeId) {
        Place place = places.get(placeId);
        // True only with more than 5 recent corrections and at least two RoomCache contacts whose
        // count is positive.
        if (place != null && place.recentCorrections > 5) {
            int contacts = 0;
            for (Contact contact : RoomCache.getRooms(placeId, false)) {
                if (contact.count > 0) {
                    contacts++;
                }
            }
            if (contacts >= 2) {
                return true;
            }
        }
        return false;
    }

    public static void refreshNames() {
        for (Place place : places.values()) {
            if (place.name != null) {
                place.setNormalizeName(place.name);
            }
        }
    }

    public static boolean isUnnamed(long placeId) {
        Place place = places.get(placeId);
        // By operator precedence this is true for a null category, or for an empty one with
        // sourceId 0; a non-empty category always gives false.
        return place != null && (place.foursquareCategory == null || place.foursquareCategory.isEmpty() && place.sourceId == 0);
    }

    /**
     * Moves -1 to 0 and 5, 1, 8, 13, 16, 20 to 6, 2, 9, 14, 17, 21; any other type is saved
     * unchanged.
     */
    public static void promoteType(long placeId) {
        Place place = places.get(placeId);
        if (place != null) {
            if (place.type == -1) {
                place.type = 0;
            }
            else if (place.type == 5) {
                place.type = 6;
            }
            else if (place.type == 1) {
                place.type = 2;
            }
            else if (place.type == 8) {
                place.type = 9;
            }
            else if (place.type == 13) {
                place.type = 14;
            }
            else if (place.type == 16) {
                place.type = 17;
            }
            else if (place.type == 20) {
                place.type = 21;
            }
            PlacesDao.updatePlace(place);
        }
    }

    public static List<PlacesRow> loadRows(long synchroId, int type) {
        PlacesDao.getInstance();
        return PlacesDao.getSyncJson(synchroId, type);
    }

    /**
     * True only when the parent place still has visit time parentVisit and every place sharing
     * that visit time lies within radius + 100 + accuracy/2 metres; radius 50 and accuracy 40
     * allow 170. Zero ids, a zero visit or a 0,0 position return false.
     */
    public static boolean canMergeInto(long parentId, long parentVisit, double lat, double lon, float accuracy) {
        if (parentId == 0 || parentVisit == 0 || (lat == 0 && lon == 0)) {
            return false;
        }
        for (Place place : PlaceStore.places.values()) {
            if (place.id == parentId && place.visitTime != parentVisit) {
                return false;
            }
            if (place.visitTime == parentVisit) {
                long distance = StringMathUtil.haversineMeters(place.latitude, place.longitude, lat, lon);
                if (distance > (place.radius + 100 + accuracy/2)) {
                    return false;
                }
            }
        }
        return true;
    }
}
