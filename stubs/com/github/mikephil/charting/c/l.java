// Stand-in for MPAndroidChart (not served): LegendEntry under its obfuscated name, one label of the
// legend with its form and colour.
package com.github.mikephil.charting.c;

import android.graphics.DashPathEffect;

public class l {

    public final String label;
    public final g form;
    public final float formSize;
    public final float formLineWidth;
    public final DashPathEffect formLineDashEffect;
    public final int formColor;

    public l(String label, g form, float formSize, float formLineWidth, DashPathEffect formLineDashEffect, int formColor) {
        this.label = label;
        this.form = form;
        this.formSize = formSize;
        this.formLineWidth = formLineWidth;
        this.formLineDashEffect = formLineDashEffect;
        this.formColor = formColor;
    }
}
