/*
 * Decides whether a day number falls on a weekend, using a table of WeekPeriod pairs keyed by
 * upper-case code, with "UNK" for a missing key. The key comes from DeviceState.getFocusedPackage,
 * upper-cased, and is looked up only when the day is not yet in weekendCache. Answers are memoized
 * per day number only, so the first answer for a day sticks even if that key or the table changes
 * later. initWeekendRules must run before the first isWeekendDay call for the table to apply;
 * otherwise every day gets the default of 7 or 1.
 */
package com.galvivo.data;

import com.galvivo.location.DeviceState;
import com.galvivo.model.WeekPeriod;

import java.util.HashMap;

public class WeekendRules {
    /**
     * Each value holds two day numbers and a day is weekend if it equals either, so pairs such as
     * (1, 1) or (6, 6) mean a single weekend day.
     */
    private static HashMap<String, WeekPeriod> weekendRules = new HashMap<>();
    /**
     * Day number to computed answer; never cleared in this class, so filled entries outlive later
     * table changes.
     */
    private static HashMap<Integer, Boolean> weekendCache = new HashMap<>();

    static {
        // Runs once when the class loads, ahead of any initWeekendRules or isWeekendDay call.
        android.support.design.b.a_2.crashLogger.a(WeekendRules.class.getSimpleName());
    }

