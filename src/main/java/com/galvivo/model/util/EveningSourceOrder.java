/*
 * Orders three activity ids from ActivityCache according to the minutes argument, and supplies a
 * weight that also depends on minutes; it overrides both Selector methods.
 */
package com.galvivo.model.util;

import com.galvivo.data.ActivityCache;

import java.util.ArrayList;

public final class EveningSourceOrder extends Selector {

    @Override
    public final ArrayList<Long> getIdByCode(int minutes) {
        ArrayList<Long> sourceOrder = new ArrayList<Long>(3);

        // Bounds are inclusive, and minutes ≥ 1380 or ≤ 120 also selects the first order. For
        // example, 30 takes the first order and 600 does not.
        if (minutes >= 1020 && minutes <= 1140 || minutes >= 1380 || minutes <= 120) {
            sourceOrder.add(ActivityCache.getIdByCode(24));
            sourceOrder.add(ActivityCache.getIdByCode(27));
            sourceOrder.add(ActivityCache.getIdByCode(26));
        } else {
            sourceOrder.add(ActivityCache.getIdByCode(27));
            sourceOrder.add(ActivityCache.getIdByCode(26));
            sourceOrder.add(ActivityCache.getIdByCode(24));
        }

        return sourceOrder;
    }

    @Override
    public final float weight(int minutes) {
        // Returns 1 for minutes in [720, 840] or from 1080 up, and 0.6 otherwise; for example, 900
        // gives 0.6.
        if (minutes >= 720 && minutes <= 840 || minutes >= 1080)
            return 1;
        return 0.6f;
    }

}
