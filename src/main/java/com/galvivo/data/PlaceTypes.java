/*
 * Maps numeric place type ids to Selector objects, and type names back to ids. initTypes fills
 * typesById with one SelectorRegistry.getOrCreate result per id. It then builds idsByName by
 * passing each of those ids through getTypeName, trimming, lowercasing and cutting the
 * five-character "type_" prefix, so id 15's "TYPE_CAFE " becomes the key "cafe". getType and
 * getTypeId only read these two static maps, so they return null and 0 until initTypes has run.
 * getTypeName needs no setup, because it is a fixed chain of id comparisons that returns a
 * constant string.
 */
package com.galvivo.data;

import com.galvivo.model.util.Selector;
import com.galvivo.model.util.SelectorRegistry;

import java.util.HashMap;
import java.util.Locale;

/**
 * Holds only static state and static methods, so both maps are shared by every caller in the
 * process, and only initTypes fills them.
 */
public final class PlaceTypes {

    /**
     * Id to Selector. A capacity of 150 with HashMap's default 0.75 load factor gives a resize
     * threshold of 112, which is above the 93 entries initTypes puts in, so filling the map never
     * triggers a rehash.
     */
    private static HashMap<Integer, Selector> typesById = new HashMap<>(150);
    /**
     * Lowercase name without its prefix, mapped to id. It is built from typesById's keys and ends
     * up with exactly one entry per key, because every name produced for those keys is distinct.
     */
    private static HashMap<String, Integer> idsByName = new HashMap<>(150);

