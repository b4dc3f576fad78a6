// Stand-in for the Maps API's CircleOptions.
package com.google.android.gms.maps.model;

public final class CircleOptions {
    LatLng center;
    double radius;
    float strokeWidth = 10.0F;
    int strokeColor = 0xff000000;

    /** center */
    public CircleOptions a(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions center(LatLng center) {
        return a(center);
    }

    /** radius in meters */
    public CircleOptions a(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions radius(double radius) {
        return a(radius);
    }

    /** strokeWidth */
    public CircleOptions a(float width) {
        strokeWidth = width;
        return this;
    }

    /** strokeColor */
    public CircleOptions a(int color) {
        strokeColor = color;
        return this;
    }
}
