// Stand-in for MPAndroidChart (not served): IMarker under its obfuscated name.
package com.github.mikephil.charting.c;

import com.github.mikephil.charting.data.Entry;

public interface d {
    /** refreshContent */
    void a(Entry entry, com.github.mikephil.charting.e.d highlight);
}
