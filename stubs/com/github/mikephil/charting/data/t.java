// Stand-in for MPAndroidChart (not served): PieDataSet.ValuePosition under its obfuscated name
// (a: values inside the slices).
package com.github.mikephil.charting.data;

public enum t {
    a
}
