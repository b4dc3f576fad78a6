/*
 * Static helpers: null-aware string comparison and formatting, accent- and case-folding for
 * search, great-circle distance and bearing between coordinates, linear interpolation with
 * clamping, boolean-to-number conversion, and copies of maps reordered by value or by category
 * name. Each sorting helper copies the entry set into a list, sorts it with one of the shared raw
 * comparators and rebuilds a LinkedHashMap, so iteration follows the sorted order. None of the
 * methods keep state between calls.
 */
package com.galvivo.logging2;

import android.support.design.b.a_2;
import com.galvivo.model.Category;

import java.text.Normalizer;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;
import static java.lang.Math.toRadians;

public class StringMathUtil {
    static {
        a_2.crashLogger.setTag(StringMathUtil.class.getSimpleName());
    }

    /**
     * Degrees-to-radians factor used by bearingDegrees; haversineMeters uses Math.toRadians
     * instead.
     */
    private static double degToRad = Math.PI / 180L;

    /**
     * Null equals only null; otherwise the comparison ignores case, and a null s2 with a non-null
     * s1 gives false.
     */
    public static boolean equalsIgnoreCaseNullable(String s1, String s2) {
        if (s1 == null) {
            return s2 == null;
        } else {
            return s1.equalsIgnoreCase(s2);
        }
    }

    // The names other callers use for equalsIgnoreCaseNullable.
    public static boolean areEqual(String s1, String s2) { return equalsIgnoreCaseNullable(s1, s2); }
    public static boolean stringsEqual(String s1, String s2) { return equalsIgnoreCaseNullable(s1, s2); }

    /**
     * Pads with one leading zero below 10: (7, "h") gives "07h" and (12, null) gives "12".
     */
    public static String formatPrefixed(int value, String unit) {
        String string = "";

        string += value < 10 ? "0" : "";
        string += String.valueOf(value);
        string += unit == null ? "" : unit;
        return string;
    }

    //**************************************************************************************
	/* Function: capitalize()

	   Description:
	     Returns the supplied string with its first character upper-cased.
	*/
    public static String capitalize(String str) {
        // Null and strings of one character or less come back as given.
        if ((str == null) || (str.length() <= 1))
            return str;

        // Locale.US keeps the upper-casing independent of the device locale.
        str = str.substring(0, 1).toUpperCase(Locale.US) + str.substring(1, str.length());
        return str;
    }

    // Haversine formula
    public static long haversineMeters(final double lat1, final double lon1, final double lat2, final double lon2) {
        // Mean Earth radius in metres; the result scales linearly with it.
        final int earthRadiusM = 6371000;
        // common variables
        final double phi1 = toRadians(lat1);
        final double phi2 = toRadians(lat2);
        final double dphi = toRadians(lat2 - lat1);
        final double dlam = toRadians(lon2 - lon1);

        // calculate angle on spherical
        final double a = sin(dphi / 2) * sin(dphi / 2) + cos(phi1) * cos(phi2) * sin(dlam / 2) * sin(dlam / 2);
        final double c = 2 * atan2(sqrt(a), sqrt(1 - a));

        // Apply r = arc * earth radius
        final long meters = (long) (c * earthRadiusM);

        return meters;
    }

    // Initial bearing in degrees from the first point to the second
    public static double bearingDegrees(final double lat1, final double lon1, final double lat2, final double lon2) {
        // Returns degrees in -180 to 180 as atan2 gives them, with 0 toward north and 90 toward
        // east; for example, a point due east along the equator gives 90.
        double lat1Rad = lat1 * degToRad;
        double lat2Rad = lat2 * degToRad;
        double dLng = lon2 * degToRad - lon1 * degToRad;

        double y = sin(dLng) * cos(lat2Rad);
        double x = cos(lat1Rad) * sin(lat2Rad) - sin(lat1Rad) * cos(lat2Rad) * cos(dLng);

        double bearing = atan2(y, x) * 180 / Math.PI;
        return bearing;
    }

