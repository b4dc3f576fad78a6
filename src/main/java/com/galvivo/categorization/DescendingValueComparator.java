/*
 * Orders map entries by their Double value from largest to smallest, the same ordering that
 * topEntries builds inline.
 */
package com.galvivo.categorization;

import java.util.Comparator;
import java.util.Map;

final class DescendingValueComparator implements Comparator<Map.Entry<?, Double>> {
    public DescendingValueComparator() {
    }

    @Override
    public final int compare(Map.Entry<?, Double> first, Map.Entry<?, Double> second) {
        return ((Double) second.getValue()).compareTo((Double) first.getValue());
    }
}