    /**
     * put replaces existing keys, so calling this again leaves the same table; weekendCache is not
     * cleared, so days answered earlier keep their previous result.
     */
    public static void initWeekendRules() {
        // Fallback entry for an absent or empty key, equal to the default rule of days 7 and 1.
        weekendRules.put("UNK", new WeekPeriod(7, 1));
        weekendRules.put("AF", new WeekPeriod(6, 6));
        weekendRules.put("AL", new WeekPeriod(7, 1));
        weekendRules.put("DZ", new WeekPeriod(6, 7));
        weekendRules.put("AO", new WeekPeriod(7, 1));
        weekendRules.put("AR", new WeekPeriod(7, 1));
        weekendRules.put("AM", new WeekPeriod(7, 1));
        weekendRules.put("AZ", new WeekPeriod(7, 1));
        weekendRules.put("AT", new WeekPeriod(7, 1));
        weekendRules.put("AU", new WeekPeriod(7, 1));
        weekendRules.put("BH", new WeekPeriod(6, 7));
        weekendRules.put("BD", new WeekPeriod(6, 7));
        weekendRules.put("BJ", new WeekPeriod(7, 1));
        weekendRules.put("BE", new WeekPeriod(7, 1));
        weekendRules.put("BR", new WeekPeriod(7, 1));
        weekendRules.put("BN", new WeekPeriod(6, 1));
        weekendRules.put("BI", new WeekPeriod(7, 1));
        weekendRules.put("BG", new WeekPeriod(7, 1));
        weekendRules.put("CA", new WeekPeriod(7, 1));
        weekendRules.put("CM", new WeekPeriod(7, 1));
        weekendRules.put("CL", new WeekPeriod(7, 1));
        weekendRules.put("CN", new WeekPeriod(7, 1));
        weekendRules.put("HR", new WeekPeriod(7, 1));
        weekendRules.put("CO", new WeekPeriod(1, 1));
        weekendRules.put("CR", new WeekPeriod(1, 1));
        weekendRules.put("CZ", new WeekPeriod(7, 1));
        weekendRules.put("DK", new WeekPeriod(7, 1));
        weekendRules.put("DJ", new WeekPeriod(6, 6));
        weekendRules.put("EG", new WeekPeriod(6, 7));
        weekendRules.put("ET", new WeekPeriod(7, 1));
        weekendRules.put("EE", new WeekPeriod(7, 1));
        weekendRules.put("GQ", new WeekPeriod(1, 1));
        weekendRules.put("FI", new WeekPeriod(7, 1));
        weekendRules.put("FR", new WeekPeriod(7, 1));
        weekendRules.put("GA", new WeekPeriod(7, 1));
        weekendRules.put("GM", new WeekPeriod(7, 1));
        weekendRules.put("DE", new WeekPeriod(7, 1));
        weekendRules.put("GH", new WeekPeriod(7, 1));
        weekendRules.put("HU", new WeekPeriod(7, 1));
        weekendRules.put("HK", new WeekPeriod(1, 1));
        weekendRules.put("IN", new WeekPeriod(1, 1));
        weekendRules.put("ID", new WeekPeriod(7, 1));
        weekendRules.put("IR", new WeekPeriod(6, 6));
        weekendRules.put("IQ", new WeekPeriod(6, 7));
        weekendRules.put("IE", new WeekPeriod(7, 1));
        weekendRules.put("IL", new WeekPeriod(6, 7));
        weekendRules.put("IT", new WeekPeriod(7, 1));
        weekendRules.put("CI", new WeekPeriod(7, 1));
        weekendRules.put("JP", new WeekPeriod(7, 1));
        weekendRules.put("JO", new WeekPeriod(6, 7));
        weekendRules.put("KZ", new WeekPeriod(7, 1));
        weekendRules.put("KW", new WeekPeriod(6, 7));
        weekendRules.put("KE", new WeekPeriod(7, 1));
        weekendRules.put("LA", new WeekPeriod(7, 1));
        weekendRules.put("LV", new WeekPeriod(7, 1));
        weekendRules.put("LB", new WeekPeriod(7, 1));
        weekendRules.put("LY", new WeekPeriod(6, 7));
        weekendRules.put("LT", new WeekPeriod(7, 1));
        weekendRules.put("MG", new WeekPeriod(7, 1));
        weekendRules.put("MV", new WeekPeriod(6, 7));
        weekendRules.put("MW", new WeekPeriod(7, 1));
        weekendRules.put("ML", new WeekPeriod(7, 1));
        weekendRules.put("MT", new WeekPeriod(7, 1));
        weekendRules.put("MR", new WeekPeriod(6, 7));
        weekendRules.put("MY", new WeekPeriod(6, 7));
        weekendRules.put("MX", new WeekPeriod(1, 1));
        weekendRules.put("MN", new WeekPeriod(7, 1));
        weekendRules.put("MA", new WeekPeriod(7, 1));
        weekendRules.put("MZ", new WeekPeriod(7, 1));
        weekendRules.put("NP", new WeekPeriod(7, 7));
        weekendRules.put("NL", new WeekPeriod(7, 1));
        weekendRules.put("NZ", new WeekPeriod(7, 1));
        weekendRules.put("NG", new WeekPeriod(7, 1));
        weekendRules.put("KP", new WeekPeriod(1, 1));
        weekendRules.put("OM", new WeekPeriod(6, 7));
        weekendRules.put("PK", new WeekPeriod(1, 1));
        weekendRules.put("PS", new WeekPeriod(6, 7));
        weekendRules.put("PH", new WeekPeriod(7, 1));
        weekendRules.put("PL", new WeekPeriod(7, 1));
        weekendRules.put("PT", new WeekPeriod(7, 1));
        weekendRules.put("QA", new WeekPeriod(6, 7));
        weekendRules.put("RO", new WeekPeriod(7, 1));
        weekendRules.put("RU", new WeekPeriod(7, 1));
        weekendRules.put("RW", new WeekPeriod(7, 1));
        weekendRules.put("SA", new WeekPeriod(6, 7));
        weekendRules.put("SN", new WeekPeriod(7, 1));
        weekendRules.put("SG", new WeekPeriod(7, 1));
        weekendRules.put("SK", new WeekPeriod(7, 1));
        weekendRules.put("ES", new WeekPeriod(7, 1));
        weekendRules.put("ZA", new WeekPeriod(7, 1));
        weekendRules.put("KR", new WeekPeriod(7, 1));
        weekendRules.put("SD", new WeekPeriod(6, 7));
        weekendRules.put("SE", new WeekPeriod(7, 1));
        weekendRules.put("CH", new WeekPeriod(7, 1));
        weekendRules.put("SY", new WeekPeriod(6, 7));
        weekendRules.put("SC", new WeekPeriod(7, 1));
        weekendRules.put("TW", new WeekPeriod(7, 1));
        weekendRules.put("TZ", new WeekPeriod(7, 1));
        weekendRules.put("TG", new WeekPeriod(7, 1));
        weekendRules.put("TH", new WeekPeriod(7, 1));
        weekendRules.put("TT", new WeekPeriod(7, 1));
        weekendRules.put("TN", new WeekPeriod(7, 1));
        weekendRules.put("TR", new WeekPeriod(7, 1));
        weekendRules.put("UA", new WeekPeriod(7, 1));
        weekendRules.put("AE", new WeekPeriod(6, 7));
        weekendRules.put("GB", new WeekPeriod(7, 1));
        weekendRules.put("US", new WeekPeriod(7, 1));
        weekendRules.put("UG", new WeekPeriod(1, 1));
        weekendRules.put("VN", new WeekPeriod(7, 1));
        weekendRules.put("YE", new WeekPeriod(6, 7));
        weekendRules.put("ZW", new WeekPeriod(7, 1));
        weekendRules.put("ZM", new WeekPeriod(7, 1));
    }

    public static boolean isWeekendDay(int i) {
        // A cache hit returns at once, skipping the key lookup entirely.
        Boolean bool = weekendCache.get(Integer.valueOf(i));
        if (bool != null) {
            return bool.booleanValue();
        }
        boolean weekend = false;
        String focusedPackage = DeviceState.getFocusedPackage();
        // Null or empty keys fall back to the "UNK" entry.
        if (focusedPackage == null || focusedPackage.isEmpty()) {
            focusedPackage = "UNK";
        }
        if (weekendRules != null) {
            // Keys are upper-cased with the default locale before the lookup, so a lower-case code
            // still matches.
            WeekPeriod weekPeriod = weekendRules.get(focusedPackage.toUpperCase());
            if (weekPeriod != null) {
                // Example: for "DZ", (6, 7), day 6 or 7 is weekend and day 1 is not; for "CO", (1,
                // 1), only day 1 is.
                weekend = i == weekPeriod.days || i == weekPeriod.startDay;
            } else if (i == 7 || i == 1) {
                weekend = true;
            }
        } else if (i == 7 || i == 1) {
            weekend = true;
        }
        // Stored under the day number alone, not the code, so one answer serves every later call
        // for that day.
        weekendCache.put(Integer.valueOf(i), weekend);
        return weekend;
    }
}
