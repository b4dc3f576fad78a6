// Stand-in for the Maps API's Circle under its obfuscated name (model.c): a circle kept by the map
// until it is removed.
package com.google.android.gms.maps.model;

import java.util.Collection;

public class c_2 {
    private final Collection<?> owner;
    public final LatLng center;
    public final double radius;

    c_2(Collection<?> owner, CircleOptions options) {
        this.owner = owner;
        this.center = options.center;
        this.radius = options.radius;
    }

    /** remove */
    public void a() {
        owner.remove(this);
    }
}
