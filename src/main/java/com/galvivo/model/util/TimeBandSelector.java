/*
 * Returns the same five ids on every call, reordered by time band so a different one comes first.
 * The outer strict test splits off everything outside 480 to 1380. Inside the band the branches
 * are tried in order, so the first match wins.
 */
package com.galvivo.model.util;

import com.galvivo.data.ActivityCache;
import java.util.ArrayList;

public final class TimeBandSelector extends Selector {
    @Override
    public final ArrayList<Long> getIdByCode(int minutesOfDay) {
        // Every branch adds exactly five entries, so the capacity never grows.
        final ArrayList<Long> ints = new ArrayList<>(5);
        // Strict bounds: 480 (08:00) itself gets the Midnight order, not the Morning one.
        if (minutesOfDay < 23 * 60 && minutesOfDay > 8 * 60) {
            // Tested first, so this branch covers 1260 to 1379.
            if (minutesOfDay >= 21 * 60)  {
                // Night
                ints.add(ActivityCache.getIdByCode( 71));
                ints.add(ActivityCache.getIdByCode(  23));
                ints.add(ActivityCache.getIdByCode(  80));
                ints.add(ActivityCache.getIdByCode( 40));
                ints.add(ActivityCache.getIdByCode( 54));
            } else if (minutesOfDay <= 10 * 60)  {
                //Morning
                ints.add(ActivityCache.getIdByCode(23));
                // Reached for 481 to 600.
                ints.add(ActivityCache.getIdByCode(80));
                ints.add(ActivityCache.getIdByCode(40));
                ints.add(ActivityCache.getIdByCode(  71));
                ints.add(ActivityCache.getIdByCode(  54));
            } else if (minutesOfDay >= 13 * 60 && minutesOfDay <= 17 * 60)  {
                // Mid Day
                ints.add(ActivityCache.getIdByCode( 54));
                // Covers 780 to 1020 inclusive.
                ints.add(ActivityCache.getIdByCode(  40));
                ints.add(ActivityCache.getIdByCode(  23));
                ints.add(ActivityCache.getIdByCode( 80));
                ints.add(ActivityCache.getIdByCode( 71));
            } else {
                // Late morning or evening
                ints.add(ActivityCache.getIdByCode(  40));
                // Covers the gaps left over: 601 to 779 and 1021 to 1259, e.g. 700 and 1100.
                ints.add(ActivityCache.getIdByCode(  23));
                ints.add(ActivityCache.getIdByCode( 71));
                ints.add(ActivityCache.getIdByCode( 54));
                ints.add(ActivityCache.getIdByCode(80));
            }
        } else {
            // Midnight
            ints.add(ActivityCache.getIdByCode(  80));
            // Reached for minutes up to 480 or from 1380 on, including out-of-range input.
            ints.add(ActivityCache.getIdByCode( 71));
            ints.add(ActivityCache.getIdByCode(23));
            ints.add(ActivityCache.getIdByCode(40));
            ints.add(ActivityCache.getIdByCode(54));
        }
        return ints;
    }
}
