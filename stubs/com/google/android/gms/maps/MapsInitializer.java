// Stand-in for the Maps API's MapsInitializer under its real name; it is the obfuscated maps.r as
// well.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer extends r {
    public static int initialize(Context context) {
        return a(context);
    }
}
