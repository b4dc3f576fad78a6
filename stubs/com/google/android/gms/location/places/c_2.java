// Stand-in for Play services' Place (obfuscated location.places.c).
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class c_2 {
    private final List<Integer> placeTypes;
    private final CharSequence name;
    private final LatLng latLng;

    public c_2(List<Integer> placeTypes, CharSequence name, LatLng latLng) {
        this.placeTypes = placeTypes;
        this.name = name;
        this.latLng = latLng;
    }

    /** getPlaceTypes */
    public List<Integer> a() {
        return placeTypes;
    }

    /** getName */
    public CharSequence b() {
        return name;
    }

    /** getLatLng */
    public LatLng c() {
        return latLng;
    }
}
