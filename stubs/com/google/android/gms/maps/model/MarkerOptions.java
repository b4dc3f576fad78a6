// Stand-in for the Maps API's MarkerOptions.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;
    String title;
    String snippet;
    a_2 icon;
    boolean draggable;

    /** position */
    public MarkerOptions a(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        return a(position);
    }

    /** title */
    public MarkerOptions a(String title) {
        this.title = title;
        return this;
    }

    /** snippet */
    public MarkerOptions b(String snippet) {
        this.snippet = snippet;
        return this;
    }

    /** icon */
    public MarkerOptions a(a_2 icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return a(icon);
    }

    /** draggable */
    public MarkerOptions a(boolean draggable) {
        this.draggable = draggable;
        return this;
    }
}