    /**
     * Raw comparators over Map.Entry. The compared values or keys must be mutually Comparable, and
     * a null value throws NullPointerException during sorting.
     */
    private static Comparator valueAscending = new Comparator() {
        public int compare(Object o1, Object o2) {
            return ((Comparable) ((Map.Entry) o1).getValue()).compareTo(((Map.Entry) o2).getValue());
        }
    };

    private static Comparator valueDescending = new Comparator() {
        public int compare(Object o1, Object o2) {
            return ((Comparable) ((Map.Entry) o2).getValue()).compareTo(((Map.Entry) o1).getValue());
        }
    };

    /**
     * Compares lower-cased Category names in the default locale; a null name throws
     * NullPointerException.
     */
    private static Comparator nameIgnoreCase = new Comparator() {
        public int compare(Object o1, Object o2) {
            return ((Category) ((Map.Entry) o1).getValue()).name.toLowerCase().compareTo(((Category) ((Map.Entry) o2).getValue()).name.toLowerCase());
        }
    };

    private static Comparator keyDescending = new Comparator() {
        public int compare(Object o1, Object o2) {
            return ((Comparable) ((Map.Entry) o2).getKey()).compareTo(((Map.Entry) o1).getKey());
        }
    };

    /**
     * Compares Double objects themselves rather than map entries, largest first.
     */
    private static Comparator doubleDescending = new Comparator() {
        public int compare(Object o1, Object o2) {
            return ((Double)o2).compareTo((Double)o1);
        }
    };

    /**
     * Collections.sort is stable, so equal values keep the input's iteration order; for example, a
     * LinkedHashMap {1:5, 2:9, 3:5} becomes {2:9, 1:5, 3:5}.
     */
    public static LinkedHashMap<Long, Long> sortByValueDesc(Map map) {
        List<Map.Entry<Long, Long>> list = new LinkedList<Map.Entry<Long, Long>>(map.entrySet());
        Collections.sort(list, valueDescending);

        LinkedHashMap<Long, Long> result = new LinkedHashMap<Long, Long>(map.size());
        for (Map.Entry<Long, Long> item : list) {
            result.put(item.getKey(), item.getValue());
        }
        return result;
    }

    /**
     * Case is ignored only for ordering, and entries with equal names keep their input order.
     */
    public static LinkedHashMap<Long, Category> sortByName(LinkedHashMap<Long, Category> map) {
        List<Map.Entry<Long, Category>> list = new LinkedList<>(map.entrySet());
        Collections.sort(list, nameIgnoreCase);

        LinkedHashMap<Long, Category> result = new LinkedHashMap<>(map.size());
        for (Map.Entry<Long, Category> item : list) {
            result.put(item.getKey(), item.getValue());
        }
        return result;
    }

    public static LinkedHashMap<Long, Float> sortFloatByValueDesc(HashMap map) {
        List<Map.Entry<Long, Float>> list = new LinkedList<Map.Entry<Long, Float>>(map.entrySet());
        Collections.sort(list, valueDescending);

        LinkedHashMap<Long, Float> result = new LinkedHashMap<Long, Float>(map.size());
        for (Map.Entry<Long, Float> item : list) {
            result.put(item.getKey(), item.getValue());
        }
        return result;
    }

    public static LinkedHashMap<String, Long> sortStringLongByValueDesc(HashMap map) {
        List<Map.Entry<String, Long>> list = new LinkedList<Map.Entry<String, Long>>(map.entrySet());
        Collections.sort(list, valueDescending);

        LinkedHashMap<String, Long> result = new LinkedHashMap<String, Long>(map.size());
        for (Map.Entry<String, Long> item : list) {
            result.put(item.getKey(), item.getValue());
        }
        return result;
    }

