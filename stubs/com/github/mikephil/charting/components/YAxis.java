// Stand-in for MPAndroidChart (not served): YAxis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public void b(float value) {
        keep("b(float)", value);
    }
}
