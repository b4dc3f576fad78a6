// Stand-in for the Maps API's BitmapDescriptor under its obfuscated name (model.a): the image of a
// marker, a drawable resource or the default pin in a hue.
package com.google.android.gms.maps.model;

public class a_2 {
    public final int resourceId;
    public final float hue;

    a_2(int resourceId, float hue) {
        this.resourceId = resourceId;
        this.hue = hue;
    }
}
