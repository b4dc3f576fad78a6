// Stand-in for the Maps API's GoogleMapOptions: the first camera of a map.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class GoogleMapOptions {
    CameraPosition camera;

    /** camera */
    public GoogleMapOptions a(CameraPosition camera) {
        this.camera = camera;
        return this;
    }
}
