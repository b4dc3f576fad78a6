// Stand-in for MPAndroidChart (not served): OnChartValueSelectedListener under its obfuscated name.
package com.github.mikephil.charting.g;

import com.github.mikephil.charting.data.Entry;

public interface d {
    /** onValueSelected */
    void a(Entry entry, com.github.mikephil.charting.e.d highlight);

    /** onNothingSelected */
    void a();
}
