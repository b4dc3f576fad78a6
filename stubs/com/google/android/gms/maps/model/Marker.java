// Stand-in for the Maps API's Marker under its real name; it is the obfuscated model.d as well.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker extends d {
    public Marker(Collection<?> owner, MarkerOptions options) {
        super(owner, options);
    }

    public LatLng getPosition() {
        return b();
    }
}