    /**
     * Orders by the String values, ascending and case-sensitive.
     */
    public static LinkedHashMap<String, String> sortStringsAscending(HashMap map) {
        List<Map.Entry<String, String>> list = new LinkedList<Map.Entry<String, String>>(map.entrySet());
        Collections.sort(list, valueAscending);

        LinkedHashMap<String, String> result = new LinkedHashMap<String, String>(map.size());
        for (Map.Entry<String, String> item : list) {
            result.put(item.getKey(), item.getValue());
        }
        return result;
    }

    public static LinkedHashMap<Long, Long> sortLongByValueAsc(HashMap map) {
        List<Map.Entry<Long, Long>> list = new LinkedList<Map.Entry<Long, Long>>(map.entrySet());
        Collections.sort(list, valueAscending);

        LinkedHashMap<Long, Long> result = new LinkedHashMap<Long, Long>(map.size());
        for (Map.Entry<Long, Long> item : list) {
            result.put(item.getKey(), item.getValue());
        }
        return result;
    }

    public static LinkedHashMap<Long, Integer> sortIntByValueDesc(HashMap map) {
        List<Map.Entry<Long, Integer>> list = new LinkedList<Map.Entry<Long, Integer>>(map.entrySet());
        Collections.sort(list, valueDescending);

        LinkedHashMap<Long, Integer> result = new LinkedHashMap<Long, Integer>(map.size());
        for (Map.Entry<Long, Integer> item : list) {
            result.put(item.getKey(), item.getValue());
        }
        return result;
    }

    /**
     * Orders entries by their Integer values, highest first, whatever the key type K.
     */
    public static <K> LinkedHashMap<K, Integer> sortByKeyDesc(HashMap map) {
        List<Map.Entry<K, Integer>> list = new LinkedList<Map.Entry<K, Integer>>(map.entrySet());
        Collections.sort(list, valueDescending);

        LinkedHashMap<K, Integer> result = new LinkedHashMap<>(map.size());
        for (Map.Entry<K, Integer> item : list) {
            result.put(item.getKey(), item.getValue());
        }
        return result;
    }

    /**
     * Matches any Unicode mark character, which covers the combining accents that NFD splits off.
     */
    private static final Pattern DIACRITICS = Pattern.compile("\\p{M}");

    /**
     * Normalize a string in such a way that we can do an accents-insensitive and case-insensitive search.
     */
    public static String normalizeForSearch(String s) {
        // Form.NFD splits up the accents from their letters. When a character is a letter,
        // the next character may be an accent; we want to remove those accents.
        // With matchers we can replace those patterns with an empty string.
        return DIACRITICS.matcher(Normalizer.normalize(s, Normalizer.Form.NFD)).replaceAll("").toLowerCase(Locale.US);
    }

    //**************************************************************************************
    /* Function: truncateTo20()

       Description:
         Returns the supplied string truncated to 20 characters.
    */
    public static String truncateTo20(String string, int maxLength) {
        // Strings of 20 chars or fewer are returned as given, longer ones keep their first 20
        // UTF-16 units, and a null string throws.
        if (string.length() <= 20)
            return string;
        return string.substring(0, 20);
    }

    /**
     * Null counts as negative here, so callers can pass nullable ids directly.
     */
    public static boolean isNonNegative(Long value) {
        return value != null && value >= 0;
    }

    /**
     * Clamps outside [x1, x2]; inside, x=5 between (0,10) and (10,20) gives m=1 and b=10, so 15.
     * When x1 == x2, one of the first two checks always returns, so there is no division by zero.
     */
    public static float interpolate(float x, float x1, float y1, float x2, float y2) {
        if (x <= x1) return y1;
        if (x >= x2) return y2;

        float m = (y2 - y1) / (x2 - x1);
        float b = y1 - m * x1;
        return m * x + b;
    }

    public static int boolToInt(boolean b) {
        if (b) return 1;
        return 0;
    }

    public static long boolToLong(boolean b) {
        if (b) return 1L;
        return 0L;
    }


    public static String nullToEmpty(String s) {
        if (s == null)
            return "";
        return s;
    }
}
