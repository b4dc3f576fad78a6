// Stand-in for MPAndroidChart (not served): Legend.LegendPosition under its obfuscated name (f:
// left of the chart, inside it).
package com.github.mikephil.charting.c;

public enum j {
    f
}
