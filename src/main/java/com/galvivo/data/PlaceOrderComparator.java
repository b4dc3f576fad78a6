/*
 * Orders Place-to-distance map entries for sorting, as toPlaceList uses it: entries with a null
 * distance go last, then those whose place sits at latitude and longitude 0, and the rest ascend
 * by distance.
 */
package com.galvivo.data;

import com.galvivo.model.Place;

import java.util.Comparator;
import java.util.Map;

final class PlaceOrderComparator implements Comparator<Object> {
    @Override
    public final int compare(Object a, Object b) {

        Map.Entry<Place,Long> ma = (Map.Entry<Place,Long>) a;
        Map.Entry<Place,Long> mb = (Map.Entry<Place,Long>) b;

        if (ma.getValue() == null && mb.getValue() == null) {
            return 0;
        }
        if (ma.getValue() == null) {
            return 1;
        }
        if (mb.getValue() == null) {
            return -1;
        }

        Place pa = ma.getKey();
        Place pb = mb.getKey();
        // This runs only once both distances are non-null, so a null distance outranks missing
        // coordinates.
        if (pa.latitude == 0 && pa.longitude == 0 && pb.latitude == 0 && pb.longitude == 0) {
            return 0;
        }
        if (pa.latitude == 0 && pa.longitude == 0) {
            return 1;
        }
        if (pb.latitude == 0 && pb.longitude == 0) {
            return -1;
        }

        return ma.getValue().compareTo(mb.getValue());
    }
}
