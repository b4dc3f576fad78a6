// Stand-in for the Maps API's Polyline under its obfuscated name (model.e): a line kept by the map
// until it is removed.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class e {
    private final Collection<?> owner;
    public final List<LatLng> points;
    public final int color;

    e(Collection<?> owner, PolylineOptions options) {
        this.owner = owner;
        this.points = new ArrayList<>(options.points);
        this.color = options.color;
    }

    /** remove */
    public void a() {
        owner.remove(this);
    }
}
