// Stand-in for the Maps API's OnMapReadyCallback (as the obfuscated map takes it) (obfuscated maps.s).
package com.google.android.gms.maps;

public interface s {
    /** onMapReady */
    void a(b_2 map);
}
