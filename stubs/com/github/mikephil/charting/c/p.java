// Stand-in for MPAndroidChart (not served): XAxis under its obfuscated name, with its position.
package com.github.mikephil.charting.c;

import com.github.mikephil.charting.components.AxisBase;

public class p extends AxisBase {

    private q position;

    /** The position set, or null: the labels then go above the chart. */
    public q getPosition() {
        return position;
    }

    /** setPosition */
    public void e(q position) {
        this.position = position;
    }

    public void b(boolean value) {
        keep("b(boolean)", value);
    }

    public void c(boolean value) {
        keep("c(boolean)", value);
    }

    public void f(float value) {
        keep("f(float)", value);
    }

    public void a(int value) {
        keep("a(int)", value);
    }
}
