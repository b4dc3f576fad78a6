// Stand-in for MPAndroidChart (not served): ILineDataSet under its obfuscated name.
package com.github.mikephil.charting.f.b;

public interface e {
}
