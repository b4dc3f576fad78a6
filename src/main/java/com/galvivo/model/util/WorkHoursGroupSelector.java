/*
 * Selector with kind 1 that returns the id of its key activity followed by the ids of six other
 * activities looked up by code, and weights a minute of the day by time band.
 */
package com.galvivo.model.util;

import com.galvivo.data.ActivityCache;

import java.util.ArrayList;

public final class WorkHoursGroupSelector extends Selector {
    public WorkHoursGroupSelector(int i) {
        this.key = i;
        this.kind = 1;
    }

    // The selected activity first, followed by the related activities not already selected
    @Override
    public final ArrayList<Long> getIdByCode(int i) {
        // Ends with seven ids when the key is none of the six listed codes and six when it is one
        // of them, since the key's id is never added twice.
        ArrayList<Long> arrayList = new ArrayList<>(7);
        arrayList.add(Long.valueOf(ActivityCache.getIdByCode(this.key)));
        if (this.key != 100) {
            arrayList.add(Long.valueOf(ActivityCache.getIdByCode(100)));
        }
        if (this.key != 49) {
            arrayList.add(Long.valueOf(ActivityCache.getIdByCode(49)));
        }
        if (this.key != 55) {
            arrayList.add(Long.valueOf(ActivityCache.getIdByCode(55)));
        }
        if (this.key != 94) {
            arrayList.add(Long.valueOf(ActivityCache.getIdByCode(94)));
        }
        if (this.key != 56) {
            arrayList.add(Long.valueOf(ActivityCache.getIdByCode(56)));
        }
        if (this.key != 70) {
            arrayList.add(Long.valueOf(ActivityCache.getIdByCode(70)));
        }
        return arrayList;
    }

    // Full weight within 8:00-12:00 and 14:00-19:00, less between 7:00 and 20:00, least otherwise
    @Override
    public final float weight(int i) {
        // The argument is a minute of the day: 750 (12:30) misses both full-weight ranges but lies
        // within 420 to 1200, so it gets 0.8; 1200 itself also gets 0.8 because the bounds are
        // inclusive.
        if ((i >= 480 && i <= 720) || (i >= 840 && i <= 1140)) {
            return 1.0f;
        }
        if (i < 420 || i > 1200) {
            return 0.6f;
        }
        return 0.8f;
    }
}
