// Stand-in for MPAndroidChart (not served): XAxis.XAxisPosition under its obfuscated name (b: the
// labels below the chart).
package com.github.mikephil.charting.c;

public enum q {
    b
}
