// Stand-in for the Maps API's LocationSource.OnLocationChangedListener (obfuscated maps.m).
package com.google.android.gms.maps;

import android.location.Location;

public interface m {
    /** onLocationChanged */
    void a(Location location);
}
