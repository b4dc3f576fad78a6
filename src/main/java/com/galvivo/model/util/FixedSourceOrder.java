/*
 * Returns four activity ids looked up from ActivityCache by fixed codes in one constant order; the
 * minutes argument is not used.
 */
package com.galvivo.model.util;

import com.galvivo.data.ActivityCache;

import java.util.ArrayList;

public final class FixedSourceOrder extends Selector {

    @Override
    public final ArrayList<Long> getIdByCode(int minutes) {
        ArrayList<Long> sourceOrder = new ArrayList<Long>(4);

        sourceOrder.add(ActivityCache.getIdByCode(75));
        sourceOrder.add(ActivityCache.getIdByCode(84));
        sourceOrder.add(ActivityCache.getIdByCode(98));
        sourceOrder.add(ActivityCache.getIdByCode(4));

        return sourceOrder;
    }

}
