// Stand-in for MPAndroidChart (not served): a data set of bars, with its highlight colour and alpha.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements com.github.mikephil.charting.interfaces.datasets.IBarDataSet {

    private int highLightAlpha = 120;
    private int highLightColor = Color.BLACK;

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    public int getHighLightAlpha() {
        return highLightAlpha;
    }

    public int getHighLightColor() {
        return highLightColor;
    }

    public void setHighLightAlpha(int alpha) {
        highLightAlpha = alpha;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }
}
