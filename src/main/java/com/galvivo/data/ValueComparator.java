/*
 * Orders String-to-Long map entries by ascending value with null values after all others, which is
 * how toNearbyPlaces puts names without a distance last.
 */
package com.galvivo.data;

import java.util.Comparator;
import java.util.Map;

final class ValueComparator implements Comparator<Object> {
   @Override
   public final int compare(Object a, Object b) {

        Map.Entry<String,Long> ma = (Map.Entry<String,Long>) a;
        Map.Entry<String,Long> mb = (Map.Entry<String,Long>) b;

        if (ma.getValue() == null && mb.getValue() == null) {
            return 0;
        }
        if (ma.getValue() == null) {
            return 1;
        }
        if (mb.getValue() == null) {
            return -1;
        }

        return ma.getValue().compareTo(mb.getValue());
    }
}
