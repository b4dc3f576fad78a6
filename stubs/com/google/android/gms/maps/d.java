// Stand-in for the Maps API's GoogleMap.OnCameraIdleListener (obfuscated maps.d).
package com.google.android.gms.maps;

public interface d {
    /** onCameraIdle */
    void a();
}