    /**
     * Must run before getType or getTypeId can give results. Running it again puts the same keys
     * with fresh getOrCreate results and rebuilds the same name entries, so both maps keep 93
     * entries.
     */
    public static void initTypes() {
        // Mapped ids run from 1 to 96 with gaps at 14, 35, 36 and 70, plus 1030. For any id
        // missing here, getType returns null even when getTypeName still has a name for it.
        typesById.put(1, SelectorRegistry.getOrCreate(15));
        typesById.put(2, SelectorRegistry.getOrCreate(46));
        typesById.put(3, SelectorRegistry.getOrCreate(16));
        // Different ids can pass the same argument to getOrCreate: ids 3 and 4 both pass 16, and 2
        // is passed for many ids such as 11, 12 and 17. The argument therefore does not identify a
        // single type id.
        typesById.put(4, SelectorRegistry.getOrCreate(16));
        typesById.put(5, SelectorRegistry.getOrCreate(10));
        typesById.put(6, SelectorRegistry.getOrCreate(12));
        typesById.put(7, SelectorRegistry.getOrCreate(5));
        typesById.put(8, SelectorRegistry.getOrCreate(12));
        typesById.put(9, SelectorRegistry.getOrCreate(4));
        typesById.put(10, SelectorRegistry.getOrCreate(41));
        typesById.put(11, SelectorRegistry.getOrCreate(2));
        typesById.put(12, SelectorRegistry.getOrCreate(2));
        typesById.put(13, SelectorRegistry.getOrCreate(3));
        // Id 14 is skipped, so "bus_station" never enters idsByName and getTypeId("bus_station")
        // returns 0.
        typesById.put(15, SelectorRegistry.getOrCreate(29));
        typesById.put(16, SelectorRegistry.getOrCreate(11));
        typesById.put(17, SelectorRegistry.getOrCreate(2));
        typesById.put(18, SelectorRegistry.getOrCreate(2));
        typesById.put(19, SelectorRegistry.getOrCreate(2));
        typesById.put(20, SelectorRegistry.getOrCreate(2));
        typesById.put(21, SelectorRegistry.getOrCreate(36));
        typesById.put(22, SelectorRegistry.getOrCreate(8));
        typesById.put(23, SelectorRegistry.getOrCreate(8));
        typesById.put(24, SelectorRegistry.getOrCreate(12));
        typesById.put(25, SelectorRegistry.getOrCreate(2));
        typesById.put(26, SelectorRegistry.getOrCreate(2));
        typesById.put(27, SelectorRegistry.getOrCreate(12));
        typesById.put(28, SelectorRegistry.getOrCreate(18));
        typesById.put(29, SelectorRegistry.getOrCreate(2));
        typesById.put(30, SelectorRegistry.getOrCreate(18));
        typesById.put(31, SelectorRegistry.getOrCreate(2));
        typesById.put(32, SelectorRegistry.getOrCreate(2));
        typesById.put(33, SelectorRegistry.getOrCreate(12));
        typesById.put(34, SelectorRegistry.getOrCreate(15));
        // Ids 35 and 36 are skipped, so getTypeId returns 0 for "finance" and "fire_station".
        typesById.put(37, SelectorRegistry.getOrCreate(2));
        typesById.put(38, SelectorRegistry.getOrCreate(5));
        typesById.put(39, SelectorRegistry.getOrCreate(8));
        typesById.put(40, SelectorRegistry.getOrCreate(2));
        typesById.put(41, SelectorRegistry.getOrCreate(2));
        typesById.put(42, SelectorRegistry.getOrCreate(2));
        typesById.put(43, SelectorRegistry.getOrCreate(5));
        typesById.put(44, SelectorRegistry.getOrCreate(19));
        typesById.put(45, SelectorRegistry.getOrCreate(41));
        typesById.put(46, SelectorRegistry.getOrCreate(2));
        typesById.put(47, SelectorRegistry.getOrCreate(18));
        typesById.put(48, SelectorRegistry.getOrCreate(8));
        typesById.put(49, SelectorRegistry.getOrCreate(2));
        typesById.put(50, SelectorRegistry.getOrCreate(18));
        typesById.put(51, SelectorRegistry.getOrCreate(2));
        typesById.put(52, SelectorRegistry.getOrCreate(2));
        typesById.put(53, SelectorRegistry.getOrCreate(32));
        typesById.put(54, SelectorRegistry.getOrCreate(25));
        typesById.put(55, SelectorRegistry.getOrCreate(6));
        typesById.put(56, SelectorRegistry.getOrCreate(5));
        typesById.put(57, SelectorRegistry.getOrCreate(12));
        typesById.put(58, SelectorRegistry.getOrCreate(2));
        typesById.put(59, SelectorRegistry.getOrCreate(11));
        typesById.put(60, SelectorRegistry.getOrCreate(1));
        typesById.put(61, SelectorRegistry.getOrCreate(1));
        typesById.put(62, SelectorRegistry.getOrCreate(8));
        typesById.put(63, SelectorRegistry.getOrCreate(2));
        typesById.put(64, SelectorRegistry.getOrCreate(21));
        typesById.put(65, SelectorRegistry.getOrCreate(2));
        typesById.put(66, SelectorRegistry.getOrCreate(10));
        typesById.put(67, SelectorRegistry.getOrCreate(14));
        typesById.put(68, SelectorRegistry.getOrCreate(2));
        typesById.put(69, SelectorRegistry.getOrCreate(16));
        // Id 70 is skipped, so "parking" has a name but neither a Selector nor a reverse entry.
        typesById.put(71, SelectorRegistry.getOrCreate(2));
        typesById.put(72, SelectorRegistry.getOrCreate(2));
        typesById.put(73, SelectorRegistry.getOrCreate(18));
        typesById.put(74, SelectorRegistry.getOrCreate(8));
        typesById.put(75, SelectorRegistry.getOrCreate(2));
        typesById.put(76, SelectorRegistry.getOrCreate(12));
        typesById.put(77, SelectorRegistry.getOrCreate(12));
        typesById.put(78, SelectorRegistry.getOrCreate(2));
        typesById.put(79, SelectorRegistry.getOrCreate(1));
        typesById.put(80, SelectorRegistry.getOrCreate(2));
        typesById.put(81, SelectorRegistry.getOrCreate(11));
        typesById.put(82, SelectorRegistry.getOrCreate(6));
        typesById.put(83, SelectorRegistry.getOrCreate(2));
        typesById.put(84, SelectorRegistry.getOrCreate(2));
        typesById.put(85, SelectorRegistry.getOrCreate(35));
        typesById.put(86, SelectorRegistry.getOrCreate(3));
        typesById.put(87, SelectorRegistry.getOrCreate(2));
        typesById.put(88, SelectorRegistry.getOrCreate(2));
        typesById.put(89, SelectorRegistry.getOrCreate(46));
        typesById.put(90, SelectorRegistry.getOrCreate(8));
        typesById.put(91, SelectorRegistry.getOrCreate(46));
        typesById.put(92, SelectorRegistry.getOrCreate(46));
        typesById.put(93, SelectorRegistry.getOrCreate(2));
        typesById.put(94, SelectorRegistry.getOrCreate(6));
        typesById.put(95, SelectorRegistry.getOrCreate(18));
        typesById.put(96, SelectorRegistry.getOrCreate(16));
        // The only id from the 1001 to 1030 range that gets mapped. getTypeName gives it
        // "TYPE_TRANSIT_STATION ", so its reverse key is "transit_station".
        typesById.put(1030, SelectorRegistry.getOrCreate(46));
        // reverse lookup keyed by the lowercase type name without its "type_" prefix
        for (Integer typeId : typesById.keySet()) {
            String name = getTypeName(typeId).trim().toLowerCase(Locale.US);
            // Cuts the five characters of "type_". Every id put into typesById has a name longer
            // than five characters, so this index is always in range here.
            name = name.substring(5);
            // put would overwrite an entry for an equal name, but all names for mapped ids differ,
            // so no id is lost.
            idsByName.put(name, typeId);
        }
    }

