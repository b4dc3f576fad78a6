// Stand-in for MPAndroidChart (not served): Legend.LegendForm under its obfuscated name (e: a
// circle, f: a line).
package com.github.mikephil.charting.c;

public enum g {
    e, f
}
