// Stand-in for the Maps API's GoogleMap.OnMapLoadedCallback (obfuscated maps.g).
package com.google.android.gms.maps;

public interface g {
    /** onMapLoaded */
    void N_();
}
