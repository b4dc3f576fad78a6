/*
 * Always yields the same five ids in the same order, whatever the minute.
 */
package com.galvivo.model.util;

import com.galvivo.data.ActivityCache;
import java.util.ArrayList;

public final class FixedSelector extends Selector {
    @Override
    public final ArrayList<Long> getIdByCode(int minutesOfDay) {
        // minutesOfDay is ignored and the capacity matches the five adds exactly.
        final ArrayList<Long> ints = new ArrayList<>(5);
        ints.add( ActivityCache.getIdByCode(  4));
        ints.add( ActivityCache.getIdByCode( 50));
        ints.add( ActivityCache.getIdByCode( 96));
        ints.add( ActivityCache.getIdByCode(103));
        ints.add( ActivityCache.getIdByCode( 98));
        return ints;
    }
}
