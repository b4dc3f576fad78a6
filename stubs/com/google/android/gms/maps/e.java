// Stand-in for the Maps API's GoogleMap.OnInfoWindowClickListener (obfuscated maps.e). The code
// implements it both with Marker and with the obfuscated model.d, so either may be overridden; a
// click is reported through a(Marker).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.d;

public interface e {
    /** onInfoWindowClick */
    default void a(Marker marker) {
        a((d) marker);
    }

    default void a(d marker) {
    }
}
