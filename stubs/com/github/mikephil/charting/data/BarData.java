// Stand-in for MPAndroidChart (not served): the bar data sets of a chart and the bar width.
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

public class BarData extends ChartData<BarDataSet> {

    private float barWidth = 0.85f;

    public BarData(com.github.mikephil.charting.interfaces.datasets.IBarDataSet... sets) {
        this(Arrays.asList(sets));
    }

    @SuppressWarnings("unchecked")
    public BarData(List<? extends com.github.mikephil.charting.interfaces.datasets.IBarDataSet> sets) {
        super((List<BarDataSet>) (List<?>) sets);
    }

    public float getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }
}
