// Stand-in for the Maps API's Projection: with no map drawn, the whole world counts as visible.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class Projection {
    /** getVisibleRegion */
    public VisibleRegion a() {
        return new VisibleRegion(new LatLngBounds(new LatLng(-90, -180), new LatLng(90, 180)));
    }

    public static final class VisibleRegion {
        /** latLngBounds */
        public final LatLngBounds a;

        VisibleRegion(LatLngBounds bounds) {
            a = bounds;
        }
    }
}
