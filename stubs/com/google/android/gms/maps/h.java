// Stand-in for the Maps API's GoogleMap.OnMapClickListener (obfuscated maps.h).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public interface h {
    /** onMapClick */
    void a(LatLng point);
}
