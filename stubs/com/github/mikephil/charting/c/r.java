// Stand-in for MPAndroidChart (not served): YAxis under its obfuscated name.
package com.github.mikephil.charting.c;

import com.github.mikephil.charting.components.AxisBase;

public class r extends AxisBase {

    public void b(float value) {
        keep("b(float)", value);
    }
}
