/*
 * Returns five activity ids looked up from ActivityCache by fixed codes, always in the same order.
 * The minutes argument is ignored, so every call yields an equal list.
 */
package com.galvivo.model.util;

import com.galvivo.data.ActivityCache;

import java.util.ArrayList;

public final class CompactSourceOrder extends Selector {

    @Override
    public final ArrayList<Long> getIdByCode(int minutes) {
        ArrayList<Long> sourceOrder = new ArrayList<Long>(5);
        sourceOrder.add(ActivityCache.getIdByCode(98));
        sourceOrder.add(ActivityCache.getIdByCode(75));
        sourceOrder.add(ActivityCache.getIdByCode(37));
        sourceOrder.add(ActivityCache.getIdByCode(76));
        sourceOrder.add(ActivityCache.getIdByCode(92));
        return sourceOrder;
    }

}
