// Stand-in for the Maps API's Polyline under its real name; it is the obfuscated model.e as well.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Polyline extends e {
    public Polyline(Collection<?> owner, PolylineOptions options) {
        super(owner, options);
    }
}