    /**
     * Returns the Selector stored by initTypes. It returns null for an id not in the map, such as
     * 0, 14, 70 or 1001, and for any id before initTypes has run.
     */
    public static Selector getType(int typeId) {
        return typesById.get(typeId);
    }

    /**
     * The lookup is exact and case-sensitive, so the name must already be in the stored form,
     * lowercase and without the prefix. For example, "cafe" gives 15, while "Cafe" or "TYPE_CAFE"
     * give 0.
     */
    public static int getTypeId(String name) {
        if (idsByName.containsKey(name)) {
            return idsByName.get(name);
        } else {
            // Unknown names and null both land here, because no null key is ever stored. The
            // result 0 is the id getTypeName turns into "TYPE_OTHER".
            return 0;
        }
    }

    /**
     * Needs no setup from initTypes. Each branch tests one exact id, so the order of the branches
     * does not change the result. Names for ids 1001 to 1030 and 10 to 96 end with a space, while
     * names for ids 0 to 9 do not, so callers comparing raw results must trim as initTypes does.
     */
    public static String getTypeName(int typeId) {
        // Ids 1001 to 1029 have names here but no entry in typesById, so they can be named but not
        // looked up by name.
        if (typeId == 1001) {
            return "TYPE_ADMINISTRATIVE_AREA_LEVEL_1 ";
        } else if (typeId == 1002) {
            return "TYPE_ADMINISTRATIVE_AREA_LEVEL_2 ";
        } else if (typeId == 1003) {
            return "TYPE_ADMINISTRATIVE_AREA_LEVEL_3 ";
        } else if (typeId == 1004) {
            return "TYPE_COLLOQUIAL_AREA ";
        } else if (typeId == 1005) {
            return "TYPE_COUNTRY ";
        } else if (typeId == 1006) {
            return "TYPE_FLOOR ";
        } else if (typeId == 1007) {
            return "TYPE_GEOCODE ";
        } else if (typeId == 1008) {
            return "TYPE_INTERSECTION ";
        } else if (typeId == 1009) {
            return "TYPE_LOCALITY ";
        } else if (typeId == 1010) {
            return "TYPE_NATURAL_FEATURE ";
        } else if (typeId == 1011) {
            return "TYPE_NEIGHBORHOOD ";
        } else if (typeId == 1012) {
            return "TYPE_POLITICAL ";
        } else if (typeId == 1013) {
            return "TYPE_POINT_OF_INTEREST ";
        } else if (typeId == 1014) {
            return "TYPE_POST_BOX ";
        } else if (typeId == 1015) {
            return "TYPE_POSTAL_CODE ";
        } else if (typeId == 1016) {
            return "TYPE_POSTAL_CODE_PREFIX ";
        } else if (typeId == 1017) {
            return "TYPE_POSTAL_TOWN ";
        } else if (typeId == 1018) {
            return "TYPE_PREMISE ";
        } else if (typeId == 1019) {
            return "TYPE_ROOM ";
        } else if (typeId == 1020) {
            return "TYPE_ROUTE ";
        } else if (typeId == 1021) {
            return "TYPE_STREET_ADDRESS ";
        } else if (typeId == 1022) {
            return "TYPE_SUBLOCALITY ";
        } else if (typeId == 1023) {
            return "TYPE_SUBLOCALITY_LEVEL_1 ";
        } else if (typeId == 1024) {
            return "TYPE_SUBLOCALITY_LEVEL_2 ";
        } else if (typeId == 1025) {
            return "TYPE_SUBLOCALITY_LEVEL_3 ";
        } else if (typeId == 1026) {
            return "TYPE_SUBLOCALITY_LEVEL_4 ";
        } else if (typeId == 1027) {
            return "TYPE_SUBLOCALITY_LEVEL_5 ";
        } else if (typeId == 1028) {
            return "TYPE_SUBPREMISE ";
        } else if (typeId == 1029) {
            return "TYPE_SYNTHETIC_GEOCODE ";
        } else if(typeId == 1030) {
            return "TYPE_TRANSIT_STATION ";
        } else if (typeId == 1) {
            return "TYPE_ACCOUNTING";
        } else if (typeId == 2) {
            return "TYPE_AIRPORT";
        } else if (typeId == 3) {
            return "TYPE_AMUSEMENT_PARK";
        } else if (typeId == 4) {
            return "TYPE_AQUARIUM";
        } else if (typeId == 5) {
            return "TYPE_ART_GALLERY";
        } else if (typeId == 6) {
            return "TYPE_ATM";
        } else if (typeId == 7) {
            return "TYPE_BAKERY";
        } else if (typeId == 8) {
            return "TYPE_BANK";
        } else if (typeId == 9) {
            return "TYPE_BAR";
        } else if (typeId == 10) {
            // From id 10 onward the names carry a trailing space again.
            return "TYPE_BEAUTY_SALON ";
        } else if (typeId == 11) {
            return "TYPE_BICYCLE_STORE ";
        } else if (typeId == 12) {
            return "TYPE_BOOK_STORE ";
        } else if (typeId == 13) {
            return "TYPE_BOWLING_ALLEY ";
        } else if (typeId == 14) {
            // This name exists, but id 14 is absent from typesById.
            return "TYPE_BUS_STATION ";
        } else if (typeId == 15) {
            return "TYPE_CAFE ";
        } else if (typeId == 16) {
            return "TYPE_CAMPGROUND ";
        } else if (typeId == 17) {
            return "TYPE_CAR_DEALER ";
        } else if (typeId == 18) {
            return "TYPE_CAR_RENTAL ";
        } else if (typeId == 19) {
            return "TYPE_CAR_REPAIR ";
        } else if (typeId == 20) {
            return "TYPE_CAR_WASH ";
        } else if (typeId == 21) {
            return "TYPE_CASINO ";
        } else if (typeId == 22) {
            return "TYPE_CEMETERY ";
        } else if (typeId == 23) {
            return "TYPE_CHURCH ";
        } else if (typeId == 24) {
            return "TYPE_CITY_HALL ";
        } else if (typeId == 25) {
            return "TYPE_CLOTHING_STORE ";
        } else if (typeId == 26) {
            return "TYPE_CONVENIENCE_STORE ";
        } else if (typeId == 27) {
            return "TYPE_COURTHOUSE ";
        } else if (typeId == 28) {
            return "TYPE_DENTIST ";
        } else if (typeId == 29) {
            return "TYPE_DEPARTMENT_STORE ";
        } else if (typeId == 30) {
            return "TYPE_DOCTOR ";
        } else if (typeId == 31) {
            return "TYPE_ELECTRICIAN ";
        } else if (typeId == 32) {
            return "TYPE_ELECTRONICS_STORE ";
        } else if (typeId == 33) {
            return "TYPE_EMBASSY ";
        } else if (typeId == 34) {
            return "TYPE_ESTABLISHMENT ";
        } else if (typeId == 35) {
            // Ids 35 and 36 are named here but skipped by initTypes.
            return "TYPE_FINANCE ";
        } else if (typeId == 36) {
            return "TYPE_FIRE_STATION ";
        } else if (typeId == 37) {
            return "TYPE_FLORIST ";
        } else if (typeId == 38) {
            return "TYPE_FOOD ";
        } else if (typeId == 39) {
            return "TYPE_FUNERAL_HOME ";
        } else if (typeId == 40) {
            return "TYPE_FURNITURE_STORE ";
        } else if (typeId == 41) {
            return "TYPE_GAS_STATION ";
        } else if (typeId == 42) {
            return "TYPE_GENERAL_CONTRACTOR ";
        } else if (typeId == 43) {
            return "TYPE_GROCERY_OR_SUPERMARKET ";
        } else if (typeId == 44) {
            return "TYPE_GYM ";
        } else if (typeId == 45) {
            return "TYPE_HAIR_CARE ";
        } else if (typeId == 46) {
            return "TYPE_HARDWARE_STORE ";
        } else if (typeId == 47) {
            return "TYPE_HEALTH ";
        } else if (typeId == 48) {
            return "TYPE_HINDU_TEMPLE ";
        } else if (typeId == 49) {
            return "TYPE_HOME_GOODS_STORE ";
        } else if (typeId == 50) {
            return "TYPE_HOSPITAL ";
        } else if (typeId == 51) {
            return "TYPE_INSURANCE_AGENCY ";
        } else if (typeId == 52) {
            return "TYPE_JEWELRY_STORE ";
        } else if (typeId == 53) {
            return "TYPE_LAUNDRY ";
        } else if (typeId == 54) {
            return "TYPE_LAWYER ";
        } else if (typeId == 55) {
            return "TYPE_LIBRARY ";
        } else if (typeId == 56) {
            return "TYPE_LIQUOR_STORE ";
        } else if (typeId == 57) {
            return "TYPE_LOCAL_GOVERNMENT_OFFICE ";
        } else if (typeId == 58) {
            return "TYPE_LOCKSMITH ";
        } else if (typeId == 59) {
            return "TYPE_LODGING ";
        } else if (typeId == 60) {
            return "TYPE_MEAL_DELIVERY ";
        } else if (typeId == 61) {
            return "TYPE_MEAL_TAKEAWAY ";
        } else if (typeId == 62) {
            return "TYPE_MOSQUE ";
        } else if (typeId == 63) {
            return "TYPE_MOVIE_RENTAL ";
        } else if (typeId == 64) {
            return "TYPE_MOVIE_THEATER ";
        } else if (typeId == 65) {
            return "TYPE_MOVING_COMPANY ";
        } else if (typeId == 66) {
            return "TYPE_MUSEUM ";
        } else if (typeId == 67) {
            return "TYPE_NIGHT_CLUB ";
        } else if (typeId == 68) {
            return "TYPE_PAINTER ";
        } else if (typeId == 69) {
            return "TYPE_PARK ";
        } else if (typeId == 70) {
            // Id 70 is named here but skipped by initTypes.
            return "TYPE_PARKING ";
        } else if (typeId == 71) {
            return "TYPE_PET_STORE ";
        } else if (typeId == 72) {
            return "TYPE_PHARMACY ";
        } else if (typeId == 73) {
            return "TYPE_PHYSIOTHERAPIST ";
        } else if (typeId == 74) {
            return "TYPE_PLACE_OF_WORSHIP ";
        } else if (typeId == 75) {
            return "TYPE_PLUMBER ";
        } else if (typeId == 76) {
            return "TYPE_POLICE ";
        } else if (typeId == 77) {
            return "TYPE_POST_OFFICE ";
        } else if (typeId == 78) {
            return "TYPE_REAL_ESTATE_AGENCY ";
        } else if (typeId == 79) {
            return "TYPE_RESTAURANT ";
        } else if (typeId == 80) {
            return "TYPE_ROOFING_CONTRACTOR ";
        } else if (typeId == 81) {
            return "TYPE_RV_PARK ";
        } else if (typeId == 82) {
            return "TYPE_SCHOOL ";
        } else if (typeId == 83) {
            return "TYPE_SHOE_STORE ";
        } else if (typeId == 84) {
            return "TYPE_SHOPPING_MALL ";
        } else if (typeId == 85) {
            return "TYPE_SPA ";
        } else if (typeId == 86) {
            return "TYPE_STADIUM ";
        } else if (typeId == 87) {
            return "TYPE_STORAGE ";
        } else if (typeId == 88) {
            return "TYPE_STORE ";
        } else if (typeId == 89) {
            return "TYPE_SUBWAY_STATION ";
        } else if (typeId == 90) {
            return "TYPE_SYNAGOGUE ";
        } else if (typeId == 91) {
            return "TYPE_TAXI_STAND ";
        } else if (typeId == 92) {
            return "TYPE_TRAIN_STATION ";
        } else if (typeId == 93) {
            return "TYPE_TRAVEL_AGENCY ";
        } else if (typeId == 94) {
            return "TYPE_UNIVERSITY ";
        } else if (typeId == 95) {
            return "TYPE_VETERINARY_CARE ";
        } else if (typeId == 96) {
            return "TYPE_ZOO ";
        } else if (typeId == 0) {
            return "TYPE_OTHER";
        } else {
            // Any other id, including negatives and 97 to 1000, gives an empty string. initTypes
            // never reaches this branch, because every id it maps is handled above.
            return "";
        }
    }
}
