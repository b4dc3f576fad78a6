/*
 * Returns four activity ids, looked up from ActivityCache by fixed codes, in an order chosen by
 * the range the minutes argument falls in. Every branch uses the same four codes and only their
 * order changes.
 */
package com.galvivo.model.util;

import com.galvivo.data.ActivityCache;

import java.util.ArrayList;

public final class CommuteSourceOrder extends Selector {

    @Override
    public final ArrayList<Long> getIdByCode(int minutes) {
        ArrayList<Long> result = new ArrayList<Long>(4);
        // Ranges are tested in order and their bounds are inclusive, so a boundary value takes the
        // earlier branch. For example, minutes = 780 matches [780, 840] here and never reaches the
        // [720, 780] test. A value outside every range, such as 600, gets the final order.
        if (minutes >= 780 && minutes <= 840 || minutes >= 1200 && minutes <= 1260) {
            result.add(ActivityCache.getIdByCode(26));
            result.add(ActivityCache.getIdByCode(14));
            result.add(ActivityCache.getIdByCode(19));
            result.add(ActivityCache.getIdByCode(40));
        } else if (minutes >= 720 && minutes <= 780 || minutes >= 1140 && minutes <= 1200) {
            result.add(ActivityCache.getIdByCode(14));
            result.add(ActivityCache.getIdByCode(19));
            result.add(ActivityCache.getIdByCode(26));
            result.add(ActivityCache.getIdByCode(40));
        } else if (minutes >= 840 && minutes <= 900 || minutes >= 1200 && minutes <= 1260) {
            result.add(ActivityCache.getIdByCode(19));
            result.add(ActivityCache.getIdByCode(40));
            result.add(ActivityCache.getIdByCode(14));
            result.add(ActivityCache.getIdByCode(26));
        } else {
            result.add(ActivityCache.getIdByCode(40));
            result.add(ActivityCache.getIdByCode(19));
            result.add(ActivityCache.getIdByCode(14));
            result.add(ActivityCache.getIdByCode(26));
        }
        return result;
    }

}
