// Stand-in for the Maps API's GoogleMap.OnCameraMoveStartedListener (obfuscated maps.f).
package com.google.android.gms.maps;

public interface f {
    /** onCameraMoveStarted */
    void a();
}
