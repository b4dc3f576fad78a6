/*
 * Turns a minute of the day into an ordered list of eight ids, each fetched from ActivityCache by
 * a fixed code, choosing one of eight hard-coded code lists by time window. The outer test
 * separates an open band between 420 and 1380 minutes from everything else. Inside that band the
 * branches are tested top to bottom with inclusive bounds, so a minute on a boundary goes to the
 * earlier branch. Nothing is cached: every call rebuilds the list and repeats each lookup.
 */
package com.galvivo.model.util;

import com.galvivo.data.ActivityCache;
import java.util.ArrayList;

public final class DailySelector extends Selector {
    /**
     * Replaces the single-key lookup in Selector; key and kind keep their default zero and are not
     * read here.
     */
    @Override
    public final ArrayList<Long> getIdByCode(int minutesOfDay) {
        // Capacity 25 is only a starting size; every branch adds exactly eight entries.
        final ArrayList<Long> ints = new ArrayList<>(25);
        // Both bounds are strict, so 420 (07:00), 1380 (23:00), negative values and values past
        // 1440 all fall to the final else, because the input is not range-checked.
        if (minutesOfDay < 23 * 60 && minutesOfDay > 7 * 60) {
            // The >= 420 half can never decide here, so this branch covers 421 to 540.
            if (minutesOfDay >= 7 * 60 && minutesOfDay <= 9 * 60) {
                ints.add( ActivityCache.getIdByCode(26));
                ints.add( ActivityCache.getIdByCode(14));
                ints.add( ActivityCache.getIdByCode(19));
                ints.add( ActivityCache.getIdByCode(23));
                ints.add( ActivityCache.getIdByCode(80));
                ints.add( ActivityCache.getIdByCode(77));
                ints.add( ActivityCache.getIdByCode(91));
                ints.add( ActivityCache.getIdByCode(95));
            } else if (minutesOfDay >= 9 * 60 && minutesOfDay <= 12 * 60) {
                // Covers 541 to 720; this list is entry for entry the same as the 841 to 1020
                // branch.
                ints.add( ActivityCache.getIdByCode(100));
                ints.add( ActivityCache.getIdByCode( 49));
                ints.add( ActivityCache.getIdByCode( 32));
                ints.add( ActivityCache.getIdByCode(76));
                ints.add( ActivityCache.getIdByCode(40));
                ints.add( ActivityCache.getIdByCode(95));
                ints.add( ActivityCache.getIdByCode(45));
                ints.add(ActivityCache.getIdByCode(80));
            } else if (minutesOfDay >= 12 * 60 && minutesOfDay <= 14 * 60) {
                // Mid Day
                ints.add( ActivityCache.getIdByCode(26));
                // Covers 721 to 840, because 720 was already taken by the branch above.
                ints.add( ActivityCache.getIdByCode(27));
                ints.add( ActivityCache.getIdByCode(14));
                ints.add( ActivityCache.getIdByCode(19));
                ints.add( ActivityCache.getIdByCode( 32));
                ints.add( ActivityCache.getIdByCode( 100));
                ints.add( ActivityCache.getIdByCode( 49));
                ints.add( ActivityCache.getIdByCode(95));
            } else if (minutesOfDay >= 14 * 60 && minutesOfDay <= 17 * 60) {
                ints.add( ActivityCache.getIdByCode(100));
                ints.add( ActivityCache.getIdByCode( 49));
                ints.add( ActivityCache.getIdByCode( 32));
                ints.add( ActivityCache.getIdByCode(76));
                ints.add( ActivityCache.getIdByCode(40));
                ints.add( ActivityCache.getIdByCode(95));
                ints.add( ActivityCache.getIdByCode(45));
                ints.add(ActivityCache.getIdByCode(80));
            } else if (minutesOfDay >= 17 * 60 && minutesOfDay <= 19 * 60) {
                // Covers 1021 to 1140, e.g. 1080 (18:00).
                ints.add( ActivityCache.getIdByCode(100));
                ints.add( ActivityCache.getIdByCode(49));
                ints.add( ActivityCache.getIdByCode(45));
                ints.add( ActivityCache.getIdByCode(24));
                ints.add( ActivityCache.getIdByCode( 32));
                ints.add(  ActivityCache.getIdByCode(76));
                ints.add(ActivityCache.getIdByCode(40));
                ints.add( ActivityCache.getIdByCode(95));
            } else if (minutesOfDay >= 19 * 60 && minutesOfDay <= 21 * 60) {
                ints.add( ActivityCache.getIdByCode(26));
                ints.add( ActivityCache.getIdByCode(27));
                ints.add( ActivityCache.getIdByCode(24));
                ints.add( ActivityCache.getIdByCode(14));
                ints.add(ActivityCache.getIdByCode(19));
                ints.add( ActivityCache.getIdByCode( 32));
                ints.add( ActivityCache.getIdByCode(95));
                ints.add( ActivityCache.getIdByCode(56));
            } else {
                // Night
                ints.add( ActivityCache.getIdByCode(95));
                // Covers 1261 to 1379, the rest of the open band.
                ints.add( ActivityCache.getIdByCode( 71));
                ints.add( ActivityCache.getIdByCode( 56));
                ints.add( ActivityCache.getIdByCode( 77));
                ints.add( ActivityCache.getIdByCode( 23));
                ints.add(  ActivityCache.getIdByCode(91));
                ints.add( ActivityCache.getIdByCode(80));
                ints.add(ActivityCache.getIdByCode(23));
            }
        } else {
            // Midnight
            ints.add( ActivityCache.getIdByCode( 80));
            ints.add( ActivityCache.getIdByCode( 71));
            ints.add( ActivityCache.getIdByCode( 77));
            ints.add( ActivityCache.getIdByCode( 91));
            ints.add( ActivityCache.getIdByCode(23));
            ints.add( ActivityCache.getIdByCode(95));
            ints.add( ActivityCache.getIdByCode(2));
            ints.add(ActivityCache.getIdByCode(100));
        }
        // Returns a fresh list on each call, so a caller can change it without affecting later
        // calls.
        return ints;
    }
}
