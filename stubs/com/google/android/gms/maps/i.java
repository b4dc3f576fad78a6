// Stand-in for the Maps API's GoogleMap.OnMarkerClickListener (as the obfuscated map takes it) (obfuscated maps.i).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.d;

public interface i {
    /** onMarkerClick */
    boolean a(d marker);
}
