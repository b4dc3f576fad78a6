/*
 * Returns eight activity ids looked up from ActivityCache by fixed codes in a constant order, in a
 * list sized to fit them exactly. The minutes argument plays no part, so every call returns an
 * equal list.
 */
package com.galvivo.model.util;

import com.galvivo.data.ActivityCache;

import java.util.ArrayList;

public final class FullSourceOrder extends Selector {

    @Override
    public final ArrayList<Long> getIdByCode(int minutes) {
        ArrayList<Long> sourceOrder = new ArrayList<Long>(8);
        sourceOrder.add(ActivityCache.getIdByCode(96));
        sourceOrder.add(ActivityCache.getIdByCode(103));
        sourceOrder.add(ActivityCache.getIdByCode(9));
        sourceOrder.add(ActivityCache.getIdByCode(6));
        sourceOrder.add(ActivityCache.getIdByCode(93));
        sourceOrder.add(ActivityCache.getIdByCode(50));
        sourceOrder.add(ActivityCache.getIdByCode(87));
        sourceOrder.add(ActivityCache.getIdByCode(5));
        return sourceOrder;
    }

}
