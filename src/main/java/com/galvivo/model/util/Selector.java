/*
 * Base selector: by default it yields the single id that ActivityCache gives for key, with weight
 * 1, and subclasses override getIdByCode and weight to vary both by minute of the day.
 */
package com.galvivo.model.util;

import com.galvivo.data.ActivityCache;
import java.util.ArrayList;

public class Selector {
    public int kind;
    public int key;

    public Selector() {
    }

    public Selector(int key) {
        this.key = key;
    }

    public Selector(int key, int kind) {
        this.key = key;
        this.kind = kind;
    }

    public ArrayList<Long> getIdByCode(int minutesOfDay) {
        ArrayList<Long> arrayList = new ArrayList<Long>(1);
        arrayList.add(ActivityCache.getIdByCode(key));
        return arrayList;
    }

    /**
     * Walks the list from getIdByCode in order and returns the first non-zero id, or 0 when every
     * entry is zero or the list is empty.
     */
    public final long firstNonZero(int i) {
        for (Long longValue : getIdByCode(i)) {
            long longValue2 = longValue.longValue();
            if (longValue2 != 0) {
                return longValue2;
            }
        }
        return 0;
    }

    public float weight(int minutesOfDay) {
        return 1;
    }
}
