/*
 * Maps a search string to an integer category using one of two tables, one for phone entries and
 * one for computer entries. Each table is a static map that its finder builds on the first call
 * with a non-empty string. The finder reads comma-separated lines from a BufferedReader obtained
 * for its key. It keeps only lines with exactly three fields and maps field 0 to the decimal
 * number in field 1. Later calls only scan the stored map, matching the lowercased search as a
 * whole or word by word, and return -1 when nothing matches.
 */
package com.galvivo.model;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;
import com.galvivo.data.AppPreferences;
import com.galvivo.logging.LogCategories;
import com.galvivo.logging2.EventQueue;
import com.galvivo.logging2.StringMathUtil;

public class CategoryLookup {
    // lookup mode
    public static int MODE_WORDS = 2;
    public static int MODE_EXACT = 1;
    private static String SEPARATOR="," ;
    /**
     * Null means not loaded yet. The first non-empty search pays the reading cost, and the table
     * is then kept for the life of the class and never reread.
     */
    private static HashMap<String, Integer> phoneCache = null;
    private static HashMap<String, Integer> computerCache = null;
    private static String PHONE_CATEGORIES_KEY = "phoneCategories";
    private static String COMPUTER_CATEGORIES_KEY = "computerCategories";

    static {
        CategoryLookup.class.getSimpleName();
    }


    public static int findPhoneCategory(String searchString, int mode) {
        if ((searchString != null) && (!searchString.isEmpty())) {
            if (phoneCache == null) {    // Init the cache
                /*For profiling performance*/
                long initPhoneCacheTs = 0;
                if (AppPreferences.profilePerformance) {
                    initPhoneCacheTs = System.nanoTime();
                }
                phoneCache = new HashMap<String, Integer>();

                String line;
                String lastError = "";
                try {
                    BufferedReader categoryReader = android.support.design.b.a_2.session.a(PHONE_CATEGORIES_KEY);
                    while ((line = categoryReader.readLine()) != null) {
                        String[] packLineSplit = line.split(SEPARATOR);
                        // String.split drops trailing empty fields, so "mail,12," has two fields
                        // and is skipped, while "mail,12,x" is kept and maps "mail" to 12.
                        if (packLineSplit.length == 3) // check has the good keys defined or not.
                        {
                            Integer categoryTmp = 0;
                            try {
                                categoryTmp = Integer.parseInt(packLineSplit[1], 10);
                            } catch (NumberFormatException e) {
                                // A non-numeric second field still stores the key, with category
                                // 0, and logs all three fields of the line.
                                categoryTmp = 0;
                                lastError = "Err NumberFormatException PACKAGE on: " + packLineSplit[1] + " or " +
                                        packLineSplit[2] + " for app pkg: " + packLineSplit[0];
                                LogCategories.appCategorizationLog.record(lastError);
                            }
                            // A key that appears on two lines keeps the value from the later line.
                            phoneCache.put(packLineSplit[0], categoryTmp);
                        }

                    }
                    categoryReader.close();
                } catch (IOException ioeError) {
                    System.out.println("Erreur --" + ioeError.toString());
                }
                // The elapsed nanoseconds since loading began are recorded only when profiling is
                // on at this check as well.
                if (AppPreferences.profilePerformance) {
                    EventQueue.recordTimedEvent("fillPhoneCache", System.nanoTime() - initPhoneCacheTs);
                }
            }

            // Finds the name in the cache.
            searchString = searchString.toLowerCase(); //finds case insensitive
            String[] searchSplitString = null;

            // The search is split on single spaces, so runs of spaces yield empty tokens, which
            // the match below skips. Tokens are lowercase while keys stay as read, so a key
            // "MyVideo" does not contain the token "video".
            if (mode == MODE_WORDS)
                searchSplitString = searchString.split(" ");


            // HashMap iteration order is unspecified, so when several keys match, which category
            // comes back is not fixed.
            for (HashMap.Entry<String, Integer> str : phoneCache.entrySet()) {

                if (mode == MODE_EXACT) {
                    if (StringMathUtil.equalsIgnoreCaseNullable(str.getKey(), searchString)) {
                        return str.getValue();
                    }
                } else if (mode == MODE_WORDS) {

                    if( searchSplitString != null)
                    {
                        for (int i=0; i<searchSplitString.length;i++){
                            // Example: "video player" gives the tokens "video" and "player"; a key
                            // "videoapp" contains "video", so its category is returned.
                            if (!searchSplitString[i].isEmpty() && str.getKey().contains(searchSplitString[i])) {
                                return str.getValue();
                            }
                        }
                    }


                }
            }
        }
        // -1 covers a null or empty search, no matching key and an unrecognised mode.
        return -1;
    }

    /**
     * Uses the same loading and word matching as findPhoneCategory, but over its own table; only
     * the exact mode differs.
     */
    public static int findComputerCategory(String searchString, int mode) {
        if ((searchString != null) && (!searchString.isEmpty())) {
            if (computerCache == null) {    // Init the cache
                /*For profiling performance*/
                long initComputerCacheTs = 0;
                if (AppPreferences.profilePerformance) {
                    initComputerCacheTs = System.nanoTime();
                }
                computerCache = new HashMap<String, Integer>();

                String line;
                String lastError = "";

                try {
                    BufferedReader categoryReader = android.support.design.b.a_2.session.a(COMPUTER_CATEGORIES_KEY);
                    while ((line = categoryReader.readLine()) != null) {
                        String[] packLineSplit = line.split(SEPARATOR);
                        if (packLineSplit.length == 3) // check has the good keys defined or not.
                        {
                            Integer categoryTmp = 0;
                            try {
                                categoryTmp = Integer.parseInt(packLineSplit[1], 10);
                            } catch (NumberFormatException e) {
                                categoryTmp = 0;
                                lastError = "Err NumberFormatException COMPUTER on: " + packLineSplit[1] + " or " +
                                        packLineSplit[2] + " for app pkg: " + packLineSplit[0];
                                LogCategories.appCategorizationLog.record(lastError);
                            }
                            computerCache.put(packLineSplit[0], categoryTmp);
                        }

                    }
                    categoryReader.close();
                } catch (IOException ioeError) {
                    System.out.println("Erreur --" + ioeError.toString());
                }
                if (AppPreferences.profilePerformance) {
                    EventQueue.recordTimedEvent("fillComputerCache", System.nanoTime() - initComputerCacheTs);
                }
            }
            // Finds the name in the cache.
            searchString = searchString.toLowerCase(); //finds case insensitive
            String[] searchSplitString = null;

            if (mode == MODE_WORDS)
                searchSplitString = searchString.split(" ");

            for (HashMap.Entry<String, Integer> str : computerCache.entrySet()) {

                if (mode == MODE_EXACT) {
                    // Exact mode here is a two-way containment test: the search "code editor"
                    // matches the key "code", and the search "cod" matches it too.
                    if (str.getKey().contains(searchString) || searchString.contains(str.getKey()))
                    {
                        return str.getValue();
                    }
                } else if (mode == MODE_WORDS) {

                    if (searchSplitString != null) {
                        for (int i = 0; i < searchSplitString.length; i++) {
                            if (!searchSplitString[i].isEmpty() && str.getKey().contains(searchSplitString[i])) {
                                return str.getValue();
                            }
                        }
                    }


                }
            }
        }
        return -1;
    }

}
