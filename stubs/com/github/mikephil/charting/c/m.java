// Stand-in for MPAndroidChart (not served): LimitLine under its obfuscated name, a value line
// across the chart with its width, colour and label.
package com.github.mikephil.charting.c;

import android.graphics.Color;

import com.github.mikephil.charting.components.ComponentBase;

public class m extends ComponentBase {

    private final float limit;
    private float lineWidth = 2f;
    private int lineColor = Color.RED;
    private String label = "";

    public m(float limit) {
        this.limit = limit;
    }

    public float getLimit() {
        return limit;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public int getLineColor() {
        return lineColor;
    }

    public String getLabel() {
        return label;
    }

    /** setLineWidth */
    public void a(float width) {
        lineWidth = width;
    }

    /** setLineColor */
    public void a(int color) {
        lineColor = color;
    }

    /** setLabel */
    public void a(String label) {
        this.label = label;
    }
}
