/*
 * Returns nine ids in one of two orders, switched by two inclusive time windows. The set of codes
 * is the same in both branches, so only priority changes, which matters for callers that take the
 * first usable entry.
 */
package com.galvivo.model.util;

import com.galvivo.data.ActivityCache;
import java.util.ArrayList;

public final class WorkdaySelector extends Selector {
    @Override
    public final ArrayList<Long> getIdByCode(int minutesOfDay) {
        // Each branch adds nine entries, so the list grows past its starting capacity of six.
        final ArrayList<Long> ints = new ArrayList<>(6);
        // True for 360 to 480 and 1320 to 1380, e.g. 400 puts 77 first, and 600 falls to the else
        // and puts 69 first.
        if (minutesOfDay >= 360 && minutesOfDay <= 480 || minutesOfDay >= 22 * 60 && minutesOfDay <= 23 * 60) {
            ints.add(ActivityCache.getIdByCode(  77));
            ints.add(ActivityCache.getIdByCode(  91));
            ints.add(ActivityCache.getIdByCode(  69));
            ints.add(ActivityCache.getIdByCode(  59));
            ints.add(ActivityCache.getIdByCode(   2));
            ints.add(ActivityCache.getIdByCode(  46));
            ints.add(ActivityCache.getIdByCode(  23));
            ints.add(ActivityCache.getIdByCode(  40));
            ints.add(ActivityCache.getIdByCode(  83));
        }
        else {
            ints.add(ActivityCache.getIdByCode(  69));
            ints.add(ActivityCache.getIdByCode(  40));
            ints.add(ActivityCache.getIdByCode(  77));
            ints.add(ActivityCache.getIdByCode(  91));
            ints.add(ActivityCache.getIdByCode(   2));
            ints.add(ActivityCache.getIdByCode(  59));
            ints.add(ActivityCache.getIdByCode(  46));
            ints.add(ActivityCache.getIdByCode(  23));
            ints.add(ActivityCache.getIdByCode(  83));
        }
        return ints;
    }
}
