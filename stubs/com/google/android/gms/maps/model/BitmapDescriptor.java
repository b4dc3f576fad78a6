// Stand-in for the Maps API's BitmapDescriptor under its real name; it is the obfuscated model.a_2
// as well.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor extends a_2 {
    BitmapDescriptor(int resourceId, float hue) {
        super(resourceId, hue);
    }
}
