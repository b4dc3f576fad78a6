// Stand-in for the Maps API's GoogleMap.InfoWindowAdapter (obfuscated maps.c).
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.d;

public interface c_2 {
    /** getInfoContents */
    View a(d marker);
}
