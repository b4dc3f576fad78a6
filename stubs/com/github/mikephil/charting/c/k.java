// Stand-in for MPAndroidChart (not served): Legend.LegendVerticalAlignment under its obfuscated
// name (c: bottom).
package com.github.mikephil.charting.c;

public enum k {
    c
}
