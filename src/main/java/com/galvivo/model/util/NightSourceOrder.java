/*
 * Returns activity ids from ActivityCache according to minutes. It gives two ids when minutes is
 * strictly between 720 and 1200, and otherwise only the id for code 80; the values 720 and 1200
 * themselves give one id.
 */
package com.galvivo.model.util;

import com.galvivo.data.ActivityCache;

import java.util.ArrayList;

public final class NightSourceOrder extends Selector {

    @Override
    public final ArrayList<Long> getIdByCode(int minutes) {
        ArrayList<Long> sourceOrder = new ArrayList<Long>(1);
        if (minutes < 1200 && minutes > 720) {
            sourceOrder.add(ActivityCache.getIdByCode(54));
            sourceOrder.add(ActivityCache.getIdByCode(80));
        } else
            sourceOrder.add(ActivityCache.getIdByCode(80));
        return sourceOrder;
    }

}
