// Stand-in for the Maps API's PolylineOptions.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();
    int color = 0xff000000;
    float width = 10.0F;

    /** color */
    public PolylineOptions a(int color) {
        this.color = color;
        return this;
    }

    /** width */
    public PolylineOptions a(float width) {
        this.width = width;
        return this;
    }

    /** add */
    public PolylineOptions a(LatLng point) {
        points.add(point);
        return this;
    }

    public PolylineOptions add(LatLng point) {
        return a(point);
    }

    /** addAll */
    public PolylineOptions a(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }
}
