// Stand-in for MPAndroidChart (not served): MPPointF under its obfuscated name.
package com.github.mikephil.charting.i;

public class f {

    public float x;
    public float y;

    public f(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
