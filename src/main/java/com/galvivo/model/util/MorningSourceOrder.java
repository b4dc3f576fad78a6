/*
 * Returns five activity ids from ActivityCache: the same five codes in one of two orders, picked
 * by the minutes argument.
 */
package com.galvivo.model.util;

import com.galvivo.data.ActivityCache;

import java.util.ArrayList;

public final class MorningSourceOrder extends Selector {

    @Override
    public final ArrayList<Long> getIdByCode(int minutes) {
        ArrayList<Long> result = new ArrayList<Long>(5);
        // The inclusive ranges [720, 840] and [1140, 1260] put code 26 first. Any other value,
        // such as 900, leads with code 95, and code 40 stays last in both orders.
        if (minutes >= 720 && minutes <= 840 || minutes >= 1140 && minutes <= 1260) {
            result.add(ActivityCache.getIdByCode(26));
            result.add(ActivityCache.getIdByCode(95));
            result.add(ActivityCache.getIdByCode(24));
            result.add(ActivityCache.getIdByCode(30));
            result.add(ActivityCache.getIdByCode(40));
        } else {
            result.add(ActivityCache.getIdByCode(95));
            result.add(ActivityCache.getIdByCode(30));
            result.add(ActivityCache.getIdByCode(26));
            result.add(ActivityCache.getIdByCode(24));
            result.add(ActivityCache.getIdByCode(40));
        }
        return result;
    }

}
