// Stand-in for the Maps API's CameraUpdateFactory under its obfuscated name (maps.a). A bounds
// update centres the camera on the bounds and keeps its zoom, since no map is drawn to fit.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class a_2 {
    /** zoomTo */
    public static CameraUpdate a(float zoom) {
        return new CameraUpdate(null, zoom);
    }

    /** newLatLng */
    public static CameraUpdate a(LatLng target) {
        return new CameraUpdate(target, null);
    }

    /** newLatLngBounds */
    public static CameraUpdate a(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate(bounds.getCenter(), null);
    }

    /** newCameraPosition */
    public static CameraUpdate a(CameraPosition position) {
        return new CameraUpdate(position.target, position.zoom);
    }
}
