// Stand-in for the Maps API's MapsInitializer under its obfuscated name (maps.r).
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

public class r {
    /** initialize: the Play services status */
    public static int a(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    }
}
