// Stand-in for the Maps API's LocationSource (obfuscated maps.l).
package com.google.android.gms.maps;

public interface l {
    /** activate */
    void a(m listener);

    /** deactivate */
    void a();
}
