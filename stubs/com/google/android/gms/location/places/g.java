// Stand-in for Play services' PlaceLikelihood (obfuscated location.places.g).
package com.google.android.gms.location.places;

public class g {
    private final c_2 place;
    private final float likelihood;

    public g(c_2 place, float likelihood) {
        this.place = place;
        this.likelihood = likelihood;
    }

    /** getLikelihood */
    public float a() {
        return likelihood;
    }

    /** getPlace */
    public c_2 b() {
        return place;
    }
}
