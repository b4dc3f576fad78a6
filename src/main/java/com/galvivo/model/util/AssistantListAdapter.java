/*
 * Produces an ordered list of activity ids for a minute of the day, resolving each numeric code
 * through ActivityCache.getIdByCode. The single override first places code 102, then a block
 * picked by time band, then a fixed fallback sequence that adds only ids not yet in the list, so
 * the time-specific picks keep their leading positions. No state is kept between calls.
 */
package com.galvivo.model.util;

import com.galvivo.data.ActivityCache;
import java.util.ArrayList;

public final class AssistantListAdapter extends Selector {
	@Override
	public final ArrayList<Long> getIdByCode(final int minute) {
        // Activities for the given time of day come first, followed by the remaining defaults
		ArrayList<Long> ret = new ArrayList<>(25);

        // Code 102 leads every result whatever the minute, and the fallback checks below never add
        // it again because it is not among them.
        ret.add(ActivityCache.getIdByCode(102));

        // The minute is compared as minutes since midnight: 23*60 = 1380 and 7*60 = 420 are both
        // inclusive, so 07:00 (420) and 23:00 (1380) count as night while 421 falls into early
        // morning; negative values and values of 1380 or more also land here.
        if (minute >= 23 * 60 || minute <= 7 * 60) { // Night
            ret.add(ActivityCache.getIdByCode( 80));
            ret.add(ActivityCache.getIdByCode( 71));
            ret.add(ActivityCache.getIdByCode( 77));
            ret.add(ActivityCache.getIdByCode( 91));
            ret.add(ActivityCache.getIdByCode( 23));
            ret.add(ActivityCache.getIdByCode( 95));
        } else { // Day
            // The bands are tested in order with inclusive upper bounds, so each covers the
            // minutes above the previous bound; for example 600 (10:00) fails <= 540 and matches
            // <= 720, giving mid morning.
            if (minute <= 9 * 60) { // Early morning
                ret.add(ActivityCache.getIdByCode( 26));
                ret.add(ActivityCache.getIdByCode( 14));
                ret.add(ActivityCache.getIdByCode( 19));
                ret.add(ActivityCache.getIdByCode( 23));
                ret.add(ActivityCache.getIdByCode( 80));
                ret.add(ActivityCache.getIdByCode( 77));
                ret.add(ActivityCache.getIdByCode( 91));
                ret.add(ActivityCache.getIdByCode( 95));
            } else if (minute <= 12 * 60) { // Mid morning
                ret.add(ActivityCache.getIdByCode( 40));
                ret.add(ActivityCache.getIdByCode( 95));
                ret.add(ActivityCache.getIdByCode( 14));
                ret.add(ActivityCache.getIdByCode( 19));
                ret.add(ActivityCache.getIdByCode( 26));
            } else if (minute <= 14 * 60) { // Lunch
                ret.add(ActivityCache.getIdByCode( 26));
                ret.add(ActivityCache.getIdByCode( 14));
                ret.add(ActivityCache.getIdByCode( 19));
                ret.add(ActivityCache.getIdByCode( 95));
            } else if (minute <= 19 * 60) { // Mid day
                ret.add(ActivityCache.getIdByCode( 54));
                ret.add(ActivityCache.getIdByCode( 40));
                ret.add(ActivityCache.getIdByCode( 95));
                ret.add(ActivityCache.getIdByCode( 14));
                ret.add(ActivityCache.getIdByCode( 19));
                ret.add(ActivityCache.getIdByCode( 26));
            } else if (minute <= 21 * 60) { // Dinner
                ret.add(ActivityCache.getIdByCode( 26));
                ret.add(ActivityCache.getIdByCode( 14));
                ret.add(ActivityCache.getIdByCode( 19));
                ret.add(ActivityCache.getIdByCode( 95));
            } else { // Evening
                // Reached only for minutes 1261 through 1379, that is after 21:00 and before
                // 23:00.
                ret.add(ActivityCache.getIdByCode( 95));
                ret.add(ActivityCache.getIdByCode( 71));
                ret.add(ActivityCache.getIdByCode( 77));
                ret.add(ActivityCache.getIdByCode( 23));
                ret.add(ActivityCache.getIdByCode( 91));
                ret.add(ActivityCache.getIdByCode( 80));
                ret.add(ActivityCache.getIdByCode( 23));
            }
        }
        // Each fallback is appended only when absent, so the fallbacks keep a fixed relative order
        // while ids already placed by a band keep their earlier slot. For minute 600 the result is
        // 102, 40, 95, 14, 19, 26, then 69, 80, 54, 71, 77, 23, 91, 59, 20, 30, 2, 7, 42, 36, 31,
        // 44, 46, 52, 97, 56.
        if ( !ret.contains( ActivityCache.getIdByCode( 69 ) ) ) ret.add( ActivityCache.getIdByCode( 69 ) );
        if ( !ret.contains( ActivityCache.getIdByCode( 95 ) ) ) ret.add( ActivityCache.getIdByCode( 95 ) );
        if ( !ret.contains( ActivityCache.getIdByCode( 80 ) ) ) ret.add( ActivityCache.getIdByCode( 80 ) );
        if ( !ret.contains( ActivityCache.getIdByCode( 54 ) ) ) ret.add( ActivityCache.getIdByCode( 54 ) );
        if ( !ret.contains( ActivityCache.getIdByCode( 71 ) ) ) ret.add( ActivityCache.getIdByCode( 71 ) );
        if ( !ret.contains( ActivityCache.getIdByCode( 26 ) ) ) ret.add( ActivityCache.getIdByCode( 26 ) );
        if ( !ret.contains( ActivityCache.getIdByCode( 14 ) ) ) ret.add( ActivityCache.getIdByCode( 14 ) );
        if ( !ret.contains( ActivityCache.getIdByCode( 19 ) ) ) ret.add( ActivityCache.getIdByCode( 19 ) );
        if ( !ret.contains( ActivityCache.getIdByCode( 77 ) ) ) ret.add( ActivityCache.getIdByCode( 77 ) );
        if ( !ret.contains( ActivityCache.getIdByCode( 23 ) ) ) ret.add( ActivityCache.getIdByCode( 23 ) );
        if ( !ret.contains( ActivityCache.getIdByCode( 91 ) ) ) ret.add( ActivityCache.getIdByCode( 91 ) );
        if ( !ret.contains( ActivityCache.getIdByCode( 59 ) ) ) ret.add( ActivityCache.getIdByCode( 59 ) );
        if ( !ret.contains( ActivityCache.getIdByCode( 40 ) ) ) ret.add( ActivityCache.getIdByCode( 40 ) );
        if ( !ret.contains( ActivityCache.getIdByCode( 20 ) ) ) ret.add( ActivityCache.getIdByCode( 20 ) );
        if ( !ret.contains( ActivityCache.getIdByCode( 30 ) ) ) ret.add( ActivityCache.getIdByCode( 30 ) );
        if ( !ret.contains( ActivityCache.getIdByCode(  2 ) ) ) ret.add( ActivityCache.getIdByCode(  2 ) );
        if ( !ret.contains( ActivityCache.getIdByCode(  7 ) ) ) ret.add( ActivityCache.getIdByCode(  7 ) );
        if ( !ret.contains( ActivityCache.getIdByCode( 42 ) ) ) ret.add( ActivityCache.getIdByCode( 42 ) );
        if ( !ret.contains( ActivityCache.getIdByCode( 36 ) ) ) ret.add( ActivityCache.getIdByCode( 36 ) );
        if ( !ret.contains( ActivityCache.getIdByCode( 31 ) ) ) ret.add( ActivityCache.getIdByCode( 31 ) );
        if ( !ret.contains( ActivityCache.getIdByCode( 44 ) ) ) ret.add( ActivityCache.getIdByCode( 44 ) );
        if ( !ret.contains( ActivityCache.getIdByCode( 46 ) ) ) ret.add( ActivityCache.getIdByCode( 46 ) );
        if ( !ret.contains( ActivityCache.getIdByCode( 52 ) ) ) ret.add( ActivityCache.getIdByCode( 52 ) );
        if ( !ret.contains( ActivityCache.getIdByCode( 97 ) ) ) ret.add( ActivityCache.getIdByCode( 97 ) );
        if ( !ret.contains( ActivityCache.getIdByCode( 56 ) ) ) ret.add( ActivityCache.getIdByCode( 56 ) );

        // A new list is built on each call, so a caller can change it without affecting later
        // calls.
        return ret;
	}
}
