/*
 * Holds one place's identity, position, classification and timing as public mutable fields, plus
 * helpers that interpret them. The int type field takes the TYPE_ codes declared below, and
 * isGuessed, isHome and isWork group those codes; getWeightedRadius reads the same groups to
 * enlarge the stored radius. updateTimestamp and getConnectionState share visitTime, which holds
 * either one of the TIME_ markers or a real visit time. The static helpers stand alone: they rate
 * a location accuracy, copy a list, name a type code and look for a duplicate name in a map of
 * places.
 */
package com.galvivo.model;

import com.galvivo.data.PlaceTypes;
import com.galvivo.data.VenueCategories;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.model.util.Selector;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Place
{
    public String foursquareCategory;
    public long creationTime;
    public long id;
    public String name;
    public long timestampFirst;
    public long timestampLastSeen;
    public long timestampUpdate;
    /**
     * Holds TIME_NEW (0) until updateTimestamp first runs, then TIME_OFFLINE (2) or the last
     * non-zero timestamp passed in.
     */
    public long visitTime;
    public int weight;
    public int recentCorrections;
    public double latitude;
    public double longitude;
    public int rooms;
    public int radius;
    /**
     * Holds one of the TYPE_ codes below; isHome and isWork also accept the raw value 24, which
     * has no constant here.
     */
    public int type;
    public int priority;
    public boolean confirmed;
    public boolean ignored;
    public int sourceId;
    public String foursquareId;
    /**
     * Starts at -1, not 0, and is kept apart from the other timestamps, which default to 0.
     */
    public long foursquareTimestamp = -1;
    public ArrayList<Place> foursquarePlaces;
    /**
     * Filled only through setNormalizeName; the id-and-name constructor leaves it null.
     */
    public String normalizeName;

    /**
     * Sets no normalizeName, so a place built this way has none until setNormalizeName is called.
     */
    public Place(final long id, final String name)
    {
        this.id = id;
        this.name = name;
    }

    public Place(final String name)
    {
        this.name = name;
        // A null or empty name skips normalization and leaves normalizeName null.
        if (name != null && !name.isEmpty())
        {
            setNormalizeName(name);
        }
    }

    public boolean isGuessed()
    {
        // TYPE_NEW counts as guessed, while input, confirmed, corrected, unknown and previous
        // codes do not.
        return type == TYPE_GEOLOC_GUESSED
                || type == TYPE_HOME_GUESSED
                || type == TYPE_WORK_GUESSED
                || type == TYPE_FOURSQUARE_GUESSED
                || type == TYPE_CALENDAR_GUESSED
                || type == TYPE_GOOGLE_GUESSED
                || type == TYPE_NEW;
    }
    public boolean isHome()
    {
        // Previous homes still count as home, and type 24 makes a place both home and work.
        return type == TYPE_HOME_CONFIRMED
                || type == TYPE_HOME_GUESSED
                || type == TYPE_PREVIOUS_HOME
                || type == 24;
    }

    public boolean isWork()
    {
        return type == TYPE_WORK_GUESSED
                || type == TYPE_PREVIOUS_WORK
                || type == TYPE_WORK_CONFIRMED
                || type == 24;
    }

    public void setNormalizeName(final String name)
    {
        normalizeName = StringMathUtil.normalizeForSearch(name);
    }

    /**
     * Codes run from -1 to 23 with no 15; getTypeName maps each one back to its identifier.
     */
    public static final int TYPE_NEW = -1;
    public static final int TYPE_CALENDAR_CONFIRMED = 9;
    public static final int TYPE_CALENDAR_CORRECTED = 10;
    public static final int TYPE_CALENDAR_GUESSED = 8;
    public static final int TYPE_USER_INPUT = 0;
    public static final int TYPE_FOURSQUARE_CONFIRMED = 6;
    public static final int TYPE_FOURSQUARE_CORRECTED = 7;
    public static final int TYPE_FOURSQUARE_GUESSED = 5;
    public static final int TYPE_FOURSQUARE_INPUT = 4;
    public static final int TYPE_GEOLOC_CONFIRMED = 2;
    public static final int TYPE_GEOLOC_CORRECTED = 3;
    public static final int TYPE_GEOLOC_GUESSED = 1;
    public static final int TYPE_GOOGLE_CONFIRMED = 21;
    public static final int TYPE_GOOGLE_CORRECTED = 22;
    public static final int TYPE_GOOGLE_GUESSED = 20;
    public static final int TYPE_GOOGLE_INPUT = 23;
    public static final int TYPE_HOME_CONFIRMED = 14;
    public static final int TYPE_HOME_GUESSED = 13;
    public static final int TYPE_PREVIOUS_HOME = 19;
    public static final int TYPE_PREVIOUS_WORK = 18;
    public static final int TYPE_UNKNOWN_CHECKED = 12;
    public static final int TYPE_UNKNOWN_OFFLINE = 11;
    public static final int TYPE_WORK_CONFIRMED = 17;
    public static final int TYPE_WORK_GUESSED = 16;

    @Override
    public String toString()
    {
        return "Place{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", radius=" + radius +
                ", weight=" + weight +
                ", rooms=" + rooms +
                ", timestampFirst=" + timestampFirst +
                ", timestampUpdate=" + timestampUpdate +
                ", confirmed=" + confirmed +
                ", type=" + type +
                ", foursquareTimestamp=" + foursquareTimestamp +
                ", foursquarePlaces=" + foursquarePlaces +
                ", foursquareId='" + foursquareId + '\'' +
                ", foursquareCategory='" + foursquareCategory + '\'' +
                ", ignored=" + ignored +
                ", normalizeName='" + normalizeName + '\'' +
                ", recentCorrections=" + recentCorrections +
                '}';
    }

    public long updateTimestamp(final long timestamp)
    {
        // A non-zero timestamp always replaces visitTime, while a zero one only marks offline when
        // no real time is stored yet; for example visitTime 1500 with timestamp 0 stays 1500, but
        // visitTime 0 with timestamp 0 becomes 2.
        if (visitTime == TIME_NEW || visitTime == TIME_OFFLINE || timestamp != TIME_NEW)
        {
            if (timestamp == TIME_NEW)
            {
                visitTime = TIME_OFFLINE;
            }
            else
            {
                visitTime = timestamp;
            }
        }
        return visitTime;
    }

    /**
     * What the visit time says of the wifi at the place: 0 nothing known yet, 2 seen offline, 1
     * connected there.
     */
    public int getConnectionState()
    {
        // Any visitTime other than 0 or 2, negatives included, reads as connected (1).
        return visitTime == TIME_NEW ? 0 : visitTime == TIME_OFFLINE ? 2 : 1;
    }

    public static final long TIME_NEW = 0;
    public static final long TIME_OFFLINE = 2;

        /**
         * Adds 25 metres for home or work places; otherwise it adds 50 or 100 according to the
         * kind of the category found, and 0 when none is found, so radius 80 with a kind-2
         * category returns 180.
         */
        public int getWeightedRadius()
        {
            int rad = radius;

            if (isHome() || isWork())
            {
                rad = rad + 25;
            }
            else
            {
                Selector placeCategory = null;
                int category = 0;

                // A non-empty foursquareCategory takes precedence, and sourceId is consulted only
                // when it is non-zero.
                if (foursquareCategory != null && !foursquareCategory.isEmpty())
                {
                    placeCategory = VenueCategories.categoryOf(foursquareCategory);
                }
                else if (this.sourceId != 0)
                {
                    placeCategory = PlaceTypes.getType(sourceId);
                }

                // No selector, or a kind other than 1 or 2, leaves the radius unchanged.
                if (placeCategory!= null && placeCategory.kind == 1)
                {
                    category = 50;
                }
                else if (placeCategory != null && placeCategory.kind == 2)
                {
                    category = 100;
                }
                rad = rad + category;
            }

            return rad;
        }

    /**
     * Maps a reported accuracy in metres to a level from 5 (best) down to 1, for example 30
     * returns 4 and 150 returns 2.
     */
    public static int getAccuracyLevel(float accuracyMeter)
    {
        // Exactly zero gets the lowest level, the same as anything over 200; a negative value
        // passes the next test and gets 5, and NaN fails every test and gets 1.
        if (accuracyMeter == 0)
        {
            return 1;
        }
        if (accuracyMeter <= 25)
        {
            return 5;
        }
        if (accuracyMeter <= 50)
        {
            return 4;
        }
        if (accuracyMeter <= 100)
        {
            return 3;
        }
        if (accuracyMeter <= 200)
        {
            return 2;
        }

        return 1;
    }

    /**
     * Returns a new list holding the same Place objects, so editing a place through either list
     * shows in both; null in gives null out.
     */
    public static ArrayList<Place> copyList(List<Place> list) {
            if(list != null) {
                ArrayList < Place > newList = new ArrayList<>(list.size());
                for (Place place:
                list) {
                newList.add(place);
            }
                return newList;
            } else{
                return null;
            }
    }

    /**
     * Returns the identifier of a TYPE_ code as text, for logs.
     */
    public static String getTypeName(final int type)
    {
        if (type == -1)
        {
            return "TYPE_NEW";
        }
        if (type == 0)
        {
            return "TYPE_USER_INPUT";
        }
        if (type == 1)
        {
            return "TYPE_GEOLOC_GUESSED";
        }
        if (type == 2)
        {
            return "TYPE_GEOLOC_CONFIRMED";
        }
        if (type == 3)
        {
            return "TYPE_GEOLOC_CORRECTED";
        }
        if (type == 4)
        {
            return "TYPE_FOURSQUARE_INPUT";
        }
        if (type == 5)
        {
            return "TYPE_FOURSQUARE_GUESSED";
        }
        if (type == 6)
        {
            return "TYPE_FOURSQUARE_CONFIRMED";
        }
        if (type == 7)
        {
            return "TYPE_FOURSQUARE_CORRECTED";
        }
        if (type == 8)
        {
            return "TYPE_CALENDAR_GUESSED";
        }
        if (type == 9)
        {
            return "TYPE_CALENDAR_CONFIRMED";
        }
        if (type == 10)
        {
            return "TYPE_CALENDAR_CORRECTED";
        }
        if (type == 11)
        {
            return "TYPE_UNKNOWN_OFFLINE";
        }
        if (type == 12)
        {
            return "TYPE_UNKNOWN_CHECKED";
        }
        if (type == 13)
        {
            return "TYPE_HOME_GUESSED";
        }
        if (type == 14)
        {
            return "TYPE_HOME_CONFIRMED";
        }
        if (type == 16)
        {
            return "TYPE_WORK_GUESSED";
        }
        if (type == 17)
        {
            return "TYPE_WORK_CONFIRMED";
        }
        if (type == 19)
        {
            return "TYPE_PREVIOUS_HOME";
        }
        if (type == 18)
        {
            return "TYPE_PREVIOUS_WORK";
        }
        if (type == 20)
        {
            return "TYPE_GOOGLE_GUESSED";
        }
        if (type == 21)
        {
            return "TYPE_GOOGLE_CONFIRMED";
        }
        if (type == 22)
        {
            return "TYPE_GOOGLE_CORRECTED";
        }
        if (type == 23)
        {
            return "TYPE_GOOGLE_INPUT";
        }
        // Values with no case, such as 15 or 24, come back as "?".
        return "?";
    }

    /**
     * Compares names exactly and case-sensitively; entries with a null name are skipped, a place
     * with a null name never matches, and a place already stored in the map matches itself.
     */
    public static boolean hasSameName(final Map<Long, Place> places, final Place place)
    {
        if (place != null && places != null)
        {
            for (Place existingPlace : places.values())
            {
                if (existingPlace != null && existingPlace.name != null && existingPlace.name.equals(place.name))
                {
                    return true;
                }
            }
        }
        return false;
    }

}
