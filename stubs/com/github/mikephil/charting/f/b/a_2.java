// Stand-in for MPAndroidChart (not served): IBarDataSet under its obfuscated name.
package com.github.mikephil.charting.f.b;

public interface a_2 {
}
