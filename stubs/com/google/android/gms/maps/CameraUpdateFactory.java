// Stand-in for the Maps API's CameraUpdateFactory under its real name; the obfuscated maps.a_2
// holds the factory methods.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory extends a_2 {
    public static CameraUpdate newLatLng(LatLng target) {
        return a(target);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return a(bounds, width, height, padding);
    }
}
