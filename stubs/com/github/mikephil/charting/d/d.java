// Stand-in for MPAndroidChart (not served): IAxisValueFormatter under its obfuscated name, the
// label for an axis value.
package com.github.mikephil.charting.d;

public interface d {
    String a(float value);
}
