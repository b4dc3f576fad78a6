// Stand-in for MPAndroidChart (not served): Legend.LegendOrientation under its obfuscated name
// (a: horizontal).
package com.github.mikephil.charting.c;

public enum i {
    a
}
