// Stand-in for the Maps API's Marker under its obfuscated name (model.d): a marker kept by the
// map until it is removed.
package com.google.android.gms.maps.model;

import java.util.Collection;

public class d {
    private final Collection<?> owner;
    private final MarkerOptions options;
    private boolean infoWindowShown;

    d(Collection<?> owner, MarkerOptions options) {
        this.owner = owner;
        this.options = options;
    }

    /** remove */
    public void a() {
        owner.remove(this);
    }

    /** getPosition */
    public LatLng b() {
        return options.position;
    }

    /** getTitle */
    public String c() {
        return options.title;
    }

    /** getSnippet */
    public String d() {
        return options.snippet;
    }

    /** showInfoWindow */
    public void e() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public a_2 getIcon() {
        return options.icon;
    }

    public boolean isDraggable() {
        return options.draggable;
    }
}
