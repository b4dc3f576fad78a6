// Stand-in for MPAndroidChart (not served): IValueFormatter under its obfuscated name, the text
// drawn for an entry's value.
package com.github.mikephil.charting.d;

public interface f {
    String a(float value);
}
