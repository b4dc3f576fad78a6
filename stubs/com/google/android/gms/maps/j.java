// Stand-in for the Maps API's GoogleMap.OnMarkerDragListener (obfuscated maps.j). The code
// implements the drag end both with Marker and with the obfuscated model.d, so either may be
// overridden; a drag end is reported through a(Marker).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.d;

public interface j {
    /** onMarkerDragStart */
    void a();

    /** onMarkerDragEnd */
    default void a(Marker marker) {
        a((d) marker);
    }

    default void a(d marker) {
    }
}
