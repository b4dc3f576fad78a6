package com.galvivo.display;

import java.util.Comparator;
import java.util.Map;

/**
 * Negative-key entries sort before positive ones, and both groups sort by descending value.
 */
final class StatsEntryComparator implements Comparator<Object> {
    @Override
    public final int compare(Object obj1, Object obj2) {
        Map.Entry<Long, Long> e1 = (Map.Entry<Long, Long>) obj1;
        Map.Entry<Long, Long> e2 = (Map.Entry<Long, Long>) obj2;
        if (e1.getKey() < 0) {
            // A key of exactly 0 is grouped with the positive keys, so it sorts after
            // negative keys.
            if (e2.getKey() >= 0) return -1;
            else return -1 * Long.compare(e1.getValue(), e2.getValue());
        } else {
            if (e2.getKey() < 0) return 1;
            else return -1 * Long.compare(e1.getValue(), e2.getValue());
        }
    }
}
