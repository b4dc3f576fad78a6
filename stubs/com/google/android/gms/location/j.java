// Stand-in for Play services' LocationCallback (obfuscated location.j).
package com.google.android.gms.location;

public abstract class j {
    /** onLocationResult */
    public void a(LocationResult result) {
    }
}
